package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

/**
 * Pairs the Lambda8 text, as collapsible content, with Lambda9 as the button.
 */
internal val ActivityFeedItemLambda10: @Composable () -> Unit
 = {
	ActivityFeedInnerRow(
			collapsibleSectionContent = ActivityFeedItemLambda8,
			button = ActivityFeedItemLambda9,
		)
}
