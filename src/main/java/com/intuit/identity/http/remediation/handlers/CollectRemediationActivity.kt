package com.intuit.identity.http.remediation.handlers

import androidx.fragment.app.Fragment
import com.intuit.identity.http.remediation.ChallengeFragmentRemediationActivity
import com.intuit.identity.network.AuthChallenge
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.handshake.internal.http.data.UpdatePasswordFlow
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.CollectContactInfoChallengeFragment
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.ContactInfoField
import com.intuit.spc.authorization.ui.challenge.collectcontactinfo.VerificationType
import com.intuit.spc.authorization.ui.challenge.updatepassword.UpdatePasswordChallengeFragment

/**
 * Shows the collect challenge named by the [EXTRA_CHALLENGE] extra (email, phone or password, the
 * confirm variants verify the new email or phone) for the Collect* remediations.
 */
internal class CollectRemediationActivity : ChallengeFragmentRemediationActivity() {

    override fun createFragment(): Fragment =
        when (val challenge = intent.getSerializableExtra(EXTRA_CHALLENGE) as AuthChallenge) {
            AuthChallenge.COLLECT_PASSWORD -> UpdatePasswordChallengeFragment.newInstance(
                UpdatePasswordChallengeFragment.Config(UpdatePasswordFlow.COLLECT, false, null)
            )
            AuthChallenge.COLLECT_RECOVERY_PHONE,
            AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE -> collectContactInfoFragment(
                R.string.intuit_identity_step_up_add_phone_title,
                R.string.intuit_identity_step_up_add_phone_message,
                MetricsScreenId.ADD_PHONE,
                ContactInfoField.Phone(
                    isRequired = true,
                    verificationType = if (challenge == AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE) VerificationType.REQUIRED else VerificationType.DEFAULT
                ),
                challenge
            )
            else -> collectContactInfoFragment(
                R.string.intuit_identity_step_up_add_email_title,
                R.string.intuit_identity_step_up_add_email_message,
                MetricsScreenId.ADD_EMAIL,
                ContactInfoField.Email(
                    isRequired = true,
                    requireConfirmation = false,
                    requireVerification = challenge == AuthChallenge.COLLECT_CONFIRM_RECOVERY_EMAIL
                ),
                challenge
            )
        }

    private fun collectContactInfoFragment(
        titleResId: Int,
        messageResId: Int,
        metricsScreenId: MetricsScreenId,
        field: ContactInfoField,
        challenge: AuthChallenge
    ) = CollectContactInfoChallengeFragment.newInstance(
        CollectContactInfoChallengeFragment.Config(getString(titleResId), getString(messageResId), metricsScreenId, setOf(field), null, challenge)
    )

    companion object {
        const val EXTRA_CHALLENGE = "challenge"
    }
}
