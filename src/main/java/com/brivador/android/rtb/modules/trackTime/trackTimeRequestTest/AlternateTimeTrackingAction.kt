/*
 * Time tracking actions, each carrying the lowercase label reported to analytics.
 */
package com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest

enum class AlternateTimeTrackingAction(val analyticName: String) {
    ClockIn("clock_in"),
    ClockOut("clock_out"),
    Switch("switch"),
    Break("break")
}
