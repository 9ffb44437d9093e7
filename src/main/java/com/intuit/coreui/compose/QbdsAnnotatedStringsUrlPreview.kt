/*
 * Builds a sentence whose middle run is added by appendUrl over a body base style, then renders it
 * in ClickableText.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable

@Composable
internal fun QbdsAnnotatedStringsUrlPreview() {
    val paragraphStyle = QBDSBody04Regular.with(QbdsColor.textPrimary)
    val string = QbdsAnnotatedString.Builder(paragraphStyle).apply {
        append("Learn more about ")
        appendUrl("www.turbotax.com", "categorizing transactions")
        append(".")
    }.toAnnotatedString()
    // ClickableText hands the character offset of each tap to onClick, which passes it with the
    // built string to urlClickListenerForOffset.
    ClickableText(
        text = string,
        style = QBDSBody03Regular.with(QbdsColor.statusNegative),
        onClick = {
            string.urlClickListenerForOffset(it) { annotation -> }
        }
    )
}
