package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

/**
 * Pairs the ActivityFeedItemLeftSectionSample text, as collapsible content, with ActivityFeedItemRightSectionSample as the button.
 */
internal val ActivityFeedItemInnerRowSample: @Composable () -> Unit
 = {
	ActivityFeedInnerRow(
			collapsibleSectionContent = ActivityFeedItemLeftSectionSample,
			button = ActivityFeedItemRightSectionSample,
		)
}
