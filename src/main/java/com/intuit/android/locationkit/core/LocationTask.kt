package com.intuit.android.locationkit.core

import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationGenericError
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.RetryConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * A utility class for executing location-related tasks with automatic retry logic and
 * exponential backoff. The task handles transient failures gracefully and provides
 * comprehensive logging for monitoring and debugging.
 * 
 * Example usage:
 * ```kotlin
 * val locationTask = LocationTask()
 * val location = locationTask.run {
 *     // Perform potentially flaky operation (GPS, network, etc.)
 *     acquireCurrentLocation()
 * }
 * ```
 */
class LocationTask(
    /** The retry configuration to use for this task */
    private val retryConfig: RetryConfig = RetryConfig.default
) {
    
    /**
     * Executes the provided task with retry logic using exponential backoff.
     * 
     * @param task The suspending operation to perform
     * @return The result of type T from the task
     * @throws Exception The last failure when retries are exhausted or the error is not retryable
     * @throws CancellationException When the coroutine is cancelled
     */
    suspend fun <T> run(task: suspend () -> T): T {
        var lastException: Exception? = null
        // The delay grows only after a failed attempt. The first attempt starts immediately.
        var currentDelay = retryConfig.initialDelayMs
        
        // If maxAttempts is zero or less, no attempt runs and the final throw below is reached.
        repeat(retryConfig.maxAttempts) { attempt ->
            try {
                LKLogger.logDebug("LocationTask attempt ${attempt + 1}/${retryConfig.maxAttempts}")
                
                val result = task()
                
                // This returns from run itself, because repeat is inline.
                return result
                
            } catch (e: CancellationException) {
                // Don't retry cancellation exceptions
                LKLogger.logInfo("LocationTask cancelled")
                // This catch must stay ahead of the generic one, since cancellation is itself an
                // Exception.
                throw e
                
            } catch (e: Exception) {
                lastException = e
                LKLogger.logDebug("LocationTask failed on attempt ${attempt + 1}: ${e.javaClass.simpleName}")
                
                // Check if error is retryable
                val isRetryable = when (e) {
                    is LocationKitError -> e.okToRetry
                    else -> true // Retry unknown errors
                }
                
                // Stop on non-retryable errors or on the last attempt
                if (!isRetryable || attempt + 1 >= retryConfig.maxAttempts) {
                    // The last failure is rethrown as is, with no wait after the final attempt.
                    LKLogger.logError("LocationTask exhausted retries or error not retryable: ${e.javaClass.simpleName}")
                    throw e
                }
                
                // Wait before retrying with exponential backoff
                LKLogger.logDebug("LocationTask waiting ${currentDelay}ms before retry (attempt ${attempt + 2}/${retryConfig.maxAttempts})")
                // Example: 500 ms initial, factor 2.0 and 4000 ms cap give waits of 500, 1000,
                // 2000, 4000, 4000. The product is truncated by toLong.
                delay(currentDelay)
                
                // Calculate next delay with exponential backoff
                currentDelay = minOf(
                    (currentDelay * retryConfig.backoffFactor).toLong(),
                    retryConfig.maxDelayMs
                )
            }
        }
        
        // Reached only when no attempt is allowed
        throw lastException ?: LocationGenericError.Unknown(
            RuntimeException("LocationTask failed unexpectedly")
        )
    }
}
