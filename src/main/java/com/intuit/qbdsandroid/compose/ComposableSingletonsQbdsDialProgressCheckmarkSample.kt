package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.uicomponents.custom.DialProgressView

/**
 * Renders a fixed, stateless sample of the dial progress: a 120 dp dial in the checkmark state.
 */
public val qbdsDialProgressCheckmarkSample: @Composable () -> Unit = @Composable {
    // Progress is pinned at 100 and the progress value is hidden.
    QbdsDialProgress(modifier = Modifier.Companion.size(size = 120.0.dp), progress = 100, state =
            DialProgressView.DialProgressState.CHECKMARK, isHideProgressValue = true)
}
