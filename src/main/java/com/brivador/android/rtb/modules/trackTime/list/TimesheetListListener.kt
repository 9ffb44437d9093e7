/*
 * Callbacks for taps on a timesheet, a summary, or the filter control.
 */
package com.brivador.android.rtb.modules.trackTime.list

interface TimesheetListListener {
    fun timesheetClicked(id: Int)
    fun timesheetSummaryClicked(index: Int)
    fun filterClicked()
}
