package com.intuit.logging;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Represents container for a log message
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ILLogMessage extends BaseLogMessage {
    private Map<String, Object> annotation;

    private long timestamp;

    private String transactionId;

    private String userId;

    public ILLogMessage(String msg, Map<String, Object> props, LogLevel level, Throwable t) {
        // "message" is stored first, so a prop with the key "message" overwrites msg.
        this.setAnnotation(new HashMap<String, Object>());
        this.getAnnotation().put("message", msg);
        // Every message gets its own random id, so two messages never share one through this
        // constructor.
        this.setTransactionId(UUID.randomUUID().toString());
        if (props != null) {
            for (String key : props.keySet()) {
                // Props are copied entry by entry into a new map, so later changes to the caller's
                // map do not alter this message.
                this.getAnnotation().put(key, props.get(key));
            }
        }
        if (t != null) {
            Map<String, Object> exception = new HashMap<>();
            exception.put("text", Log.getStackTraceString(t));
            exception.put("type", t.getClass().getName());
            // This is written after the props, so it replaces any prop named "exception".
            this.getAnnotation().put("exception", exception);
        }
        // A null level throws here. The name is lowercased, so INFO is stored as "info".
        this.setLevel(level.name().toLowerCase());
        // Epoch milliseconds at construction, not at dispatch.
        this.setTimestamp(System.currentTimeMillis());
    }
    /**
     * Returns {@link Map} object representing any additional properties for the log message.
     */
    public Map<String, Object> getAnnotation() {
        return this.annotation;
    }

    /**
     * Returns timestamp for the log message
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns unique identifier for a log message.
     *
     * @return {@link String} transaction id of the log message
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Returns userId for a log message
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Sets any additional properties for the log message.
     *
     * @param annotation contains the key value pairs for any custom data
     */
    public void setAnnotation(Map<String, Object> annotation) {
        this.annotation = annotation;
    }

    /**
     * Sets timestamp for the log message.
     *
     * @param timestamp sets current timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets unique id for the log message.
     *
     * @param transactionId sets transactionId
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Sets the userId for the log message.
     *
     * @param userId userId for the user
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
