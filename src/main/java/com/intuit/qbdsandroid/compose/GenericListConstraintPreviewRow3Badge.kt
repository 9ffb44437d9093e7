/*
 * When invoked, sets a ListBadge.Builder in place to a Positive, Filled badge.
 */
package com.intuit.qbdsandroid.compose

import kotlin.Unit

internal object GenericListConstraintPreviewRow3Badge : (ListBadge.Builder) -> Unit {
    override fun invoke(badge: ListBadge.Builder) {
        badge.badgeType = QbdsBadgeType.Positive
        badge.badgeFillType = QbdsBadgeFillType.Filled
    }
}
