/*
 * Contract for a list filter: which user ids to query, and a per-timesheet test deciding whether a
 * timesheet is kept.
 */
package com.brivador.android.rtb.modules.trackTime.list

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

interface TimesheetFilter {
    fun userIdsForFilter(): List<Int>?
    fun timesheetIsApproved(timesheet: BrivaDorTimesheet): Boolean
}
