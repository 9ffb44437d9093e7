package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

/**
 * Account recovery option of the challenge picker: a label only, no value line.
 */
class AccountRecoveryConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String =
        context.getString(R.string.intuit_identity_mfa_account_recovery_label)

    override fun getDisplayValue(context: Context?): String? = null
}
