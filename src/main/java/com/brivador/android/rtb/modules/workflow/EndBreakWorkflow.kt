/*
 * Singleton tracked workflow for ending a break, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object EndBreakWorkflow : TrackableWorkflow() {
    override val name: String = "endBreak"
    override val sendToWavefront: Boolean = true
}
