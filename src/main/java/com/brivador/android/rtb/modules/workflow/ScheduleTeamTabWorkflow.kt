/*
 * Singleton tracked workflow for the Team schedule tab; its name equals ScheduleMineTabWorkflow's.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ScheduleTeamTabWorkflow : TrackableWorkflow() {
    override val name: String = "scheduleTabLoad"
    override val sendToWavefront: Boolean = true
}
