/*
 * Defines retrieval failures as throwable exceptions that also carry a retry flag: two singletons
 * use fixed messages, and three data classes take the caller's message.
 */
package com.intuit.android.locationkit

sealed class LocationPointRetrievalError(
    override val message: String,
    override val okToRetry: Boolean
) : Exception(message), LocationKitError {
    companion object {
        private const val NO_RECENT_LOCATION_MESSAGE = "No recently retrieved location"
        private const val UNABLE_TO_RETRIEVE_MESSAGE = "Unable to retrieve location"
        private const val UNKNOWN_LOCATION_ERROR_PREFIX = "Unknown location error: "
    }

    /**
     * Both singletons share one instance each, so compare them by identity; the first is
     * retryable, the second not.
     */
    object UnableToRetrieveLocation : LocationPointRetrievalError(UNABLE_TO_RETRIEVE_MESSAGE, true)
    object NoRecentlyRetrieveLocation : LocationPointRetrievalError(NO_RECENT_LOCATION_MESSAGE, false)
    /**
     * Data classes compare by message, so two errors of one kind with equal text are equal.
     */
    data class LocationUnavailable(override val message: String) : LocationPointRetrievalError(message, true)
    data class NoLocationAvailable(override val message: String) : LocationPointRetrievalError(message, false)
    data class LocationTimeout(override val message: String) : LocationPointRetrievalError(message, true)
}
