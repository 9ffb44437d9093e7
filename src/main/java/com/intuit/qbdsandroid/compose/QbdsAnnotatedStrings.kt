/*
 * Turns a lightly tagged string into a styled AnnotatedString with a single-pass state machine,
 * and adds helpers to build such strings directly and to find URL annotations at a click offset.
 * The parser moves through the four QbdsAnnotatedStringsParsingState values. Plain text is flushed
 * into a QbdsAnnotatedString.Builder whenever a tag starts. A bold, mono or color style is pushed
 * when an opening tag ends, and popped on a closing tag. A list of booleans pairs each opening tag
 * with its closing tag, so only tags that actually pushed a style are popped.
 */
package com.intuit.qbdsandroid.compose

import android.graphics.Color
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.res.ResourcesCompat

/**
 * Returns annotated string which leverages QbdsAnnotatedString.Builder()
 * Valid HTML TAGS are:
 *   - <eb>text</eb> <-- Bold
 *   - <mono>text</mono> <-- Monospaced
 *   - <color value='system color'>text</color> <-- System colors are available. e.g. <color value='system.background.secondary'>
 */
@Composable
fun String.toQbdsAnnotatedString(style: TextStyle = QBDSBody03Regular): AnnotatedString {

    // Holds the plain text read since the last tag. It is flushed to the builder at each '<' and
    // once after the loop. Text that comes just before a closing tag is therefore appended while
    // that tag's style is still pushed.
    var characterBuffer = ""
    // Collects the characters of an opening tag between '<' and '>', for example "color
    // value='red'". It is cleared at every '<'.
    var openTagBuffer = ""
    var state = QbdsAnnotatedStringsParsingState.ParsingString
    val builder = QbdsAnnotatedString.Builder(baseQbdsTextStyle = style)
    // One entry per open tag, true when that tag pushed a style onto the builder.
    val pushedStyles = mutableListOf<Boolean>()

    this.forEach { currentCharacter ->
        when (state) {
            QbdsAnnotatedStringsParsingState.ParsingString -> {
                when (currentCharacter) {
                    // Any appearance of < starts parsing tags
                    '<' -> {
                        state = QbdsAnnotatedStringsParsingState.ParsingTag
                        builder.append(characterBuffer)
                        characterBuffer = ""
                        openTagBuffer = ""
                    }
                    else -> {
                        characterBuffer += currentCharacter.toString()
                    }
                }
            }
            QbdsAnnotatedStringsParsingState.ParsingTag -> {
                // The closing tag's name is never read. A '/' pops whatever the most recently
                // opened tag pushed, so nesting order, not tag names, decides what is closed.
                when (currentCharacter) {
                    '/' -> {
                        // We'll be ready for a closing tag after this
                        state = QbdsAnnotatedStringsParsingState.ParsingClosingTag
                        // The current tag is being closed; only a style it pushed is popped.
                        if (pushedStyles.removeLastOrNull() == true) {
                            builder.pop()
                        }
                    }
                    else -> {
                        state = QbdsAnnotatedStringsParsingState.ParsingOpenTag
                        openTagBuffer += currentCharacter.toString()
                    }
                }
            }
            QbdsAnnotatedStringsParsingState.ParsingOpenTag -> {
                when (currentCharacter) {
                    // We have detected the end of the tag, switch back to parsing text,
                    // but switch on the next few characters first
                    '>' -> {
                        when {
                            // "eb" must match exactly, while mono and color only need the prefix,
                            // so "mono x" still counts as mono.
                            openTagBuffer == "eb" -> {
                                builder.pushBoldStyle()
                                pushedStyles.add(true)
                                state = QbdsAnnotatedStringsParsingState.ParsingString
                                characterBuffer = ""
                            }
                            openTagBuffer.startsWith("mono") -> {
                                builder.pushMonoStyle()
                                pushedStyles.add(true)
                                state = QbdsAnnotatedStringsParsingState.ParsingString
                                characterBuffer = ""
                            }
                            else -> {
                                // Color
                                when {
                                    openTagBuffer.startsWith("color value='") -> {
                                        // The first quote sits at index 12, right after "color
                                        // value=". With "color value='red'" the substring spans
                                        // 12..16, and trimming the quotes leaves "red". Without a
                                        // closing quote the value is the empty string.
                                        val startIndex = openTagBuffer.indexOf('\'')
                                        val endIndex = openTagBuffer.indexOf('\'', startIndex + 1)
                                        val colorValueBuffer = if (endIndex < 0) "" else openTagBuffer.substring(startIndex..endIndex).trim('\'')
                                        val context = LocalContext.current
                                        var color = 0
                                        run breaking@ {
                                            try {
                                                // The name is first looked up as a color resource of
                                                // the app package. Only when that gives 0 is it
                                                // parsed as a literal such as "#FF0000". Any
                                                // exception from either path leaves color at 0.
                                                val resourseId = context.resources.getIdentifier(colorValueBuffer, "color", context.packageName)
                                                color = if (resourseId == 0) {
                                                    Color.parseColor(colorValueBuffer)
                                                } else {
                                                    ResourcesCompat.getColor(context.resources, resourseId, null)
                                                }
                                            } catch (throwable: Throwable) {
                                                /* no-op */
                                            }
                                        }

                                        // A color of 0 pushes no style, whether it comes from a
                                        // failure or from a literal equal to fully transparent
                                        // black.
                                        if (color != 0) {
                                            builder.pushColorStyle(color)
                                        }
                                        // Recording false still keeps one entry per open tag. The
                                        // matching closing tag then removes this entry without
                                        // popping a style that another tag pushed.
                                        pushedStyles.add(color != 0)
                                        state = QbdsAnnotatedStringsParsingState.ParsingString
                                        characterBuffer = ""
                                    }
                                    // Unsupported tags here
                                    else -> {
                                        // Unknown tags add no style but still need an entry so
                                        // that closing tags stay paired with their opening tags.
                                        pushedStyles.add(false)
                                        state = QbdsAnnotatedStringsParsingState.ParsingString
                                        characterBuffer = ""
                                        openTagBuffer = ""
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        openTagBuffer += currentCharacter.toString()
                    }
                }
            }
            QbdsAnnotatedStringsParsingState.ParsingClosingTag -> {
                // Everything after '/' up to '>' is skipped.
                if (currentCharacter == '>') {
                    state = QbdsAnnotatedStringsParsingState.ParsingString
                    characterBuffer = ""
                }
            }
        }
    }
    // Append the final buffer
    builder.append(characterBuffer)

    return builder.toAnnotatedString()
}

/**
 * Convenience method to create a QbdsAnnotatedString.Builder() manually with builder.
 *
 */
fun buildQbdsAnnotatedString(baseQbdsTextStyle: TextStyle = QBDSBody03Regular, builder: QbdsAnnotatedString.Builder.() -> Unit) : AnnotatedString {
    // The block runs against a fresh builder with the given base style, and the result is
    // converted once the block returns.
    return QbdsAnnotatedString.Builder(baseQbdsTextStyle).apply(builder).toAnnotatedString()
}

/**
 * Convenience method for getting clicked strings.
 */
fun AnnotatedString.urlClickListenerForOffset(offset: Int, clickListener: (AnnotatedString.Range<String>) -> Unit) {
    // Only annotations tagged "UrlQbdsTag" whose range covers the offset are considered. The first
    // one is passed to the listener, and nothing is called when none matches.
    this.getStringAnnotations("UrlQbdsTag", offset, offset).firstOrNull()?.let { stringAnnotation ->
        clickListener(
            stringAnnotation
        )
    }
}

/**
 * States of the tag parser: plain text, just after '<', inside an opening tag, and inside a
 * closing tag up to its '>'.
 */
private enum class QbdsAnnotatedStringsParsingState {
    ParsingString,
    ParsingTag,
    ParsingOpenTag,
    ParsingClosingTag
}
