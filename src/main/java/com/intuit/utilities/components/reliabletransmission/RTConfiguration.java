package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a reliable transmission queue: where items are sent, where they are stored, how
 * often and how often again.
 */
public class RTConfiguration {

    private String url;
    private String itemStoreIdentifier;
    private boolean dbEncryption;
    private int intervalSeconds;
    private int maxRetries;
    private int requestTimeoutSeconds;
    private int maxBytesQuota;
    private int maxItemQueueSize;
    private String dbPassPhrase;
    private int method = Request.Method.POST;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> queryParams = new HashMap<>();
    // Class names, loaded by reflection with a constructor taking RTConfiguration.
    private String purgeStrategy = DefaultPurgeStrategy.class.getName();
    private String retryStrategy = DefaultRetryStrategy.class.getName();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemStoreIdentifier() {
        return itemStoreIdentifier;
    }

    public void setItemStoreIdentifier(String itemStoreIdentifier) {
        this.itemStoreIdentifier = itemStoreIdentifier;
    }

    public boolean isDBEncryption() {
        return dbEncryption;
    }

    public boolean getDBEncryption() {
        return dbEncryption;
    }

    public void setDBEncryption(boolean dbEncryption) {
        this.dbEncryption = dbEncryption;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getRequestTimeoutSeconds() {
        return requestTimeoutSeconds;
    }

    public void setRequestTimeoutSeconds(int requestTimeoutSeconds) {
        this.requestTimeoutSeconds = requestTimeoutSeconds;
    }

    public int getMaxBytesQuota() {
        return maxBytesQuota;
    }

    public void setMaxBytesQuota(int maxBytesQuota) {
        this.maxBytesQuota = maxBytesQuota;
    }

    public int getMaxItemQueueSize() {
        return maxItemQueueSize;
    }

    public void setMaxItemQueueSize(int maxItemQueueSize) {
        this.maxItemQueueSize = maxItemQueueSize;
    }

    public String getDBPassPhrase() {
        return dbPassPhrase;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public String getPurgeStrategy() {
        return purgeStrategy;
    }

    public String getRetryStrategy() {
        return retryStrategy;
    }
}
