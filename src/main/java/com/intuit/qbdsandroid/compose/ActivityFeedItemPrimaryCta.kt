/*
 * Wraps a no-argument action and runs it each time it is invoked.
 */
package com.intuit.qbdsandroid.compose

private class ActivityFeedItemPrimaryCta(private val primaryCtaOnClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        primaryCtaOnClick()
    }
}
