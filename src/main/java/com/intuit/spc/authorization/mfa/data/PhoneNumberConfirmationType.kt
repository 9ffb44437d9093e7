package com.intuit.spc.authorization.mfa.data

import android.content.Context

/**
 * A code sent to a phone number (text or call): shows the masked number it goes to.
 */
abstract class PhoneNumberConfirmationType : ConfirmationCodeEntryType() {

    override fun getDisplayValue(context: Context?): String? = maskedDestination?.replace('*', '•')
}
