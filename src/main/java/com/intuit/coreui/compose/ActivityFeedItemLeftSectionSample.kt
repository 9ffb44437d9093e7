package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemLeftSectionSample: @Composable () -> Unit = {
    Text(
        text = "left section, takes all the available space",
        style = QBDSBody03Medium.with(QbdsColor.textPrimary)
    )
}
