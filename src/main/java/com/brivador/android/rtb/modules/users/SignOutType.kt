/*
 * Names the kinds of sign-out; only ClassicSignOut exists.
 */
package com.brivador.android.rtb.modules.users

enum class SignOutType {
    ClassicSignOut
}
