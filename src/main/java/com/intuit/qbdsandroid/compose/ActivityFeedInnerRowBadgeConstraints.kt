package com.intuit.qbdsandroid.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains an element to span from the parent's start to the start of the passed reference.
 */
private class ActivityFeedInnerRowBadgeConstraints(
    private val badge: ConstrainedLayoutReference,
    private val alignment: ActivityFeedInnerRowAlignment
) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            start.linkTo(parent.start)
            end.linkTo(badge.start)

            when (alignment) {
                ActivityFeedInnerRowAlignment.Top -> top.linkTo(parent.top)
                // Linking both top and bottom centers the element vertically.
                ActivityFeedInnerRowAlignment.Center -> {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                ActivityFeedInnerRowAlignment.Bottom -> bottom.linkTo(parent.bottom)
            }

            // Fills the width between the start and end links, so the content stays clear of the
            // reference.
            width = Dimension.fillToConstraints
        }
    }
}
