/*
 * Defines a composable lambda that shows ActivityFeedInfoArea by itself at the full available
 * width. Its collapsible section holds a linked phrase followed by plain text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val ActivityFeedItemInfoAreaSample: @Composable () -> Unit
 = {
	ActivityFeedInfoArea(
			modifier = Modifier.fillMaxWidth(1f),
			collapsibleSectionContent = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	appendUrl("www.docs-site.example", "Create rules for frequently occurring transactions")
	append(" and tell QuickBooks exactly what should happen when conditions are met.")
}.toAnnotatedString(),
		)
}
