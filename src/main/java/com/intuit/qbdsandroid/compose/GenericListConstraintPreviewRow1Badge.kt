package com.intuit.qbdsandroid.compose

import kotlin.Unit

/**
 * Used for constraint preview for reuseable gen list item
 */
internal object GenericListConstraintPreviewRow1Badge : (ListBadge.Builder) -> Unit {
    /**
     * Sets only the badge style. The label text comes from the caller.
     */
    override fun invoke(badge: ListBadge.Builder) {
        badge.badgeType = QbdsBadgeType.Positive
        badge.badgeFillType = QbdsBadgeFillType.Filled
    }
}
