/*
 * Sign-in status as a closed set: three singleton states plus an unknown state carrying its
 * exception.
 */
package com.intuit.identity

sealed interface IdentityAuthorizationState {
    object SignedIn: IdentityAuthorizationState {
    }

    object SignedOut: IdentityAuthorizationState {
    }

    object SigningIn: IdentityAuthorizationState {
    }

    data class Unknown(
        val exception: Exception): IdentityAuthorizationState {
    }
}
