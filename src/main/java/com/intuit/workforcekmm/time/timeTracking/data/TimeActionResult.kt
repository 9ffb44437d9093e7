package com.intuit.workforcekmm.time.timeTracking.data

import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingErrorMapper

/**
 * A sealed class representing the result of a timesheet-related operation.
 * 
 * @param T The type of data returned by the operation
 */
sealed class TimeActionResult<T> private constructor(
	/**
	 * The data returned by the operation
	 */
	val data: T? = null,
	
	/**
	 * The error that occurred during the operation, if any
	 */
	val errors: List<TimeTrackingError>? = null,

	/**
	 * The cursor for pagination
	 */
	val startCursor: String? = null,

	/**
	 * The cursor for pagination
	 */
	val endCursor: String? = null,

	val hasMore: Boolean? = null,
) {
	/**
	 * Represents a successful timesheet operation with data
	 */
	class Success<T>(data: T?, startCursor: String? = null, endCursor: String? = null, hasMore: Boolean? = false) :
			TimeActionResult<T>(data, startCursor = startCursor, endCursor = endCursor, hasMore = hasMore)
	
	/**
	 * Represents a failed timesheet operation with an error
	 */
	class Failure<T>(errors: List<TimeTrackingError>) :
		TimeActionResult<T>(errors = errors) {
		/**
		 * ConflictingStartEndTimeEntry and ConflictingTimeEntry count as both start and end
		 * errors, so one error can flag both fields.
		 */
		fun containsStartTimeError(): Boolean =
			errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingStartEndTimeEntry } == true ||
					errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingStartTimeEntry } == true ||
					errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingTimeEntry } == true

		fun containsEndTimeError(): Boolean =
			errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingStartEndTimeEntry } == true ||
					errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingEndTimeEntry } == true ||
					errors?.any { it is TimeTrackingError.TimesheetConflictError.ConflictingTimeEntry } == true

		fun containsCustomerError(): Boolean = errors?.any { it is TimeTrackingError.CustomerRequired } == true
		fun containsNotesError(): Boolean = errors?.any { it is TimeTrackingError.NotesRequired } == true

		/**
		 * Matches by equals, so only an equal instance counts, not any error of the same type.
		 */
		fun containsError(error: TimeTrackingError): Boolean {
			return errors?.contains(error) ?: false
		}

		companion object {
			fun <T> fromApolloErrors(errors: List<com.apollographql.apollo3.api.Error>?): Failure<T> {
				// A null list still yields a single mapped error. An empty list yields a Failure
				// for which every contains check returns false.
				if (errors == null) return Failure<T>(listOf(TimeTrackingErrorMapper.fromGraphQLErrorCode("Unknown error")))
				// A missing message is mapped as "Unknown error".
				val timeTrackingErrors = errors.map { TimeTrackingErrorMapper.fromGraphQLErrorCode(it.message ?: "Unknown error") }
				return Failure<T>(timeTrackingErrors)
			}

			fun <T> fromException(exception: Exception?): Failure<T> {
				// A null exception is replaced, so the result always holds exactly one mapped
				// error.
				if (exception == null) return Failure<T>(listOf(TimeTrackingErrorMapper.fromException(Exception("Unknown error"))))
				return Failure<T>(listOf(TimeTrackingErrorMapper.fromException(exception)))
			}

			fun <T> fromError(error: TimeTrackingError): Failure<T> {
				return Failure<T>(listOf(error))
			}
		}
	}
}
