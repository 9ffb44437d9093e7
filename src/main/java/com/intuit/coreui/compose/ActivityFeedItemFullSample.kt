/*
 * Renders an ActivityFeedItem with leading text, both rows, a neutral badge with content, a
 * primary button, an info text with icon and content description, and a link line. The three
 * annotated strings are built first and passed by name into one ActivityFeedItem call. The lambda
 * is held as a @Composable () -> Unit value, so it is invoked like any composable without
 * parameters.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/* ktlint-disable function-naming */
internal val ActivityFeedItemFullSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            // The plain prefix goes in before the bold timestamp, so the dot separator sits
            // between the category word and the date.
            append("Expense · ")
            appendBold("Dec 11, 9:30pm")
        }

    val infoAnnotatedString =
        qbdsAnnotatedString {
            appendUrl(
                url = "www.ledger.example",
                text = "Create rules for frequently occurring transactions"
            )
            append(" and tell QuickBooks exactly what should happen when conditions are met.")
        }

    val linkAnnotatedString =
        qbdsAnnotatedString {
            append("Learn more about ")
            // The linked phrase is appended last, so it closes the sentence after the plain
            // lead-in.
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
        badgeContent = "Categorize",
        primaryButtonText = "View transaction",
        infoAnnotatedString = infoAnnotatedString,
        linkAnnotatedString = linkAnnotatedString,
        infoIconResourceId = R.drawable.ca_ic_magic_24,
        infoIconContentDescriptionResourceId = R.string.ca_ic_magic_24
    )
}
