package com.intuit.identity.partnerauth

import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStep
import kotlinx.coroutines.flow.FlowCollector

/**
 * Any other AuthResult type throws ClassCastException and ends the collection.
 */
internal class FederationNextStepCollector(private val collector: FlowCollector<FederationNextStep>) : FlowCollector<AuthResult> {
    // Upstream only delivers ChallengeRequired results; steps that are null are skipped.
    override suspend fun emit(value: AuthResult) {
        (value as AuthResult.ChallengeRequired).federationNextStep?.let { collector.emit(it) }
    }
}
