package com.intuit.qbdsandroid.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * This is the visual transformation used to format currency input for display.
 *
 * @param localizedDecimalSeparator This is used as the decimal separator.
 * @param localizedThousandsSeparator This is used as the thousands separator.
 */
internal class DecimalCommaTransformation(
    private val localizedDecimalSeparator: String,
    private val localizedThousandsSeparator: String
) : VisualTransformation {
    /**
     * Only the displayed text is formatted, and the field's value keeps the raw input. The helper
     * takes the thousands separator before the decimal one, the reverse of the constructor order.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        return TransformedText(
            text = AnnotatedString(
                formatToCurrencyForDisplay(
                    text.text,
                    localizedThousandsSeparator,
                    localizedDecimalSeparator
                )
            ),
            offsetMapping = object : OffsetMapping {
                // These two functions convert the position of what's going on in the visual transformation
                // to the "original" `text` string, so that the judgement can know what exactly the user
                // meant to do.

                override fun originalToTransformed(offset: Int): Int {
                    // Maps a raw-text cursor position into the formatted string, which can be
                    // longer once separators are inserted.
                    return calculateOffsetForDigitCurrency(
                        offset,
                        text.text
                    )
                }

                // Every tap maps to the end of the raw text, so the cursor always returns there.
                override fun transformedToOriginal(offset: Int): Int {
                    // The `offset` in this function is where the user clicks on the textfield after
                    // the visual transformation has taken place. So, this points to the index in the
                    // string that has a comma or period in it, etc. So mapping this string index
                    // back to the original `text` string, just return the end.
                    return text.text.length // move the cursor to the end
                }
            }
        )
    }
}
