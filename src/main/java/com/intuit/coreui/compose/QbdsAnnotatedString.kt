/*
 * Builds a Compose AnnotatedString whose base color, weight and font family come from one
 * TextStyle, plus helpers that wrap appended text in bold, color, monospace or link spans. Every
 * call goes to one internal AnnotatedString.Builder. Each appendX method pushes a span, appends
 * the text and pops it, so the style stack stays balanced. Link text carries a string annotation
 * tagged UrlQbdsTag that holds the link. Color helpers read resources, so they must run in
 * composition.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

class QbdsAnnotatedString {
    companion object {
        /**
         * appendUrl stores each link as a string annotation under this tag, and readers look links
         * up by the same value.
         */
        const val UrlQbdsTag: String = "UrlQbdsTag"
    }

    class Builder(private val baseQbdsTextStyle: TextStyle) {
        /**
         * This base span is pushed once and never popped here, so it covers all text up to
         * toAnnotatedString.
         */
        private val internalBuilder = AnnotatedString.Builder().apply {
            pushStyle(
                SpanStyle(
                    color = baseQbdsTextStyle.color,
                    fontWeight = baseQbdsTextStyle.fontWeight,
                    fontFamily = baseQbdsTextStyle.fontFamily,
                ),
            )
        }

        fun append(text: String): Unit = internalBuilder.append(text)

        fun appendBold(
            text: String,
        ) {
            pushBoldStyle()
            append(text)
            pop()
        }

        @Composable
        fun appendColored(
            text: String,
            color: QbdsColor,
        ) {
            pushColorStyle(color = color)
            append(text)
            pop()
        }

        @Composable
        fun appendMono(
            text: String,
        ) {
            pushMonoStyle()
            append(text)
            pop()
        }

        @Composable
        fun appendUrl(link: String, text: String = "") {
            // The annotation is pushed before the link style and popped after it, so it covers
            // exactly the display text.
            internalBuilder.pushStringAnnotation(tag = UrlQbdsTag, annotation = link)
            val style: Int = internalBuilder.pushStyle(
                SpanStyle(
                    color = colorResource(QbdsColor.uiActionLink.id),
                    fontWeight = baseQbdsTextStyle.boldTextStyleFromQbdsStyle().fontWeight,
                ),
            )
            // The finally block pops the link style by its index even if append throws. The plain
            // pop() after it then closes the annotation, which is by then the top item.
            try {
                // If display text is defined, use that, otherwise use the URL as the default
                val displayText = text.ifEmpty { link }
                append(displayText)
            } finally {
                internalBuilder.pop(style)
            }
            pop()
        }

        fun pushStyle(style: TextStyle): Int {
            return internalBuilder.pushStyle(
                SpanStyle(
                    color = style.color,
                    fontWeight = style.fontWeight,
                    fontFamily = style.fontFamily,
                ),
            )
        }

        /**
         * Only weight and family are set here, so the color still comes from the base span below
         * it.
         */
        fun pushBoldStyle(): Int {
            val style = baseQbdsTextStyle.boldTextStyleFromQbdsStyle()
            return internalBuilder.pushStyle(
                SpanStyle(
                    fontWeight = style.fontWeight,
                    fontFamily = style.fontFamily,
                ),
            )
        }

        @Composable
        fun pushColorStyle(color: QbdsColor): Int {
            return internalBuilder.pushStyle(
                style = SpanStyle(color = colorResource(color.id)),
            )
        }

        @Composable
        fun pushColorStyle(color: Int): Int {
            return internalBuilder.pushStyle(
                style = SpanStyle(color = Color(color)),
            )
        }

        fun pushMonoStyle(): Int {
            return internalBuilder.pushStyle(
                style = SpanStyle(fontFamily = FontFamily.Monospace),
            )
        }

        fun pop() = internalBuilder.pop()

        /**
         * Pops styles and annotations until the one pushed at [index] is removed.
         */
        fun pop(index: Int) = internalBuilder.pop(index)

        /**
         * copy keeps every other base field and replaces only fontWeight with W700.
         */
        private fun TextStyle.boldTextStyleFromQbdsStyle(): TextStyle {
            return this.copy(fontWeight = FontWeight.W700)
        }

        /**
         * Styles still open here, such as the base span, run to the end of the text.
         */
        fun toAnnotatedString() = internalBuilder.toAnnotatedString()
    }
}
