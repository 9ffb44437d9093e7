/*
 * Reformats the field's text for display with the given separators, while the stored text stays
 * unchanged. filter formats the text and pairs it with an offset mapping so the cursor lands in
 * the right place.
 */
package com.intuit.coreui.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class DecimalCommaTransformation(private val localizedDecimalSeparator: String, private val localizedHundredsSeparator: String) :
    VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {

        val transformedText = formatToCurrencyForDisplay(text.text, localizedHundredsSeparator, localizedDecimalSeparator)

        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                return calculateOffsetForDigitCurrency(offset, text.text)
            }

            override fun transformedToOriginal(offset: Int): Int {
                // Every transformed offset maps back to the end of the original text, so the
                // cursor always goes after the last typed character.
                return text.text.length
            }
        }

        return TransformedText(
            AnnotatedString(transformedText),
            offsetMapping,
        )
    }
}
