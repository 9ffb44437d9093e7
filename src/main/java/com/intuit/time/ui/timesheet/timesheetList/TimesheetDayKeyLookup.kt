/*
 * Turns a key function that takes an index and a day into the index-only key lookup, reading the
 * day from items.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader

private class TimesheetDayKeyLookup(
    private val key: (Int, TimesheetListHeader) -> Any,
    private val items: List<TimesheetListHeader>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
