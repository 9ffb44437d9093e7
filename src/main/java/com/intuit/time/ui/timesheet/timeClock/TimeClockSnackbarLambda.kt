package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.compose.QbdsColor

/**
 * Lambda to pass to the hosted snackbar in [androidx.compose.material3.Scaffold].
 * Sets the content, container and action colors of the snackbar.
 *
 * All other Snackbar defaults still apply.
 */
internal val TimeClockSnackbarLambda: @Composable (SnackbarData) -> Unit = {
    Snackbar(
        snackbarData = it,
        contentColor = QbdsColor.textComplementary.asColor(),
        containerColor = QbdsColor.containerBackgroundComplementary.asColor(),
        actionColor = QbdsColor.textComplementary.asColor(),
    )
}
