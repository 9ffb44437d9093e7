/*
 * Describes errors that tell whether retrying may help, plus shortcuts that build the retrieval
 * errors from a caller's message.
 */
package com.intuit.android.locationkit

interface LocationKitError {
    /**
     * True for LocationTimeout and LocationUnavailable, false for NoLocationAvailable.
     */
    val okToRetry: Boolean

    companion object {
        // Convenience factory methods for getting specific errors
        fun locationTimeout(message: String): LocationPointRetrievalError.LocationTimeout =
            LocationPointRetrievalError.LocationTimeout(message)
        fun noLocationAvailable(message: String): LocationPointRetrievalError.NoLocationAvailable =
            LocationPointRetrievalError.NoLocationAvailable(message)
        fun locationUnavailable(message: String): LocationPointRetrievalError.LocationUnavailable =
            LocationPointRetrievalError.LocationUnavailable(message)
    }
}
