/*
 * Maps each AuthResult to its non-null FederationNextStep through FederationNextStepCollector. Any
 * result other than ChallengeRequired makes that collector's cast throw, so this flow belongs
 * after a ChallengeRequiredFlow filter.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FederationNextStepFlow(private val upstream: Flow<AuthResult>) : Flow<FederationNextStep> {
    override suspend fun collect(collector: FlowCollector<FederationNextStep>) {
        upstream.collect(
            FederationNextStepCollector(collector)
        )
    }
}
