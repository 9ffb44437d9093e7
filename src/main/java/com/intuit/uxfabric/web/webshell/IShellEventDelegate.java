package com.intuit.uxfabric.web.webshell;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

import java.util.Map;

/**
 * Shell event delegate for WebShell
 *
 */
public interface IShellEventDelegate {

    /**
     * On Shell Error
     *
     * @param appShellError
     */
    void handleShellError(AppShellError appShellError);

    /**
     * On Shell Event
     *
     * @param eventName
     * @param eventData
     * @param additionalEventData
     */
    void handleShellEvent(String eventName, Map<String, Object> eventData,
                          Map<String, Object> additionalEventData);

    /**
     * Key for shell event data
     */
    String KEY_EVENT_DATA = "event_data";
}
