/*
 * Handles an aborted OTP challenge. It first broadcasts an abandonment analytics event built from
 * the activity's view model and identity client. It then launches abortChallengeFlow in the
 * activity's lifecycle scope, which reports the cancellation and finishes the activity.
 */
package com.intuit.identity.partnerauth

import androidx.lifecycle.lifecycleScope
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import kotlinx.coroutines.launch

/**
 * Implementing Function1<Unit, Unit> lets an instance be passed directly as a callback that
 * receives Unit.
 */
internal class ChallengeAbortedHandler(
    private val activity: PartnerSignInActivity,
) : Function1<Unit, Unit> {
    /**
     * The metrics call runs synchronously before the coroutine starts, so the event is sent even
     * if the scope is cancelled before the abort flow runs.
     */
    override fun invoke(it: Unit) {
        // Track abandonment analytics event
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.OTP_CHALLENGE_ABANDONED,
            identityProvider = activity.viewModel.identityProvider,
            offeringId = activity.identityClient.configuration.assetAlias.value,
            intuitBaggage = activity.identityClient.intuitBaggage,
            linkDisclosureBehavior = activity.viewModel.linkDisclosureBehavior,
            intuitFeatureName = activity.viewModel.intentFeatureName.text,
            signInFlow = activity.viewModel.signInFlow,
            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
            eventProvider = activity.viewModel.eventProvider,
            expType = activity.viewModel.expType,
            abandonedDescription = "challengeFlowAborted",
            federationServiceAPIVersion = activity.federationServiceAPIVersion,
        )

        // Launch the flow to abort challenge
        activity.lifecycleScope.launch { abortChallengeFlow(activity) }
    }
}
