package com.intuit.qbdsandroid.uicomponents.custom

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry

/**
 * [BarEntry] that has information about the other entry that it makes pair with.
 */
internal open class DoubleBarEntry(
    x: Float,
    y: Float,
    barChart: BarChart,
    var isEnabled: Boolean,
    var disabledColor: Int = 0
) : BarEntry(x, y, barChart) {
    /**
     * The partner entry of the pair, which stays null until assigned.
     */
    var theOtherEntry: DoubleBarEntry? = null
}
