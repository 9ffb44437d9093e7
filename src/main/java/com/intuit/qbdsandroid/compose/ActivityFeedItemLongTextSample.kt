/*
 * Defines a composable lambda that gives ActivityFeedItem strings long enough to wrap. Wrapping
 * and truncation of its text slots can then be checked next to an attention badge, two action
 * labels and a trailing icon that gets no tint color argument.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.R

/**
 * Stress case for long content. The title text, title, description and trailing description all
 * run well past one line. The other slots match ActivityFeedItemTintedIconSample, except the icon tint.
 */
internal val ActivityFeedItemLongTextSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Expense · ")
	appendBold("Dec 15, 04:00pm")
	// This text is appended after the bold timestamp, so the overflow falls in regular-weight text
	// at the end of the title text.
	append(" - and otherwise a really long string that will span multiple lines ans will likely be ellipized.")
}.toAnnotatedString(),
			title = "Charge at Best Buy - A very long title. A very long title. A very long title. A very long title. A very long title. A very long title.",
			trailingText = "$456.78",
			description = "Transaction #123456 - And a very long string. And a very long string. And a very long string. And a very long string. And a very long string.",
			badgeText = "attention",
			badgeType = QbdsBadgeType.Attention,
			secondaryActionText = "Categorize",
			tertiaryActionText = "View transaction",
			trailingDescription = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	appendUrl("www.docs-site.example", "Create rules for frequently occurring transactions")
	// The link stays first and short, and only the plain tail grows. The tail repeats one helper
	// sentence four times after the usual closing sentence.
	append(" and tell QuickBooks exactly what should happen when conditions are met. And a very long helper text that will span multiple lines. And a very long helper text that will span multiple lines. And a very long helper text that will span multiple lines. And a very long helper text that will span multiple lines.")
}.toAnnotatedString(),
			trailingIcon = R.drawable.ca_ic_favorite_24,
		)
}
