package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

/**
 * Create a password option of the challenge picker: a label only, no value line.
 */
class CollectPasswordConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String =
        context.getString(R.string.intuit_identity_mfa_collect_password_label)

    override fun getDisplayValue(context: Context?): String? = null
}
