package com.intuit.android.locationkit

/**
 * Defines location generic errors that can occur during location operations.
 */
sealed class LocationGenericError(
    override val message: String,
    override val cause: Throwable,
    override val okToRetry: Boolean = true
) : Exception(message, cause), LocationKitError {
    /**
     * Represents an unknown location error.
     * @property cause The underlying throwable that caused the unknown error.
     */
    data class Unknown(override val cause: Throwable) :
        LocationGenericError("$UNKNOWN_LOCATION_ERROR_PREFIX${cause.message}", cause)
    /**
     * okToRetry defaults to true for every case, and a null cause message renders as "null".
     */
    private companion object {
        const val UNKNOWN_LOCATION_ERROR_PREFIX = "Unknown location error: "
    }
}
