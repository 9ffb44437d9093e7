/*
 * Adapts the one-time-password challenge screen for a minimal sign-up flow by overriding the base
 * fragment's back handling, code-entry setup and skip notification. Adding the code-entry fragment
 * stores the confirmation's display value in a view model. That value is later passed to
 * notifyChallengeSkipped when the user accepts the escape-hatch dialog, and every skip through
 * this class first records a metrics tap.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.mfa.data.ConfirmationCodeEntryType

internal class OneTimePasswordChallengeFragmentForSignUpMinimal : OneTimePasswordChallengeFragment() {

    /**
     * Obtained through viewModels(), so the stored phone number outlives configuration changes of
     * this fragment.
     */
    private val oneTimePasswordChallengeForSignUpMinimalModel: OneTimePasswordChallengeForSignUpMinimalModel by viewModels()

    override fun backButtonClicked(backButton: ImageButton?) {
        // When shouldShowEscapeHatch() is true, back offers a switch to email and password. "Yes"
        // skips the challenge with the stored phone number, while "continue" records a cancel tap
        // and only closes the dialog.
        if(shouldShowEscapeHatch()) {
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setMessage(R.string.intuit_identity_want_to_use_email_password_instead)
                .setPositiveButton(R.string.intuit_identity_yes) { _, _ ->
                    notifyChallengeSkipped(oneTimePasswordChallengeForSignUpMinimalModel.phoneNumber)
                }
                .setNegativeButton(R.string.intuit_identity_continue_with_phone) { dialog, _ ->
                    metricsContext.broadcastTap("Cancel Skip Button")
                    dialog.dismiss()
                }
                .show()
        } else {
            // Otherwise back asks whether to cancel account creation. Here the negative button
            // fails the challenge and the positive button only dismisses the dialog.
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setMessage(R.string.intuit_identity_alert_dialog_cancel_account_creation_message)
                .setTitle(R.string.intuit_identity_alert_dialog_cancel_account_creation_title)
                .setNegativeButton(R.string.intuit_identity_alert_dialog_cancel_account_creation_button) { _, _ ->
                    notifyChallengeFailed()
                }
                .setPositiveButton(R.string.intuit_identity_alert_dismiss) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun addCodeEntryFragment(confirmationCodeEntryType: ConfirmationCodeEntryType, codeLength:Int, shouldDelaySkip: Boolean, delayTime: Long?) {
        // Always passes true for shouldDelaySkip, ignoring the caller's value; delayTime is
        // forwarded unchanged.
        super.addCodeEntryFragment(confirmationCodeEntryType, codeLength,true, delayTime)
        oneTimePasswordChallengeForSignUpMinimalModel.phoneNumber = confirmationCodeEntryType.getDisplayValue(requireContext())
    }

    override fun notifyChallengeSkipped(data: String?) {
        metricsContext.broadcastTap("Use Email and Password Instead Button")
        super.notifyChallengeSkipped(data)
    }

    /**
     * Extra metrics attributes for the view, here flagging the minimal variant with the string
     * "true".
     */
    override val additionalMetricsAttributesOnView = mapOf(MetricsAttributeName.MINIMAL to "true")

    internal companion object {
        // Sets fragmentConfig right after construction, so instances built through this factory
        // carry their config before being used.
        fun newInstance(config: OneTimePasswordChallengeFragment.Config) = OneTimePasswordChallengeFragmentForSignUpMinimal().apply {
            fragmentConfig = config
        }
    }
}
