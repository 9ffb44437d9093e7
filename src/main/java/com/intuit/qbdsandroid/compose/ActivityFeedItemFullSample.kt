/*
 * Defines a composable lambda that draws one ActivityFeedItem with nearly all of its slots filled.
 * Styled title text, a linked trailing description, linked helper text, a badge, two action labels
 * and a trailing icon with a content description all appear together.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.R

internal val ActivityFeedItemFullSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	// Regular body text comes first, and the appendBold call after it makes only the timestamp
	// bold.
	append("Expense · ")
	appendBold("Dec 11, 9:30pm")
}.toAnnotatedString(),
			title = "Charge at Best Buy",
			trailingText = "$456.78",
			trailingDescription = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	appendUrl("www.docs-site.example", "Create rules for frequently occurring transactions")
	append(" and tell QuickBooks exactly what should happen when conditions are met.")
}.toAnnotatedString(),
			description = "Transaction #123456",
			badgeType = QbdsBadgeType.Neutral,
			badgeText = "neutral",
			secondaryActionText = "Categorize",
			tertiaryActionText = "View transaction",
			helperText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Learn more about ")
	appendUrl("www.docs-site2.example", "categorizing transactions")
}.toAnnotatedString(),
			trailingIcon = R.drawable.ca_ic_magic_24,
			imageContentDescription = R.string.ca_ic_magic_24,
		)
}
