/*
 * Names the two sources a breakdown section card click can come from.
 */
package com.intuit.coreui.compose

enum class BreakDownSectionCardClickSource {
    CARD_CLICK, EXTRA_SECTION_CLICK
}
