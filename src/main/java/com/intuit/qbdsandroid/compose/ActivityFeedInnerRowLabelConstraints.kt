package com.intuit.qbdsandroid.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Spans from the passed reference's end to the parent's end. No width is set, so the element keeps
 * its wrapped size.
 */
private class ActivityFeedInnerRowLabelConstraints(
    private val label: ConstrainedLayoutReference,
    private val alignment: ActivityFeedInnerRowAlignment
) : (ConstrainScope) -> Unit {
    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            start.linkTo(label.end)
            end.linkTo(parent.end)

            when (alignment) {
                ActivityFeedInnerRowAlignment.Top -> top.linkTo(parent.top)
                // Linking both edges centers the element vertically. Top or Bottom pins only one
                // edge.
                ActivityFeedInnerRowAlignment.Center -> {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                ActivityFeedInnerRowAlignment.Bottom -> bottom.linkTo(parent.bottom)
            }
        }
    }
}
