/*
 * Singleton tracked workflow for starting a break, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object StartBreakWorkflow : TrackableWorkflow() {
    override val name: String = "startBreak"
    override val sendToWavefront: Boolean = true
}
