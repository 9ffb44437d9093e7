package com.intuit.identity.http.remediation.handlers

import com.intuit.identity.feature.profile.http.graphql.RetrieveDigitalIdentityRequest
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption

/**
 * The FIDO prompt was canceled: the remediation goes on with the challenge options instead.
 */
internal suspend fun handleFidoCancel(activity: SessionHasRecentAuthRemediationActivity) {
    activity.createAndAddFragment(hasFidoAuthBeenAttempted = true)
}

/**
 * FIDO authentication failed: the remediation goes on with the challenge options instead.
 */
internal suspend fun handleFidoFailure(activity: SessionHasRecentAuthRemediationActivity) {
    activity.createAndAddFragment(hasFidoAuthBeenAttempted = true)
}

/**
 * A skipped challenge gives the session no recent authentication, so the remediation is canceled.
 */
internal fun onChallengeSkipped(activity: SessionHasRecentAuthRemediationActivity, result: String?) {
    activity.cancelRemediation()
}

/**
 * The challenges the user's credentials allow: a code by email for an email address, by text or
 * call for a phone number, and the password. Edges without a node are left out.
 */
internal fun mapEdgesToChallengeOptions(edges: List<RetrieveDigitalIdentityRequest.Edge>): List<ChallengeOption> =
    edges.flatMap { edge ->
        when (val credential = edge.node) {
            is RetrieveDigitalIdentityRequest.IdentityCredential.EmailCredential ->
                listOf(ChallengeOption(type = AuthChallenge.EMAIL_OTP, value = credential.emailAddress))
            is RetrieveDigitalIdentityRequest.IdentityCredential.PhoneCredential ->
                listOf(
                    ChallengeOption(type = AuthChallenge.SMS_OTP, value = credential.phoneNumber),
                    ChallengeOption(type = AuthChallenge.VOICE_OTP, value = credential.phoneNumber),
                )
            RetrieveDigitalIdentityRequest.IdentityCredential.PasswordCredential ->
                listOf(ChallengeOption(type = AuthChallenge.PASSWORD))
            null -> emptyList()
        }
    }
