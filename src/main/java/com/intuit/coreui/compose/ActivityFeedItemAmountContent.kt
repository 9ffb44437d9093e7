package com.intuit.coreui.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Builds the amount text, styled from [QBDSBody02Bold] /
 * [QbdsColor.textPrimary].
 *
 * @param amount The amount as a plain string.
 */
private fun ActivityFeedItemAmountContent(amount: String): @Composable () -> Unit = {
    Text(text = amount, style = QBDSBody02Bold.with(QbdsColor.textPrimary))
}
