package com.intuit.identity.util

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * The number in E.164 form, e.g. "(555) 555-0100" gives "+15555550100". A number without a
 * leading "+" is read as a US/NANP number; one that cannot be parsed is returned as given.
 */
fun String.toE164(): String = try {
    val phoneNumberUtil = PhoneNumberUtil.getInstance()
    phoneNumberUtil.format(phoneNumberUtil.parse(this, "US"), PhoneNumberUtil.PhoneNumberFormat.E164)
} catch (e: NumberParseException) {
    this
}
