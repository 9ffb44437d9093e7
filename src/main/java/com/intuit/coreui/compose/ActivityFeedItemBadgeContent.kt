package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import java.util.Locale
import androidx.compose.ui.Modifier

/**
 * Builds the badge: the [badge] text uppercased in the default locale,
 * shown as a filled badge of [badgeType]. Nothing is shown when [badge]
 * is blank.
 *
 * @param badge The badge text.
 * @param badgeType The QBDS badge style.
 */
private fun ActivityFeedItemBadgeContent(
    badge: String,
    badgeType: QbdsBadgeType
): @Composable () -> Unit = {
    if (badge.isBlank().not()) {
        // Casing follows the device's default locale, so the same badge text can uppercase
        // differently per locale; blank text is skipped above.
        Badge(badge.uppercase(Locale.getDefault()), Modifier, badgeType, QbdsBadgeFillType.Filled)
    }
}
