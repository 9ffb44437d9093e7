package com.intuit.spc.authorization.handshake

/**
 * Told when an access token refresh has finished: with the scopes granted, or with the exception
 * that ended it.
 */
interface RefreshAccessTokenCompletionHandler {
    fun refreshAccessTokenCompleted(scopes: Collection<String>)

    fun refreshAccessTokenFailed(exception: Exception)
}
