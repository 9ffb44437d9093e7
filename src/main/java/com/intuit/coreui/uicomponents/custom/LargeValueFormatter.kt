/*
 * Adapts LargeValueAbbreviator to the chart's axis formatter interface. The setters forward
 * prefix, suffix, grouping labels and max length into one abbreviator, and each axis value is
 * widened to Double and formatted by it.
 */
package com.intuit.coreui.uicomponents.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.intuit.coreui.utils.LargeValueAbbreviator

class LargeValueFormatter() : IAxisValueFormatter {

    constructor(appendix: String) : this() {
        formatter.suffix = appendix
    }

    private val formatter = LargeValueAbbreviator()

    fun setSuffix(suffix: String) {
        formatter.suffix = suffix
    }

    fun setPrefix(prefix: String) {
        formatter.prefix = prefix
    }

    /**
     * This overload replaces the abbreviator's decimalGroupings, not its suffix.
     */
    fun setSuffix(suffix: List<String>) {
        formatter.decimalGroupings = suffix
    }

    fun setMaxLength(maxLength: Int) {
        formatter.maxLength = maxLength
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return formatter.getFormattedValue(value.toDouble())
    }
}
