package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import java.util.Locale

private class ActivityFeedItemBadge(
    private val badge: String,
    private val badgeType: QbdsBadgeType
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Blank or whitespace-only text renders no badge. Otherwise the text is shown uppercased
        // in the default locale.
        if (badge.isNotBlank()) {
            Badge(
                label = badge.uppercase(Locale.getDefault()),
                badgeType = badgeType,
                fillType = QbdsBadgeFillType.Filled
            )
        }
    }
}
