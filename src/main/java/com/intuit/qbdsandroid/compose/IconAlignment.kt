package com.intuit.qbdsandroid.compose

/**
 * Defines the alignment of an icon
 */
enum class IconAlignment {
    /**
     * Align the icon to the start
     */
    START,
    /**
     * Align the icon to the end
     */
    END
}
