/*
 * Holds one batched HTTP request as it is saved, sent, retried and deleted by the item queue,
 * together with its retry state and in-progress flag. Identity is a random UUID assigned at
 * construction, and equals and hashCode use only that id, so two requests with the same content
 * are still different. The validating setters throw RTException for a null or blank URL, a method
 * outside the accepted range, or null headers.
 */
package com.intuit.utilities.components.reliabletransmission;

import java.util.Map;
import java.util.UUID;

public class NetworkRequest {

    /**
     * Creation time in milliseconds, set by both constructors; it is not changed by retries.
     */
    private long timestamp;
    private String id;
    /**
     * Payload length in bytes, filled only by the full constructor; the no-argument constructor
     * and setPayload leave it at 0.
     */
    private int objectSize;
    private String url;
    private int method;
    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private byte[] payload;
    private int retryCount;
    /**
     * True while a send is outstanding; the item queue's retry scan only picks up requests where
     * this is false.
     */
    private boolean dispatchInProgress;
    /**
     * Earliest time in milliseconds for a retry; the default of 0 makes a request eligible on the
     * first retry scan.
     */
    private long retryTime;
    /**
     * Number of items packed into this request, used when counting messages dropped after too many
     * retries.
     */
    private long itemCount;

    // Bool and helper methods
    public boolean getDispatchInProgress() {
        return this.dispatchInProgress;
    }
    public void setDispatchInProgress(boolean isInProgress) {
        dispatchInProgress = isInProgress;
    }

    // Standard properties
    public Map<String, String> getHeaders() {
        return headers;
    }
    protected void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }
    public long getItemCount() {
        return itemCount;
    }
    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }
    public int getMethod() {
        return method;
    }
    protected int getObjectSize() {
        return objectSize;
    }
    protected void setObjectSize(int objectSize) {
        this.objectSize = objectSize;
    }
    public byte[] getPayload() {
        return payload;
    }
    public Map<String, String> getQueryParams() {
        return queryParams;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public long getRetryTime() {
        return retryTime;
    }
    protected long getTimestamp() {
        return timestamp;
    }
    protected void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public String getUrl() {
        return url;
    }
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public void setRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }
    public NetworkRequest() {
        this.id = UUID.randomUUID().toString();
        this.dispatchInProgress = false;
        this.timestamp = System.currentTimeMillis();
        this.objectSize = 0;
        this.retryTime = 0;
    }


    public NetworkRequest(String inputURL, int inputMethod, byte[] inputPayload, Map<String, String> inputHeaders, Map<String, String> inputQueryParams) {
        // Calling this() first assigns the id; the fields are then set directly, which skips the
        // checks in setUrl, setMethod and setHeaders.
        this();
        this.timestamp = System.currentTimeMillis();
        this.url = inputURL;
        this.method = inputMethod;
        this.payload = inputPayload;
        this.headers = inputHeaders;
        this.queryParams = inputQueryParams;
        this.retryCount = 0;
        this.dispatchInProgress = false;
        this.retryTime = 0;
        if (inputPayload != null)
            this.objectSize = inputPayload.length;
    }

    public void setUrl(String inputURL) throws Exception {
        if (inputURL == null) {
            throw new RTException("URL cannot be null");
        }
        // Trimming first makes a value made only of spaces count as missing.
        if (inputURL.trim().length() == 0) {
            throw new RTException("URL is required for volley");
        }
        this.url = inputURL;
    }

    public void setMethod(int method) throws Exception{
        // Accepts Volley methods from DEPRECATED_GET_OR_POST (-1) to DELETE (3)
        if (method < -1 || method > 3) {
            throw new RTException("Invalid Request method. Refer to https://android.googlesource.com/platform/frameworks/volley/+/2afdd91aba3a7a5396fe96dfe8f930661e56ea9a/src/com/android/volley/Request.java for Volley supported methods.");
        }
        this.method = method;
    }
    public void setHeaders(Map<String, String> requestHeader) throws Exception{
        if (requestHeader == null) {
            throw new RTException("Headers cannot be null");
        }
        this.headers = requestHeader;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NetworkRequest)) {
            return false;
        }
        NetworkRequest request = (NetworkRequest) obj;
        // Comparing only ids means a request reloaded from storage equals the one held in memory
        // as long as the id was kept.
        return ((request.getId().equals(this.getId())));
    }

    @Override
    public int hashCode() {
        return this.getId().hashCode();
    }

}
