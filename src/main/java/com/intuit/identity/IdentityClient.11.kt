package com.intuit.identity

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.feature.federation.http.createIntuitAppInitiatedBaggage
import com.intuit.identity.feature.federation.http.createIntuitCompositeBaggage
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInFederationNextStepType
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.IdentityProviderResult
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState

class IdentityClient @VisibleForTesting @Suppress("MemberVisibilityCanBePrivate") internal constructor(
    private val context: Context,
    private val configuration: IdentityConfiguration,
) {
    /**
     * Baggage of the sign-in in progress, read by the metrics events; it is replaced as the flow
     * advances and reset to null when an attempt fails.
     */
    private var intuitBaggage: IntuitBaggage? = null

    // Signs in through the federation feature, handles each kind of token result and maps failures to errors.
    suspend fun signInWithIdentityProvider(
        identityProvider: IdentityProvider,
        partnerIdToken: String,
        initiationContext: InitiationContext,
        linkDisclosureBehavior: LinkDisclosureBehavior,
    ): SignInWithIdentityProviderResult {
        // The partner token is never written to the log; a placeholder stands in its place.
        Logger.instance.logMethod("signInWithIdentityProvider:", "$identityProvider, <redacted>, $context, $linkDisclosureBehavior")

        // Every attempt carries initiation-context baggage. App-initiated attempts also get
        // app-initiated baggage keyed by the provider's partnerId, with both combined into one
        // composite.
        var incomingBaggage = createIntuitInitiationContextBaggage(initiationContext.value)
        if (initiationContext == InitiationContext.App) {
            incomingBaggage = createIntuitCompositeBaggage(
                createIntuitAppInitiatedBaggage(identityProvider.partnerId),
                incomingBaggage
            )
        }

        // Started before the attempt event, so each later latency value covers the whole attempt,
        // including the access-token sign-in.
        val measurement = TimedMeasurement()
        try {
            // broadcast event - federation_attempted
            MetricsIdentityProvider.broadcastEvent(
                eventName = MetricsEventName.IDENTITY_CLIENT,
                eventItem = MetricsEventName.FEDERATION_ATTEMPTED,
                identityProviderValue = identityProvider.getIdentityMetrics(),
                assetAlias = configuration.assetAlias.value,
                intuitBaggage = incomingBaggage,
                identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                host = federationServiceAPIVersion
            )

            // Stored before the federation call so that a failure in the catch below is reported
            // with the baggage this attempt started with.
            intuitBaggage = incomingBaggage

            // When the configuration has no intended security category, Orange is used.
            val result = federationFeature.signInWithIdentityProvider(
                securityCategory = configuration.intendedSecurityCategory
                    ?: SecurityCategory.Orange,
                identityProviderIdToken = partnerIdToken,
                scopes = configuration.scopes,
                intuitBaggage = incomingBaggage,
                context = InitiationContext.App,
                callContext = CallContext.PreFetchContext
            )
            // Only ContinueAuthentication yields a token; every other branch returns, so the
            // access-token sign-in below runs only for that result.
            val federationToken = when (result) {
                is IdentityProviderTokenResult.ContinueAuthentication -> {
                    // Only this result asks for device binding; NothingElseRequired completes
                    // sign-in with binding off.
                    handleAuthenticationTokenSession(
                        promptUserForDeviceBinding = true,
                        authenticationSession = result.authenticationSession,
                        initiationContext = initiationContext
                    )
                    // From here on, metrics for this attempt use the baggage from the
                    // authentication session instead of the incoming one.
                    intuitBaggage = result.authenticationSession.intuitBaggage

                    result.authenticationSession.federationToken
                }
                is IdentityProviderTokenResult.NothingElseRequired -> {
                    handleAuthenticationTokenSession(
                        promptUserForDeviceBinding = false,
                        authenticationSession = result.authenticationSession,
                        initiationContext = initiationContext
                    )
                    // The federation_succeeded event below reads this field, so it must be updated
                    // before that event.
                    intuitBaggage = result.authenticationSession.intuitBaggage

                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        requiredAction = RequestFederationAccessTokenResponse.NextStep.Action.NONE,
                        host = federationServiceAPIVersion
                    )

                    // This throw is inside the try, so it is not seen by the caller as is: the
                    // catch below reports federation_failed and rethrows it wrapped in
                    // IntuitIdentityWrappedException.
                    val user = getCurrentUser() ?: throw IntuitIdentityException(message = "User not signed In")

                    // broadcast event - sign_in_success_into_product
                    MetricsEventBroadcaster.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT.value + ":sign_in_success_into_product",
                        metrics = mapOf(
                            MetricsAttributeName.EVENT_CATEGORY to "api",
                            MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue()
                        ),
                        assetAlias = configuration.assetAlias.value
                    )

                    // Returning here skips the access-token sign-in below, since the session
                    // already completed sign-in.
                    return SignInWithIdentityProviderResult.Success(
                        user = user
                    )
                }
                is IdentityProviderTokenResult.SignInRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        intuitRoute = OptionRoute.Intuit,
                        requiredAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN,
                        host = federationServiceAPIVersion
                    )

                    // SignInRequired, SignUpRequired and UserInitiationContextRequired all end in
                    // the same Intuit route with no provider options. They differ only in the
                    // requiredAction given to metrics.
                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        identityProviderOptions = null
                    )
                }
                is IdentityProviderTokenResult.SignUpRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        intuitRoute = OptionRoute.Intuit,
                        requiredAction = RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP,
                        host = federationServiceAPIVersion
                    )

                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        identityProviderOptions = null
                    )
                }
                is IdentityProviderTokenResult.UserInitiationContextRequired -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = result.nextStepData.intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData.accountLinkInfo?.isRequired,
                        intuitRoute = OptionRoute.Intuit,
                        host = federationServiceAPIVersion
                    )

                    return SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = OptionRoute.Intuit,
                        identityProviderOptions = null
                    )
                }
            }

            // App-initiated sign-ins run as a non-interactive session, while user-initiated ones
            // get the normal session state.
            val sessionState = when (initiationContext) {
                is InitiationContext.App -> SessionState.NonUserInteractive
                is InitiationContext.User -> SessionState.Normal
            }

            // The access token is exchanged using the baggage this call started with, not the one
            // stored from the authentication session.
            return when (val response = signInWithAccessToken(incomingBaggage, federationToken, state = sessionState)) {
                is AuthResult.Passed -> {
                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.Complete.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        requiredAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                        host = federationServiceAPIVersion
                    )

                    // As in the NothingElseRequired branch, a missing user after a passed sign-in
                    // ends in the generic catch and reaches the caller wrapped.
                    val user = getCurrentUser() ?: throw IntuitIdentityException(message = "User not signed In")

                    // broadcast event - sign_in_success_into_product
                    MetricsEventBroadcaster.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT.value + ":sign_in_success_into_product",
                        metrics = mapOf(
                            MetricsAttributeName.EVENT_CATEGORY to "api",
                            MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue()
                        ),
                        assetAlias = configuration.assetAlias.value
                    )

                    SignInWithIdentityProviderResult.Success(user = user)
                }
                is AuthResult.ChallengeRequired -> {
                    // Both values are assigned in every branch of the when below, which is what
                    // lets them be read after it.
                    val optionRoute: OptionRoute
                    val options: List<IdentityProviderOption>?
                    when (response.federationNextStep?.federationNextStepType) {
                        SignInFederationNextStepType.INTUIT_SIGNIN -> {
                            optionRoute = OptionRoute.Intuit
                            options = null
                        }
                        SignInFederationNextStepType.IDENTITY_PROVIDER_SIGNIN -> {
                            optionRoute = OptionRoute.IdentityProvider
                            // The !! cannot fail here, because a non-null step type means
                            // federationNextStep was non-null when read as the when subject above.
                            options = createIdentityProviderOptions(response.federationNextStep!!.identityProviderOptions)
                        }
                        SignInFederationNextStepType.INTUIT_OR_IDENTITY_PROVIDER_SIGNIN -> {
                            optionRoute = OptionRoute.IntuitOrIdentityProvider
                            options = createIdentityProviderOptions(response.federationNextStep!!.identityProviderOptions)
                        }
                        else -> {
                            optionRoute = OptionRoute.Intuit
                            options = null
                        }
                    }

                    // broadcast event - federation_succeeded
                    MetricsIdentityProvider.broadcastEvent(
                        eventName = MetricsEventName.IDENTITY_CLIENT,
                        eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                        identityProviderValue = identityProvider.getIdentityMetrics(),
                        metrics = mapOf(
                            MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireUI.value
                        ),
                        assetAlias = configuration.assetAlias.value,
                        intuitBaggage = intuitBaggage,
                        latency = measurement,
                        identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                        linkRequired = result.nextStepData?.accountLinkInfo?.isRequired,
                        intuitRoute = optionRoute,
                        identityProviderOptions = options,
                        requiredAction = RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP,
                        host = federationServiceAPIVersion
                    )
                    // The labeled return exits the function at once with this result, the same
                    // value the enclosing return would give.
                    return@signInWithIdentityProvider SignInWithIdentityProviderResult.RequireUI(
                        optionRoute = optionRoute,
                        identityProviderOptions = options
                    )
                }
            }
        } catch (e: Exception) {
            // Server errors are handled here and never fall through to the generic handling below,
            // since both of their branches return or throw.
            if (e is IdentityServerException) {

                when (e.identityServerErrorType) {
                    // A missing account link is not treated as a failure: it is reported as
                    // federation_succeeded with a RequireWebUI result, and the caller gets
                    // RequireWebUI instead of an exception.
                    IdentityServerException.IdentityServerErrorType.NO_LINK_FOUND -> {
                        // broadcast event - federation_succeeded
                        MetricsIdentityProvider.broadcastEvent(
                            eventName = MetricsEventName.IDENTITY_CLIENT,
                            eventItem = MetricsEventName.FEDERATION_SUCCEEDED,
                            identityProviderValue = identityProvider.getIdentityMetrics(),
                            metrics = mapOf(
                                MetricsAttributeName.SIGN_IN_WITH_IDENTITY_PROVIDER_RESULT to IdentityProviderResult.RequireWebUI.value
                            ),
                            assetAlias = configuration.assetAlias.value,
                            intuitBaggage = e.intuitBaggage,
                            latency = measurement,
                            identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                            host = federationServiceAPIVersion
                        )

                        // The stored baggage is cleared on each exit from the catch, so a later
                        // attempt does not report with it.
                        intuitBaggage = null

                        return SignInWithIdentityProviderResult.RequireWebUI
                    }
                    else -> {
                        // broadcast event - federation_failed
                        MetricsIdentityProvider.broadcastEvent(
                            eventName = MetricsEventName.IDENTITY_CLIENT,
                            eventItem = MetricsEventName.FEDERATION_FAILED,
                            identityProviderValue = identityProvider.getIdentityMetrics(),
                            assetAlias = configuration.assetAlias.value,
                            intuitBaggage = intuitBaggage,
                            latency = measurement,
                            identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                            error = e,
                            host = federationServiceAPIVersion
                        )

                        intuitBaggage = null

                        // Only the server message is carried into the new exception.
                        throw IntuitIdentityException(message = e.message)
                    }
                }
            }

            // broadcast event - federation_failed
            MetricsIdentityProvider.broadcastEvent(
                eventName = MetricsEventName.IDENTITY_CLIENT,
                eventItem = MetricsEventName.FEDERATION_FAILED,
                identityProviderValue = identityProvider.getIdentityMetrics(),
                assetAlias = configuration.assetAlias.value,
                intuitBaggage = intuitBaggage,
                latency = measurement,
                identityProviderLinkDisclosure = linkDisclosureBehavior.text,
                error = e,
                host = federationServiceAPIVersion
            )

            intuitBaggage = null

            // Any exception that is not an IdentityServerException reaches the caller wrapped,
            // including the "User not signed In" one thrown inside the try.
            throw IntuitIdentityWrappedException(e)
        }
    }
}
