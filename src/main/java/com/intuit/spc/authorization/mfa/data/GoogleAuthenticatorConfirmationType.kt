/*
 * Time-based one-time-code choice backed by an authenticator app. It carries the code length from
 * the server and provides TOTP strings and metrics labels. It checks once, at construction,
 * whether that app is installed.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import android.content.pm.PackageManager
import com.intuit.workforcecommons.util.getPackageInfoCompat
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

/**
 * Our implementation of Google Authenticator code entry (new step up auth)
 *
 * Show specific Help and Info screens when selected
 */
class GoogleAuthenticatorConfirmationType(
        override var confirmationCodeLength: Int,
        context: Context?
) : ConfirmationCodeEntryType() {

    override val title: Int = R.string.intuit_identity_mfa_totp_confirmation_code_entry_title
    override val helpText: Int = R.string.intuit_identity_mfa_totp_confirmation_code_no_code_message
    val appLinkText: Int = R.string.intuit_identity_mfa_totp_open_app_message
    override val challengeType = BaseMFATransaction.ChallengeType.TOTP
    override val metricsScreenIdValue: String = "Timebased OTP Entry"
    override val negativeMetricsEventValue: String = "Don't have a code"

    /**
     * There is no destination to show for an app-generated code.
     */
    override fun getDisplayValue(context: Context?): String? = null

    override fun getDisplayLabel(context: Context): String = context.getString(R.string.intuit_identity_mfa_google_label)

    /**
     * Uses the confirmationCodeLength passed to the constructor rather than the codeLength
     * argument.
     */
    override fun getDescription(context: Context, codeLength: Int?): CharSequence =
        context.getString(R.string.intuit_identity_mfa_totp_confirmation_enter_code, confirmationCodeLength)

    /**
     * Computed once when the object is built. Any exception gives false, including the package
     * manager's not-found error or the !! throwing on a null context.
     */
    val isGoogleAuthenticatorAppInstalled: Boolean = try {
        context!!.packageManager.getPackageInfoCompat(GOOGLE_AUTHENTICATOR_APP_ID, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        const val GOOGLE_AUTHENTICATOR_APP_ID = "com.google.android.apps.authenticator2"
    }
}
