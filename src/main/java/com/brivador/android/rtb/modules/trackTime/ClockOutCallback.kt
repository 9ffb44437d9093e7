/*
 * Deferred clock-out that calls model.clockOut with its stored switch, end time, break and
 * screen-name values.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.workflow.ScreenTrackingName

import java.util.Date

class ClockOutCallback(
    private val model: TrackTimeViewModel,
    private val forSwitch: Boolean,
    private val endTime: Date?,
    private val forBreak: Boolean,
    private val screenName: ScreenTrackingName?
) : Function0<Unit> {
    override fun invoke() {
        // The second and third arguments are always false and null.
        model.clockOut(forSwitch, false, null, endTime, forBreak, screenName)
    }
}
