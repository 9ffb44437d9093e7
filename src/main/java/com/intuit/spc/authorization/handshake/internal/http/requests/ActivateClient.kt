package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.getClientBasicAuthorizationHeaderValue
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.launchNetworking
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Activates this app's client with the sign-in server; the client id and secret it gets are stored.
 */
suspend fun HttpClient.activateClient() {
    authProvider.activateClient()
}

@JvmName("activateClientWith")
suspend fun activateClient(httpClient: HttpClient) = httpClient.activateClient()

/**
 * Activates the client in the background; [onSuccess] or [onFailure] is then called on the main thread.
 */
fun HttpClient.activateClientAsync(onSuccess: () -> Unit, onFailure: (Exception) -> Unit): Job = launchNetworking {
    try {
        activateClient()
        withContext(Dispatchers.Main) { onSuccess() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { onFailure(e) }
    }
}

@JvmName("activateClientAsyncWith")
fun activateClientAsync(httpClient: HttpClient, onSuccess: () -> Unit, onFailure: (Exception) -> Unit): Job =
    httpClient.activateClientAsync(onSuccess, onFailure)

/**
 * Activates the proxy client with the sign-in server; its client id and secret are stored.
 */
suspend fun HttpClient.activateProxyClient() {
    authProvider.activateProxyClient()
}

@JvmName("activateProxyClientWith")
suspend fun activateProxyClient(httpClient: HttpClient) = httpClient.activateProxyClient()

/**
 * Requests an access token with the proxy client's credentials, activating the proxy client first
 * when its id or secret is not stored.
 */
internal suspend fun HttpClient.requestProxyAccessTokenWithClientCredentials(): AuthorizationService.AccessTokenResponse {
    if (authProvider.proxyClientId == null || authProvider.proxyClientSecret == null) {
        activateProxyClient()
    }
    return authorizationService.requestAccessTokenWithClientCredentials(
        clientAuthorization = getClientBasicAuthorizationHeaderValue(authProvider.proxyClientId!!, authProvider.proxyClientSecret!!)
    ).await()
}
