package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/* ktlint-disable function-naming */
internal val ActivityFeedItemRightSectionSample: @Composable () -> Unit = {
    Text(
        text = "right section",
        style = QBDSBody03Medium.with(QbdsColor.textPrimary)
    )
}
