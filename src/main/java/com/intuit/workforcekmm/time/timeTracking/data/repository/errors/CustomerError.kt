package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

/**
 * Domain error types for customer operations
 */
sealed class CustomerError(
    override val message: String,
    override val exception: Throwable? = null
) : WorkforceError {

    /**
     * Error when loading customers fails
     */
    data class LoadCustomersFailed(
        override val exception: Throwable? = null
    ) : CustomerError("Unable to load customers")
    /**
     * LoadCustomersFailed always has a fixed message, while this case carries the caller's text
     * and never an exception.
     */
    data class GeneralCustomerError(override val message: String) : CustomerError(message)
}
