package com.intuit.android.fci.otel.util

import android.util.Log
import com.android.volley.VolleyError
import com.intuit.utilities.components.reliabletransmission.ItemQueue
import com.intuit.utilities.components.reliabletransmission.NetworkRequest
import com.intuit.utilities.components.reliabletransmission.RTConfiguration
import com.intuit.utilities.components.reliabletransmission.RetryStrategy
import kotlin.math.pow
import kotlin.random.Random

/**
 * Retry strategy using exponential backoff with jitter
 */
class ExponentialBackoffRetryStrategy(
    private var maxRetryCount: Int = 3,
    private var retryMaxTimeout: Int = 60,
    private val backOffMultiplier: Int = 2, // multiplier value for exponential calculation
    private var jitterInSeconds: Int = 10, // introduces randomness/jitter to spread out requests
) : RetryStrategy {
    private val TAG = "ExponentialBackoffRetryStrategy"

    /**
     * With a null configuration the defaults (3 retries, 60 s timeout, 10 s jitter) stay, and only
     * a debug line is logged.
     */
    constructor(configuration: RTConfiguration?) : this() {
        configuration?.let {
            this.maxRetryCount = configuration.maxRetries
            this.retryMaxTimeout = configuration.requestTimeoutSeconds
        } ?: Log.d(TAG, "Configuration cannot be null")
    }

    /**
     * Provides the configurations for the jitter, which is used to spread out requests and give a slight randomness
     * to it instead of all of them coming in exactly the same time
     */
    constructor(configuration: RTConfiguration?, fciConfigurations: FCIConfigurations) : this() {
        configuration?.let {
            this.maxRetryCount = configuration.maxRetries
            this.retryMaxTimeout = configuration.requestTimeoutSeconds
            // Jitter is taken from fciConfigurations only when configuration is non-null;
            // otherwise the 10 s default stays.
            this.jitterInSeconds = fciConfigurations.jitterInSeconds
        } ?: Log.d(TAG, "Configuration cannot be null")
    }

    /**
     * Calculates the retry time of the next retry using exponential backoff and jitter
     * Jitter: To add randomness to the exponential time so that not all requests rush at the same exponential time
     */
    override fun onSendFailed(itemQueue: ItemQueue, request: NetworkRequest?, error: VolleyError?) {
        if (request == null) {
            Logger.i(TAG, "Input cannot be null")
        } else {
            // Example with multiplier 2, retryCount 2 and a 60 s timeout: base 4, delay 4 * 60 *
            // 1000 = 240000 ms, plus 0..9999 ms of jitter.
            val exponentialBase = this.backOffMultiplier.toDouble().pow(request.retryCount.toDouble())

            // calculate virtual delay based on retryCount and retryMaxTimeout and convert to MS
            val virtualDelayMillis = exponentialBase.toLong() * retryMaxTimeout * 1000

            // The upper bound is exclusive and must be above zero, so jitterInSeconds must be
            // positive or nextInt throws.
            val jitterMillis = Random.nextInt(
                0, jitterInSeconds * 1000
            ) // calculate additional jitter delay for randomness and convert to MS
            // retryTime is an absolute wall-clock time in epoch milliseconds, not a relative
            // delay.
            val retryTimeWithJitter: Long = virtualDelayMillis + System.currentTimeMillis() + jitterMillis
            request.retryTime = retryTimeWithJitter
            // The flag is cleared before the store update so the persisted copy is not marked as
            // in flight.
            request.dispatchInProgress = false
            itemQueue.itemStore.updateNetworkRequest(request)
        }
    }

    override fun maxRetryCountExceeded(request: NetworkRequest?): Boolean {
        return if (request == null) {
            Log.d(TAG, "Input cannot be null")
            false
        } else {
            // Reaching the limit counts as exceeded, and a null request never counts as exceeded.
            request.retryCount >= this.maxRetryCount
        }
    }

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // No retry happens here; the error is rethrown unchanged.
        throw error
    }

    override fun getCurrentRetryCount(): Int {
        return 0
    }

    override fun getCurrentTimeout(): Int {
        // The timeout is returned in milliseconds, while retryMaxTimeout holds seconds.
        return retryMaxTimeout * 1000
    }
}
