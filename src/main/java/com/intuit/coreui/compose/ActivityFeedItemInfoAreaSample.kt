/*
 * Renders ActivityFeedInfoArea on its own, outside an ActivityFeedItem. fillMaxWidth stretches it
 * to its parent's width, and it receives only an annotated info string whose link phrase comes
 * before the plain continuation.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

/* ktlint-disable function-naming */
internal val ActivityFeedItemInfoAreaSample: @Composable () -> Unit = {

    val infoAnnotatedString =
        qbdsAnnotatedString {
            appendUrl(
                url = "www.ledger.example",
                text = "Create rules for frequently occurring transactions"
            )
            append(" and tell QuickBooks exactly what should happen when conditions are met.")
        }

    ActivityFeedInfoArea(
        modifier = Modifier.fillMaxWidth(),
        infoAnnotatedString = infoAnnotatedString
    )
}
