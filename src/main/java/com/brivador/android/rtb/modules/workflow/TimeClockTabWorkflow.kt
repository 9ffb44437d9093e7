/*
 * Singleton tracked workflow for loading the time clock tab, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeClockTabWorkflow : TrackableWorkflow() {
    override val sendToWavefront: Boolean = true
    override val name: String = "timeClockTabLoad"
}
