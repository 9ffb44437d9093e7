/*
 * Email one-time-code choice that supplies email-specific strings and metrics labels and turns on
 * the info screen.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

/**
 * Confirmation type which should permit the user to clarify their selection (by showing Help or More Info, primarily)
 */
internal open class EmailConfirmationType : ConfirmationCodeEntryType() {
    override val title: Int = R.string.intuit_identity_mfa_email_confirmation_code_entry_title
    override val helpText: Int = R.string.intuit_identity_mfa_email_confirmation_code_no_code_message
    override val infoText: Int = R.string.intuit_identity_mfa_email_confirmation_code_entry_info
    override val challengeType = BaseMFATransaction.ChallengeType.EMAIL
    override val metricsScreenIdValue: String = "Email OTP Entry"
    override val negativeMetricsEventValue: String = "Did not receive an email message"

    override fun getDisplayValue(context: Context?): String? = maskedDestination?.replace('*', '•')

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.intuit_identity_mfa_email_label)

    /**
     * Enables the info screen backed by infoText above.
     */
    override fun hasInfo(): Boolean = true

    /**
     * Formats the prompt with codeLength, which the base signature lets callers omit as null.
     */
    override fun getDescription(
        context: Context,
        codeLength: Int?
    ): CharSequence = context.getString(R.string.intuit_identity_mfa_email_confirmation_enter_code, codeLength)
}
