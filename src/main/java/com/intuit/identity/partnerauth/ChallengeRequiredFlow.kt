/*
 * Wraps an AuthResult flow so that each collection runs the upstream through
 * ChallengeRequiredCollector, which means collectors receive only ChallengeRequired results.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.feature.sio.http.AuthResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChallengeRequiredFlow(private val upstream: Flow<AuthResult>) : Flow<AuthResult> {
    override suspend fun collect(collector: FlowCollector<AuthResult>) {
        upstream.collect(
            ChallengeRequiredCollector(collector)
        )
    }
}
