package com.intuit.qbdsandroid.compose

import kotlin.Unit

/**
 * Used for constraint preview for reuseable gen list item
 */
internal object GenericListConstraintPreviewRow5Badge : (ListBadge.Builder) -> Unit {
    override fun invoke(badge: ListBadge.Builder) {
        // Positive filled styling, the same as the other constraint preview badges.
        badge.badgeType = QbdsBadgeType.Positive
        badge.badgeFillType = QbdsBadgeFillType.Filled
    }
}
