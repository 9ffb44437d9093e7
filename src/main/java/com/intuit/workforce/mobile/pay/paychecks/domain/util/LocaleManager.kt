package com.intuit.workforce.mobile.pay.paychecks.domain.util

import com.intuit.workforce.mobile.pay.paychecks.domain.model.WLocale

/**
 * Class for managing current locale formatter
 * Used by components to get the correct formatter based on user's locale
 */
object LocaleManager {
    /**
     * This is read once, when the object is first used, and changes only through setLocale.
     */
    private var currentWLocale: WLocale = WLocale.current()

    /**
     * A fresh formatter is built on each read, so it always uses the latest locale.
     */
    val formatter: LocaleFormatter
        get() = FormatterFactory.createLocaleFormatter(currentWLocale)

    /**
     * Get the current locale
     */
    fun getCurrentLocale(): WLocale = currentWLocale

    /**
     * Set the locale to a specific value
     */
    fun setLocale(locale: WLocale) {
        currentWLocale = locale
    }
}
