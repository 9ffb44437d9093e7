package com.intuit.spc.authorization.handshake

import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService

/**
 * Told when an access token request has finished: with the tokens received, or with the exception
 * that ended it.
 */
interface RequestAccessTokenCompletionHandler {
    fun requestAccessTokenCompleted(accessTokenResponse: AuthorizationService.AccessAndRefreshTokenResponse)

    fun requestAccessTokenFailed(exception: Exception)
}
