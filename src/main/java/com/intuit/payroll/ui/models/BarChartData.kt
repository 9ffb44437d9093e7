/*
 * Groups a bar chart's entries, named y-axis line values, maximum value and two display flags.
 */
package com.intuit.payroll.ui.models

data class BarChartData(
    val entries: List<BarChartDataEntry>,
    val yAxisLines: Map<String, Double>,
    val maxValue: Double,
    val shouldShowMarkers: Boolean,
    val isLoadingOrEmptyState: Boolean
)
