package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ClockOutWorkflow : TrackableWorkflow() {
    override val name: String = "clockOut"

    // Starts the workflow with the time tracking properties, tagging the screen name when one is given.
    fun startWithScreenName(
        screenTrackingName: ScreenTrackingName? = null
    ) {
        // Same properties as ClockInSaveWorkflow, but sendToWavefront stays as inherited here.
        addProperty("capability", "time")
            .addProperty("flow", "time")
            .addProperty("moduleName", "classicTime")
            .apply {
                screenTrackingName?.let { addProperty("screenName", it.value) }
            }
            .start()
    }
}
