/*
 * Turns one log call into a record for serialization: message, lowercase level name, numeric
 * severity, an optional error map built from a throwable, and the caller's extra fields. The
 * constructor copies the caller's map, moves recognized keys out of the copy into their own
 * fields, and keeps whatever remains as additionalInfo. oilProps always holds a timestamp, and
 * holds a destination list only when a non-empty one was supplied. Getters and setters expose each
 * field, and tid is serialized under the name intuit_tid through the Gson annotation.
 */
package com.intuit.logging;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ILV2LogMessage extends BaseLogMessage {
    private String message;

    private int severity;

    private Map<String, Object> error;

    private Map<String, Object> oilProps;

    private Map<String, Object> additionalInfo;

    private Map context;

    private Map appContext;

    @SerializedName("intuit_tid")
    private String tid;

    public ILV2LogMessage(String message, Map<String, Object> additionalInfo,
                          LogLevel logLevel, Throwable throwable) {

        this.message = message;
        // The level is stored as the lowercase enum name and the severity as the enum's number;
        // for example, WARN gives "warn" and 50.
        this.setLevel(logLevel.name().toLowerCase());
        severity = logLevel.getSeverity();

        // Without a throwable, error stays null; with one, it holds the full stack trace text and
        // the throwable's class name.
        if (throwable != null) {
            error = new HashMap<>();
            error.put("text", Log.getStackTraceString(throwable));
            error.put("type", throwable.getClass().getName());
        }

        oilProps = new HashMap<>();
        Long logTimestamp = System.currentTimeMillis();
        // This key is read from the caller's map and removed only from the copy below. A value that
        // is not a Long is dropped and the current time is used.
        Object timestampFromAdditionalInfo = additionalInfo != null ? additionalInfo.get("logTimestamp") : null;
        if (timestampFromAdditionalInfo instanceof Long) {
            logTimestamp = (Long) timestampFromAdditionalInfo;
        }
        oilProps.put("timestamp", logTimestamp);

        // With a null map, eventType and tid are not set here, so no UUID is generated and
        // additionalInfo stays null.
        if (additionalInfo != null) {
            this.additionalInfo = new HashMap<>();
            this.additionalInfo.putAll(additionalInfo);
            this.additionalInfo.remove("logTimestamp");
            // Each extraction removes its key from the copy, so a value is not serialized twice; a
            // value of the wrong type stays in additionalInfo and the field stays null.
            context = getAdditionalProperty("context", Map.class);
            appContext = getAdditionalProperty("appContext", Map.class);

            String eventType = getAdditionalProperty("eventType", String.class);
            setEventType(eventType == null ? "LOGGING" : eventType);

            // A missing or non-String intuit_tid is replaced by a random UUID.
            tid = getAdditionalProperty("intuit_tid", String.class);
            if (tid == null) {
                tid = UUID.randomUUID().toString();
            }

            // The key is the flat string oilProps.destination, not a nested map. The cast does not
            // check element types, and an empty list is removed from the copy but not added to
            // oilProps.
            List<String> destinations = getAdditionalProperty(
                    "oilProps.destination", List.class);
            if (destinations != null && !destinations.isEmpty()) {
                oilProps.put("destination", destinations);
            }

            if (this.additionalInfo.isEmpty()) {
                this.additionalInfo = null;
            }
        }
    }

    /**
     * Returns and removes the value only when the key exists and the value is an instance of
     * valueType; otherwise it returns null and leaves the map unchanged. It needs additionalInfo
     * to be non-null, which the constructor ensures by making the copy first.
     */
    private <T> T getAdditionalProperty(String key, Class<T> valueType) {
        if (additionalInfo.containsKey(key) && valueType.isInstance(additionalInfo.get(key))) {
            return valueType.cast(additionalInfo.remove(key));
        }

        return null;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public Map<String, Object> getAppContext() {
        return appContext;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public Map<String, Object> getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getOilProps() {
        return oilProps;
    }

    public int getSeverity() {
        return severity;
    }

    public String getTid() {
        return tid;
    }

    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setAppContext(Map<String, Object> appContext) {
        this.appContext = appContext;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setError(Map<String, Object> error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOilProps(Map<String, Object> oilProps) {
        this.oilProps = oilProps;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
