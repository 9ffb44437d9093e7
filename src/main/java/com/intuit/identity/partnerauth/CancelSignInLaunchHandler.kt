/*
 * Handles a cancel by launching a coroutine on the activity's lifecycle scope that reads
 * federation next-step data, reports an abandoned OTP challenge metric, emits a canceled sign-in
 * result to the identity client, and then closes the activity.
 */
package com.intuit.identity.partnerauth

import androidx.lifecycle.lifecycleScope

import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InternalEvent
import com.intuit.identity.OptionRoute
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId

import kotlinx.coroutines.launch

class CancelSignInLaunchHandler(private val activity: PartnerSignInActivity) : (Unit) -> Unit {
    override fun invoke(param: Unit) {
        // The work is tied to the activity's lifecycle, so it is cancelled if the lifecycle is
        // destroyed before it finishes.
        activity.lifecycleScope.launch {
            // May be null; the emitted result then falls back to the IdentityProvider route with
            // null options.
            val nextStepData = activity.viewModel.getFederationNextStepData()
            // Report the abandoned challenge before handing the cancellation back to the client
            MetricsIdentityProvider.broadcastEvent(
                MetricsEventName.ACCOUNT_ACCESS,
                MetricsEventName.OTP_CHALLENGE_ABANDONED,
                activity.viewModel.identityProvider,
                offeringId = activity.identityClient.configuration.assetAlias.value,
                intuitBaggage = activity.identityClient.intuitBaggage,
                linkDisclosureBehavior = activity.viewModel.linkDisclosureBehavior,
                intuitFeatureName = activity.viewModel.intentFeatureName.text,
                signInFlow = activity.viewModel.signInFlow,
                screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                eventProvider = activity.viewModel.eventProvider,
                expType = activity.viewModel.expType,
                abandonedDescription = "challengeFailed",
                federationServiceAPIVersion = activity.federationServiceAPIVersion,
            )

            // tryEmit does not suspend, and its returned success flag is not checked here.
            activity.identityClient.internalEvents.tryEmit(
                InternalEvent.IdentityProviderSignIn.Completed(
                    IdentityProviderSignInUpResult.Canceled(
                        nextStepData?.optionRoute ?: OptionRoute.IdentityProvider,
                        nextStepData?.options
                    )
                )
            )

            // The activity closes only after the metric and the Canceled result have been issued.
            activity.finish()
        }
    }
}
