package com.intuit.workforce.mobile.pay.paychecks.domain.util

import java.text.DecimalFormatSymbols

/**
 * Android number format pattern: two decimal places, with the grouping and decimal separators of
 * the device's default locale (the pattern is written with those separators, as
 * LocaleFormatter splits it on the decimal separator).
 */
class WNumberFormatPattern(
    private val symbols: DecimalFormatSymbols = DecimalFormatSymbols.getInstance()
) : IWNumberFormatPattern {
    override fun getNumberPattern(): String =
        "#${symbols.groupingSeparator}##0${symbols.decimalSeparator}00"

    override fun getGroupingSeparator(): String = symbols.groupingSeparator.toString()

    override fun getDecimalSeparator(): String = symbols.decimalSeparator.toString()
}
