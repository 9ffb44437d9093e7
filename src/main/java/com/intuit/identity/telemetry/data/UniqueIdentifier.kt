package com.intuit.identity.telemetry.data

/**
 * Common abstraction to expose device identifiers.
 */
interface UniqueIdentifier {
    /**
     * Suspends, so implementations may perform blocking or asynchronous lookups.
     */
    suspend fun get(): String
}
