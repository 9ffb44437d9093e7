package com.intuit.coreui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrains the element placed before the badge: it spans from the
 * parent's start edge to [badge]'s start and fills the space between
 * them via [Dimension.fillToConstraints].
 *
 * @param badge Layout reference to the badge.
 */
private fun ActivityFeedInnerRowBadgeConstraint(
    badge: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(badge.start)
    width = Dimension.fillToConstraints
}
