package com.intuit.identity

import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService

/**
 * The tokens a finished authorization flow hands to [IdentityClient.IdentityClientDelegate.onSuccess].
 */
data class AuthorizationTokenData(
    val accessToken: String,
    val refreshToken: String?,
    val expiresInSeconds: Long,
    val idToken: String?
)

internal fun AuthorizationService.AccessAndRefreshTokenResponse.toTokenData() =
    AuthorizationTokenData(accessToken, refreshToken, expiresIn, idToken)
