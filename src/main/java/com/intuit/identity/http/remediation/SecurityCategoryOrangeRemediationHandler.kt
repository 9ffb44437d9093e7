package com.intuit.identity.http.remediation

import com.intuit.identity.IdentityClient
import com.intuit.identity.SecurityCategory
import com.intuit.identity.http.remediation.handlers.SessionHasRecentAuthRemediationActivity
import com.intuit.identity.http.remediation.handlers.launchRemediationActivity
import com.intuit.networking.remediation.RemediationContext
import com.intuit.networking.remediation.RemediationHandler
import com.intuit.networking.remediation.RemediationHandlerResult

/**
 * Raises the session to [SecurityCategory.Orange] by a fresh authentication of the signed-in user
 * (the recent-auth activity: FIDO first, then a challenge).
 */
internal class SecurityCategoryOrangeRemediationHandler(
    private val identityClient: IdentityClient
) : RemediationHandler {

    override val remediationIds = setOf(SecurityCategory.Orange.remediationId)

    override suspend fun remediate(remediationContext: RemediationContext): RemediationHandlerResult =
        launchRemediationActivity(identityClient, SessionHasRecentAuthRemediationActivity::class.java)
}
