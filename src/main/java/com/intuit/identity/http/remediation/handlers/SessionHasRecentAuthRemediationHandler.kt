package com.intuit.identity.http.remediation.handlers

import com.intuit.identity.IdentityClient
import com.intuit.networking.remediation.RemediationContext
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.networking.remediation.RemediationHandlerResult

/**
 * Handles the sessionHasRecentAuth remediation through [SessionHasRecentAuthRemediationActivity]
 * (FIDO first, then a challenge).
 */
internal class SessionHasRecentAuthRemediationHandler(
    private val identityClient: IdentityClient
) : RemediationHandler {

    override val remediationIds = setOf("irn:intuit::identity:remediation/session-has-recent-auth")

    override suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult =
        launchRemediationActivity(identityClient, SessionHasRecentAuthRemediationActivity::class.java)
}
