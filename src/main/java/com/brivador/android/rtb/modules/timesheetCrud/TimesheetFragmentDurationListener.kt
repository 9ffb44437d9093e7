/*
 * Maps a checked flag to a timesheet type on the fragment's view model: true gives MANUAL, false
 * gives REGULAR.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import com.brivador.android.rtb.modules.timesheet.TimesheetType

internal class TimesheetFragmentDurationListener(private val fragment: TimesheetFragment) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        val timesheetType = if (checked) {
            TimesheetType.MANUAL
        } else {
            TimesheetType.REGULAR
        }
        fragment.vm.setTimesheetType(timesheetType)
    }
}
