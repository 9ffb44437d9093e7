package com.intuit.networking.remediation

/**
 * Resolves the remediations named by [remediationIds] (matched ignoring case).
 */
interface RemediationHandler {
    val remediationIds: Set<String>
    suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult
}
