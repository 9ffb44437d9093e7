/*
 * Holds the screen state for a timesheet list: loading and paging flags, the fetched headers, the
 * chosen period and its title, the periods offered, an optional active timesheet, an optional
 * failure and an edit flag.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError

/**
 * Every property is a var with a default, so a bare constructor gives an idle state on ThisMonth;
 * the title is computed once from ThisMonth, so changing selectedPeriod alone leaves it as it was.
 */
data class TimesheetListState(
    var isLoading: Boolean = false,
    var timesheetListHeaders: List<TimesheetListHeader> = mutableListOf(),
    var selectedPeriod: TimePeriod = TimePeriod.ThisMonth,
    var selectedPeriodTitle: String = TimePeriod.ThisMonth.title(),
    var availablePeriods: List<TimePeriod> = listOf(
        TimePeriod.Today,
        TimePeriod.ThisMonth,
        TimePeriod.ThreeMonths,
        TimePeriod.SixMonths,
        TimePeriod.YearToDate,
        TimePeriod.Custom
    ),
    var activeTimesheetState: ActiveTimesheetState? = null,
    var error: TimeActionResult.Failure<TimeTrackingError>? = null,
    var isEditable: Boolean = false,
    var hasMore: Boolean = false,
    var isLoadingMore: Boolean = false,
)
