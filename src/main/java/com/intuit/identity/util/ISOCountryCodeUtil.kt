package com.intuit.identity.util

import java.util.Locale
import java.util.MissingResourceException

/**
 * Converts ISO 3166 country codes.
 */
object ISOCountryCodeUtil {
    /**
     * The alpha-3 code of an alpha-2 country code, e.g. "US" gives "USA". A null code, or one
     * without an alpha-3 form, gives null.
     */
    fun convertToAlpha3CountryCode(alpha2CountryCode: String?): String? {
        if (alpha2CountryCode == null) return null
        return try {
            Locale("", alpha2CountryCode).isO3Country.takeIf { it.isNotEmpty() }
        } catch (e: MissingResourceException) {
            null
        }
    }
}
