/*
 * Defines a composable lambda for an ActivityFeedItem that adds helper text below the basic title,
 * amount, description and badge. It leaves out the actions, the icon and the trailing description.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal val ActivityFeedItemHelperTextSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Expense · ")
	appendBold("Dec 14, 10:20am")
}.toAnnotatedString(),
			title = "Charge at Best Buy",
			trailingText = "$456.78",
			description = "Transaction #123456",
			badgeText = "neutral",
			badgeType = QbdsBadgeType.Neutral,
			helperText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	// The plain lead-in and the linked phrase are built into one annotated string.
	append("Learn more about ")
	appendUrl("www.docs-site2.example", "categorizing transactions")
}.toAnnotatedString(),
		)
}
