package com.intuit.spc.authorization.handshake

import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService

/**
 * Told when an access token refresh has finished: with the scopes granted, or with the exception
 * that ended it.
 */
interface RefreshAccessTokenCompletionHandler {
    fun refreshAccessTokenCompleted(scopes: Collection<String>)

    fun refreshAccessTokenFailed(exception: Exception)
}

/** Tells the handler of a finished refresh the scopes the server granted (space separated in its answer). */
internal fun RefreshAccessTokenCompletionHandler.notifySuccess(response: AuthorizationService.AccessAndRefreshTokenResponse) {
    refreshAccessTokenCompleted(response.scope?.split(" ").orEmpty())
}

internal fun RefreshAccessTokenCompletionHandler.notifyFailure(exception: Exception) {
    refreshAccessTokenFailed(exception)
}
