/*
 * Defines the tracked workflow named timesheetTabLoad as a singleton, with its sendToWavefront
 * flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimesheetsTabWorkflow : TrackableWorkflow() {
    override val sendToWavefront: Boolean
        get() = true

    override val name: String
        get() = "timesheetTabLoad"
}
