package com.intuit.coreui.compose

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.res.ResourcesCompat

// region String and AnnotatedString Helpers
/**
 * Converts a [String] to an [AnnotatedString] with support for QBDS specific rich string tags.
 *
 * @param baseStyle sets basic style of entire text for this String
 *
 * **Supports These Rich String Tags**
 * - &lt;eb&gt;renders text as bold&lt;/eb&gt;
 * - &lt;mono&gt;renders text in the mono style&lt;/mono&gt;
 * - &lt;color value='#FF0000'&gt; renders text in specified color
 * - &lt;color value='blue'&gt; or define blue color in your colors.xml and renders text with R.color value for blue
 */
@Composable
fun String.toQbdsAnnotatedString(baseStyle: TextStyle = QBDSBody03Regular): AnnotatedString {
    // Scanning starts in plain text, so text before the first '<' is appended unstyled.
    var state = QbdsAnnotatedStringsParsingState.ParsingString
    val builder = QbdsAnnotatedString.Builder(baseStyle)

    var currentSubstring = ""
    var currentTagContent = ""
    // One entry per open tag, true when that tag pushed a style onto the builder.
    val pushedStyles = mutableListOf<Boolean>()

    for (char in this) {
        when (state) {
            QbdsAnnotatedStringsParsingState.ParsingString -> {
                // Every '<' starts a tag and no escape exists, so a literal '<' cannot be plain
                // text. Text after a '<' that never reaches '>' is never appended.
                if (char == '<') {
                    // Start of a tag
                    state = QbdsAnnotatedStringsParsingState.ParsingTag
                    // Text gathered so far is flushed before the tag, so a style pushed by the tag
                    // applies only to the text that follows it.
                    builder.append(currentSubstring)
                    currentSubstring = ""
                    currentTagContent = ""
                } else {
                    // Continue building the current substring
                    currentSubstring += char
                }
            }

            QbdsAnnotatedStringsParsingState.ParsingTag -> {
                // Only the character right after '<' decides the tag kind, so '</' always means a
                // closing tag.
                if (char == '/') {
                    // This is a closing tag
                    state = QbdsAnnotatedStringsParsingState.ParsingClosingTag
                    // The pop happens at once, and the closing tag's name is never read, so
                    // '</anything>' closes the most recently opened tag, popping its style if it
                    // pushed one.
                    if (pushedStyles.removeLastOrNull() == true) {
                        builder.pop()
                    }
                } else {
                    // This is an opening tag
                    state = QbdsAnnotatedStringsParsingState.ParsingOpenTag
                    currentTagContent += char
                }
            }

            QbdsAnnotatedStringsParsingState.ParsingOpenTag -> {
                if (char == '>') {
                    // End of opening tag, handle styling based on content
                    when {
                        // Only an exact "eb" is bold, while "mono" and "color" are matched by
                        // prefix. Any other tag content pushes nothing.
                        currentTagContent == "eb" -> {
                            builder.pushBoldStyle()
                            pushedStyles.add(true)
                        }
                        currentTagContent.startsWith("mono") -> {
                            builder.pushMonoStyle()
                            pushedStyles.add(true)
                        }
                        currentTagContent.startsWith("color value='") -> {
                            // The value lies between the first two single quotes. For "color
                            // value='#FF0000'", startIndex is 12 and endIndex is 20; the inclusive
                            // range gives "'#FF0000'", and trimming leaves "#FF0000".
                            val startIndex = currentTagContent.indexOf('\'')
                            val endIndex = currentTagContent.indexOf('\'', startIndex + 1)
                            val colorValue = if (endIndex < 0) "" else currentTagContent.substring(IntRange(startIndex, endIndex))
                                .trim('\'')

                            // Resolve color based on whether it's a named resource or a hex color
                            val color = colorValue.run {
                                // Zero means no color. A value that resolves to 0, such as
                                // "#00000000", is treated as no color and pushes nothing.
                                var color = 0
                                // Reading LocalContext.current is why this function must be called
                                // from a composable.
                                val context = LocalContext.current

                                // Color.parseColor throws on an unknown string. The catch leaves
                                // color at 0, so no color style is pushed.
                                try {

                                    // A color resource name is looked up before parsing, so a name
                                    // defined in colors.xml wins over the same name parsed by
                                    // Color.parseColor.
                                    val resId = context.resources.getIdentifier(
                                        colorValue,
                                        "color", context.packageName
                                    )
                                    // getIdentifier returns 0 when no resource has that name; the
                                    // value is then parsed as a color string.
                                    color = if (resId == 0)
                                        Color.parseColor(colorValue)
                                    else
                                        ResourcesCompat.getColor(context.resources, resId, null)

                                } catch (ex: Throwable) {
                                    // no color for this string representation
                                }

                                return@run color

                            }

                            if (color != 0) {
                                builder.pushColorStyle(color)
                            }
                            pushedStyles.add(color != 0)
                        }
                        // Additional styles can be added here if they can be directly converted to SpanStyle
                        else -> pushedStyles.add(false)
                    }
                    state = QbdsAnnotatedStringsParsingState.ParsingString
                    currentSubstring = ""
                } else {
                    // Continue building the tag content
                    currentTagContent += char
                }
            }

            QbdsAnnotatedStringsParsingState.ParsingClosingTag -> {
                // Everything up to '>' in a closing tag is skipped.
                if (char == '>') {
                    // End of closing tag
                    state = QbdsAnnotatedStringsParsingState.ParsingString
                    currentSubstring = ""
                }
                // Characters within closing tag are ignored
            }
        }
    }

    // Append any remaining text
    builder.append(currentSubstring)

    return builder.toAnnotatedString()
}

/**
 * Builds a custom AnnotatedString with support for rich QBDS formatting
 *
 * Example usage:
 *
 * ```
 * buildQbdsAnnotatedString{
 *     color("#ff0000"){
 *          append("RED Up")
 *      }
 *      append(" and ")
 *      bold{
 *          append("BOLD text")
 *      }
 *      append(" and ")
 * }
 ```
 *
 * @param baseQbdsTextStyle sets basic style of entire text for this String, subStrings will override these styles
 *                  where overlaps occur.
 **/
fun buildQbdsAnnotatedString(
    baseQbdsTextStyle: TextStyle = QBDSBody03Regular,
    builder: QbdsAnnotatedString.Builder.() -> Unit
): AnnotatedString {
    val qbdsBuilder = QbdsAnnotatedString.Builder(
        baseQbdsTextStyle = baseQbdsTextStyle
    )

    // The lambda runs with the builder as its receiver, so append, bold and color calls all go to
    // the same builder.
    qbdsBuilder.builder()

    return qbdsBuilder.toAnnotatedString()
}

/**
 * calls your click listener you provide, Example: Launch event to browser and your analytics
 * @param offset end user click location text position resolved using (event.getOffsetForPosition(position))
 */
fun AnnotatedString.urlClickListenerForOffset(
    offset: Int,
    clickListener: (AnnotatedString.Range<String>) -> Unit
) {

    // Only annotations tagged "UrlQbdsTag" that cover the offset are matched. The first match is
    // used, and nothing is called when none covers it.
    getStringAnnotations("UrlQbdsTag", offset, offset)
        .firstOrNull()
        ?.let { stringAnnotation ->
            // send event to host app for URL handling
            clickListener(stringAnnotation)
        }
}
// endregion

// region Previews


@Composable
@Preview(
    name = "QBDS Annotation - String full framework sampler",
    group = "all string samples"
)
private fun PreviewAnnotatedStringBaseFramework() {

    MaterialTheme {
        Text(
            "<eb>bold<eb> and <color value='#ff0000'>red<color> of <mono>Inter<mono> font-family",
            modifier = Modifier.background(ComposeColor.White)
        )
    }
}

@Composable
@Preview(
    name = "QBDS Extension Function on String",
    group = "all string samples"
)
private fun PreviewAnnotatedStringExtensionFunction(

) {
    MaterialTheme {

        val string = """
            <eb>AmEx 6076 paid $2,190.60 double click to see transactions
            """.trimIndent()
        Text(
            string.toQbdsAnnotatedString()
        )
    }
}

//endregion
