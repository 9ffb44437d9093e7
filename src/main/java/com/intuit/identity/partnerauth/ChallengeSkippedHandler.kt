/*
 * Handles a skipped OTP challenge. It broadcasts the same abandonment event as the
 * aborted-challenge path, differing only in the description. It then runs CancelSignInTask in the
 * activity's lifecycle scope.
 */
package com.intuit.identity.partnerauth

import androidx.lifecycle.lifecycleScope
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import kotlinx.coroutines.launch

/**
 * Takes a nullable String so it fits a callback that passes one, but the value is never read.
 */
internal class ChallengeSkippedHandler(
    private val activity: PartnerSignInActivity,
) : Function1<String?, Unit> {
    /**
     * Because `it` is ignored, null and non-null arguments behave the same. Unlike the abort path,
     * this path ends sign-in through CancelSignInTask rather than abortChallengeFlow.
     */
    override fun invoke(it: String?) {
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
            abandonedDescription = "challengeSkipped",
            federationServiceAPIVersion = activity.federationServiceAPIVersion,
        )

        // Launch the flow to skip challenge
        activity.lifecycleScope.launch { CancelSignInTask(activity).run() }
    }
}
