/*
 * Track-time workflow UI hooks; each has an empty default, so implementers override only what they
 * need.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragmentResponse

interface WorkflowHandler {
    fun handleWorkflowMessaging(response: TimesheetFragmentResponse) {}

    fun showWorkflowSnackbar(message: String) {}

    fun hideWorkflowSnackbar() {}

    fun goToTimeClockTab(){}
}
