package com.intuit.utilities.components.reliabletransmission;

import android.util.Log;

import com.android.volley.VolleyError;

/**
 * This class is an implementation of {@link RetryStrategy} which is used to decide whether a failed
 * request should be retried and describe the behavior of that retry.
 *
 * This implementation uses 2 settings, described below.
 * maxRetryCount: Defines the number of retries associated with a failed request.
 * retryMaxTimeout: Defines the timeout in seconds for the retry mechanism.
 */
public class DefaultRetryStrategy implements RetryStrategy {

    private int maxRetryCount;
    private int retryMaxTimeout;

    public DefaultRetryStrategy () {
        // Default maxRetryCount
        maxRetryCount = 3;
        // Default retryTimeout
        retryMaxTimeout = 60;
    }

    /**
     * With a null configuration both settings stay 0. Every request then counts as exceeding its
     * retries, and the timeout is 0 ms.
     */
    public DefaultRetryStrategy (RTConfiguration configuration) {
        if (configuration == null) {
            Log.d("ReliableTransmission", "Configuration cannot be null");
            return;
        }
        maxRetryCount = configuration.getMaxRetries();
        retryMaxTimeout = configuration.getRequestTimeoutSeconds();
    }

    @Override
    public void onSendFailed (ItemQueue itemQueue, NetworkRequest request, VolleyError error) {
        if (request == null) {
            Log.d("ReliableTransmission", "Input cannot be null");
            return;
        }
        Log.d("ReliableTransmission", "Failed to Send, will retry");
        // Clearing the in-progress flag and persisting it lets the stored request be picked up and
        // sent again later.
        request.setDispatchInProgress(false);
        itemQueue.getItemStore().updateNetworkRequest(request);
    }

    @Override
    public boolean maxRetryCountExceeded(NetworkRequest request) {
        if (request == null) {
            Log.d("ReliableTransmission", "Input cannot be null");
            return false;
        }
        // With maxRetryCount 3, retry counts 0 to 2 are allowed, and 3 or more is exceeded.
        if (request.getRetryCount() < maxRetryCount) {
            return false;
        }
        return true;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // Rethrowing tells Volley to stop. Retries happen only through the stored queue.
        throw error;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public int getCurrentTimeout() {
        // Seconds to milliseconds, e.g. 60 gives 60000.
        return retryMaxTimeout * 1000;
    }
}
