/*
 * Supplies a composable that draws one fixed line of text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Modifier.padding(16.dp) pads all four sides equally, and the style combines QBDSBody04Regular
 * with QbdsColor.textPrimary.
 */
internal val RoundedCardContainerSampleContent: @Composable () -> Unit = {
    Text(
        text = "Some Content",
        modifier = Modifier.padding(16.dp),
        style = QBDSBody04Regular.with(QbdsColor.textPrimary)
    )
}
