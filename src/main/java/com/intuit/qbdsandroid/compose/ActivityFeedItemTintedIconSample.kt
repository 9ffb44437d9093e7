/*
 * Defines a composable lambda for an ActivityFeedItem whose trailing icon is tinted with the
 * primary UI color. It also has an attention badge, two action labels and a linked trailing
 * description.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.R

internal val ActivityFeedItemTintedIconSample: @Composable () -> Unit
 = {
	ActivityFeedItem(
			titleText = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	append("Expense · ")
	appendBold("Dec 14, 03:15pm")
}.toAnnotatedString(),
			title = "Charge at Best Buy",
			trailingText = "$456.78",
			description = "Transaction #123456",
			badgeText = "attention",
			badgeType = QbdsBadgeType.Attention,
			secondaryActionText = "Categorize",
			tertiaryActionText = "View transaction",
			trailingDescription = QbdsAnnotatedString.Builder(QBDSBody03Regular).apply {
	appendUrl("www.docs-site.example", "Create rules for frequently occurring transactions")
	append(" and tell QuickBooks exactly what should happen when conditions are met.")
}.toAnnotatedString(),
			trailingIcon = R.drawable.ca_ic_favorite_24,
			trailingIconTintColor = QbdsColor.uiPrimary,
		)
}
