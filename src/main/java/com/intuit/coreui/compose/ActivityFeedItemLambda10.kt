package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemLambda10: @Composable () -> Unit = {
    ActivityFeedInnerRow(
        mostLeftContent = ActivityFeedItemLambda8,
        mostRightContent = ActivityFeedItemLambda9
    )
}
