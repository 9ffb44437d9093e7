package com.intuit.android.locationkit

/**
 * Configuration for retry behavior when location requests fail.
 * Controls how many times to retry a failed request and the delay between attempts.
 */
data class RetryConfig(
    /** Maximum number of retry attempts for failed location requests */
    val maxAttempts: Int = 3,

    /** Initial delay in milliseconds before the first retry attempt */
    val initialDelayMs: Long = 1000,

    /** Multiplier applied to the delay after each retry attempt (exponential backoff) */
    val backoffFactor: Double = 1.5,

    /** Maximum delay in milliseconds between retry attempts */
    val maxDelayMs: Long = 10000
) {
    /**
     * If each delay is multiplied by backoffFactor and capped at maxDelayMs, default gives 1000,
     * 1500, 2250 ms. fastFail stays at 500 ms since its factor is 1.0. patient doubles 2000 to
     * 4000, 8000, 16000, and 32000 is cut to 30000.
     */
    companion object {
        /** Default retry configuration with 3 attempts and exponential backoff */
        val default = RetryConfig()

        /** Configuration for fast-failing with few attempts and short delays */
        val fastFail = RetryConfig(maxAttempts = 2, initialDelayMs = 500, backoffFactor = 1.0, maxDelayMs = 500)

        /** Configuration for patient retries with longer delays */
        val patient = RetryConfig(maxAttempts = 5, initialDelayMs = 2000, backoffFactor = 2.0, maxDelayMs = 30000)
    }
}
