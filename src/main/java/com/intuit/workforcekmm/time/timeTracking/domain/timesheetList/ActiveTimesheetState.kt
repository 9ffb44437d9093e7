/*
 * Records one timesheet's clock-in status and its optional start time.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import com.intuit.workforcekmm.time.common.KMPDateTime

data class ActiveTimesheetState(
    val timesheetId: String,
    val isClockedIn: Boolean,
    val startTime: KMPDateTime?
)
