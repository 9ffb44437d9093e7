/*
 * Maps a lazy-list index to a content type for the day list, giving null for each valid index.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader

private class TimesheetDayContentTypeLookup(
    private val items: List<TimesheetListHeader>,
) : (Int) -> Any? {
    // Timesheet day items use no content type.
    override fun invoke(index: Int): Any? {
        // The read throws for an out-of-range index before null can be returned.
        items[index]
        return null
    }
}
