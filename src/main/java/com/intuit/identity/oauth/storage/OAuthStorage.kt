package com.intuit.identity.oauth.storage

/**
 * Where [com.intuit.identity.oauth.OAuthClient] keeps the client's id and secret and its client
 * credentials access token.
 */
interface OAuthStorage {
    suspend fun readClientIdAndSecret(): ClientIdAndSecret?

    suspend fun writeClientIdAndSecret(clientIdAndSecret: ClientIdAndSecret)

    suspend fun readClientCredentialsAccessToken(): OAuthToken?

    suspend fun writeClientCredentialsAccessToken(token: OAuthToken)

    suspend fun deleteClientCredentialsAccessToken()
}
