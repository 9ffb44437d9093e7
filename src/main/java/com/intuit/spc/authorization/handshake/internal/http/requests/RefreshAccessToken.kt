/*
 * Refreshes the access token over HTTP. refreshAccessTokenAsync launches a networking job that
 * calls refreshAccessToken, then reports either the response or any exception to the optional
 * completion handler on the main dispatcher. refreshAccessToken activates the client when required
 * and builds a Basic client authorization header and an optional baggage header. Under the
 * client's mutex, it sends the refresh request with the realm, context realm and scopes, tags
 * metrics attributes and the API name, and awaits the response. It stores the returned tokens in
 * the auth provider before handing the response back.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.RefreshAccessTokenCompletionHandler
import com.intuit.spc.authorization.handshake.notifyFailure
import com.intuit.spc.authorization.handshake.notifySuccess
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.getClientBasicAuthorizationHeaderValue
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.launchNetworking
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

fun HttpClient.refreshAccessTokenAsync(scopes: Collection<String>?, realmId: String?, userContextRealmId: String?, refreshAccessTokenCompletionHandler: RefreshAccessTokenCompletionHandler?, intuitBaggage: IntuitBaggage?): Job = launchNetworking {
    try {
        val refreshAccessTokenResponse = refreshAccessToken(scopes, realmId, userContextRealmId, intuitBaggage)
        withContext(Dispatchers.Main) {
            refreshAccessTokenCompletionHandler?.notifySuccess(refreshAccessTokenResponse)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            refreshAccessTokenCompletionHandler?.notifyFailure(e)
        }
    }
}

internal suspend fun HttpClient.refreshAccessToken(scopes: Collection<String>?, realmId: String?, userContextRealmId: String?, intuitBaggage: IntuitBaggage? = null): AuthorizationService.AccessAndRefreshTokenResponse {
    if (authProvider.isActivationRequired) {
        activateClient()
    }

    // The !! operators throw when the client id or secret is null, so activation has to run first.
    val basicAuthorization = getClientBasicAuthorizationHeaderValue(authProvider.clientId!!, authProvider.clientSecret!!)
    val baggageHeader = intuitBaggage?.toHeader()

    // The lock is held across the request, the await and the token store. Other holders of this
    // mutex therefore cannot interleave with them.
    return mutex.withLock {
        authorizationService.refreshAccessToken(
            clientAuthorization = basicAuthorization,
            intuitBaggageHeader = baggageHeader,
            refreshToken = authProvider.refreshToken!!,
            realmId = realmId,
            contextRealmId = userContextRealmId,
            scope = scopes?.joinToString("+")
        ).addAttribute(MetricsAttributeName.REALM_ID, realmId)
            .addAttribute(MetricsAttributeName.USER_CONTEXT_REALM_ID, userContextRealmId)
            .apiName("RefreshAccessToken")
            .await().also {
                // The tokens are stored before the lock is released and the response returned.
                authProvider.storeAccessAndRefreshTokens(it, false)
            }
    }
}
