/*
 * Wraps a no-argument action and runs it each time it is invoked.
 */
package com.intuit.qbdsandroid.compose

private class ActivityFeedItemSecondaryCta(private val secondaryCtaOnClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        secondaryCtaOnClick()
    }
}
