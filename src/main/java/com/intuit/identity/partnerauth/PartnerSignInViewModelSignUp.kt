/*
 * Extends PartnerSignInViewModel with one suspend step that turns a federation token into a new
 * account. Control runs in a fixed order: an attempt metric, a timed performance interaction, the
 * signUp call, a secure-data transaction, a success metric, and finally a Passed result on
 * _authResultFlow. Any exception after the attempt metric lands in one catch that records a
 * FAILURE interaction and a failure metric, then picks the next screen by exception type. Every
 * metric reads the same view-model state (identityProvider, signInFlow, intentFeatureNameText,
 * federationServiceAPIVersion), so these events share one set of attributes.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IntuitAppReference
import com.intuit.identity.SignUpInitiationContext
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.feature.federation.http.FederationNextStepData
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.feature.signup.SignUpFeature
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.security.transactionAsync
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs the seamless sign-up flow. Creates an account with the federation token from
 * [nextStepData], reports the account creation metrics and emits the authentication result.
 * On failure, the sign-in or sign-up screen is shown instead.
 *
 * @param nextStepData Federated token and related info from the server
 * @param nextStepAction Server-directed next step action
 */
internal suspend fun PartnerSignInViewModel.signUpFlow(nextStepData: FederationNextStepData, nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action) {
    val accountLinkInfo = nextStepData.accountLinkInfo
    // This is true only when link info is present and marked required, so a missing
    // accountLinkInfo reports false rather than null in every metric below.
    val isAccountLinkingRequired = accountLinkInfo != null && accountLinkInfo.isRequired

    // For example, an intentFeatureNameText of "TaxFiling" gives "identity_provider|taxfiling".
    val signInKeyForTelemetry = "identity_provider|${intentFeatureNameText.lowercase()}"

    // Track timing for account creation event.
    val timedMeasurement = TimedMeasurement()

    // This is sent before the try block, so it is reported even when signUp throws at once; it
    // carries no timedMeasurement, unlike the later events.
    MetricsIdentityProvider.broadcastEvent(
        MetricsEventName.ACCOUNT_CREATION,
        MetricsEventName.CREATE_ATTEMPTED,
        identityProvider = identityProvider,
        offeringId = identityClient.configuration.assetAlias.value,
        intuitBaggage = identityClient.intuitBaggage,
        intuitFeatureName = intentFeatureNameText,
        signInFlow = signInFlow,
        objectDetail = "seamless_sign_up",
        eventProvider = "SignInWithIdentityProvider",
        expType = signInKeyForTelemetry,
        accountLinkRequired = isAccountLinkingRequired,
        federationNextStepAction = nextStepAction,
        scopeArea = "account_creation",
        federationServiceAPIVersion = federationServiceAPIVersion
    )

    // A null userInfo makes both values null. Neither value is passed to signUp below; they are
    // only written to secure data after the account exists.
    val emailAddress = nextStepData.userInfo?.emailAddress
    val phoneNumber = nextStepData.userInfo?.phoneNumber

    try {
        // The safe call makes this a no-op when no performance interaction is configured. The same
        // prefixed key is closed with SUCCESS or FAILURE below, so the start and completion keys
        // must match.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix)
        // Every credential field is null and federationToken is the only user input, with
        // isAutomaticIdentityProviderSignUp set. identityTenant may be null when fromAssetAlias
        // cannot resolve the asset alias. The risk profiling id is tagged with the SIGN_UP
        // context.
        val signUpResponse = identityClient.signUpFeature.signUp(
            username = null,
            email = null,
            phoneNumber = null,
            password = null,
            countryCode = null,
            postalCode = null,
            appGroup = identityClient.configuration.resolvedIntuitAppGroup,
            assetAlias = identityClient.configuration.assetAlias,
            clientId = identityClient.oAuthClient.getClientIdAndSecret().clientId,
            securityCategory = identityClient.configuration.intendedSecurityCategory,
            identityTenant = IntuitAppReference.fromAssetAlias(identityClient.configuration.assetAlias.value)?.identityTenant,
            riskProfilingHeaders = identityClient.authorizationClient.riskProfiler.profilingIdForHttpHeaders(RiskProfilerCallingContext.SIGN_UP),
            federationToken = nextStepData.federationToken,
            initiationContext = SignUpInitiationContext.USER,
            isAutomaticIdentityProviderSignUp = true
        )
        // SUCCESS is recorded as soon as signUp returns, before the secure-data write and the
        // success metric run.
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix, InteractionStatus.SUCCESS)

        // Update secure data with the phone number and email address from the federated user info.
        identityClient.authorizationClient.secureDataInternal.transactionAsync(signUpTransaction(phoneNumber, emailAddress))

        // This uses the same attributes as the attempt event, plus the timedMeasurement created
        // before the attempt event, so the reported duration spans the whole signUp call.
        MetricsIdentityProvider.broadcastEvent(
            MetricsEventName.ACCOUNT_CREATION,
            MetricsEventName.CREATE_SUCCEEDED,
            identityProvider = identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            intuitBaggage = identityClient.intuitBaggage,
            timedMeasurement = timedMeasurement,
            intuitFeatureName = intentFeatureNameText,
            signInFlow = signInFlow,
            objectDetail = "seamless_sign_up",
            eventProvider = "SignInWithIdentityProvider",
            expType = signInKeyForTelemetry,
            accountLinkRequired = isAccountLinkingRequired,
            federationNextStepAction = nextStepAction,
            scopeArea = "account_creation",
            federationServiceAPIVersion = federationServiceAPIVersion
        )

        // Sign-up has completed, indicate success.
        _authResultFlow.emit(
            AuthResult.Passed(
                userIdentifierInfo = UserIdentifierInfo(
                    username = signUpResponse.username,
                    userIdPseudonym = signUpResponse.userIdPseudonym,
                    isUsernameAutogenerated = null
                )
            )
        )
    } catch (error: CancellationException) {
        // This catch comes before the generic Exception catch, so coroutine cancellation
        // propagates instead of being recorded as a failed sign-up or switching screens.
        throw error
    } catch (error: Exception) {
        // This catch takes any other Exception from the try block, not only a failed signUp call, and
        // always marks the interaction as FAILURE before choosing a screen.
        identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.SignUpAccountCreation.withPrefix, InteractionStatus.FAILURE)
        // Only this exception type adds an HTTP status code and message to the event. String
        // templates turn a null message into the text "null".
        if (error is SignUpFeature.SignUpWithoutSignInException) {
            MetricsIdentityProvider.broadcastEvent(
                MetricsEventName.ACCOUNT_CREATION,
                MetricsEventName.CREATE_FAILED,
                identityProvider = identityProvider,
                eventAttributes = mapOf(
                    MetricsAttributeName.HTTP_STATUS_CODE to "${error.httpStatusCode}",
                    MetricsAttributeName.ERROR_DESCRIPTION to "${error.message}"
                ),
                offeringId = identityClient.configuration.assetAlias.value,
                intuitBaggage = identityClient.intuitBaggage,
                timedMeasurement = timedMeasurement,
                intuitFeatureName = intentFeatureNameText,
                signInFlow = signInFlow,
                objectDetail = "seamless_sign_up",
                eventProvider = "SignInWithIdentityProvider",
                expType = signInKeyForTelemetry,
                accountLinkRequired = isAccountLinkingRequired,
                federationNextStepAction = nextStepAction,
                scopeArea = "account_creation",
                federationServiceAPIVersion = federationServiceAPIVersion
            )

            // For this exception type, the flow sends the user to the sign-in screen instead of
            // retrying sign-up, and no AuthResult is emitted.
            showSignInFragment()
        } else {
            // This is the same failure event without eventAttributes, because a generic exception
            // carries no HTTP status code.
            MetricsIdentityProvider.broadcastEvent(
                MetricsEventName.ACCOUNT_CREATION,
                MetricsEventName.CREATE_FAILED,
                identityProvider = identityProvider,
                offeringId = identityClient.configuration.assetAlias.value,
                intuitBaggage = identityClient.intuitBaggage,
                timedMeasurement = timedMeasurement,
                intuitFeatureName = intentFeatureNameText,
                signInFlow = signInFlow,
                objectDetail = "seamless_sign_up",
                eventProvider = "SignInWithIdentityProvider",
                expType = signInKeyForTelemetry,
                accountLinkRequired = isAccountLinkingRequired,
                federationNextStepAction = nextStepAction,
                scopeArea = "account_creation",
                federationServiceAPIVersion = federationServiceAPIVersion
            )

            // Any other failure, including one thrown by the secure-data transaction or the
            // success metric after signUp succeeded, ends on the sign-up screen.
            showSignUpFragment()
        }
    }
}
