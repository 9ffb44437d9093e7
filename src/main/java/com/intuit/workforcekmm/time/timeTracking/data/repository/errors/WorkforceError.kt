package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

/**
 * Common interface for all Workforce domain errors
 */
interface WorkforceError {
    val message: String
    /**
     * Defaults to null, so implementers need only supply message.
     */
    val exception: Throwable? get() = null
}
