package com.intuit.workforcecommons.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * A list item title that leads with [highlightedText] in bold and runs straight on into
 * [bodyText] (for example a name, then what happened: "clocked out" + ". Fantastic work!").
 */
@Composable
fun HeadTitleList(highlightedText: String, bodyText: String) {
    Text(
        text = buildAnnotatedString {
            withStyle(AppTypography.body02Bold.toSpanStyle()) { append(highlightedText) }
            append(bodyText)
        },
        color = color(AppColors.textPrimary),
        style = AppTypography.body02Medium
    )
}
