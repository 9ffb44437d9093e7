/*
 * Shows QbdsProgressDialog with remembered state that starts as Success.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val qbdsProgressDialogSuccessSample: @Composable () -> Unit = {
    val state = remember {
        // The explicit type argument lets this state later hold any ProgressDialogState, not only
        // Success.
        mutableStateOf<ProgressDialogState>(
            ProgressDialogState.Success("success")
        )
    }
    QbdsProgressDialog(dialogState = state)
}
