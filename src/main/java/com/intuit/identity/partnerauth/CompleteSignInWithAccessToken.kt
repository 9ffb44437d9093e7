/*
 * Stores the session from a ContinueAuthentication result, then signs in with that session's
 * federation token and emits the outcome into the view model's result flow. A failed sign-in is
 * reported three ways: a metrics event, the logger and signInFailedEvent.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.InitiationContext
import com.intuit.identity.Logger
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.handleAuthenticationTokenSession
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.http.requests.SessionState

internal suspend fun PartnerSignInViewModel.completeSignInWithAccessToken(
    signInWithIdentityProviderResult: IdentityProviderTokenResult,
    baggage: IntuitBaggage,
    measurement: TimedMeasurement
) {
    // The cast throws unless the result is ContinueAuthentication, and it smart-casts the
    // parameter so the next step can read authenticationSession directly. This call sits outside
    // the try, so its exceptions reach the caller.
    identityClient.handleAuthenticationTokenSession(true, (signInWithIdentityProviderResult as IdentityProviderTokenResult.ContinueAuthentication).authenticationSession, InitiationContext.User(intentFeatureName))

    try {
        _authResultFlow.emit(identityClient.signInWithAccessToken(signInWithIdentityProviderResult.authenticationSession.intuitBaggage, signInWithIdentityProviderResult.authenticationSession.federationToken, sessionState = SessionState.Normal))
    } catch (exception: Exception) {
        // Any Exception from the sign-in or the emit ends up here. expType is joined to the
        // feature text with a pipe, so "A" and "B" give "A|B".
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.FEDERATION_FAILED,
            identityProvider = identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            linkDisclosureBehavior = linkDisclosureBehavior,
            intuitFeatureName = intentFeatureNameText,
            signInFlow = signInFlow,
            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
            throwable = exception,
            eventProvider = eventProvider,
            intuitBaggage = baggage,
            timedMeasurement = measurement,
            expType = expType + "|" + intentFeatureNameText,
            federationServiceAPIVersion = federationServiceAPIVersion
        )

        Logger.getInstance().log(exception)

        // The exception is not rethrown, so the caller returns normally, and observers learn of
        // the failure only through this event.
        signInFailedEvent.postValue(exception)
    }
}
