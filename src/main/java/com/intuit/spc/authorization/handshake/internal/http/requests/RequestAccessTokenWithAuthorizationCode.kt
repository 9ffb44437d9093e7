package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.spc.authorization.handshake.RequestAccessTokenCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService.AccessAndRefreshTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Asynchronously requests an access token with an authorization code.
 *
 * @param authorizationCode The content of the `code` GET parameter in the redirect_uri.
 * @param redirectUri The redirect_uri that was used when requesting the authorization code.
 * @param requestAccessTokenCompletionHandler The completion handler to invoke when the operation completes. Invoked once on the main thread.
 *
 * @return A job that represents the HTTP request. It can be cancelled by calling the [Job.cancel] function.
 * The job will not be cancelled on its own in this function.
 */
fun HttpClient.requestAccessTokenWithAuthorizationCodeAsync(
        authorizationCode: String,
        redirectUri: String = "https://oauth2.intuit.com/nativeredirect/v1",
        requestAccessTokenCompletionHandler: RequestAccessTokenCompletionHandler?
): Job {
    // Every exception thrown inside the block, including one from storing tokens, is caught and
    // reported to the handler, so the returned job does not fail on its own.
    return HttpClient.launchNetworking {
        try {
            val accessAndRefreshTokenResponse = this@requestAccessTokenWithAuthorizationCodeAsync.requestAccessTokenWithAuthorizationCode(authorizationCode, redirectUri)

            // The handler stores the tokens (after it deletes a different user's data).
            withContext(Dispatchers.Main) {
                requestAccessTokenCompletionHandler?.requestAccessTokenCompleted(accessAndRefreshTokenResponse)
            }
        } catch (e: Exception) {
            // Failures are reported on the main thread too, and only if a handler was given.
            withContext(Dispatchers.Main) {
                requestAccessTokenCompletionHandler?.requestAccessTokenFailed(e)
            }
        }
    }
}

/**
 * Suspendingly requests an access token with an authorization code.
 *
 * @param authorizationCode The content of the `code` GET parameter in the redirect_uri.
 * @param redirectUri The redirect_uri that was used when requesting the authorization code.
 *
 * @return the accessAndRefreshTokenResponse
 *
 * @throws Exception
 */
suspend fun HttpClient.requestAccessTokenWithAuthorizationCode(
        authorizationCode: String,
        redirectUri: String = "https://oauth2.intuit.com/nativeredirect/v1",
        realmId: String? = null,
        userContextRealmId: String? = null,
        intuitBaggage: IntuitBaggage? = null,
        codeVerifier: String? = null
): AccessAndRefreshTokenResponse {
    // Add activation flow for requesting access and refresh tokens
    if (authProvider.isActivationRequired) {
        // Activation runs first because the client id and secret are read right after it.
        activateClient(this@requestAccessTokenWithAuthorizationCode)
    }

    // A missing id or secret throws here; in the async variant that reaches
    // accessTokenRequestFailed.
    val clientId = authProvider.clientId!!
    val clientSecret = authProvider.clientSecret!!

    return authorizationService.requestAccessTokenWithAuthorizationCode(
            HttpClient.getClientBasicAuthorizationHeaderValue(clientId, clientSecret),
            intuitBaggage?.toHeader(),
            authorizationCode,
            redirectUri,
            realmId = realmId,
            contextRealmId = userContextRealmId,
            codeVerifier = codeVerifier
    ).apiName("RequestAccessTokenWithAuthorizationCode").await()
}
