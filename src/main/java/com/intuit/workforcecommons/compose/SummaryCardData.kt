/*
 * Card content with an optional title, required body rows and an optional total row.
 */
package com.intuit.workforcecommons.compose

class SummaryCardData(
    val cardTitle: String? = null,
    val rows: List<SummaryCardRowData>,
    val summaryTotalRow: SummaryCardRowData? = null,
)
