package com.intuit.utilities.components.reliabletransmission.Metrics;

import com.intuit.utilities.components.reliabletransmission.RTConfiguration;

import java.util.ArrayList;

/**
 * Per-window metrics: reset() zeroes the counters and advances the sample timestamps.
 * Configuration values and timeOfLastDispatch survive reset. Fields are plain and no method is
 * synchronized, so concurrent callers must coordinate externally.
 */
public class MetricsMonitor {
    /**
     * The average actual dispatch interval since start of recording
     * @return double value of dispatch time
     */
    private DoubleCounter dispatchIntervalCounter;
    /**
     * Not cleared by reset, so the first interval after a reset is measured from the last dispatch
     * before it.
     */
    private long timeOfLastDispatch;

    /**
     * The current value of the batch size counter (moving average)
     * @return incrementally updated int batch size
     */
    private IntCounter batchSizeCounter;

    /**
     * The number of times that batch was deleted due to retry
     * @return count of the number of times batch was deleted due to retry
     */
    private int batchDeletedDueToRetry;

    /**
     * The number of times that a batch was deleted due to storage constraints
     * @return count of the number of times batch was deleted due to storage
     */
    private int batchDeletedDueToStorage;

    /**
     * The timestamp when the metrics were last sampled
     */
    private long sampleTimestamp;

    /**
     * The timestamp when the metrics were previously sampled (for sampling interval)
     */
    private long previousTimeStamp;

    /**
     * Number of times the dispatch operation failed since the start of recording
     * @return int value of the number times dispatch operation failed
     */
    private int dispatchFailedCounter;

    /**
     * Number of times a retry attempt was made (since the last stat recording)
     * @return int representing number of times retry attempt was made (since last stat recording)
     */
    private int retryCount;

    /**
     * Indicates which message caused dispatch failure (if message repeat)
     * @return string describing reason for failure
     */
    private ArrayList<String> errorReasons;

    /**
     * The number of inserts since the last reset
     * @return int value representing the count of inserts
     */
    private int insertCount;


    /**
     * The number of insert failures since the last reset
     * @return int value representing the count of insert failures
     */
    private int insertFailedCount;


    /**
     * The number of times messages (or batches) were deleted due to retry

     * @return long count of the number of times messages (or batches) were deleted due to retry
     */
    private long messagesDeletedDueToRetry;


    /**
     * The number of times messages (or batches) were deleted due to storage constraints
     * @return int count of the number of times messages (or batches) were deleted due to storage constraints
     */
    private int messagesDeletedDueToStorage;


    /**
     * 400 error count
     */
    private int httpBadRequestCount;

    /**
     * 401 error count
     */
    private int httpUnauthorizedCount;

    /**
     * 403 error count
     */
    private int httpForbiddenCount;

    /**
     * 404 error count
     */
    private int httpURLIsNotRecognizedCount;

    /**
     * 407 error count
     */
    private int httpProxyAuthenticationRequiredCount;

    /**
     * 408 error count
     */
    private int httpRequestTimeoutCount;

    /**
     * 413 error count
     */
    private int httpPayloadTooLargeCount;

    /**
     * 429 error count
     */
    private int httpTooManyRequestsCount;

    /**
     * 431 error count
     */
    private int httpRequestHeaderFieldsTooLargeCount;

    /**
     * 500 error count
     */
    private int httpInternalServerError;

    /**
     * unknownHostException error count
     */
    private int unknownHostExceptionCount;

    /**
     * no route to host error count
     */
    private int noRouteToHostExceptionCount;

    /**
     * socket exception error count
     */
    private int socketExceptionCount;

    /**
     * SSL Peer Unverified error count
     */
    private int SSLPeerUnverifiedExceptionCount;

    /**
     * connectException error count
     */
    private int connectExceptionCount;

    /**
     * SSLHandshakeException error count
     */
    private int SSLHandshakeExceptionCount;

    /**
     * SSLException error count
     */
    private int SSLExceptionCount;

    /**
     * IOException error count
     */
    private int IOExceptionCount;


    //configuration values
    /**
     * The value of the current max retry configuration
     * @return integer count of the configured number of retry attempts
     */
    private int maxRetryConfig;

    /**
     * The value of the current batch size configuration
     * @return integer count (in bytes) of the size of the batch per request
     */
    private int batchSizeConfig;

    /**
     * The value of the current dispatch interval configuration
     * @return integer count (in seconds) for the configured dispatch interval (batch processing retry interval)
     */
    private int dispatchIntervalConfig;

    public MetricsMonitor() {
        // initialize counters
        dispatchIntervalCounter = new DoubleCounter(5);
        // Counters and errorReasons must exist before the reset() call below, which calls their
        // reset and clear.
        batchSizeCounter = new IntCounter(5);
        // The first measured dispatch interval runs from construction time.
        timeOfLastDispatch = System.currentTimeMillis();

        // initialize error reasons to be an empty array
        errorReasons = new ArrayList<>();

        // initialize configuration fields to zero (until they are retrieved from the configuration object via
        // setConfigurationValues
        maxRetryConfig = 0;
        batchSizeConfig = 0;
        // Until setConfigurationValues is called, the config getters return 0.
        dispatchIntervalConfig = 0;

        // record the timestamp when the object was created so that we can track elapsed time between initialization
        // and first metrics sample
        sampleTimestamp = System.currentTimeMillis();

        // reset the counters
        reset();
    }

    /**
     * Returns the average actual dispatch interval since the last reset
     * @return the dispatch interval (in milliseconds)
     */
    public double getAvgActualDispatchInterval() {
        double average = dispatchIntervalCounter.getAverage();
        return average;
    }


    /**
     * Performs a counter update with the elapsed time between the current time and the last time a batch was dispatched
     * Counter update results in a moving average (update requires a delta value from the previous value, and
     * updates the value based on an incremental step between the previous average and the new data point)
     * @param timeOfCurrentDispatch The current time
     */
    public void setActualDispatchInterval(long timeOfCurrentDispatch) {
        // Example: last dispatch at 10000 and current at 12500 gives 2500 counted. A timestamp
        // earlier than the last dispatch feeds a negative interval.
        long elapsedTimeSinceLastDispatch = timeOfCurrentDispatch - getTimeOfLastDispatch();
        dispatchIntervalCounter.count(elapsedTimeSinceLastDispatch);
        // Updated after counting, so the delta above uses the previous dispatch time.
        setTimeOfLastDispatch(timeOfCurrentDispatch);
    }


    /**
     * Gets the current batch size value from the batch size counter
     * @return An integer value representing the current size of a batch as represented by the batchSizeCounter
     */
    public int getBatchSize(){
        return batchSizeCounter.getAverage();
    }

    /**
     * Sets the current batch size by posting it to the batch size counter
     * @param batchSize the actual number of bytes represented by a batch
     */
    public void setBatchSize(int batchSize) {
        batchSizeCounter.count(batchSize);
    }


    /**
     * Adds the error reason
     * @param errorReason : Specific error reason
     */
    public void addErrorReasons(String errorReason) {
        // Duplicates are kept and the list grows until reset.
        this.errorReasons.add(errorReason);
    }

    /**
     * Resets the monitor stats
     */
    public void reset(){
        // Zeroes every per-window counter. Config values and timeOfLastDispatch are left
        // untouched.
        retryCount = 0;
        batchDeletedDueToRetry = 0;
        batchDeletedDueToStorage = 0;
        messagesDeletedDueToStorage = 0;
        batchSizeCounter.reset();
        dispatchIntervalCounter.reset();

        insertCount = 0; // inserts per interval
        // Order matters: previousTimeStamp takes the old sample time before it is refreshed.
        // Example: sample at 60000, reset at 120000 gives previous 60000 and sample 120000, a 60 s
        // window.
        previousTimeStamp = sampleTimestamp;
        sampleTimestamp = System.currentTimeMillis();
        messagesDeletedDueToRetry = 0;
        insertFailedCount = 0;
        httpBadRequestCount = 0;
        httpUnauthorizedCount = 0;
        httpForbiddenCount = 0;
        httpURLIsNotRecognizedCount = 0;
        httpProxyAuthenticationRequiredCount = 0;
        httpRequestTimeoutCount = 0;
        httpPayloadTooLargeCount = 0;
        httpTooManyRequestsCount = 0;
        httpRequestHeaderFieldsTooLargeCount = 0;
        dispatchFailedCounter = 0;
        httpInternalServerError = 0;
        unknownHostExceptionCount = 0;
        socketExceptionCount = 0;
        SSLPeerUnverifiedExceptionCount = 0;
        connectExceptionCount = 0;
        SSLHandshakeExceptionCount = 0;
        SSLExceptionCount = 0;
        noRouteToHostExceptionCount = 0;
        IOExceptionCount = 0;
        // Clears in place the same list getErrorReasons hands out, so a caller holding it sees it
        // empty afterwards.
        errorReasons.clear();
    }

    /**
     * Retrieve and set the configuration values
     */
    public void setConfigurationValues(RTConfiguration configuration) {
        // configuration must be non-null. Its max bytes quota is what gets recorded as the batch
        // size config.
        setMaxRetryConfig(configuration.getMaxRetries());
        setDispatchIntervalConfig(configuration.getIntervalSeconds());
        setBatchSizeConfig(configuration.getMaxBytesQuota());
    }

    public void setMaxRetryConfig(int value) {
        maxRetryConfig = value;
    }

    public void setBatchSizeConfig(int value) {
        batchSizeConfig = value;
    }

    public void setDispatchIntervalConfig(int value) {
        dispatchIntervalConfig = value;
    }

    public int getBatchDeletedDueToRetry() {
        return batchDeletedDueToRetry;
    }

    public int getConnectExceptionCount() {
        return connectExceptionCount;
    }

    public int getBatchDeletedDueToStorage() {
        return batchDeletedDueToStorage;
    }

    public int getBatchSizeConfig() {
        return batchSizeConfig;
    }

    public int getDispatchFailedCounter() {
        return dispatchFailedCounter;
    }

    public int getDispatchIntervalConfig() {
        return dispatchIntervalConfig;
    }

    /**
     * Returns the live list, not a copy; changes by the caller alter the monitor's contents.
     */
    public ArrayList<String> getErrorReasons() {
        return errorReasons;
    }


    public int getHttpBadRequestCount() {
        return httpBadRequestCount;
    }

    public int getHttpForbiddenCount() {
        return httpForbiddenCount;
    }

    public int getHttpInternalServerError() {
        return httpInternalServerError;
    }
    public int getHttpPayloadTooLargeCount() {
        return httpPayloadTooLargeCount;
    }

    public int getHttpProxyAuthenticationRequiredCount() {
        return httpProxyAuthenticationRequiredCount;
    }

    public int getHttpRequestHeaderFieldsTooLargeCount() {
        return httpRequestHeaderFieldsTooLargeCount;
    }

    public int getHttpRequestTimeoutCount() {
        return httpRequestTimeoutCount;
    }

    public int getHttpTooManyRequestsCount() {
        return httpTooManyRequestsCount;
    }

    public int getHttpURLIsNotRecognizedCount() {
        return httpURLIsNotRecognizedCount;
    }

    public int getHttpUnauthorizedCount() {
        return httpUnauthorizedCount;
    }

    public int getIOExceptionCount() {
        return IOExceptionCount;
    }

    public int getInsertCount() {
        return insertCount;
    }

    public int getInsertFailedCount() {
        return insertFailedCount;
    }

    public int getMaxRetryConfig() {
        return maxRetryConfig;
    }

    public long getMessagesDeletedDueToRetry() {
        return messagesDeletedDueToRetry;
    }

    public int getMessagesDeletedDueToStorage() {
        return messagesDeletedDueToStorage;
    }

    public int getNoRouteToHostExceptionCount() {
        return noRouteToHostExceptionCount;
    }

    public long getPreviousTimestamp() {
        return previousTimeStamp;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSocketExceptionCount() {
        return socketExceptionCount;
    }

    public int getSSLExceptionCount() {
        return SSLExceptionCount;
    }

    public int getSSLHandshakeExceptionCount() {
        return SSLHandshakeExceptionCount;
    }

    public int getSSLPeerUnverifiedExceptionCount() {
        return SSLPeerUnverifiedExceptionCount;
    }

    public long getSampleTimestamp() {
        return sampleTimestamp;
    }

    public long getTimeOfLastDispatch() {
        return timeOfLastDispatch;
    }

    public int getUnknownHostExceptionCount() {
        return unknownHostExceptionCount;
    }

    public void incrementBatchDeletedDueToRetry() {
        batchDeletedDueToRetry++;
    }

    /**
     * Adds count as given, so a negative count lowers the total.
     */
    public void incrementBatchDeletedDueToStorage(int count) {
        batchDeletedDueToStorage = batchDeletedDueToStorage+count;
    }

    public void incrementConnectExceptionCount() {
        connectExceptionCount++;
    }

    //Error counts

    public void incrementDispatchFailedCounter(){
        dispatchFailedCounter++;
    }

    public void incrementHttpBadRequestCount() {
        httpBadRequestCount++;
    }

    public void incrementHttpForbiddenCount() {
        httpForbiddenCount++;
    }

    public void incrementHttpInternalServerError() {
        httpInternalServerError++;
    }
    public void incrementHttpPayloadTooLargeCount() {
        httpPayloadTooLargeCount++;
    }

    public void incrementHttpProxyAuthenticationRequiredCount() {
        httpProxyAuthenticationRequiredCount++;
    }

    public void incrementHttpRequestHeaderFieldsTooLargeCount() {
        httpRequestHeaderFieldsTooLargeCount++;
    }

    public void incrementHttpRequestTimeoutCount() {
        httpRequestTimeoutCount++;
    }

    public void incrementHttpTooManyRequestsCount() {
        httpTooManyRequestsCount++;
    }

    public void incrementHttpURLIsNotRecognizedCount() {
        httpURLIsNotRecognizedCount++;
    }

    public void incrementHttpUnauthorizedCount() {
        httpUnauthorizedCount++;
    }

    public void incrementIOExceptionCount() {
        IOExceptionCount++;
    }

    public void incrementInsertCount(){insertCount++;}

    public void incrementInsertFailedCount(){insertFailedCount++;}

    /**
     * Accumulates into a long, while the storage counterpart below is an int.
     */
    public void incrementMessagesDeletedDueToRetry(long count) {
        messagesDeletedDueToRetry = messagesDeletedDueToRetry+count;
    }

    public void incrementMessagesDeletedDueToStorage(int count) {
        messagesDeletedDueToStorage = messagesDeletedDueToStorage+count;
    }

    public void incrementNoRouteToHostExceptionCount() {
        noRouteToHostExceptionCount++;
    }

    public void incrementRetrycount() {
        retryCount++;
    }

    public void incrementSocketExceptionCount() {
        socketExceptionCount++;
    }

    public void incrementSSLExceptionCount() {
        SSLExceptionCount++;
    }

    public void incrementSSLHandshakeExceptionCount() {
        SSLHandshakeExceptionCount++;
    }
    public void incrementSSLPeerUnverifiedExceptionCount() {
        SSLPeerUnverifiedExceptionCount++;
    }

    public void incrementUnknownHostExceptionCount() {
        unknownHostExceptionCount++;
    }

    /**
     * Overrides the value reset() derives, so the sampling window no longer reflects the last
     * reset.
     */
    public void setPreviousTimestamp(long previousTimestamp) {
        this.previousTimeStamp = previousTimestamp;
    }

    public void setSampleTimestamp(long timeSample) {
        this.sampleTimestamp = timeSample;
    }

    public void setTimeOfLastDispatch(long currentTime) {
        this.timeOfLastDispatch = currentTime;
    }

}
