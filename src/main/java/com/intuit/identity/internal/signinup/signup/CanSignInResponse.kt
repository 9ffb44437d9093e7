/*
 * Result of a sign-in check, where the provider flag defaults to false and the response to null.
 */
package com.intuit.identity.internal.signinup.signup

import com.intuit.identity.feature.sio.http.AuthResult

data class CanSignInResponse(
    val canSignInWithClient: Boolean,
    val identityProviderRequired: Boolean = false,
    val signInResponse: AuthResult? = null
)
