package com.intuit.identity.oauth.http

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import kotlin.time.Duration.Companion.seconds

/**
 * [OAuthService] over the OAuth2 authorization server that [httpClient] talks to.
 */
class HttpClientOAuthService(
    private val httpClient: HttpClient,
) : OAuthService {
    override suspend fun activateClient(appToken: String, clientContext: String): ActivateClientResponse =
        httpClient.authorizationService.activateClient(appToken, clientContext)
            .apiName("ActivateClient").await()
            .let { ActivateClientResponse(clientId = it.clientId, clientSecret = it.clientSecret) }

    override suspend fun requestClientCredentialsAccessToken(
        clientId: String,
        clientSecret: String
    ): RequestClientCredentialsAccessTokenResponse =
        httpClient.authorizationService.requestAccessTokenWithClientCredentials(
            HttpClient.getClientBasicAuthorizationHeaderValue(clientId, clientSecret)
        ).apiName("RequestAccessTokenWithClientCredentials").await()
            .let { RequestClientCredentialsAccessTokenResponse(accessToken = it.accessToken, expiresIn = it.expiresIn.seconds) }
}
