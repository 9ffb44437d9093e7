/*
 * Adapts a string callback so it accepts an annotated-string range, passing on only the range's
 * item.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.text.AnnotatedString

private class ActivityFeedHelpAreaLinkClick(
    private val onLinkClicked: (String) -> Unit
) : (AnnotatedString.Range<String>) -> Unit {
    override fun invoke(link: AnnotatedString.Range<String>) {
        onLinkClicked(link.item)
    }
}
