/*
 * Suspends while collecting the client's internal events. Each event goes to a collector that
 * resumes the given continuation when an identity-provider result arrives.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityProviderSignInUpResult
import kotlinx.coroutines.CancellableContinuation

suspend fun collectInternalEvents(
    identityClient: IdentityClient,
    continuation: CancellableContinuation<IdentityProviderSignInUpResult>,
) {
    identityClient.internalEvents.collect(
        StartForResultInternalEventCollector(identityClient, continuation)
    )
}
