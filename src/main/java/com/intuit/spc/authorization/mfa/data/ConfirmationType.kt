/*
 * Serializable base for every confirmation choice, holding the code length, masked destination and
 * country that callers fill in, plus label and value hooks for display.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import java.io.Serializable

abstract class ConfirmationType : Serializable {
    open var confirmationCodeLength: Int = 0
    var maskedDestination: String? = null
    var country: String? = null

    abstract fun getDisplayLabel(context: Context): String
    abstract fun getDisplayValue(context: Context?): String?

    override fun toString(): String =
        "Confirmation To: $maskedDestination codeLength: $confirmationCodeLength"
}
