/*
 * Sealed event stream value: either a completed sign-in carrying its result, or sign-out.
 */
package com.intuit.identity

sealed interface IdentityEvent {

    data class SignIn(
        val signInResult: SignInUpResult,
    ) : IdentityEvent

    object SignedOut : IdentityEvent
}
