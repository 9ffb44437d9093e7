/*
 * Holds one composable lambda that draws a column of sample badges, top to bottom: six Badge calls
 * with the default fill, the same six labels with QbdsBadgeFillType.Filled, then BadgeNumeric for
 * 9, 51 and 121, each unfilled and then with fillType true, and finally a filled New badge with an
 * empty label. Each item after the first is preceded by a 4.dp Spacer.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$QbdsBadgeKt` {

    /**
     * Because this is a val on an object, every read returns the same lambda instance.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // No badgeType is passed, so this badge uses whatever default Badge declares.
            Badge(
                label = "information"
            )
            // The Column uses Arrangement.Top with no spacing, so these Spacers are the only gap
            // between items. Without them the badges would touch.
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "positive",
                badgeType = QbdsBadgeType.Positive
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "attention",
                badgeType = QbdsBadgeType.Attention
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "negative",
                badgeType = QbdsBadgeType.Negative
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "neutral",
                badgeType = QbdsBadgeType.Neutral
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "new",
                badgeType = QbdsBadgeType.New
            )
            Spacer(Modifier.height(4.dp))
            // Only the fill is set here, so the type again falls back to Badge's default,
            // mirroring the first, unfilled badge.
            Badge(
                label = "information",
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "positive",
                badgeType = QbdsBadgeType.Positive,
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "attention",
                badgeType = QbdsBadgeType.Attention,
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "negative",
                badgeType = QbdsBadgeType.Negative,
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "neutral",
                badgeType = QbdsBadgeType.Neutral,
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            Badge(
                label = "new",
                badgeType = QbdsBadgeType.New,
                badgeFillType = QbdsBadgeFillType.Filled
            )
            Spacer(Modifier.height(4.dp))
            // The values 9, 51 and 121 cover one-, two- and three-digit counts. Each one is drawn
            // twice, first with the default fill and then with fillType = true.
            BadgeNumeric(
                number = 9
            )
            Spacer(Modifier.height(4.dp))
            // For BadgeNumeric the fill is a Boolean flag, not the QbdsBadgeFillType enum that
            // Badge takes.
            BadgeNumeric(
                number = 9,
                fillType = true
            )
            Spacer(Modifier.height(4.dp))
            BadgeNumeric(
                number = 51
            )
            Spacer(Modifier.height(4.dp))
            BadgeNumeric(
                number = 51,
                fillType = true
            )
            Spacer(Modifier.height(4.dp))
            BadgeNumeric(
                number = 121
            )
            Spacer(Modifier.height(4.dp))
            BadgeNumeric(
                number = 121,
                fillType = true
            )
            Spacer(Modifier.height(4.dp))
            // An empty label with the New type and Filled fill shows how Badge renders when there
            // is no text. As the last item it has no Spacer after it.
            Badge(
                label = "",
                badgeType = QbdsBadgeType.New,
                badgeFillType = QbdsBadgeFillType.Filled
            )

        }
    }

}
