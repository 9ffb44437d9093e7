package com.intuit.coreui.compose

/**
 * No-op default link click callback.
 */
private val ActivityFeedItemIgnoreString = { _: String -> }
