/*
 * Singleton tracked workflow for loading the select-customer bottom sheet, with sendToWavefront
 * switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object SelectCustomerBottomSheetWorkflow : TrackableWorkflow() {
    override val sendToWavefront: Boolean = true
    override val name: String = "selectCustomerBottomSheetLoad"
}
