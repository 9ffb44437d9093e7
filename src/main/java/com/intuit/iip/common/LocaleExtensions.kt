package com.intuit.iip.common

import java.util.Locale

/**
 * Returns a hyphen-separated, locale string
 *
 * @param isLowercase Defaults to true
 */
fun Locale.getFormattedLocale(isLowercase: Boolean = true): String {
    // Ignores the receiver and uses the default locale: en_US gives "en-us", or "en-US" when not
    // lowercased.
    return if (isLowercase) {
        Locale.getDefault()
            .toString()
            .replace("_", "-")
            .lowercase(Locale.getDefault())
    } else {
        Locale.getDefault()
            .toString()
            .replace("_", "-")
    }
}
