/*
 * Parses a currency string into a number, returning 0.0 when the stripNonDigits result is blank.
 */
package com.intuit.qbdsandroid.compose

private class HeroAmountToTrueValue(private val isDecimal: Boolean): (String) -> Double {

    override fun invoke(stringCurrency: String): Double {
        val transformation = stringCurrency.stripNonDigits()
        return if (transformation.isNotBlank()) {
            val trueValue = transformation.toDouble()
            // Decimal mode treats the digits as hundredths, so the digits 1234 become 12.34.
            if (isDecimal) trueValue / 100 else trueValue
        } else {
            0.0
        }
    }
}
