/*
 * Singleton tracked workflow for loading the add-timesheet screen, with sendToWavefront switched
 * on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object AddTimeSheetWorkFlow : TrackableWorkflow() {
    override val name: String = "addTimesheetLoad"
    override val sendToWavefront: Boolean = true
}
