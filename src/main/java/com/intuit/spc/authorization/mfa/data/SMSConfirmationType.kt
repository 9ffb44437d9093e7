/*
 * Supplies the strings, challenge type and metrics labels for entering a code sent by text
 * message, overriding members of the phone-number confirmation base.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

open class SMSConfirmationType : PhoneNumberConfirmationType() {

	@StringRes
	override val title: Int = R.string.intuit_identity_mfa_sms_confirmation_code_entry_title

	@StringRes
	override val helpText: Int = R.string.intuit_identity_mfa_sms_confirmation_code_no_code_message
	/**
	 * Passes codeLength as the only format argument of the entry string, so a length of 6 is
	 * formatted into that string as 6.
	 */
	override fun getDescription(context: Context, codeLength: Int?): CharSequence {
		return context.getString(
			R.string.intuit_identity_mfa_sms_confirmation_enter_code, codeLength
		)
	}

	override val challengeType = BaseMFATransaction.ChallengeType.SMS

	override fun getDisplayLabel(context: Context): String {
		return context.getString(R.string.intuit_identity_mfa_sms_label)
	}

	override val metricsScreenIdValue = "SMS OTP Entry"
	override val negativeMetricsEventValue = "Did not receive a text message"
}
