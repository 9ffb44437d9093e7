package com.brivador.android.modules.network

import com.android.volley.RetryPolicy
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.brivador.android.utils.TLog

/**
 * Custom retry policy that will handle errors
 * based on the error type.
 */
class BrivaDorRetryPolicy
/**
 * Constructs a new retry policy using the specified timeout, maximum retries, and backoff multiplier.
 * @param mCurrentTimeoutMs The initial timeout duration in ms
 * @param mMaxNumRetries    Max retry count
 * @param backoffMultiplier Coefficient for adding to timeout between successive retries
 */
@JvmOverloads constructor(private var mCurrentTimeoutMs: Int = DEFAULT_TIMEOUT_MS,
                          private val mMaxNumRetries: Int = DEFAULT_MAX_RETRIES,
                          val backoffMultiplier: Float = DEFAULT_BACKOFF_MULT) : RetryPolicy {
    /**
     * Number of retries
     */
    private var mCurrentRetryCount: Int

    /**
     * Current timeout duration
     */
    override fun getCurrentTimeout(): Int = mCurrentTimeoutMs

    /**
     * Current retry count
     */
    override fun getCurrentRetryCount(): Int = mCurrentRetryCount

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected fun hasAttemptRemaining(): Boolean {
        // Using <= means mMaxNumRetries counts retries, allowing up to mMaxNumRetries + 1 attempts
        // in total.
        return mCurrentRetryCount <= mMaxNumRetries
    }

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // The count is incremented before the check. With a maximum of 1, the first failure
        // retries (1 <= 1) and the second rethrows (2 > 1).
        mCurrentRetryCount++
        if (!hasAttemptRemaining()) {
            throw error
        }

        TLog.error("Retrying network request due to $error")
        // Only timeouts are retried. Any other error is rethrown at once, even though it has
        // already used up a count.
        if (error is TimeoutError) {
            // Each timeout adds timeout × multiplier. For example, 2500 ms with 1.0 becomes 5000
            // ms, then 10000 ms.
            mCurrentTimeoutMs += (mCurrentTimeoutMs * backoffMultiplier).toInt()
            TLog.error("Timeout error count: $mCurrentRetryCount, current timeout duration (added backoff of $backoffMultiplier): $mCurrentTimeoutMs")
        } else throw error
    }

    companion object {
        /**
         * Default timeout duration
         */
        val DEFAULT_TIMEOUT_MS = 2500

        /**
         * Default retry count
         */
        val DEFAULT_MAX_RETRIES = 1

        /**
         * constant for use in setting the backoff multiplier of the BrivaDorRetryPolicy
         */
        val DEFAULT_BACKOFF_MULT = 1F
    }

    init {
        mCurrentRetryCount = 0
    }
}
