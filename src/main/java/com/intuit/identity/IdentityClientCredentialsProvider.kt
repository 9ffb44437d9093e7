package com.intuit.identity

import com.intuit.identity.oauth.OAuthClient
import okhttp3.OkHttpClient

/**
 * Client credentials of the identity library's OAuth client: a bearer token for the client
 * itself, fetched (and cached) through [oAuthClient].
 */
internal class IdentityClientCredentialsProvider(
    internal val oAuthClient: OAuthClient,
    auxilliaryOkHttpClientBuilder: OkHttpClient.Builder?
) : ClientCredentialsProvider {

    suspend fun getAuthorizationHeaderValue(): String =
        "Bearer ${oAuthClient.getClientCredentialsAccessToken()}"

    override suspend fun getAuthorizationHeaders(): Map<String, String> =
        mapOf("Authorization" to getAuthorizationHeaderValue())
}
