/*
 * Singleton tracked workflow for loading the submit-time screen, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object SubmitTimeSheetWorkFlow : TrackableWorkflow() {
    override val name: String = "submitTimeLoad"
    override val sendToWavefront: Boolean = true
}
