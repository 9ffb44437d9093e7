/*
 * Builds two annotated strings and shows them stacked in a top-start column: a bare link shown
 * through ClickableText, then one line that mixes a styled span, plain text and a nested annotated
 * link. The OptIn covers UrlAnnotation and addUrlAnnotation, which are experimental text APIs.
 */
@file:OptIn(ExperimentalTextApi::class)

package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

internal val QbdsAnnotatedStringsBuildAnnotatedStringSample: @Composable () -> Unit = {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This ClickableText provides no interactivity, and simply displays the link text
        val annotatedString = buildAnnotatedString {
            val url = "http://www.quickbooksfirst.com"
            append(url)
            // The range 0 to url.length covers every character, so the annotation spans the whole
            // link text.
            addUrlAnnotation(urlAnnotation = UrlAnnotation(url), start = 0, end = url.length)
        }
        // The empty onClick ignores the tapped offset, so the URL annotation is carried but never
        // read.
        ClickableText(text = annotatedString, onClick = { /* do nothing */ })

        // This text combines different styles using withStyle
        // Main blue style object
        val blueTextStyle = SpanStyle(
            color = colorResource(id = QbdsColor.uiActionLink.id),
            fontSize = QBDSBody01Bold.fontSize,
            fontWeight = QBDSBody02Bold.fontWeight,
            fontFamily = QBDSBody02Bold.fontFamily
        )
        val text = buildAnnotatedString {
            // withStyle pushes blueTextStyle, appends, then pops, so only "blue text" takes the
            // blue span.
            withStyle(style = blueTextStyle) { append("blue text") }
            append(" normal text ")
            val moreText = "http://www.quickbooks.com"
            val annotatedUrl = buildAnnotatedString {
                append(moreText)
                addUrlAnnotation(
                    urlAnnotation = UrlAnnotation(moreText),
                    start = 0,
                    end = moreText.length
                )
            }
            // Appending an AnnotatedString brings its annotations along, shifted by the current
            // length, so this URL range starts after the earlier text rather than at 0.
            append(annotatedUrl)
        }
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
