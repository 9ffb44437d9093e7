/*
 * Translates GraphQL error code strings from the server into TimeTrackingError values, and wraps
 * exceptions as a general error. Matching is exact and case-sensitive against a fixed set of
 * codes. Any other code, for example "SOME_CODE", becomes GeneralError("SOME_CODE"), so the raw
 * code is kept rather than dropped.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

/**
 * Maps GraphQL error strings to domain errors
 */
object TimeTrackingErrorMapper {
    
    /**
     * The conflict and 24-hour duration errors are built with empty string and list arguments, and
     * NotesRequired with null. This mapping therefore fills in none of the detail those types can
     * carry. DurationMustBeLessThan9999Hours and the simple codes below map directly to single
     * error values.
     */
    fun fromGraphQLErrorCode(errorCode: String): TimeTrackingError {
        return when {
            // Specific parameterized error handling
            errorCode == "CONFLICTING_START_TIME_ENTRY" -> TimeTrackingError.TimesheetConflictError.ConflictingStartTimeEntry("", emptyList())
            errorCode == "CONFLICTING_END_TIME_ENTRY" -> TimeTrackingError.TimesheetConflictError.ConflictingEndTimeEntry("", emptyList())
            errorCode == "CONFLICTING_TIME_ENTRY" -> TimeTrackingError.TimesheetConflictError.ConflictingTimeEntry("", emptyList())
            errorCode == "CONFLICTING_START_END_TIME_ENTRY" -> TimeTrackingError.TimesheetConflictError.ConflictingStartEndTimeEntry("", emptyList())
            errorCode == "DURATION_MUST_BE_LESS_THAN_9999_HOURS" -> TimeTrackingError.DurationMustBeLessThan9999Hours
            errorCode == "DURATION_MUST_BE_LESS_THAN_24_HOURS" -> TimeTrackingError.DurationMustBeLessThan24Hours("", emptyList(), "")
            errorCode == "NOTES_REQUIRED" -> TimeTrackingError.NotesRequired(null)
            
            // Simple error code handling
            errorCode == "TT_BREAK_DURATION_INVALID" -> TimeTrackingError.BreakDurationInvalid
            errorCode == "BILLABLE_REQUIRES_CUSTOMER" -> TimeTrackingError.BillableRequiresCustomer
            errorCode == "ALREADY_CLOCKED_IN" -> TimeTrackingError.AlreadyClockedIn
            errorCode == "START_END_TIME_AND_DURATION_CANNOT_BE_PROVIDED_TOGETHER" -> TimeTrackingError.StartEndTimeAndDurationCannotBeProvidedTogether
            errorCode == "START_AND_END_TIME_REQUIRED_WHEN_ONE_PRESENT" -> TimeTrackingError.StartAndEndTimeRequiredWhenOnePresent
            errorCode == "START_END_TIME_OR_DURATION_MISSING" -> TimeTrackingError.StartEndTimeOrDurationMissing
            errorCode == "START_TIME_MUST_BE_BEFORE_END_TIME" -> TimeTrackingError.StartTimeMustBeBeforeEndTime
            errorCode == "TT_DURATION_NOT_MATCHED" -> TimeTrackingError.DurationNotMatched
            errorCode == "TIME_FOR_ID_MISSING" -> TimeTrackingError.TimeForIdMissing
            errorCode == "START_END_TIME_OR_DURATION_REQUIRED" -> TimeTrackingError.StartEndTimeOrDurationRequired
            errorCode == "START_OR_END_TIME_IN_FUTURE" -> TimeTrackingError.StartOrEndTimeInFuture
            errorCode == "CUSTOMER_CURRENCY_MUST_MATCH_COMPANY_CURRENCY" -> TimeTrackingError.CustomerCurrencyMustMatchCompanyCurrency
            errorCode == "CLOCKIN_START_TIME_IN_FUTURE" -> TimeTrackingError.ClockinStartTimeInFuture
            errorCode == "SALES_MUST_HAVE_CUSTOMER" -> TimeTrackingError.SalesMustHaveCustomer
            
            else -> TimeTrackingError.GeneralError(errorCode)
        }
    }
    
    /**
     * The when has only an else branch, so every exception becomes a GeneralError. It carries the
     * exception's message, or "Unknown error" when the message is null.
     */
    fun fromException(exception: Exception): TimeTrackingError {
        return when (exception) {
            else -> TimeTrackingError.GeneralError(exception.message ?: "Unknown error")
        }
    }
}
