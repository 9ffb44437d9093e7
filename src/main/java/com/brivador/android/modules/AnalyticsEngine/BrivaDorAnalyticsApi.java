/*
 * Contract for sending a batch of events that signals failure by throwing.
 */
package com.brivador.android.modules.AnalyticsEngine;

import java.util.List;

public interface BrivaDorAnalyticsApi {
    void uploadAnalyticsEvents(List<AnalyticsEvent> events) throws Exception;
}
