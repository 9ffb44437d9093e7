/*
 * Each click offset goes to urlClickListenerForOffset on the stored text, with a new
 * ActivityFeedInfoAreaLinkClick wrapping onLinkClicked.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.text.AnnotatedString

private class ActivityFeedInfoAreaOffsetClick(
    private val text: AnnotatedString,
    private val onLinkClicked: (String) -> Unit
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        text.urlClickListenerForOffset(offset, ActivityFeedInfoAreaLinkClick(onLinkClicked))
    }
}
