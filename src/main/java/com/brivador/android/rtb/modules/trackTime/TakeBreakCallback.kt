/*
 * Invoking it reloads clock state and starts a break on the view model.
 */
package com.brivador.android.rtb.modules.trackTime

internal class TakeBreakCallback(private val model: TrackTimeViewModel) : () -> Unit {
    override fun invoke() {
        model.reloadClockStateAndTakeBreak()
    }
}
