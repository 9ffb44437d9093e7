package com.intuit.coreui.compose

/**
 * No-op default click callback.
 */
private val ActivityFeedItemNoOpAction2 = { }
