/*
 * Shows a typed number with the localized separator inserted while leaving the stored text
 * unchanged. filter formats the text for display and supplies an offset mapping between the raw
 * and shown strings.
 */
package com.intuit.coreui.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Transformation used to show a number with the localized separator for display
 */
internal class NumberCommaTransformation(private val localizedHundredsSeparator: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        return TransformedText(
            text = AnnotatedString(formatToCurrencyForDisplay(text.text, localizedHundredsSeparator)),
            offsetMapping = object : OffsetMapping {
                override fun originalToTransformed(offset: Int): Int {
                    // Delegates to the shared helper, which is given the raw unformatted text.
                    return calculateOffsetForWholeCurrency(offset, text.text)
                }

                override fun transformedToOriginal(offset: Int): Int {
                    // Any offset in the shown text maps to the end of the raw text, so raw "1234"
                    // with offset 2 gives 4.
                    return text.text.length
                }
            }
        )
    }
}
