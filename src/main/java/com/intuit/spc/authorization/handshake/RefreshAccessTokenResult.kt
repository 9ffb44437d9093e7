package com.intuit.spc.authorization.handshake

/**
 * Result of an access token refresh
 *
 * @param scopes The set of scopes granted to the access token
 */
data class RefreshAccessTokenResult(
    val scopes: Collection<String>?
)
