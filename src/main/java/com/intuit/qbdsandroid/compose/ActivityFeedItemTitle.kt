package com.intuit.qbdsandroid.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

private class ActivityFeedItemTitle(
    private val title: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Capped at two lines. Longer titles are cut with an ellipsis at the end of the second
        // line.
        Text(
            title,
            style = QBDSBody02Bold.with(QbdsColor.textPrimary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
