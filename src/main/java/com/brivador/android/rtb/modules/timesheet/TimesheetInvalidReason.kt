/*
 * Lists the reasons a timesheet can be invalid, each with a lowercase snake-case displayName, and
 * reports a reason to analytics. The event carries displayName, not the enum name, so renaming a
 * constant leaves analytics unchanged while changing a displayName does not.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel

/**
 * [TimesheetInvalidException] failure reasons
 */
enum class TimesheetInvalidReason(val displayName: String) {
    APPROVE_TIME_CONFLICT("approve_time_conflict"),
    CUSTOM_FIELD_LIMIT_MET("custom_field_limit_met"),
    END_TIME_INVALID("end_time_invalid"),
    FUTURE_TIME_NOT_ALLOWED("future_time_not_allowed"),
    INSUFFICIENT_USER_PERMISSION("insufficient_user_permission"),
    INVALID_CUSTOM_FIELD("invalid_custom_field"),
    JOBCODE_NOT_ASSIGNED("jobcode_not_assigned"),
    MISSING_JOBCODE("missing_jobcode"),
    MISSING_REQUIRED_CUSTOM_FIELD("missing_required_custom_field"),
    MISSING_WORKER("missing_worker"),
    MISSING_REQUIRED_NOTES("missing_required_notes"),
    MORE_THAN_24_HOURS_WORKED("more_than_24_hours_worked"),
    MULTIPLE_ACTIVE_TIMESHEETS("multiple_active_timesheets"),
    ONLY_EDIT_NOTES_PERMISSION("only_edit_notes_permission"),
    QBO_CLOSED_CONFLICT("qbo_closed_conflict"),
    REQUIRED_BREAK_LENGTH_NOT_MET("required_break_length_not_met"),
    START_TIME_INVALID("start_time_invalid"),
    SUBMIT_TIME_CONFLICT("submit_time_conflict"),
    TIMESHEET_GREATER_THAN_24_HOURS("timesheet_greater_than_24_hours"),
    TIMESHEET_LOCKED("timesheet_locked"),
    TIMESHEET_NO_DURATION("timesheet_no_duration"),
    TIMESHEET_OLDER_THAN_ONE_YEAR("timesheet_older_than_one_year"),
    TIMESHEET_OVERLAP("timesheet_overlap");
}

/**
 * Sends a timesheet_invalid analytics event
 *
 * @param exceptionVerbose Optional extra detail added to the event
 */
fun TimesheetInvalidReason.sendAnalyticEvent(exceptionVerbose: String? = null) {
    // The map always holds exception set to displayName, for example missing_worker for
    // MISSING_WORKER; exceptionVerbose is added only when non-null, so a null detail leaves no key
    // rather than a null value.
    AnalyticsEngine.shared.trackDataEvent("timesheets", "timesheets", AnalyticsLabel.TIMESHEET_INVALID, null, null, mutableMapOf("exception" to displayName).apply {
        if (exceptionVerbose != null)
            this["exceptionVerbose"] = exceptionVerbose
    })
}
