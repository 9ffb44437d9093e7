package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemInnerRowSample: @Composable () -> Unit = {
    ActivityFeedInnerRow(
        mostLeftContent = ActivityFeedItemLeftSectionSample,
        mostRightContent = ActivityFeedItemRightSectionSample
    )
}
