/*
 * Bridges the client's internal event stream to a suspended caller waiting for an
 * identity-provider sign-in or sign-up result. Only Completed identity-provider events are
 * handled. A successful result also broadcasts a sign-in-success-into-product metric tagged with
 * the federation service API version. Any result, success or not, resumes the continuation if it
 * is still active. Emit never stops the collection, so later events keep arriving.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.InternalEvent
import com.intuit.identity.Logger
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.FlowCollector

internal class StartForResultInternalEventCollector(
    private val identityClient: IdentityClient,
    private val continuation: CancellableContinuation<IdentityProviderSignInUpResult>,
) : FlowCollector<InternalEvent> {
    override suspend fun emit(value: InternalEvent) {
        if (value is InternalEvent.IdentityProviderSignIn.Completed) {
            Logger.getInstance().logDebug("IdentityProviderSignIn StepUp Completed")
            // Only Success counts as a product sign-in; other results go straight to resuming the
            // continuation.
            if (value.result is IdentityProviderSignInUpResult.Success) {
                val federationServiceAPIVersion =
                    identityClient.configuration.testingConfiguration.federationServiceAPIVersion
                MetricsEventBroadcaster.broadcastEvent(
                    eventName = "${MetricsEventName.ACCOUNT_ACCESS.value}:sign_in_success_into_product",
                    eventAttributes = mapOf(
                        MetricsAttributeName.EVENT_CATEGORY to "api",
                        MetricsAttributeName.FEDERATION_SERVICE_API_VERSION to federationServiceAPIVersion.metricsValue(),
                    ),
                    offeringId = identityClient.configuration.assetAlias.value,
                )
            }
            // A continuation that was already resumed or cancelled is no longer active, and
            // resuming it again would throw. So a second Completed event, or one arriving after
            // cancellation, is only logged.
            if (continuation.isActive) {
                continuation.resume(value.result)
            } else
                Logger.getInstance()
                    .logError("Received InternalEvent.IdentityProviderSignIn.Completed but continuation is not active")
        }
    }

}
