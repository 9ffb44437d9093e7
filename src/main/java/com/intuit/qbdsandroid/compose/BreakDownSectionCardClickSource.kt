package com.intuit.qbdsandroid.compose

/**
 * An enum to identify the source of a breakdown section card click
 */
enum class BreakDownSectionCardClickSource{
    /**
     * Tells callers whether the whole card or its extra section was clicked.
     */
    CARD_CLICK,
    EXTRA_SECTION_CLICK
}
