/*
 * Maps the selected tab's index to a timesheet type on the fragment's view model: tab 0 is
 * REGULAR, tab 1 is MANUAL.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import com.google.android.material.tabs.TabLayout
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.timesheet.TimesheetType

internal class TimesheetFragmentTabSelectedListener(private val fragment: TimesheetFragment) : (TabLayout.Tab) -> Unit {
    override fun invoke(tab: TabLayout.Tab) {
        val timesheetType = when (tab.position) {
            0 -> TimesheetType.REGULAR
            1 -> TimesheetType.MANUAL
            else -> {
                // Any other index, such as 2, is logged as critical and returns early, which
                // leaves the current type unchanged.
                WLog.crit("Unable to map Timesheet Tab position [${tab.position}], id of [${tab.id}] to a TimesheetType")
                return
            }
        }
        fragment.vm.setTimesheetType(timesheetType)
    }
}
