package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

/**
 * Add a recovery phone option of the challenge picker: a label only, no value line.
 */
class CollectPhoneConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String =
        context.getString(R.string.intuit_identity_mfa_collect_phone_label)

    override fun getDisplayValue(context: Context?): String? = null
}
