package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * Builds the title: at most two lines without soft wrapping
 * ([TextOverflow.Ellipsis]), styled from [QBDSBody02Bold] /
 * [QbdsColor.textPrimary].
 *
 * @param title The title text.
 */
private fun ActivityFeedItemTitleContent(title: String): @Composable () -> Unit = {
    Text(
        text = title,
        style = QBDSBody02Bold.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 2
    )
}
