/*
 * Renders an ActivityFeedItem with only the leading text, both rows and an information badge with
 * content. It leaves out the button, info text, link line and icon.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemMinimalSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            append("Expense · ")
            appendBold("Dec 12, 11:15am")
        }
    ActivityFeedItem(
        leadingAreaText = text,
        firstRowTitle = "Charge at Best Buy",
        firstRowPrimaryAmountText = "$456.78",
        secondRowTitle = "Transaction #123456",
        secondRowTrailingText = "transaction",
        badgeType = QbdsBadgeType.Information,
        badgeContent = "Categorize"
    )
}
