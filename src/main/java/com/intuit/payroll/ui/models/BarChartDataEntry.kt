/*
 * Describes one bar by its index, an optional value, optional labels and a required color int.
 */
package com.intuit.payroll.ui.models

import androidx.annotation.ColorInt

data class BarChartDataEntry(
    val index: Int,
    val value: Double? = null,
    val label: String? = null,
    val axisLabel: String? = null,
    @ColorInt val barColor: Int,
)
