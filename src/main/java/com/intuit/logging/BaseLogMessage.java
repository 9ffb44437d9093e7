/*
 * Holds the fields shared by every log message (app id, component, device id, environment, event
 * type and level) behind plain getters and setters. ILLogMessage extends it and sets the level,
 * and ILRemoteLogProvider fills in component, device id and environment before queueing the
 * message.
 */
package com.intuit.logging;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * With Jackson, fields that are null or empty strings are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class BaseLogMessage {
    private String appId;
    private String component;
    private String deviceId;
    private String env;
    private String eventType;
    private String level;

    /**
     * Package-private, so only classes in this package can construct or extend it.
     */
    BaseLogMessage(){}

    public String getAppId() {
        return appId;
    }

    public String getComponent() {
        return component;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnv() {
        return env;
    }

    public String getEventType() {
        return eventType;
    }

    public String getLevel() {
        return level;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
