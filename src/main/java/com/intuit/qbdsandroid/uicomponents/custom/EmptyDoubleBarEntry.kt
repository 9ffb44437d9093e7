/*
 * Disabled DoubleBarEntry fixed at x and y zero, default disabled colour.
 */
package com.intuit.qbdsandroid.uicomponents.custom

import com.github.mikephil.charting.charts.BarChart

internal class EmptyDoubleBarEntry(barChart: BarChart) : DoubleBarEntry(0f, 0f, barChart, false)
