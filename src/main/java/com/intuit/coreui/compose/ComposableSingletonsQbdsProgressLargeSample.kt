package com.intuit.coreui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shows a large progress indicator at 75
internal val qbdsProgressLargeSample: @Composable () -> Unit = {
    QbdsProgress(modifier = Modifier.size(300.dp), progress = 75, strokeWidth = 16.dp)
}
