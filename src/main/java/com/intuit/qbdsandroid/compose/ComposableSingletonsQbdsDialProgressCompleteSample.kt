package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.uicomponents.custom.DialProgressView

/**
 * Renders a fixed, stateless sample of the dial progress: a 120 dp dial in the complete state at
 * 100 progress.
 */
public val qbdsDialProgressCompleteSample: @Composable () -> Unit = @Composable {
    // Unlike the checkmark sample, this one sets strokeWidth to 0 dp instead of leaving its
    // default.
    QbdsDialProgress(modifier = Modifier.Companion.size(size = 120.0.dp), progress = 100, state =
            DialProgressView.DialProgressState.COMPLETE, strokeWidth = 0.dp)
}
