/*
 * A DoubleBarEntry fixed at x 0 and y 0 for the given chart.
 */
package com.intuit.coreui.uicomponents.custom

import com.github.mikephil.charting.charts.BarChart

class EmptyDoubleBarEntry(barChart: BarChart): DoubleBarEntry(
  0f,
  0f,
  barChart
)
