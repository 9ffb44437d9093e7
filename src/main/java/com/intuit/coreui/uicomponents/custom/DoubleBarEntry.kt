/*
 * Extends BarEntry so that each bar entry can hold a reference to one partner entry, which stays
 * null until it is assigned.
 */
package com.intuit.coreui.uicomponents.custom

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry

open class DoubleBarEntry (x: Float, y: Float, barChart: BarChart): BarEntry(x, y, barChart) {
    var theOtherEntry: DoubleBarEntry? = null
}
