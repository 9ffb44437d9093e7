/*
 * An action that takes no arguments and does nothing when invoked.
 */
package com.intuit.qbdsandroid.compose

private object ActivityFeedItemNoOpActionOne : () -> Unit {
    override fun invoke() {}
}
