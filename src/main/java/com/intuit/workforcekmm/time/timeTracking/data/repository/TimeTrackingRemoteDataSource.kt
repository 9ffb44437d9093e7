package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

const val DEFAULT_PAGE_SIZE: Int = 100

/**
 * Common response handler for Apollo GraphQL operations.
 * Centralizes the error handling and response transformation logic.
 */
fun ApolloResponse<*>.handleResponse(
    dataHandler: (Operation.Data?) -> TimeActionResult<*>
): TimeActionResult<*> {
    // GraphQL errors are checked before the exception, so a response with both reports the errors.
    // dataHandler runs only when neither is present.
    return when {
        hasErrors() -> {
            TimeActionResult.Failure.fromApolloErrors(errors)
        }
        exception != null -> {
            TimeActionResult.Failure.fromException(exception as Exception)
        }
        else -> dataHandler(data)
    }
}
