package com.intuit.identity.http.remediation.handlers

import com.intuit.identity.IdentityClient
import com.intuit.identity.network.AuthChallenge
import com.intuit.networking.remediation.RemediationContext
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.networking.remediation.RemediationHandlerResult

/**
 * Asks the signed-in user for a phone number ([CollectRemediationActivity]).
 */
internal class CollectPhoneRemediationHandler(
    private val identityClient: IdentityClient
) : RemediationHandler {

    override val remediationIds = setOf("irn:intuit::identity:remediation/collect-phone")

    override suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult =
        launchRemediationActivity(identityClient, CollectRemediationActivity::class.java) {
            putExtra(CollectRemediationActivity.EXTRA_CHALLENGE, AuthChallenge.COLLECT_RECOVERY_PHONE)
        }
}
