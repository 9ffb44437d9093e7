package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R

/**
 * Identity proofing option of the challenge picker: a label only, no value line.
 */
class IdentityConfirmationType : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String =
        context.getString(R.string.intuit_identity_mfa_identity_label)

    override fun getDisplayValue(context: Context?): String? = null
}
