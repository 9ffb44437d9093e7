/*
 * Renders a full-width subtitle row filled with sample values (a label, a rate-times-hours line
 * and a total amount) to preview that row's layout.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun SummaryCardRowPreview() {
    RowWithSubtitleText(
        SummaryCardRowData(
            "Regular",
            "$22/hr x 40hrs",
            "$2,450.00"
        ),
        Modifier.fillMaxWidth()
    )
}
