/*
 * Builds a sample annotated string with QbdsAnnotatedString.Builder, mixing plain, bold, colored,
 * stacked-style, link and monospace runs. It then draws the string full width in a Text that uses
 * the same base style given to the builder.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

internal val qbdsAnnotatedStringsBuilderSample = composableLambdaInstance(
    -365278370,
    false
) @Composable { ->
    val annotatedString =
        QbdsAnnotatedString.Builder(QBDSBody01Regular.with(QbdsColor.textPrimary)).run {
            append("normal text ")
            appendBold("bold text")
            append(" normal text ")
            appendColored("colored text", QbdsColor.uiNegative)
            append(", etc. ")
            // The two pushes are matched by the two pops below, so only the text between them is
            // both bold and colored.
            pushBoldStyle()
            pushColorStyle(QbdsColor.uiPrimary)
            append("colored and bolded text")
            pop()
            pop()
            append(" normal text again. Here is a link: ")
            appendUrl(
                link = "www.demoapp.example",
                text = "enjoy the demo app",
            )
            append(" product. ")
            appendMono("$1,234.56")
            append(" hello again.")
            // The run block's last expression, the built string, becomes annotatedString.
            toAnnotatedString()
        }
    Text(
        text = annotatedString,
        modifier = Modifier.fillMaxWidth(),
        style = QBDSBody01Regular.with(QbdsColor.textPrimary)
    )
}
