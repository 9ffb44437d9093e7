/*
 * Singleton tracked workflow for loading the hours-by-team-member card, with sendToWavefront
 * switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object HoursByTeamMemberCardWorkflow : TrackableWorkflow() {
    override val name: String = "hoursByTeamMemberCardLoad"
    override val sendToWavefront: Boolean = true
}
