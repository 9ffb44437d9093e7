/*
 * Builds one paragraph that alternates plain runs with bold, colored, and bold-plus-colored runs
 * over a headline base style, then shows it full width in a Text.
 */
package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

@Composable
internal fun QbdsAnnotatedStringsBoldAndColorPreview() {
    val paragraphStyle = QBDSHeadline01Medium.with(QbdsColor.textPrimary)
    val qbdsAnnotatedString = QbdsAnnotatedString.Builder(paragraphStyle).apply {
        append("normal text ")
        appendBold("bold text")
        append(" normal text again ")
        appendColored("colored text", QbdsColor.statusNegative)
        append(" normal text again ")
        // Each push here is matched by a pop below, so only the next append sits inside both.
        pushBoldStyle()
        pushColorStyle(QbdsColor.uiPrimary)
        append("colored and bolded text")
        pop()
        pop()
        append(" normal text again.")
    }
    Text(text = qbdsAnnotatedString.toAnnotatedString(), modifier = Modifier.fillMaxWidth())
}
