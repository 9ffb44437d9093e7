/*
 * Completes a partner web sign-in from the redirect URL. It requires the code and x_username query
 * parameters and a state matching the token saved when the sign-in URL was built. It then redeems
 * the code for tokens, clears stored data if the username is a different user, stores the tokens
 * and records sign-in info. Finally it refreshes the authorization state, reporting success or any
 * failure through one metrics context.
 */
package com.intuit.identity.partnerauth

import android.net.Uri
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityProvider
import com.intuit.identity.InitiationContext
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.IntuitIdentityWrappedException
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCode
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync

@Throws(IntuitIdentityException::class)
internal suspend fun AuthorizationClient.signInWithPartnerSignInResponseUrlInternal(
    url: String,
    identityProvider: IdentityProvider?,
    initiationContext: InitiationContext?
) {

    // Created before the try so the catch block can report failures; it captures the authorization
    // state as it was on entry.
    val metricsContext = MetricsContext("Sign In", offeringId, mapOf(MetricsAttributeName.EVENT_AUTH_STATE to "${this.authorizationState}"))
    try {
        // Parse the URL
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code") ?: throw IntuitIdentityException(message = "Invalid parameter")

        // Verify the state token
        if (!uri.getQueryParameter("state").equals(this.lastSignInStateToken, true)) {
            // The state comparison ignores case, and a mismatch rejects the response before any
            // code is redeemed.
            throw IntuitIdentityException(message = "State mismatch")
        }

        // Get the user identifier from the x_username parameter
        val username = uri.getQueryParameter("x_username") ?: throw IntuitIdentityException(message = "Missing username")

        // Drop any query params and establish base uri
        val baseUri = uri.buildUpon().clearQuery().build()

        // Redeem the code for an access token & persist to the secure data store
        val baggage = initiationContext?.let { createIntuitInitiationContextBaggage(identityProvider, it) }
        val data = httpClientInternal.requestAccessTokenWithAuthorizationCode(code, baseUri.toString(), intuitBaggage = baggage)
        // Ensure that any existing data is correct for this user, before its tokens are stored
        deleteDataIfNewUser(username, null, IdentityLibrary.activityTrackerHack.activityReference.get())
        // The returned userId is recorded below with the username. Session state is Normal only
        // for InitiationContext.User, so a null context counts as NonUserInteractive.
        val userId = storeAccessAndRefreshTokensInternal(data, false)

        // Add the user's new sign in information
        secureDataInternal.addUserSignInInfoAsync(
            username,
            userId,
            null,
            null,
            null,
            if (initiationContext is InitiationContext.User) SessionState.Normal else SessionState.NonUserInteractive
        )

        // Runs only after the tokens and sign-in info are stored, so the state it publishes
        // reflects them.
        updateAuthorizationStateFlow()
        metricsContext.broadcastApiEvent(MetricsEventName.SIGN_IN_VIA_WEB_SUCCESS)
    } catch (ex: Exception) {
        metricsContext.broadcastError(MetricsEventName.SIGN_IN_FAILURE, javaClass.`package`?.name, ex)
        // IntuitIdentityException is rethrown as is; any other exception is wrapped, after the
        // failure event above.
        throw if (ex is IntuitIdentityException) ex else IntuitIdentityWrappedException(ex)
    }
}
