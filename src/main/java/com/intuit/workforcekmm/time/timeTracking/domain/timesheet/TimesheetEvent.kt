/*
 * Models each user or screen action on a timesheet as a subtype of one sealed class, so a handler
 * can match them in an exhaustive when without an else branch. Actions without data are data
 * objects, and the rest are data classes, so two events with equal fields compare equal.
 * SaveTimesheet names the kind of save through TimesheetSaveType.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.KMPDateTime

internal sealed class TimesheetEvent {
    data object LoadTimesheet: TimesheetEvent()

    data object ClockIn: TimesheetEvent()

    /**
     * Both fields default to null, so Switch() carries neither a customer nor notes.
     */
    data class Switch(val customer: TimesheetCustomerUIModel? = null, val notes: String? = null): TimesheetEvent()

    data class ClockOut(
        val notes: String? = null,
        val isCancelClockIn: Boolean = false
    ): TimesheetEvent()

    data class SaveTimesheet(val timesheetSaveType: TimesheetSaveType): TimesheetEvent()

    data class SetNotes(val notes: String): TimesheetEvent()

    data class SetStartTime(val startTime: KMPDateTime): TimesheetEvent()

    data class SetEndTime(val endTime: KMPDateTime): TimesheetEvent()

    data class SetSelectedCustomer(val selectedCustomer: TimesheetCustomerUIModel): TimesheetEvent()

    data class SetDuration(val isDuration: Boolean): TimesheetEvent()

    data class SetDurationDate(val date: String): TimesheetEvent()

    data class SetDurationInSeconds(val durationInSeconds: Int): TimesheetEvent()

    data object DeleteTimesheet: TimesheetEvent()

    data class SetDoNotShow(val ftu: TimeClockFTU): TimesheetEvent()

    data class TrackEvent(val event: AnalyticTrackingEvent): TimesheetEvent()
}
