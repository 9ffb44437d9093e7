/*
 * Pairs a language code and a country code with a java.util.Locale, whose currency symbol is
 * looked up on each access. The companion provides US, Canada and the device default.
 */
package com.intuit.workforce.mobile.pay.paychecks.domain.model

import java.util.Currency
import java.util.Locale

class WLocale(
    val languageCode: String,
    val countryCode: String
) {
    private val javaLocale = Locale(languageCode, countryCode)

    /**
     * Currency.getInstance throws IllegalArgumentException when the locale's country has no ISO
     * currency, for example an empty country code.
     */
    val currencySymbol: String get() = Currency.getInstance(javaLocale).symbol

    companion object {
        val US: WLocale = WLocale("en", "US")

        val CA: WLocale = WLocale("en", "CA")

        /**
         * The current default locale of the device
         */
        fun current(): WLocale {
            val locale = Locale.getDefault()
            return WLocale(
                languageCode = locale.language,
                countryCode = locale.country
            )
        }
    }
}
