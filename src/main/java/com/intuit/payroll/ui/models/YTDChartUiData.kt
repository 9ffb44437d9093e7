/*
 * Pairs year-to-date category data with styled text for the chart.
 */
package com.intuit.payroll.ui.models

import android.text.SpannableString

data class YTDChartUiData(
    val categories: List<YTDCategoryData>,
    val chartText: SpannableString
)
