/*
 * Defines the closed set of failures that time-tracking operations can report, each exposed as a
 * WorkforceError with a fixed descriptive message. Most cases are singleton objects that carry no
 * data. A few data classes carry context for the caller: a free-form message, the save type tied
 * to missing notes, or the day and existing entries behind an over-24-hour total or an overlap.
 * Overlap failures sit under a nested sealed group, so callers can handle them together and read
 * conflictType to learn which side of the entry clashed.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem

/**
 * The private constructor lets only the nested cases extend this class, so a when over it can be
 * exhaustive. Every case here passes only a message, so exception stays at its null default
 * throughout.
 */
sealed class TimeTrackingError private constructor(
    override val message: String,
    override val exception: Throwable? = null
) : WorkforceError {

    data object NoNetwork : TimeTrackingError("This error will be returned when there is no network connection")

    data object MissingDate : TimeTrackingError(
        "This error will be returned when date is missing for any kind of time entry mutation"
    )

    data object MissingDuration : TimeTrackingError(
        "This error will be returned when duration is missing for any kind of time entry mutation"
    )

    data object MissingStart : TimeTrackingError(
        "This error will be returned when start time is missing for any kind of time entry mutation"
    )

    data object MissingEnd : TimeTrackingError(
        "This error will be returned when end time is missing for any kind of time entry mutation"
    )

    data object MissingWorkerId : TimeTrackingError(
        "This error will be returned when worker id is missing for any kind of time entry mutation"
    )

    /**
     * Differs from StartEndTimeOrDurationRequired only in the creation scope its message states;
     * both cover the case where neither a start/end pair nor a duration is given.
     */
    data object StartEndTimeOrDurationMissing : TimeTrackingError(
        "This error will be returned when neither start time and end time or duration are provided for any kind of time entry creation"
    )

    /**
     * Despite the name, the message ties this case to a break that is longer than the total time.
     */
    data object DurationNotMatched : TimeTrackingError(
        "This error will be returned when break time is greater than total time."
    )

    /**
     * A fixed upper bound on one entry's duration; the daily 24-hour total is checked separately
     * by DurationMustBeLessThan24Hours.
     */
    data object DurationMustBeLessThan9999Hours : TimeTrackingError(
        "This error will be returned when duration is greater than 9999 hours."
    )

    data object ContainsEnd : TimeTrackingError(
        "This error will be returned when clocking in and end time is provided"
    )

    data object TimeForIdMissing : TimeTrackingError(
        "This error will be returned when timeFor id is missing for regular/manual timesheet entry"
    )

    data object TimeSheetIdMissing : TimeTrackingError(
        "This error will be returned when timesheet id is missing for update regular/manual timesheet entry"
    )

    /**
     * The counterpart of StartEndTimeOrDurationMissing: giving both a time range and a duration is
     * rejected as well.
     */
    data object StartEndTimeAndDurationCannotBeProvidedTogether : TimeTrackingError(
        "This error will be returned when start time, end time and duration are provided together."
    )

    data object StartOrEndTimeInFuture : TimeTrackingError(
        "This error will be returned when start or end time is in future from current time for regular timesheet entry for clock in/out."
    )

    data object StartTimeMustBeBeforeEndTime : TimeTrackingError(
        "This error will be returned when the start time is after the end time."
    )

    data object StartAndEndTimeRequiredWhenOnePresent : TimeTrackingError(
        "This error will be returned when either the start time or end time is present but the other is not."
    )

    data object StartEndTimeOrDurationRequired : TimeTrackingError(
        "This error will be returned when neither start time and end time or duration are provided."
    )

    /**
     * Forwards the caller's text as the message, so two instances are equal only when their text
     * matches.
     */
    data class GeneralError(override val message: String) : TimeTrackingError(message)

    data object AlreadyClockedIn : TimeTrackingError(
        "This error will be returned when worker is already clocked in."
    )

    /**
     * The message is fixed and does not embed the date, the entries or the total. A screen that
     * wants to show them must read these fields, which are all kept as preformatted strings or
     * list items.
     */
    data class DurationMustBeLessThan24Hours(
        val conflictingDate: String,
        val conflictingTimesheets: List<TimesheetListItem>,
        val totalDurationForDate: String,
    ) : TimeTrackingError(
        "This error will be returned when the total duration of timesheets for a day is greater than 24 hours."
    )

    data object ClockinStartTimeInFuture : TimeTrackingError(
        "This error will be returned when clock in time is in future from current time."
    )

    data object BillableRequiresCustomer : TimeTrackingError(
        "This error will be returned when a billable time entry does not have a customer set on it."
    )

    data object CustomerCurrencyMustMatchCompanyCurrency : TimeTrackingError(
        "This error will be returned when customer currency does not match with company currency."
    )

    /**
     * saveType defaults to null and takes part in data-class equality. For example,
     * NotesRequired() does not equal NotesRequired(someType).
     */
    data class NotesRequired(val saveType: TimesheetSaveType? = null) : TimeTrackingError(
        "Notes are marked as required to create time entry"
    )

    data object BreakDurationInvalid : TimeTrackingError(
        "This error will be returned when break is not valid."
    )

    data object CustomerRequired : TimeTrackingError(
        "Customer is required to create time entry"
    )

    // Error for when billable time selected but no customer is selected
    data object SalesMustHaveCustomer : TimeTrackingError(
        "This error will be returned when customer is not selected for billable Time entry."
    )

    /**
     * The base keeps its own copies of the date, entries and type, while each subclass overrides
     * these open properties with its constructor values. Reads through any reference therefore
     * return the subclass's values.
     */
    sealed class TimesheetConflictError private constructor(
        open val conflictingDate: String,
        open val conflictingTimesheets: List<TimesheetListItem>,
        override val message: String,
        open val conflictType: ConflictType
    ) : TimeTrackingError(message) {

        // conflictType returns the constructor argument, which defaults to START. The value passed
        // to the base is always START, whatever the caller supplies.
        data class ConflictingStartTimeEntry(
            override val conflictingDate: String,
            override val conflictingTimesheets: List<TimesheetListItem>,
            override val conflictType: ConflictType = ConflictType.START
        ) : TimesheetConflictError(
            conflictingDate,
            conflictingTimesheets,
            "This error will be returned when start time is conflicting with existing time entry for regular timesheet",
            ConflictType.START
        )

        // BOTH marks an entry whose start and end both fall inside existing entries on
        // conflictingDate.
        data class ConflictingStartEndTimeEntry(
            override val conflictingDate: String,
            override val conflictingTimesheets: List<TimesheetListItem>,
            override val conflictType: ConflictType = ConflictType.BOTH
        ) : TimesheetConflictError(
            conflictingDate,
            conflictingTimesheets,
            "This error will be returned when start and end time is conflicting with existing time entry for regular timesheet",
            ConflictType.BOTH
        )

        data class ConflictingEndTimeEntry(
            override val conflictingDate: String,
            override val conflictingTimesheets: List<TimesheetListItem>,
            override val conflictType: ConflictType = ConflictType.END
        ) : TimesheetConflictError(
            conflictingDate,
            conflictingTimesheets,
            "This error will be returned when end time is conflicting with existing time entry for regular timesheet",
            ConflictType.END
        )

        // Shares START with ConflictingStartTimeEntry, so only the subclass type and message tell
        // a clock-in clash apart from a start-time clash on a manual entry.
        data class ConflictingTimeEntry(
            override val conflictingDate: String,
            override val conflictingTimesheets: List<TimesheetListItem>,
            override val conflictType: ConflictType = ConflictType.START
        ) : TimesheetConflictError(
            conflictingDate,
            conflictingTimesheets,
            "This error will be returned when time entry is conflicting with existing time entry on doing clock in",
            ConflictType.START
        )
    }
}
