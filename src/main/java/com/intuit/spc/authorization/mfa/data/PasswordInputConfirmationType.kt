package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.identity.transactions.dataobjects.ChallengeOption

/**
 * Password option of the challenge picker: a label only, no value line.
 */
class PasswordInputConfirmationType(val challengeOption: ChallengeOption) : ConfirmationType() {

    override fun getDisplayLabel(context: Context): String =
        context.getString(R.string.intuit_identity_mfa_password_label)

    override fun getDisplayValue(context: Context?): String? = null
}
