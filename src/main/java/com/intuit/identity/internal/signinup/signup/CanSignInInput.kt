/*
 * An identifier to check sign-in with, as exactly one of three kinds.
 */
package com.intuit.identity.internal.signinup.signup

sealed interface CanSignInInput {
    data class Username(val username: String) : CanSignInInput
    data class Email(val email: String) : CanSignInInput
    data class Phone(val phoneNumber: String) : CanSignInInput
}
