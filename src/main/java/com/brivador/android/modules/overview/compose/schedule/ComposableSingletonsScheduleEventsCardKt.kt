/*
 * Holds one composable lambda that shows ScheduleCard inside AppTheme, passing a Modifier with 16
 * dp of vertical padding.
 */
package com.brivador.android.modules.overview.compose.schedule

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppTheme

/**
 * The padding Modifier is built inside the lambda, so each run of the lambda rebuilds it.
 */
internal object ComposableSingletonsScheduleEventsCardKt {
    /**
     * Preview content of [ScheduleCard]
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        val paddingAroundCard = Modifier.padding(vertical = 16.dp)
        AppTheme {
            // Default state
            ScheduleCard(paddingAroundCard)
        }
    }
}
