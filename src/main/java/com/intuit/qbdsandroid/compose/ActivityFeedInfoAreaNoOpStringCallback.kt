/*
 * A callback that takes a link string, ignores it and does nothing.
 */
package com.intuit.qbdsandroid.compose

private object ActivityFeedInfoAreaNoOpStringCallback : (String) -> Unit {
    override fun invoke(link: String) {}
}
