/*
 * Renders an ActivityFeedItem with leading text, both rows, a neutral badge and an info text, but
 * no badge content, button, link line or icon.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemInfoTextSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            append("Expense · ")
            appendBold("Dec 13, 08:45am")
        }

    val infoAnnotatedString =
        qbdsAnnotatedString {
            // The link is appended before the plain text, which puts it at the start of the
            // sentence.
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
        secondRowTrailingText = "neutral",
        badgeType = QbdsBadgeType.Neutral,
        infoAnnotatedString = infoAnnotatedString
    )
}
