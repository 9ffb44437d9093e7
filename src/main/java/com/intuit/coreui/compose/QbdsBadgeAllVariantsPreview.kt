/*
 * Lays out badge variants in one column aligned to top and start: six badge types with the default
 * fill, the same six again filled, then numeric badges.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun QbdsBadgeAllVariantsPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // No type argument is given, so the default type is used; this row carries the information
        // label.
        Badge("information")
        // Every neighbouring pair of badges is separated by a 4 dp spacer, and nothing follows the
        // last badge.
        Spacer(Modifier.height(4.dp))
        Badge("positive", type = QbdsBadgeType.Positive)
        Spacer(Modifier.height(4.dp))
        Badge("attention", type = QbdsBadgeType.Attention)
        Spacer(Modifier.height(4.dp))
        Badge("negative", type = QbdsBadgeType.Negative)
        Spacer(Modifier.height(4.dp))
        Badge("neutral", type = QbdsBadgeType.Neutral)
        Spacer(Modifier.height(4.dp))
        Badge("new", type = QbdsBadgeType.New)
        Spacer(Modifier.height(4.dp))
        // The second group repeats the six labels with fillType Filled; again the first row leaves
        // type at its default.
        Badge("information", fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        Badge("positive", type = QbdsBadgeType.Positive, fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        Badge("attention", type = QbdsBadgeType.Attention, fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        Badge("negative", type = QbdsBadgeType.Negative, fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        Badge("neutral", type = QbdsBadgeType.Neutral, fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        Badge("new", type = QbdsBadgeType.New, fillType = QbdsBadgeFillType.Filled)
        Spacer(Modifier.height(4.dp))
        // Counts of one, two and three digits, each shown at the default size and then large.
        BadgeNumeric(9)
        Spacer(Modifier.height(4.dp))
        // Only large differs from the badge just above it.
        BadgeNumeric(9, large = true)
        Spacer(Modifier.height(4.dp))
        BadgeNumeric(51)
        Spacer(Modifier.height(4.dp))
        BadgeNumeric(51, large = true)
        Spacer(Modifier.height(4.dp))
        BadgeNumeric(121)
        Spacer(Modifier.height(4.dp))
        // This is the final item, so the column ends without a trailing spacer.
        BadgeNumeric(121, large = true)
    }
}
