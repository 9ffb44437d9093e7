package com.intuit.coreui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains the element placed after the label: it starts at [label]'s
 * end and ends at the parent's end edge.
 *
 * @param label Layout reference to the label.
 */
private fun ActivityFeedInnerRowLabelConstraint(
    label: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    start.linkTo(label.end)
    end.linkTo(parent.end)
}
