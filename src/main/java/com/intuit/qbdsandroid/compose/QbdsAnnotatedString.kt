package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

// Tag placed on text using QbdsAnnotatedString.Builder.appendUrl
// The tagged text can be monitored with:
// onClick = { offset ->
//                 annotatedText.getStringAnnotations(start = offset, end = offset)
//                     .firstOrNull { stringAnnotation ->
//                         stringAnnotation.tag == QbdsAnnotatedString.UrlQbdsTag
//                     }?.let { stringAnnotation ->
//                         context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(stringAnnotation.item)))
//                     }
//             })
class QbdsAnnotatedString {
    companion object {
        /**
         * Click handlers match annotations by this value, so changing it breaks every lookup
         * written against the constant.
         */
        const val UrlQbdsTag: String = "UrlQbdsTag"
    }

    /**
     * A builder for constructing [AnnotatedString] with support for appending explicit string literals, along with spans
     * that apply styling to some subsequently appended set of characters. Spans can be nested within one another.
     * Unlike basic Compose Androis AnnotatedString Builder, this Builder holds a base QbdsFontStyle and deals primarily
     * in Composable functions that return the ready or not styles. In addition, this builder can append URL and Color.
     * Contrary to the general movement, QbdsAnnotatedString.Builder is mutable and NOT thread safe.
     */
    class Builder(
        private val baseQbdsTextStyle: TextStyle,
    ) {
        private val internalBuilder = AnnotatedString.Builder()

        /**
         * Initialize our local AnnotatedStringBuilder
         */
        init {
            // Unspecified color and null weight or family leave that attribute unset in the base
            // span rather than forcing a default.
            val color = baseQbdsTextStyle.color
            val qbdsFontFamily = baseQbdsTextStyle.fontFamily
            val baseFontWeight = baseQbdsTextStyle.fontWeight

            // This base span is never popped. toAnnotatedString ends any open span at the text
            // length, so the base color, weight and family cover the whole result. It also takes
            // stack index 0, so the first caller push returns 1.
            internalBuilder.pushStyle(
                SpanStyle(
                    color = color,
                    fontWeight = baseFontWeight,
                    fontFamily = qbdsFontFamily,
                ),
            )
        }

        /**
         * Appends the [text] to the internal AnnotatedString.Builder
         */
        fun append(text: String) {
            // The text takes every span and annotation still open, including the base span.
            internalBuilder.append(text)
        }

        /**
         * Appends the [text] in bold
         */
        fun appendBold(text: String) {
            // push, append, pop must stay adjacent so pop ends exactly the bold span and no caller
            // span.
            pushBoldStyle()
            append(text)
            pop()
        }

        /**
         * Appends the [text] in a [color]
         */
        @Composable
        fun appendColored(
            text: String,
            color: QbdsColor,
        ) {
            pushColorStyle(color)
            append(text)
            pop()
        }

        /**
         * Appends the [text] in a monospace font
         */
        @Composable
        fun appendMono(text: String) {
            pushMonoStyle()
            append(text)
            pop()
        }

        /**
         * Appends the [text] in a [link]
         */
        @Composable
        fun appendUrl(
            link: String,
            text: String = "",
        ) {
            // The annotation is pushed before the color span, so its range exactly covers the
            // visible link text that click handlers look up by offset.
            internalBuilder.pushStringAnnotation(
                tag = UrlQbdsTag,
                annotation = link,
            )
            internalBuilder.withStyle(SpanStyle(color = QbdsColor.linkText.asColor())) {
                // With an empty text, the raw link itself is shown so the annotated range is never
                // empty.
                if (text.isNotEmpty()) {
                    append(text)
                } else {
                    append(link)
                }
            }
            // This pops the URL annotation pushed above, because annotations and styles share one
            // stack and withStyle has already popped its own color span. Swapping the order would
            // leave the annotation open.
            pop()
        }

        // region COMMON

        /**
         * Pushes the given [style] to the internal AnnotatedString.Builder.
         *
         * It is recommended to use [append] as it is less verbose for a simple styles.
         * Using this method is required when posting complex style of type [TextStyle].
         *
         * Use [pop] to pop the pushed style.
         *
         * This method in this internal state acts similar to [SpanStyle] and will not apply any paragraph styling.
         *
         * @param style [TextStyle] to apply to the added text until a corresponding [pop] call
         *
         * @return the index we can use to reference the [AnnotatedString.Range] when calling [pop]
         *
         * @see pop
         */
        fun pushStyle(style: TextStyle): Int =
            internalBuilder.pushStyle(
                SpanStyle(
                    color = style.color,
                    fontWeight = style.fontWeight,
                    fontFamily = style.fontFamily,
                ),
            )

        // endregion COMMON

        // region BOLD

        /**
         * Pushes the global Bold [TextStyle].
         *
         * Use [pop] to pop the pushed style.
         */
        fun pushBoldStyle(): Int {
            // The base style is copied with only the weight changed to W700. Color is left out, so
            // the enclosing color span still applies to the bold text.
            val boldTextStyle = boldTextStyleFromQbdsStyle(baseQbdsTextStyle)

            return internalBuilder.pushStyle(
                SpanStyle(
                    fontWeight = boldTextStyle.fontWeight,
                    fontFamily = boldTextStyle.fontFamily,
                ),
            )
        }

        // endregion BOLD

        // region COLOR

        /**
         * Pushes a a new [SpanStyle] that keeps the [QbdsFontStyle] of the base but sets parts or all
         * of the text with the given [color]. This behaves like an HTML SPAN with the color property set.
         *
         * It is recommended to use [appendColored] as it is less verbose for simple style additions.
         * Using this method is required when multiple styles need to be applied to complex pieces of text.
         *
         * @return the index we can use to reference the [AnnotatedString.Range] when calling [pop]
         *
         * @see pop
         */
        @Composable
        fun pushColorStyle(color: QbdsColor): Int =
            internalBuilder.pushStyle(
                SpanStyle(
                    color = color.asColor(),
                ),
            )

        /**
         * color is read as a packed ARGB Int, e.g. 0xFFFF0000.toInt() is opaque red.
         */
        @Composable
        fun pushColorStyle(color: Int): Int =
            internalBuilder.pushStyle(
                SpanStyle(
                    color = Color(color),
                ),
            )

        // endregion COLOR

        // region FONT

        /**
         * Pushes the Monospaced font style.
         *
         * Use [pop] to pop the pushed style.
         */
        fun pushMonoStyle() =
            internalBuilder.pushStyle(
                SpanStyle(fontFamily = FontFamily.Monospace),
            )

        // endregion FONT

        // region BACKGROUND HIGHLIGHT

        /**
         * Pushes a background style that highlights the text that follows with a given [color].
         *
         * Use [pop] to pop the pushed style.
         */
        @Composable
        fun pushHighlightStyle(color: QbdsColor): Int =
            internalBuilder.pushStyle(
                SpanStyle(
                    background = color.asColor(),
                ),
            )

        // endregion BACKGROUND HIGHLIGHT

        // region pop

        /**
         * Pops and applies the most recently pushed style.
         *
         * @see [pushStyle]
         */
        fun pop() {
            // This ends whichever span or annotation was pushed last. Calling it once more than
            // the caller's pushes ends the base span early.
            internalBuilder.pop()
        }

        /**
         * Ends the style previously added to this [Builder]. This method is required for every [pushStyle] call.
         * You should call this method after you have added all of the text that should have the pushed style applied.
         *
         * @param index index of the corresponding [pushStyle] call. Index is based on the order of the style push calls
         * on this builder, e.g. the second operation index is 1.
         *
         * @see pushStyle
         */
        fun pop(index: Int) {
            // This also ends every span or annotation pushed after index. Passing 0 ends the base
            // span too.
            internalBuilder.pop(index)
        }

        // endregion pop

        /**
         * Extract the boldTextStyle from the incoming qbdsTextStyle and return a Compose TextStyle for it
         */
        private fun boldTextStyleFromQbdsStyle(qbdsTextStyle: TextStyle): TextStyle =
            qbdsTextStyle.copy(
                fontWeight = FontWeight.W700,
            )

        /**
         * Returns an [AnnotatedString] based on the appended text, styles, and annotations.
         */
        fun toAnnotatedString(): AnnotatedString = internalBuilder.toAnnotatedString()
    }
}
