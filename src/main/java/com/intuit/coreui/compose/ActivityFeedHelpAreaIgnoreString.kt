package com.intuit.coreui.compose

/**
 * No-op default link click callback for the help area.
 */
private val ActivityFeedHelpAreaIgnoreString = { _: String -> }
