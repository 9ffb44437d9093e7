/*
 * Parent workflow for rendering the overview tab. It ends only after endWithChecks has cleared
 * every true flag in overviewChildrenLoading.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object OverviewTabWorkflow : TrackableWorkflow() {
    override val name = "overviewTabLaunchToRender"
    override val sendToWavefront: Boolean = true

    var overviewChildrenLoading: HashMap<String, Boolean> = hashMapOf()

    fun endWithChecks(workflow: TrackableWorkflow) {
        // A child that was never started changes nothing. For example, with {a:true, b:true},
        // ending a leaves b true, so the parent keeps running.
        if (workflow.hasStarted()) {
            workflow.end()

            overviewChildrenLoading[workflow.name] = false

            if (!overviewChildrenLoading.values.contains(true)) {
                end()
            }
        }
    }
}
