/*
 * Composable wrapper that shows the clock-out bottom sheet and routes the end time the user picks
 * to a ClockOutEndTimeSelection, which carries the switch and break flags through to clocking out.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import com.brivador.android.rtb.modules.modifyClockout.ClockOutBottomSheet
import com.brivador.android.rtb.modules.modifyClockout.ClockOutBottomsheetData

internal class ClockOutBottomSheetContent(
    private val clockoutData: ClockOutBottomsheetData?,
    private val fragment: TrackTimeFragment,
    private val forSwitch: Boolean,
    private val forBreak: Boolean
) {
    @Composable
    internal operator fun invoke(bottomSheetState: ModalBottomSheetState) {
        // When the clock-out data is null nothing is emitted, so no sheet content appears.
        clockoutData?.let {
            // A new selection handler is built on each recomposition from the current data,
            // fragment and flags.
            ClockOutBottomSheet(
                bottomSheetState,
                it,
                ClockOutEndTimeSelection(it, fragment, forSwitch, forBreak),
            )
        }
    }
}
