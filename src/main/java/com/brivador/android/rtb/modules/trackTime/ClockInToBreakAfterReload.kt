/*
 * Reloads the clock state, then clocks into the given break jobcode.
 */
package com.brivador.android.rtb.modules.trackTime

suspend fun clockInToBreakAfterReload(
    model: TrackTimeViewModel,
    breakJobcodeId: Int
) {
    model.reloadClockState()
    model.clockInToBreak(breakJobcodeId)
}
