/*
 * Singleton tracked workflow for loading the schedule card, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ScheduleCardWorkflow : TrackableWorkflow() {
    override val name: String = "scheduleCardLoad"
    override val sendToWavefront: Boolean = true
}
