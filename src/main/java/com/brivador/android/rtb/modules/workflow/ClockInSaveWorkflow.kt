package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ClockInSaveWorkflow : TrackableWorkflow() {
    override val name: String = "clockIn"
    override val sendToWavefront: Boolean = true

    // Starts the workflow with the time tracking properties, tagging the screen name when one is given.
    fun startWithScreenName(
        screenTrackingName: ScreenTrackingName? = null
    ) {
        // capability, flow and moduleName are always set; screenName is added only for a non-null
        // argument.
        addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime")
            .apply {
                // apply passes the chain's receiver on unchanged, so start() runs whether or not
                // screenName was added.
                screenTrackingName?.let { addProperty("screenName", it.value) }
            }
            .start()
    }
}
