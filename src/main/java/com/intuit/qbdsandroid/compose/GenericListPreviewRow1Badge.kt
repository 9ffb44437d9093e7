package com.intuit.qbdsandroid.compose

import kotlin.Unit

/**
 * Used for preview for generic list item
 */
internal object GenericListPreviewRow1Badge : (ListBadge.Builder) -> Unit {
    override fun invoke(badge: ListBadge.Builder) {
        // Information type, unlike the Positive type used by the constraint preview badges.
        badge.badgeType = QbdsBadgeType.Information
        badge.badgeFillType = QbdsBadgeFillType.Filled
    }
}
