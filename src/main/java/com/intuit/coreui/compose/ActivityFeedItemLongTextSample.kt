/*
 * Renders an ActivityFeedItem in which the leading text, both row titles and the info text are
 * long enough to run past one line. This shows how each area treats overflowing text. Each long
 * title and the info continuation is joined with + into a single string. The item also uses the
 * attention badge type and an info icon with no content description resource.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/* ktlint-disable function-naming */
internal val ActivityFeedItemLongTextSample: @Composable () -> Unit = {

    val text =
        qbdsAnnotatedString {
            append("Expense · ")
            appendBold("Dec 15, 04:00pm")
            // This third segment comes after the bold timestamp, so the long tail follows the date
            // within the same annotated string.
            append(" - and otherwise a really long string that will span multiple lines ans will likely be ellipized.")
        }

    val infoAnnotatedString =
        qbdsAnnotatedString {
            appendUrl(
                url = "www.ledger.example",
                text = "Create rules for frequently occurring transactions"
            )
            // Each piece after the first begins with a space, so the joined text keeps its word
            // gaps at the seams. The titles below follow the same rule.
            append(
                " and tell QuickBooks exactly what should happen when conditions are met. And a very long helper text that will span multiple lines." +
                    " And a very long helper text that will span multiple lines. And a very long helper text that will span multiple lines." +
                    " And a very long helper text that will span multiple lines."
            )
        }

    ActivityFeedItem(
        leadingAreaText = text,
        firstRowTitle =
            "Charge at Best Buy - A very long title." +
                " A very long title. A very long title. A very long title." +
                " A very long title. A very long title.",
        firstRowPrimaryAmountText = "$456.78",
        secondRowTitle =
            "Transaction #123456 - And a very long string." +
                " And a very long string. And a very long string. And a very long string." +
                " And a very long string.",
        secondRowTrailingText = "attention",
        badgeType = QbdsBadgeType.Attention,
        badgeContent = "Categorize",
        primaryButtonText = "View transaction",
        infoAnnotatedString = infoAnnotatedString,
        infoIconResourceId = R.drawable.ca_ic_favorite_24
    )
}
