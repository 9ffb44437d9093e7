package com.intuit.workforcecommons.compose

/**
 * The title and value are required, and only the subtitle may be null.
 */
class SummaryCardRowData(
    val rowTitle: String,
    val rowSubtitle: String? = null,
    val rowValue: String,
)
