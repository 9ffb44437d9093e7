/*
 * Singleton tracked workflow for loading the projects overview card, with sendToWavefront switched
 * on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ProjectsOverviewCardWorkflow : TrackableWorkflow() {
    override val name: String = "projectsOverviewCardLoad"
    override val sendToWavefront: Boolean = true
}
