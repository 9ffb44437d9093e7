@file:JvmName("LargeValueAbbreviatorKt")

package com.intuit.qbdsandroid.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Returns a DecimalFormat instance that is locale independent
 * @param pattern is the format
 * @return DecimalFormat instance that is locale independent
 */
internal fun getLocaleIndependentDecimalFormat(pattern: String?): DecimalFormat {
  // US symbols keep ".", "," and "E" fixed in every device locale, so makePretty's regexes always
  // match.
  return DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US))
}
