/*
 * Holds a dated header's title and subtitle together with its timesheet items and its loading and
 * paging flags; every flag defaults to false, and endCursor stays null until it is set.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import kotlinx.datetime.LocalDate

data class TimesheetListHeader(
    var isLoading: Boolean = false,
    var timesheetsLoaded: Boolean = false,
    var moreTimesheetsAvailable : Boolean =false,
    var date : LocalDate,
    var title: String,
    var subtitle: String,
    var timesheetItems: List<TimesheetListItem>  = emptyList(),
    var hasMore: Boolean = false,
    var isLoadingMore: Boolean = false,
    var endCursor: String? = null
)
