/*
 * Defines a composable lambda for a pared-down ActivityFeedItem with title text, title, amount,
 * description, an information badge and one secondary action label, but no links or icon.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal val ActivityFeedItemMinimalSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Expense · ")
	appendBold("Dec 12, 11:15am")
}.toAnnotatedString(),
			title = "Charge at Best Buy",
			trailingText = "$456.78",
			description = "Transaction #123456",
			badgeText = "transaction",
			badgeType = QbdsBadgeType.Information,
			secondaryActionText = "Categorize",
		)
}
