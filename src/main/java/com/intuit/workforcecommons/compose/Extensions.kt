/*
 * Builds a styled string from a format string resource: other string resources fill its
 * placeholders, and the text of each inserted argument is set in bold.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.intuit.workforcecommons.R

@Composable
fun Int.toBoldedAnnotatedString(@StringRes vararg wordsToBold: Int): AnnotatedString {
    val formatArgs = wordsToBold.toList().map {
        stringResource(id = it)
    }
    // The resources fill the placeholders in the order given, so the second ID fills the second
    // placeholder.
    val fullText = stringResource(id = this, *formatArgs.toTypedArray())
    // Bold the first occurrence of each format argument in the formatted text
    val boldRanges = formatArgs.map {
        val indexOfBoldPart = fullText.indexOf(it)
        AnnotatedString.Range(
            SpanStyle(
                fontFamily = FontFamily(Font(R.font.avenir_next_for_intuit_bold)),
                fontWeight = FontWeight.W500
            ), indexOfBoldPart, indexOfBoldPart + it.length
        )
    }
    // The text and the bold ranges go into one AnnotatedString, so each span keeps its offsets in
    // fullText.
    return AnnotatedString(fullText, boldRanges)
}
