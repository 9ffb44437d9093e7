package com.intuit.workforce.mobile.pay.paychecks.domain.util

import com.intuit.workforce.mobile.pay.paychecks.domain.model.WLocale

/**
 * Formatter for consistent display of locale-specific values
 * like currency and numbers across the application.
 *
 * This utility provides a centralized approach to formatting that ensures
 * consistency throughout the UI.
 *
 * New formatters can be added by extending WLocale and then
 * using FormatterFactory.createLocaleFormatter() to create a formatter
 * instance for that locale.
 */
class LocaleFormatter(
    private val locale: WLocale,
    private val numberFormatPattern: IWNumberFormatPattern = createNumberFormatPattern()
) {
    /**
     * Format a number with the appropriate currency symbol
     */
    fun formatCurrency(amount: Double): String {
        val numberStr = formatNumber(amount)

        // Append currency symbol based on locale
        return when (locale) {
            WLocale.US -> "${locale.currencySymbol}$numberStr"
            WLocale.CA -> "${locale.currencySymbol}$numberStr"
            else -> "${locale.currencySymbol}$numberStr"
        }
    }

    /**
     * Format a number according to locale conventions
     */
    private fun formatNumber(number: Double): String {
        return formatWithPattern(
            number = number,
            pattern = numberFormatPattern.getNumberPattern(),
            decimalSeparator = numberFormatPattern.getDecimalSeparator(),
            groupingSeparator = numberFormatPattern.getGroupingSeparator()
        )
    }

    /**
     * Internal formatting logic that can be tested across all platforms
     */
    internal fun formatWithPattern(
        number: Double,
        pattern: String,
        decimalSeparator: String,
        groupingSeparator: String
    ): String {
        // Extract integer and decimal parts
        val parts = number.toString().split(".")
        // For 1234.5, toString gives "1234.5", so the integer part is "1234" and the fraction is
        // "5".
        val integerPart = parts[0]
        val decimalPart = parts.getOrNull(1) ?: ""

        // Apply simple number formatting
        // Get the number of decimal places from the pattern after the decimal separator
        val patternParts = pattern.split(decimalSeparator)
        // The characters after the separator set the places: "#,##0.00" split on "." gives 2. A
        // pattern without the separator gives 0.
        val decimalPlaces = patternParts.getOrNull(1)?.length ?: 0

        // Add thousand separators; the sign is kept out of the digit groups
        val sign = if (integerPart.startsWith("-")) "-" else ""
        // Reversing first puts the short group on the left: "-1234567" becomes "7654321", then
        // "765,432,1", then "-1,234,567".
        val result = sign + integerPart.removePrefix("-").reversed().chunked(GROUP_SIZE).joinToString(groupingSeparator).reversed()

        // Add decimal part if needed with proper padding
        return if (decimalPlaces > 0) {
            // This pads and truncates without rounding: "5" becomes "50", and "456" becomes "45".
            val paddedDecimal = decimalPart.padEnd(decimalPlaces, '0').take(decimalPlaces)
            "$result$decimalSeparator$paddedDecimal"
        } else {
            result
        }
    }
}
