package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow

/**
 * Builds the label: a single non-wrapping line ([TextOverflow.Ellipsis])
 * styled from [QBDSBody03Medium] / [QbdsColor.textPrimary].
 *
 * @param label The label text.
 */
private fun ActivityFeedItemLabelContent(label: AnnotatedString): @Composable () -> Unit = {
    Text(
        text = label,
        style = QBDSBody03Medium.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}
