/*
 * Converts a string that carries inline eb and color tags into annotated text and shows it in body
 * style with the primary text color.
 */
package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
internal fun QbdsAnnotatedStringsTagsPreview() {
    val qbdsAnnotatedString = "hello <eb>bold</eb> and <color value='statusNegative'>colored</color> text.".toQbdsAnnotatedString()
    Text(text = qbdsAnnotatedString, style = QBDSBody03Regular.with(QbdsColor.textPrimary))
}
