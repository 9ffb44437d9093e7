/*
 * Turns a number into short display text. Values below ceilingLimit in magnitude are rounded to a
 * whole number and grouped by standardFormat. Larger values are written in compactFormat's
 * exponent notation, and the exponent picks a grouping letter that replaces it. The result is then
 * trimmed to maxLength. prefix and suffix wrap either kind of result.
 */
package com.intuit.qbdsandroid.utils

import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToLong

class LargeValueAbbreviator(
  var suffix: String = "",
  private val compactFormat: DecimalFormat = getLocaleIndependentDecimalFormat("###E00"),
  private val standardFormat: DecimalFormat = getLocaleIndependentDecimalFormat("###,###,###"),
  private val ceilingLimit: Double = 999.5
) {

  var decimalGroupings = listOf("", "k", "m", "b", "t")
  var maxLength = 5
  var prefix = ""

  constructor(appendix: String) : this() {
    suffix = appendix
  }

  fun getFormattedValue(value: Double): String {
    return if (abs(value) >= ceilingLimit) {
      prefix + makePretty(value) + suffix
    } else {
      prefix + standardFormat.format(value.roundToLong()) + suffix
    }
  }

  private fun makePretty(number: Double): String {
    var shortenValue = compactFormat.format(number)
    val length = shortenValue.length
    val char1: Int = Character.getNumericValue(shortenValue[length - 1])
    val char2: Int = Character.getNumericValue(shortenValue[length - 2])
    // The last two characters are read as the exponent digits, and dividing by 3 gives the
    // grouping index, e.g. E06 gives 2, which is "m". An index past the list falls back to
    // standardFormat.
    val baseTenValue = ("" + char2 + char1).toInt()
    if (baseTenValue / 3 >= decimalGroupings.size) return standardFormat.format(number)

    shortenValue = shortenValue.replace("E[0-9][0-9]".toRegex(), decimalGroupings[baseTenValue / 3])

    // Drops the character before the final letter until the length fits, e.g. "1.234k" becomes
    // "1.23k", and a dangling dot goes too: "1.k" becomes "1k".
    while (shortenValue.length > maxLength || shortenValue.matches("-?[0-9]+\\.[a-z]".toRegex())) {
      shortenValue = shortenValue.substring(0, shortenValue.length - 2) + shortenValue.substring(shortenValue.length - 1)
    }
    return shortenValue

  }

  /**
   * Replaces decimalGroupings; the suffix property is left unchanged.
   */
  fun setSuffix(suffix: List<String>) {
    decimalGroupings = suffix
  }

}
