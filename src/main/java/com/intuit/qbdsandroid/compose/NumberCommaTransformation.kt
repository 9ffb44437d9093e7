/*
 * Shows a text field's raw value in the form that formatToCurrencyForDisplay builds from it and
 * the localized thousands separator, as a Compose VisualTransformation. An offset mapping moves
 * cursor positions between the raw and the shown text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class NumberCommaTransformation(private val localizedThousandsSeparator: String) :
    VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        return TransformedText(
            AnnotatedString(
                formatToCurrencyForDisplay(
                    text.text,
                    localizedThousandsSeparator
                )
            ),
            object : OffsetMapping {

                // Delegates to calculateOffsetForWholeCurrency with the raw text, so the shown
                // cursor follows that helper's counting.
                override fun originalToTransformed(offset: Int): Int {
                    return calculateOffsetForWholeCurrency(offset, text.text)
                }

                // Every shown offset maps to the end of the raw text, so the original cursor lands
                // after its last character.
                override fun transformedToOriginal(offset: Int): Int {
                    return text.text.length
                }
            }
        )
    }
}
