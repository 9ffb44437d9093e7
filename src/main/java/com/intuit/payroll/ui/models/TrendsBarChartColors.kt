/*
 * Groups the Android color resource IDs a trends bar chart uses, each with a default.
 */
package com.intuit.payroll.ui.models

import com.intuit.payroll.R

/**
 * Callers override only the colors they need; values are resource IDs to resolve, not color ints.
 */
data class TrendsBarChartColors(
    val textColor: Int = R.color.trendsChartLabelColor,
    val axisColor: Int = R.color.trendsChartLabelColor,
    val selectedBarColor: Int = R.color.trendsChartBarColorSelected,
    val selectedTextColor: Int = R.color.trendsChartBarColorSelected,
    val loadingAndEmptyBarColor: Int = R.color.trendsChartEmptyStateBarColor,
    val markerBackgroundColor: Int = R.color.trendsChartBarColorSelected,
    val markerTextColor: Int = R.color.color_white
)
