/*
 * Groups the rows of a summary card with an optional card title and an optional total row.
 */
package com.intuit.qbdsandroid.compose

class SummaryCardData(
    val cardTitle: String? = null,
    val rows: List<SummaryCardRowData>,
    val summaryTotalRow: SummaryCardRowData? = null
)
