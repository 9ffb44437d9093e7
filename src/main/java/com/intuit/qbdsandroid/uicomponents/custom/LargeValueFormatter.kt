/*
 * Adapts the chart library's axis formatter interface to LargeValueAbbreviator, widening each axis
 * Float to Double and forwarding prefix, suffix, grouping list and length settings to one shared
 * abbreviator instance.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.intuit.qbdsandroid.utils.LargeValueAbbreviator

internal class LargeValueFormatter() : IAxisValueFormatter {

    private val formatter = LargeValueAbbreviator()

    constructor(appendix: String) : this() {
        formatter.suffix = appendix
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return formatter.getFormattedValue(value.toDouble())
    }

    fun setSuffix(suffix: String) {
        formatter.suffix = suffix
    }

    fun setPrefix(prefix: String) {
        formatter.prefix = prefix
    }

    /**
     * Despite its name, this list overload sets decimalGroupings, not suffix.
     */
    fun setSuffix(suffix: List<String>) {
        formatter.decimalGroupings = suffix
    }

    fun setMaxLength(maxLength: Int) {
        formatter.maxLength = maxLength
    }
}
