/*
 * Names the two kinds of FIDO protocol: UAF and passkeys.
 */
package com.intuit.identity.fido

enum class ProtocolType{
    UAF,
    Passkeys
}
