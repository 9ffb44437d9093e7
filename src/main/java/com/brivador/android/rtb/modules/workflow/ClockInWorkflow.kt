/*
 * Tracks clock-in as one shared workflow. start(tab) tags the tab before starting it, and
 * selectJobcode moves it into the select_jobcode stage. Each of the three cancel helpers ends it
 * with its own fixed reason text.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WorkflowStage

object ClockInWorkflow : TrackableWorkflow() {
    /**
     * A new instance is created on each selectJobcode call.
     */
    private class SelectJobcode : WorkflowStage("select_jobcode")

    override val name: String = "clockInWorkflow"
    override val sendToWavefront: Boolean = true

    fun start(tab: String) {
        addProperty("tab", tab)
        start()
    }

    fun selectJobcode() {
        changeStage(SelectJobcode())
    }

    /**
     * Callers choose the helper that matches why clock-in stopped.
     */
    fun locationNotEnabledCancel() {
        cancel(reason = "Location permission required and not granted")
    }

    fun notAtJobsiteCancel() {
        cancel(reason = "Not at jobsite")
    }

    fun qrCodeClockInCancel() {
        cancel(reason = "QR code clock in")
    }
}
