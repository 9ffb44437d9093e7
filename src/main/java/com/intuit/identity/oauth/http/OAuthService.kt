package com.intuit.identity.oauth.http

/**
 * The OAuth2 service calls [com.intuit.identity.oauth.OAuthClient] makes.
 */
interface OAuthService {
    /** Activates a new client for the app token, answering its client id and secret. */
    suspend fun activateClient(appToken: String, clientContext: String): ActivateClientResponse

    /** Requests an access token for the client itself (client credentials grant). */
    suspend fun requestClientCredentialsAccessToken(
        clientId: String,
        clientSecret: String
    ): RequestClientCredentialsAccessTokenResponse
}
