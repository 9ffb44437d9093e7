/*
 * Shows QbdsProgressDialog in its Loading state with a fixed message, and remember keeps that
 * state across recompositions.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val qbdsProgressDialogLoadingSample: @Composable () -> Unit = {
    val state = remember { mutableStateOf<ProgressDialogState>(ProgressDialogState.Loading("loading data...")) }
    QbdsProgressDialog(dialogState = state)
}
