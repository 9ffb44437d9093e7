package com.intuit.android.locationkit

/**
 * Defines location authorization errors that can occur during authorization process.
 */
sealed class LocationAuthorizationError(
    override val message: String,
    override val okToRetry: Boolean = false
) : Exception(message), LocationKitError {
    /**
     * Error indicating location authorization is required.
     */
    object AuthorizationRequired : LocationAuthorizationError(AUTHORIZATION_REQUIRED_MESSAGE)
    /**
     * Error indicating the user denied location access.
     */
    object DeniedByUser : LocationAuthorizationError(DENIED_BY_USER_MESSAGE)
    /**
     * Error indicating the device is incompatible with location services.
     */
    object IncompatibleDevice : LocationAuthorizationError(INCOMPATIBLE_DEVICE_MESSAGE)
    /**
     * Represents an unknown location authorization error.
     * @property cause The underlying throwable that caused the unknown error.
     */
    data class Unknown(override val cause: Throwable) :
        LocationAuthorizationError("$UNKNOWN_ERROR_PREFIX${cause.message}", okToRetry = true)
    /**
     * Only Unknown sets okToRetry to true. Its message is the prefix plus cause.message, so a null
     * cause message renders as the text "null".
     */
    private companion object {
        const val AUTHORIZATION_REQUIRED_MESSAGE = "Location authorization is required"
        const val DENIED_BY_USER_MESSAGE = "User denied location access"
        const val INCOMPATIBLE_DEVICE_MESSAGE = "Device incompatible with location services"
        const val UNKNOWN_ERROR_PREFIX = "Unknown authorization error: "
    }
}
