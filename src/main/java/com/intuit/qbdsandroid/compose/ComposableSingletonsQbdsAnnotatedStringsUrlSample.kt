/*
 * Stacks two URL-annotated strings in a Column. The first is a bare URL shown with ClickableText,
 * whose click handler does nothing. The second joins a styled run, plain text and a nested string
 * carrying its own URL annotation, shown with a plain Text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString

internal val qbdsAnnotatedStringsUrlSample = composableLambdaInstance(
    1552387599,
    false
) @Composable { ->
    Column {
        val annotatedString =
            buildAnnotatedString {
                append("http://www.samplefirst.example")
                // The end-exclusive range 0 to 30 matches the 30 characters of the URL just
                // appended, so the annotation covers it all.
                addUrlAnnotation(UrlAnnotation("http://www.samplefirst.example"), 0, 30)
            }
        ClickableText(
            text = annotatedString,
            onClick = { },
        )
        val annotatedQuickbookString =
            buildAnnotatedString {
                val index = pushStyle(
                    SpanStyle(
                        color = QbdsColor.linkText.asColor(),
                        fontSize = QBDSBody01Bold.fontSize,
                        fontWeight = QBDSBody02Bold.fontWeight,
                        fontFamily = QBDSBody02Bold.fontFamily,
                    )
                )
                // Popping to index in finally restores the style stack even if append throws, so
                // later text is unstyled.
                try {
                    append("blue text")
                } finally {
                    pop(index)
                }
                append(" normal text ")
                // Appending the nested string keeps its annotation, shifted to where the nested
                // string lands in the outer one.
                append(
                    buildAnnotatedString {
                        append("http://www.sample.example")
                        // 25 is the length of the URL above.
                        addUrlAnnotation(UrlAnnotation("http://www.sample.example"), 0, 25)
                    }
                )
            }
        Text(text = annotatedQuickbookString, modifier = Modifier.fillMaxWidth())
    }
}
