package com.intuit.workforce.mobile.pay.paychecks.domain.util

import com.intuit.workforce.mobile.pay.paychecks.domain.model.WLocale

/**
 * Factory for creating locale formatters.
 */
object FormatterFactory {

    /**
     * Creates a LocaleFormatter for the specified locale.
     *
     * @param locale The locale to create a formatter for
     * @return A LocaleFormatter instance configured for the given locale
     */
    fun createLocaleFormatter(locale: WLocale): LocaleFormatter {
        // A new formatter and a new number pattern are built on every call; nothing is cached
        // here.
        return LocaleFormatter(
            locale = locale,
            numberFormatPattern = createNumberFormatPattern()
        )
    }
}
