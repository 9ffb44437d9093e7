/*
 * Lists two text customization options, one for detail data and one for subtitles.
 */
package com.intuit.qbdsandroid.compose

enum class TextCustomizationOptions {
    DETAIL_DATA_POSITIVE,
    HIGHLIGHT_SUBTITLE
}
