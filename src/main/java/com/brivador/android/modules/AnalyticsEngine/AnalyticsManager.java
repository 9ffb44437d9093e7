/*
 * Contract for an event sink that records events and later syncs them.
 */
package com.brivador.android.modules.AnalyticsEngine;

public interface AnalyticsManager {
    void trackEvent(AnalyticsEvent event);
    void syncEvents();
}
