/*
 * Handles the result of exchanging an authorization code for tokens while rehydrating a session.
 * On success it picks the user pseudonym, clears stored data if a different user is signing in,
 * stores the tokens and sign-in info, and refreshes the authorization state flow. For the reverse
 * hydration flow it also records web-to-app SSO metrics. It then calls notifySignedIn. On failure
 * it logs the exception, and shows the external-provider alert only when a state token was given.
 */
package com.intuit.spc.authorization.handshake.internal

import android.content.Context
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.iip.common.util.extensions.deleteDataIfNewUser
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.RequestAccessTokenCompletionHandler
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties
import com.intuit.spc.authorization.handshake.internal.security.addUserSignInInfoAsync

internal class RehydrateSessionCompletionHandler(
    private val isReverseHydrationFlow: Boolean,
    private val signInFromWebUserIdPseudonym: String?,
    private val client: AuthorizationClientInternal,
    private val authClient: AuthorizationClient,
    private val username: String,
    private val externalIdentityProvider: SecureDataProperties.ExternalIdentityProvider?,
    private val context: Context,
    private val authorizationClient: AuthorizationClient,
    private val stateToken: String?) :
    RequestAccessTokenCompletionHandler {

    override fun requestAccessTokenCompleted(accessTokenResponse: AuthorizationService.AccessAndRefreshTokenResponse) {
        Logger.getInstance().logInfo("RequestAccessTokenFromAuthCode response: $accessTokenResponse")

        // Reverse hydration uses the pseudonym passed in from the web sign-in, and other flows use
        // the client's current one. Either may be null and is passed on as is.
        val userIdPseudonym = if (isReverseHydrationFlow) {
            signInFromWebUserIdPseudonym
        } else {
            client.userIdPseudonym
        }

        // Runs before the tokens and sign-in info are stored and the state flow updated, so the
        // check sees the previous user's data.
        authClient.deleteDataIfNewUser(username, userIdPseudonym, IdentityLibrary.activityTrackerHack.activityReference.get())
        client.authProvider.storeAccessAndRefreshTokens(accessTokenResponse, false)
        // The returned deferred is not awaited, so the sign-in info may still be writing when the
        // state flow is updated and listeners are notified.
        @Suppress("DeferredResultUnused")
        client.secureDataInternal.addUserSignInInfoAsync(username, userIdPseudonym, null, null, externalIdentityProvider)
        client.updateAuthorizationStateFlow()

        if (isReverseHydrationFlow) {
            val metricsContext = MetricsContext(MetricsScreenId.WEB_TO_APP_SSO.value, client._offeringId)
            metricsContext.broadcastApiEvent(MetricsEventName.WEB_TO_APP_SSO_SUCCESS)
            client.identityClient?.identityPerformanceInteraction?.completeCustomerInteraction(
                IntuitIdentityPerformanceInteractionType.WebToAppSignIn.withPrefix,
                InteractionStatus.SUCCESS
            )
        }

        // Runs last, so listeners see the stored tokens and the updated state flow.
        client.notifySignedIn(context, authorizationClient, externalIdentityProvider)
    }

    override fun requestAccessTokenFailed(exception: Exception) {
        // The alert and failure metrics run only when a state token was supplied, while the
        // exception is logged in every case.
        if (stateToken != null) {
            client.presentAlertAndSendMetricsForExternalProviderSignInFailure(externalIdentityProvider)
        }
        Logger.getInstance().log(exception)
    }
}
