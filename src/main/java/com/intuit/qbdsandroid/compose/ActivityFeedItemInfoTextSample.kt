/*
 * Defines a composable lambda for an ActivityFeedItem that sets the trailing description, a linked
 * phrase followed by plain text. It sits next to the basic title, amount, description and neutral
 * badge, with no actions, icon or helper text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal val ActivityFeedItemInfoTextSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Expense · ")
	appendBold("Dec 13, 08:45am")
}.toAnnotatedString(),
			title = "Charge at Best Buy",
			trailingText = "$456.78",
			description = "Transaction #123456",
			badgeText = "neutral",
			badgeType = QbdsBadgeType.Neutral,
			trailingDescription = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	appendUrl("www.docs-site.example", "Create rules for frequently occurring transactions")
	append(" and tell QuickBooks exactly what should happen when conditions are met.")
}.toAnnotatedString(),
		)
}
