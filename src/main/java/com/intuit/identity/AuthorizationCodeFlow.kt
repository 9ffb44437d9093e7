package com.intuit.identity

import android.util.Base64
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.spc.authorization.handshake.internal.http.HttpClient.Companion.launchNetworking
import com.intuit.spc.authorization.handshake.internal.http.requests.refreshAccessToken
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCode
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService.AccessAndRefreshTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.SecureRandom

/**
 * What one authorization-code flow keeps from its start until the redirect back: the code verifier
 * that redeems the code.
 */
class AuthorizationFlowSessionData(val verifierCode: String)

/**
 * Starts an authorization-code flow: makes its code verifier and baggage and hands them to
 * [onBeginFlow]. A device that still holds a refresh token gets fresh tokens at once
 * ([onFlowSuccess]); otherwise the flow goes on when the sign-in page redirects back (see [resumeFlow]).
 */
fun AuthorizationClient.startFlow(
    onBeginFlow: (IntuitBaggage, AuthorizationFlowSessionData, AccessAndRefreshTokenResponse?) -> Unit,
    onFlowSuccess: (AuthorizationFlowSessionData, AccessAndRefreshTokenResponse) -> Unit,
    onFlowError: (AuthorizationClientConfiguration?, Exception) -> Unit
) {
    val verifierBytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
    val sessionData = AuthorizationFlowSessionData(
        Base64.encodeToString(verifierBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    )
    val baggage = createIntuitInitiationContextBaggage(InitiationContext.User())
    onBeginFlow(baggage, sessionData, null)
    if (authProvider.refreshToken == null) return
    launchNetworking {
        try {
            val response = httpClientInternal.refreshAccessToken(scopes, null, null, baggage)
            updateAuthorizationStateFlow()
            withContext(Dispatchers.Main) { onFlowSuccess(sessionData, response) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { onFlowError(authorizationClientConfiguration, e) }
        }
    }
}

/**
 * Redeems the [authorizationCode] the sign-in page redirected back with, proving the flow with its
 * [codeVerifier]; the tokens are stored and handed to [onFlowSuccess].
 */
suspend fun AuthorizationClient.resumeFlow(
    authorizationCode: String,
    codeVerifier: String,
    onFlowSuccess: (AuthorizationFlowSessionData, AccessAndRefreshTokenResponse) -> Unit,
    onFlowError: (AuthorizationClientConfiguration?, Exception) -> Unit
) {
    try {
        val response = httpClientInternal.requestAccessTokenWithAuthorizationCode(
            authorizationCode = authorizationCode,
            codeVerifier = codeVerifier
        )
        authProvider.storeAccessAndRefreshTokens(response, false)
        updateAuthorizationStateFlow()
        onFlowSuccess(AuthorizationFlowSessionData(codeVerifier), response)
    } catch (e: Exception) {
        onFlowError(authorizationClientConfiguration, e)
    }
}
