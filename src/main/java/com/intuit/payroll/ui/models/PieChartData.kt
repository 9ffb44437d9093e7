package com.intuit.payroll.ui.models

import android.text.SpannableString

/**
 * Data Structure for creating a Pie Chart with a center text
 */
data class PieChartData(
    val entries: List<PieChartDataEntry>,
    val chartText: SpannableString
)
