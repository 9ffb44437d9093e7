/*
 * Holds one shared composable lambda that renders DontAskAgainCheckbox, so the same lambda
 * instance can be reused.
 */
package com.intuit.time.ui.timesheet.composables

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTimesheetSwitchUIKt {

    internal val dontAskAgainCheckbox: @Composable () -> Unit = {
        DontAskAgainCheckbox()
    }
}
