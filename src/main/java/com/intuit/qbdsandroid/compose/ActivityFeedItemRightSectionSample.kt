/*
 * Shows one filled Information badge labelled "right section" as sample content.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

@Composable
internal fun ActivityFeedItemRightSectionSample() {
  Badge("right section", type = QbdsBadgeType.Information, fillType = QbdsBadgeFillType.Filled)
}
