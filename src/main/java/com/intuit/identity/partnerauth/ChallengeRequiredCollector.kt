/*
 * Passes only ChallengeRequired results on to the wrapped collector and quietly drops every other
 * AuthResult, so the collector downstream sees only challenges.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.feature.sio.http.AuthResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChallengeRequiredCollector(private val collector: FlowCollector<AuthResult>) : FlowCollector<AuthResult> {
    override suspend fun emit(value: AuthResult) {
        when (value) {
            is AuthResult.ChallengeRequired -> collector.emit(value)
            else -> Unit
        }
    }
}
