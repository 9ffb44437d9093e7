/*
 * Pairs an access token with a refresh token that may be null.
 */
package com.intuit.identity.feature.federation.http

data class IdentityProviderOAuthSessionData(
    val accessTokenData: OAuthTokenData,
    val refreshTokenData: OAuthTokenData?
)
