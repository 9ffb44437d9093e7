/*
 * Defines the actions a timesheet list screen can raise: loading days or one day's items, deleting
 * a timesheet, tracking analytics and choosing a standard or custom period.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent

/**
 * Because the class is sealed, all subtypes are listed here, so a when over these events can cover
 * every case without an else branch.
 */
sealed class TimesheetListEvent {
    data class LoadTimesheetListDays(
        val loadMore: Boolean
    ) : TimesheetListEvent()

    data class LoadTimesheetDayItems(
        val day: TimesheetListHeader,
        val loadMore: Boolean
    ) : TimesheetListEvent()

    data class DeleteTimesheet(
        val timesheetId: String
    ) : TimesheetListEvent()

    data class TrackEvent(
        val event: AnalyticTrackingEvent
    ) : TimesheetListEvent()

    data class SelectCustomPeriod(
        val start: String,
        val end: String,
    ) : TimesheetListEvent()

    data class SelectPeriod(
        val period: TimePeriod
    ) : TimesheetListEvent()
}
