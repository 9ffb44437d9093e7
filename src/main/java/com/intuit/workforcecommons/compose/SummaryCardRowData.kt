package com.intuit.workforcecommons.compose

/**
 * The title and value are required, and only the subtitle and the accessibility title may be null.
 */
class SummaryCardRowData(
    val rowTitle: String,
    val rowSubtitle: String? = null,
    val rowValue: String,
    val accessibilityTitle: String? = null,
)
