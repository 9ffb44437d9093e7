package com.intuit.qbdsandroid.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * ActivityFeedItemInnerRowSample uses this as the collapsible section content of its inner row.
 */
internal val ActivityFeedItemLeftSectionSample: @Composable () -> Unit
 = {
	Text(
			text = "left section, takes all the available space",
			style = QBDSBody03Medium.with(QbdsColor.textPrimary),
		)
}
