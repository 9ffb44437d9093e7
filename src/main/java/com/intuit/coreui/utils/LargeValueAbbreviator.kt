package com.intuit.coreui.utils

import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToLong

class LargeValueAbbreviator(
    var suffix: String = "",
    private val compactFormat: DecimalFormat = getLocaleIndependentDecimalFormat("###E00"),
    private val standardFormat: DecimalFormat = getLocaleIndependentDecimalFormat("###,###,###"),
    private val ceilingLimit: Double = 999.5
) {
    /**
     * prefix and suffix are added outside makePretty, so maxLength applies only to the abbreviated
     * number.
     */
    var prefix: String = ""

    var decimalGroupings: List<String> = listOf("", "k", "m", "b", "t")
    var maxLength = 5

    constructor(appendix: String) : this() {
        suffix = appendix
    }

    /**
     * 999.5 is the first value that standard rounding would print as "1,000", so the abbreviated
     * form takes over from there.
     */
    fun getFormattedValue(value: Double): String = if (abs(value) >= ceilingLimit) prefix + makePretty(value) + suffix else prefix + standardFormat.format(
        value.roundToLong()
    ) + suffix

    /**
     * Format E.g. for number 1000.0 return '1k'. For 1e6 return '1m' etc.
     * @return String formatted number with suffix
     */
    private fun makePretty(number: Double): String {
        // With at most three integer digits, DecimalFormat uses engineering notation, so the
        // exponent is always a multiple of 3.
        val r: String = compactFormat.format(number)
        val numericValue1 = Character.getNumericValue(r[r.length - 1])
        val numericValue2 = Character.getNumericValue(r[r.length - 2])
        // The last two characters are the exponent. "12.34E03" gives 3, then index 1 ("k"), then
        // "12.34k", which the loop trims to "12.3k".
        val temp = Integer.valueOf("" + numericValue2 + numericValue1)
        if (temp / 3 >= decimalGroupings.size) return standardFormat.format(number)
        var prettyNumber = "E[0-9][0-9]".toRegex().replace(r, decimalGroupings[temp / 3])
        // Drop the character before the grouping letter until the result fits and has no dangling decimal point
        while (prettyNumber.length > maxLength || "-?[0-9]+\\.[a-z]".toRegex().matches(prettyNumber)) {
            prettyNumber = prettyNumber.substring(0, prettyNumber.length - 2) + prettyNumber.substring(
                prettyNumber.length - 1
            )
        }
        return prettyNumber
    }

    /**
     * @param suffix the decimal grouping suffixes to set
     */
    fun setSuffix(suffix: List<String>) {
        decimalGroupings = suffix
    }
}
