/*
 * Reports a canceled identity-provider sign-in on the client's internal event stream, then closes
 * the activity.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InternalEvent
import com.intuit.identity.OptionRoute

internal suspend fun abortChallengeFlow(activity: PartnerSignInActivity) {
    // Falls back to the identity provider route when federationNextStepData is null
    val federationNextStepData = activity.viewModel.getFederationNextStepData()

    // tryEmit does not suspend and its result is ignored, so the activity finishes whether or not
    // the event was accepted.
    activity.identityClient.internalEvents.tryEmit(
        InternalEvent.IdentityProviderSignIn.Completed(
            IdentityProviderSignInUpResult.Canceled(
                optionRoute = federationNextStepData?.optionRoute
                    ?: OptionRoute.IdentityProvider,
                options = federationNextStepData?.options,
            ),
        ),
    )

    activity.finish()
}
