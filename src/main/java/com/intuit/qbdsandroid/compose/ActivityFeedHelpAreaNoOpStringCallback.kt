/*
 * A callback that takes a link string and ignores it, doing nothing.
 */
package com.intuit.qbdsandroid.compose

private object ActivityFeedHelpAreaNoOpStringCallback : (String) -> Unit {
    override fun invoke(link: String) {}
}
