/*
 * Renders an ActivityFeedItem with an attention badge, badge content, a primary button, an info
 * text and an info icon, but no link line. Of these samples, it alone passes
 * infoIconColorResourceId, here set to QbdsColor.uiPrimary. The leading and info annotated strings
 * are built first and passed by name.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/* ktlint-disable function-naming */
internal val ActivityFeedItemTintedIconSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            append("Expense · ")
            // Appends run in order, so the bold timestamp follows the plain prefix.
            appendBold("Dec 14, 03:15pm")
        }

    val infoAnnotatedString =
        qbdsAnnotatedString {
            appendUrl(
                url = "www.ledger.example",
                text = "Create rules for frequently occurring transactions"
            )
            append(" and tell QuickBooks exactly what should happen when conditions are met.")
        }

    ActivityFeedItem(
        leadingAreaText = text,
        firstRowTitle = "Charge at Best Buy",
        firstRowPrimaryAmountText = "$456.78",
        secondRowTitle = "Transaction #123456",
        secondRowTrailingText = "attention",
        badgeType = QbdsBadgeType.Attention,
        badgeContent = "Categorize",
        primaryButtonText = "View transaction",
        infoAnnotatedString = infoAnnotatedString,
        infoIconResourceId = R.drawable.ca_ic_favorite_24,
        infoIconColorResourceId = QbdsColor.uiPrimary
    )
}
