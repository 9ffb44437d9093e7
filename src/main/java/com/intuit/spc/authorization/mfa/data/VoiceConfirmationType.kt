/*
 * Describes the voice-call code-entry challenge, with its own title, help, description and display
 * label strings. Unlike the two SMS types, it also overrides infoText and reports hasInfo as true,
 * so it has an extra info string.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

open class VoiceConfirmationType : PhoneNumberConfirmationType() {
	@StringRes
	override val title: Int = R.string.intuit_identity_mfa_voice_confirmation_code_entry_title
	@StringRes
	override val infoText: Int = R.string.intuit_identity_mfa_voice_confirmation_code_entry_info
	@StringRes
	override val helpText: Int = R.string.intuit_identity_mfa_voice_confirmation_code_no_code_message

	override fun getDescription(context: Context, codeLength: Int?): CharSequence {
		return context.getString(
			R.string.intuit_identity_mfa_voice_confirmation_enter_code, codeLength
		)
	}

	override fun getDisplayLabel(context: Context): String {
		return context.getString(R.string.intuit_identity_mfa_voice_label)
	}
	/**
	 * Returns true unconditionally, which matches the infoText override above.
	 */
	override fun hasInfo(): Boolean {
		return true
	}

	override val challengeType = BaseMFATransaction.ChallengeType.VOICE
	override val metricsScreenIdValue = "Voice OTP Entry"
	/**
	 * The negative event names a missing call, where both SMS types name a missing text message.
	 */
	override val negativeMetricsEventValue = "Did not receive a call"
}
