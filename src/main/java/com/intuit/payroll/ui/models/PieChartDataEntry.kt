package com.intuit.payroll.ui.models

/**
 * Represents a Pie Chart Slice
 */
data class PieChartDataEntry(
    val value: Float,
    val sliceColorRes: Int // Color Resource Id for Slice
)
