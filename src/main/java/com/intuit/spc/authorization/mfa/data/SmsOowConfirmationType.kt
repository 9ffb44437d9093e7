/*
 * Describes the SMS_OOW code-entry challenge. It reuses the SMS title, help text and description
 * strings, but has its own challenge type and metrics screen id. It chooses between two display
 * labels by a mutable flag.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

class SmsOowConfirmationType : PhoneNumberConfirmationType() {
	@StringRes
	override val title: Int = R.string.intuit_identity_mfa_sms_confirmation_code_entry_title
	@StringRes
	override val helpText: Int = R.string.intuit_identity_mfa_sms_confirmation_code_no_code_message

	/**
	 * False by default and read on each getDisplayLabel call, so setting it changes every label
	 * returned after that.
	 */
	var useAlternateLabel = false
	override fun getDescription(context: Context, codeLength: Int?): CharSequence {
		return context.getString(
			R.string.intuit_identity_mfa_sms_confirmation_enter_code, codeLength
		)
	}
	override fun getDisplayLabel(context: Context): String {
		return when (useAlternateLabel) {
			true -> context.getString(R.string.intuit_identity_mfa_sms_oow_alternate_label)
			else -> context.getString(R.string.intuit_identity_mfa_sms_oow_label)
		}
	}
	/**
	 * The SMS_OOW challenge type is the only member that sets this type apart from
	 * SMSConfirmationType in how it is handled.
	 */
	override val challengeType = BaseMFATransaction.ChallengeType.SMS_OOW
	override val metricsScreenIdValue = "Phone Proofing"
	override val negativeMetricsEventValue = "Did not receive a text message"
}
