/*
 * Singleton tracked workflow for the Mine schedule tab; its name equals ScheduleTeamTabWorkflow's.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ScheduleMineTabWorkflow : TrackableWorkflow() {
    override val name: String = "scheduleTabLoad"
    override val sendToWavefront: Boolean = true
}
