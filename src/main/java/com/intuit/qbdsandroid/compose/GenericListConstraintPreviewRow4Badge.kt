package com.intuit.qbdsandroid.compose

import kotlin.Unit

/**
 * Used for constraint preview for reuseable gen list item
 */
internal object GenericListConstraintPreviewRow4Badge : (ListBadge.Builder) -> Unit {
    override fun invoke(badge: ListBadge.Builder) {
        // Positive filled style, used in row 4 with the "INFO" label.
        badge.badgeType = QbdsBadgeType.Positive
        badge.badgeFillType = QbdsBadgeFillType.Filled
    }
}
