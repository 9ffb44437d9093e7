package com.intuit.workforcecommons.extensions

import java.text.DecimalFormat
import kotlin.math.abs

/**
 *  If value is interpretable as a whole integer, returns [String]
 *  without decimals in the form of '0' to '999,999'
 *
 *  If value is interpretable as a decimal value, returns [String]
 *  in the form of '0.00' to '999,999.99'
 *
 *  e.g. 2000 -> 2,000
 *  e.g. 2000.00 -> 2,000
 *  e.g. 2000.50 -> 2,000.50
 *  e.g. 2000.28435 -> 2,000.28
 *
 * **/
internal fun Double.formatTo2DecimalsIfNeeded(): String {
    // Whole values print without decimals: 2000.0 equals 2000, giving "2,000"; 2000.5 doesn't,
    // giving "2,000.50". Separators follow the default locale.
    return if (this.compareTo(this.toInt()) == 0)
        DecimalFormat("#,###").format(this).toString()
    else DecimalFormat("#,##0.00").format(this).toString()
}

/**
 * Format any double value into a dollar value using [formatTo2DecimalsIfNeeded]
 *
 * e.g. 2000  -> $2,000
 * e.g. -2000 -> -$2,000
 * e.g. 2000.28435 -> $2,000.28
 */
internal fun Double.formatAsDollarValue() = "${if (this < 0) "-" else ""}$${abs(this).formatTo2DecimalsIfNeeded()}"

/**
 * Returns a string representation of the double with the specified number of decimal places.
 *
 * @param decimals The number of decimal places to include in the string representation.
 * @return A string representation of the double with the specified number of decimal places.
 */
internal fun Double.roundToDecimal(decimals: Int): String {
    // With decimals 2, 3.14159 gives "3.14"; the decimal separator follows the default locale.
    return "%.${decimals}f".format(this)
}
