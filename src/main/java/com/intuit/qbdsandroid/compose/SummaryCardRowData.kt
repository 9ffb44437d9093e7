/*
 * Describes one summary card row: a required title and value, plus an optional subtitle.
 */
package com.intuit.qbdsandroid.compose

class SummaryCardRowData(
    val rowTitle: String,
    val rowSubtitle: String? = null,
    val rowValue: String
)
