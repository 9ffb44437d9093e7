/*
 * Hosts time clock snackbars from the given host state and draws each one with the standard
 * Material 3 Snackbar, padded by 4 dp and raised by 65 dp.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TimeClockSnackbar(snackbarHostState: SnackbarHostState) {
    // Shift the snackbar up from its default position
    SnackbarHost(
        modifier = Modifier
            .padding(4.dp)
            .offset(y = (-65).dp),
        hostState = snackbarHostState,
        snackbar = { snackbarData -> Snackbar(snackbarData) },
    )
}
