/*
 * Singleton tracked workflow for loading the approve-time screen, with sendToWavefront switched
 * on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ApproveTimeSheetWorkFlow : TrackableWorkflow() {
    override val name: String = "approveTimeScreenLoad"
    override val sendToWavefront: Boolean = true
}
