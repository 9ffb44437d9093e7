/*
 * Renders an ActivityFeedItem whose only addition below the rows is a link line, with no info
 * text, button or badge content. The leading text and the link text are built as annotated strings
 * first, then passed in by name.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemHelperTextSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            append("Expense · ")
            appendBold("Dec 14, 10:20am")
        }
    val linkAnnotatedString =
        qbdsAnnotatedString {
            append("Learn more about ")
            appendUrl(
                url = "www.ledger2.example",
                text = "categorizing transactions"
            )
        }
    ActivityFeedItem(
        leadingAreaText = text,
        firstRowTitle = "Charge at Best Buy",
        firstRowPrimaryAmountText = "$456.78",
        secondRowTitle = "Transaction #123456",
        secondRowTrailingText = "neutral",
        badgeType = QbdsBadgeType.Neutral,
        linkAnnotatedString = linkAnnotatedString
    )
}
