/*
 * Emits the same Canceled result as the launch handler, without the metric, from a suspend
 * function run in the caller's coroutine, then finishes the activity.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InternalEvent
import com.intuit.identity.OptionRoute

class CancelSignInTask(private val activity: PartnerSignInActivity) {
    suspend fun run() {
        val nextStepData = activity.viewModel.getFederationNextStepData()
        activity.identityClient.internalEvents.tryEmit(
            InternalEvent.IdentityProviderSignIn.Completed(
                IdentityProviderSignInUpResult.Canceled(
                    nextStepData?.optionRoute ?: OptionRoute.IdentityProvider,
                    nextStepData?.options
                )
            )
        )

        activity.finish()
    }
}
