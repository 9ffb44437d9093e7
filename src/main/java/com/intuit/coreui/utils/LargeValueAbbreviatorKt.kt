/*
 * Builds a DecimalFormat from a pattern with US symbols, so output ignores the device locale.
 */
@file:JvmName("LargeValueAbbreviatorKt")

package com.intuit.coreui.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal fun getLocaleIndependentDecimalFormat(pattern: String): DecimalFormat {
    return DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US))
}
