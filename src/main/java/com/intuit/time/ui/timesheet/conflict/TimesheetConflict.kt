/*
 * Turns a time-tracking failure, or the error held by a timesheet state, into yes/no flags and
 * display data for conflict and over-24-hour screens. Every helper scans the failure's error list,
 * and a BOTH conflict type counts as both a start and an end conflict. The extractors read only
 * the first matching error, skip null timesheet entries, and fall back to empty lists, empty
 * strings or default info objects. A missing failure or error list makes every flag false.
 */
package com.intuit.time.ui.timesheet.conflict

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.ConflictType
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

/**
 * A BOTH conflict matches here and in isEndConflict, so both start and end handling apply to it.
 */
private fun ConflictType.isStartConflict(): Boolean = this == ConflictType.START || this == ConflictType.BOTH

private fun ConflictType.isEndConflict(): Boolean = this == ConflictType.END || this == ConflictType.BOTH

fun TimeActionResult.Failure<TimeTrackingError>?.isTimesheetConflictError(): Boolean =
    this?.errors?.any { it is TimeTrackingError.TimesheetConflictError } ?: false

fun TimeActionResult.Failure<TimeTrackingError>?.isAlreadyClockedInError(): Boolean =
    this?.errors?.any { it is TimeTrackingError.AlreadyClockedIn } ?: false

/**
 * The receiver is nullable, so a null failure or null error list gives false rather than throwing.
 */
internal val TimeActionResult.Failure<TimeTrackingError>?.hasStartTimeConflict: Boolean
    get() = this?.errors?.any {
        it is TimeTrackingError.TimesheetConflictError && it.conflictType.isStartConflict()
    } ?: false

/**
 * Runs the same check as hasStartTimeConflict, but on the state's error property.
 */
internal val TimesheetState.hasStartTimeConflictForState: Boolean
    get() = error?.errors?.any {
        it is TimeTrackingError.TimesheetConflictError && it.conflictType.isStartConflict()
    } ?: false

internal val TimesheetState.hasEndTimeConflict: Boolean
    get() = error?.errors?.any {
        it is TimeTrackingError.TimesheetConflictError && it.conflictType.isEndConflict()
    } ?: false

internal val TimesheetState.hasExceededMaxDurationError: Boolean
    get() = error?.errors?.any { it is TimeTrackingError.DurationMustBeLessThan24Hours } ?: false

/**
 * Only the first TimesheetConflictError counts, and later ones are ignored. Null entries in its
 * conflictingTimesheets are dropped, so three entries with one null give two rows.
 */
internal fun getConflictingTimesheets(error: TimeActionResult.Failure<TimeTrackingError>?): List<TimesheetConflictEntry> =
    error?.errors
        ?.filterIsInstance<TimeTrackingError.TimesheetConflictError>()
        ?.firstOrNull()
        ?.let { conflict ->
            conflict.conflictingTimesheets.mapNotNull { timesheet ->
                timesheet?.let { TimesheetConflictEntry(title = it.title, subtitle = it.subtitle) }
            }
        } ?: emptyList()

/**
 * orEmpty gives an empty string when there is no failure or no conflict error.
 */
internal fun getConflictDate(error: TimeActionResult.Failure<TimeTrackingError>?): String =
    error
        ?.errors
        ?.filterIsInstance<TimeTrackingError.TimesheetConflictError>()
        ?.firstOrNull()
        ?.conflictingDate
        .orEmpty()

/**
 * The lambda parameter shadows the function's error parameter, so the fields inside come from the
 * matched DurationMustBeLessThan24Hours error. Without one, a default ExceededMaxDurationInfo is
 * returned.
 */
internal fun getExceededMaxDurationInfo(error: TimeActionResult.Failure<TimeTrackingError>?): ExceededMaxDurationInfo =
    error?.errors
        ?.filterIsInstance<TimeTrackingError.DurationMustBeLessThan24Hours>()
        ?.firstOrNull()
        ?.let { error ->
            ExceededMaxDurationInfo(
                existingTimesheetEntries = error.conflictingTimesheets.mapNotNull { timesheet ->
                    timesheet?.let { TimesheetConflictEntry(title = it.title, subtitle = it.subtitle) }
                },
                currentDateHeader = error.conflictingDate,
                existingTotalHours = error.totalDurationForDate
            )
        } ?: ExceededMaxDurationInfo()

/**
 * The same timesheet list and date go to whichever side the type selects. For END, the start list
 * is empty and the start header is "", while the end fields are filled. For BOTH, both sides get
 * the same entries and date.
 */
internal fun getConflictInfo(error: TimeActionResult.Failure<TimeTrackingError>?): ConflictInfo =
    error?.errors
        ?.filterIsInstance<TimeTrackingError.TimesheetConflictError>()
        ?.firstOrNull()
        ?.let { conflict ->
            ConflictInfo(
                startTimeConflictEntries = if (conflict.conflictType.isStartConflict()) {
                    conflict.conflictingTimesheets.mapNotNull { timesheet ->
                        timesheet?.let { TimesheetConflictEntry(title = it.title, subtitle = it.subtitle) }
                    }
                } else {
                    emptyList()
                },
                endTimeConflictEntries = if (conflict.conflictType.isEndConflict()) {
                    conflict.conflictingTimesheets.mapNotNull { timesheet ->
                        timesheet?.let { TimesheetConflictEntry(title = it.title, subtitle = it.subtitle) }
                    }
                } else {
                    emptyList()
                },
                startDateHeader = if (conflict.conflictType.isStartConflict()) conflict.conflictingDate else "",
                endDateHeader = if (conflict.conflictType.isEndConflict()) conflict.conflictingDate else ""
            )
        } ?: ConflictInfo()
