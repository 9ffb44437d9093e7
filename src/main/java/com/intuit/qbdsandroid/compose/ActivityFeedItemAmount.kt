package com.intuit.qbdsandroid.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

private class ActivityFeedItemAmount(
    private val amount: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unlike the title and label, the amount sets no line limit or overflow.
        Text(amount, style = QBDSBody02Bold.with(QbdsColor.textPrimary))
    }
}
