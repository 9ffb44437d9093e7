/*
 * States for the character-by-character tag parser: plain text, after '<', opening tag, closing
 * tag.
 */
package com.intuit.coreui.compose

internal enum class QbdsAnnotatedStringsParsingState {
    ParsingString,
    ParsingTag,
    ParsingOpenTag,
    ParsingClosingTag
}
