package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.getClientBasicAuthorizationHeaderValue

/**
 * Revokes [token] (an access or refresh token) at the authorization server.
 */
internal suspend fun revokeToken(httpClient: HttpClient, token: String) {
    if (httpClient.authProvider.isActivationRequired) {
        httpClient.activateClient()
    }
    httpClient.authorizationService.revokeToken(
        getClientBasicAuthorizationHeaderValue(httpClient.authProvider.clientId!!, httpClient.authProvider.clientSecret!!),
        token
    ).apiName("RevokeToken").await()
}
