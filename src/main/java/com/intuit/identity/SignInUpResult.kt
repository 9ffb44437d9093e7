/*
 * Sealed outcome of a sign-in or sign-up: success with a user, cancellation, or failure carrying
 * its exception.
 */
package com.intuit.identity

sealed interface SignInUpResult {
    data class Success(val identityUser: IdentityUser) : SignInUpResult

    object Canceled : SignInUpResult

    data class Failed(val exception: Exception) : SignInUpResult
}
