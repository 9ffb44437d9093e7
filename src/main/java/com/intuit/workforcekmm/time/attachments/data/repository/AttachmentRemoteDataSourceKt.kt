package com.intuit.workforcekmm.time.attachments.data.repository

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.exception
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

/**
 * Handles GraphQL response processing by transforming the response data 
 * according to the provided handler function.
 * 
 * This utility method encapsulates the common pattern of checking for errors
 * and exceptions in a GraphQL response, then applying a transformation
 * to the response data to produce the desired result.
 * 
 * @param dataHandler Function that processes the raw response data and returns a [TimeActionResult]
 * @return Processed [TimeActionResult] with either success data or error information
 */
fun ApolloResponse<*>.handleResponse(dataHandler: (Operation.Data?) -> TimeActionResult<*>): TimeActionResult<*> {
    // Order matters: GraphQL errors take precedence over a transport exception, and dataHandler
    // runs only when neither is present. data can still be null there, so handlers must accept
    // null.
    return when {
        hasErrors() -> TimeActionResult.Failure.fromApolloErrors<Any?>(errors)
        // The non-null assertion depends on the null check in this same branch.
        exception != null ->  TimeActionResult.Failure.fromException<Any?>(exception!!)
        else -> dataHandler(data)
    }
}
