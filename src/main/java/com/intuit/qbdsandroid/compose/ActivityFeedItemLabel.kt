package com.intuit.qbdsandroid.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow

private class ActivityFeedItemLabel(
    private val label: AnnotatedString
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Kept to one line with an ellipsis, so a long label never wraps onto a second line.
        Text(
            label,
            style = QBDSBody03Medium.with(QbdsColor.textPrimary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
