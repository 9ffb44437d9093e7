package com.intuit.payroll.ui.models

/**
 * categoryTotal is preformatted text; items default to empty, so a category may have no sub-items.
 */
data class YTDCategoryData(
    val category: YTDChartCategory,
    val categoryTotal: String, // Total of all sub category item
    val categoryPercent: Float,
    val items: List<YTDChartCategoryItem> = emptyList()
)
