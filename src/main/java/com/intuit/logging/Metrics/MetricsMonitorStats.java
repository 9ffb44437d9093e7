/*
 * Holds one read-only snapshot of dispatch metrics: timestamps, an enabled flag, retry and batch
 * settings beside their observed values, insert and deletion counts, per-status HTTP failure
 * counts, per-exception network failure counts, and a list of error reason strings. The single
 * constructor takes every value by position and assigns it to a field. The class offers getters
 * but no setters, so its scalar values never change after construction, and a fresh sample needs a
 * new instance.
 */
package com.intuit.logging.Metrics;

import java.util.ArrayList;

public class MetricsMonitorStats {

	/**
	 * These zero initializers, and those below, never survive, because the only constructor
	 * assigns every field; they would matter only to a constructor added later.
	 */
	private long sampleTimestamp=0;
	private long previousTimestamp=0;
    private boolean enabled=false;

    private  int retryCount=0;
    private int maxRetryConfig=0;
    /**
     * The observed interval is a double while its configured counterpart dispatchIntervalConfig is
     * an int, so comparing them promotes the config to double, for example 2.5 observed against 2
     * configured.
     */
    private double actualDispatchInterval=0;
    private  int dispatchIntervalConfig=0;
    private int batchSize=0;
    private int batchSizeConfig=0;
    private long timeOfLastDispatch=0;
    private int batchDeletedDueToRetry=0;
    private int batchDeletedDueToStorage=0;
    private int messagesDeletedDueToStorage=0;
    private int insertCount=0;
    /**
     * This deletion counter is a long while the storage-based message counter is an int, so a
     * value above 2147483647 fits here but not there.
     */
    private  long messagesDeletedDueToRetry;
    private int insertFailedCount;

    /**
     * Each HTTP and exception counter is its own int field, filled only through the constructor; a
     * new category needs a field, a constructor parameter in the right position, an assignment and
     * a getter.
     */
    private int httpBadRequestCount;
    private int httpUnauthorizedCount;
    private int httpForbiddenCount;
    private int httpURLIsNotRecognizedCount;
    private int httpProxyAuthenticationRequiredCount;
    private int httpRequestTimeoutCount;
    private int httpPayloadTooLargeCount;
    private int httpTooManyRequestsCount;
    private int httpRequestHeaderFieldsTooLargeCount;
    private int unknownHostExceptionCount;
    private int socketExceptionCount;
    private int SSLPeerUnverifiedExceptionCount;
    private int connectExceptionCount;
    private int SSLHandshakeExceptionCount;
    private int SSLExceptionCount;
    private int noRouteToHostExceptionCount;
    private int IOExceptionCount;

    /**
     * The empty list created here is replaced by the constructor argument, so passing null leaves
     * this field null.
     */
    private  ArrayList<String> errorReasons =new ArrayList<String>();
    /**
     * Arguments are matched purely by position, and many neighbouring parameters are ints, so
     * swapping two, such as batchSize 50 and batchSizeConfig 100, still compiles and stores each
     * value in the other's field.
     */
    public MetricsMonitorStats(long sampleTimestamp,long previousTimestamp,boolean enabled, int retryCount,int maxRetryConfig,double actualDispatchInterval, int dispatchIntervalConfig, int batchSize, int batchSizeConfig, long timeOfLastDispatch, int batchDeletedDueToRetry, int batchDeletedDueToStorage, int messagesDeletedDueToStorage, int insertCount, long messagesDeletedDueToRetry, int insertFailedCount, int httpBadRequestCount, int httpUnauthorizedCount, int httpForbiddenCount, int httpURLIsNotRecognizedCount, int httpProxyAuthenticationRequiredCount, int httpRequestTimeoutCount, int httpPayloadTooLargeCount, int httpTooManyRequestsCount, int httpRequestHeaderFieldsTooLargeCount, int unknownHostExceptionCount, int socketExceptionCount, int SSLPeerUnverifiedExceptionCount, int connectExceptionCount, int SSLHandshakeExceptionCount, int SSLExceptionCount, int noRouteToHostExceptionCount, int IOExceptionCount, ArrayList<String> errorReasons) {
        this.sampleTimestamp = sampleTimestamp;
        this.previousTimestamp = previousTimestamp;
        this.enabled = enabled;
        this.retryCount = retryCount;
        this.maxRetryConfig = maxRetryConfig;
        this.actualDispatchInterval = actualDispatchInterval;
        this.dispatchIntervalConfig = dispatchIntervalConfig;
        this.batchSize = batchSize;
        this.batchSizeConfig = batchSizeConfig;
        this.timeOfLastDispatch = timeOfLastDispatch;
        this.batchDeletedDueToRetry = batchDeletedDueToRetry;
        this.batchDeletedDueToStorage = batchDeletedDueToStorage;
        this.messagesDeletedDueToStorage = messagesDeletedDueToStorage;
        this.insertCount = insertCount;
        this.messagesDeletedDueToRetry = messagesDeletedDueToRetry;
        this.insertFailedCount = insertFailedCount;
        this.httpBadRequestCount = httpBadRequestCount;
        this.httpUnauthorizedCount = httpUnauthorizedCount;
        this.httpForbiddenCount = httpForbiddenCount;
        this.httpURLIsNotRecognizedCount = httpURLIsNotRecognizedCount;
        this.httpProxyAuthenticationRequiredCount = httpProxyAuthenticationRequiredCount;
        this.httpRequestTimeoutCount = httpRequestTimeoutCount;
        this.httpPayloadTooLargeCount = httpPayloadTooLargeCount;
        this.httpTooManyRequestsCount = httpTooManyRequestsCount;
        this.httpRequestHeaderFieldsTooLargeCount = httpRequestHeaderFieldsTooLargeCount;
        this.unknownHostExceptionCount = unknownHostExceptionCount;
        this.socketExceptionCount = socketExceptionCount;
        this.SSLPeerUnverifiedExceptionCount = SSLPeerUnverifiedExceptionCount;
        this.connectExceptionCount = connectExceptionCount;
        this.SSLHandshakeExceptionCount = SSLHandshakeExceptionCount;
        this.SSLExceptionCount = SSLExceptionCount;
        this.noRouteToHostExceptionCount = noRouteToHostExceptionCount;
        this.IOExceptionCount = IOExceptionCount;
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show through getErrorReasons, and changes made through the getter reach the
        // caller's list.
        this.errorReasons = errorReasons;
    }

    public double getActualDispatchInterval() {
        return actualDispatchInterval;
    }

    public int getBatchDeletedDueToRetry() {
        return batchDeletedDueToRetry;
    }

    public int getBatchDeletedDueToStorage() {
        return batchDeletedDueToStorage;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getBatchSizeConfig() {
        return batchSizeConfig;
    }

    public int getConnectExceptionCount() {
        return connectExceptionCount;
    }

    public int getDispatchIntervalConfig() {
        return dispatchIntervalConfig;
    }

    /**
     * Returns the stored list itself, so it is the one part of this snapshot that can change after
     * construction, and it is null if the constructor received null.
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

    /**
     * Declared long to match its field, unlike the int getter for storage-based deletions.
     */
    public long getMessagesDeletedDueToRetry() {
        return messagesDeletedDueToRetry;
    }

    public int getMessagesDeletedDueToStorage() {
        return messagesDeletedDueToStorage;
    }

    public int getNoRouteToHostExceptionCount() {
        return noRouteToHostExceptionCount;
    }

    /**
     * Only carries the value given at construction; this class computes no elapsed time between
     * previousTimestamp and sampleTimestamp.
     */
    public long getPreviousTimestamp() {
        return previousTimestamp;
    }

    public int getRetryCount() {
        return retryCount;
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

    public int getSocketExceptionCount() {
        return socketExceptionCount;
    }

    public long getTimeOfLastDispatch() {
        return timeOfLastDispatch;
    }

    public int getUnknownHostExceptionCount() {
        return unknownHostExceptionCount;
    }

    /**
     * Returns the flag as given; no counter here is zeroed or checked against it, so a disabled
     * snapshot still reports whatever values were passed in.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
