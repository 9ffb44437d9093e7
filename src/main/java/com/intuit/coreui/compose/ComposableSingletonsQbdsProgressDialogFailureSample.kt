/*
 * Builds a sample of the progress dialog in its failure state; the state is created once inside
 * remember, so recomposition keeps the same holder.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// Shows the progress dialog in its failure state
internal val qbdsProgressDialogFailureSample: @Composable () -> Unit = {
    val dialogState = remember {
        mutableStateOf<ProgressDialogState>(ProgressDialogState.Failure("network error.", "try again"))
    }
    QbdsProgressDialog(dialogState = dialogState)
}
