/*
 * Hands each identity-provider sign-in or sign-up result back through the client's internal
 * events, then closes the activity.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InternalEvent
import kotlinx.coroutines.flow.FlowCollector

internal class IdentityProviderResultCollector(private val activity: PartnerSignInActivity) :
    FlowCollector<IdentityProviderSignInUpResult> {
    override suspend fun emit(result: IdentityProviderSignInUpResult) {
        // This emits without suspending and before finish, so an internal-event collector gets the
        // result as the activity closes.
        activity.identityClient.internalEvents.tryEmit(
            InternalEvent.IdentityProviderSignIn.Completed(result)
        )
        activity.finish()
    }
}
