/*
 * Describes one amount in a year-to-date category, with an optional name.
 */
package com.intuit.payroll.ui.models

data class YTDChartCategoryItem(
    val itemName: String? = null,
    val amount: String
)
