/*
 * Adapts a string callback to accept an annotated-string range, forwarding only that range's item
 * string.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.text.AnnotatedString

internal class ActivityFeedInfoAreaLinkClick(
    private val onLinkClicked: (String) -> Unit
) : (AnnotatedString.Range<String>) -> Unit {
    override fun invoke(link: AnnotatedString.Range<String>) {
        onLinkClicked(link.item)
    }
}
