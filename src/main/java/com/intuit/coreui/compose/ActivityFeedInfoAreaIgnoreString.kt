package com.intuit.coreui.compose

/**
 * No-op default link click callback for the info area.
 */
private val ActivityFeedInfoAreaIgnoreString = { _: String -> }
