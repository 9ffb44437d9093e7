/*
 * Keeps events in the local table and, on sync, first drops rows older than seven days. It then
 * uploads the rest in batches of 50 and deletes each batch only after its upload succeeds.
 */
package com.brivador.android.modules.AnalyticsEngine;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;

import java.util.ArrayList;
import java.util.List;

public class BrivaDorAnalyticsManager implements AnalyticsManager {

    private final String LOG_TAG = this.getClass().getName();

    private int BATCH_SIZE = 50;

    @Override
    public void trackEvent(AnalyticsEvent event) {
        BrivaDorAnalyticsDbHandler.saveEvent(event);
    }

    @Override
    public void syncEvents() {
        // Cleanup analytics events older than 7 days.
        this.cleanUpEvents();

        List<AnalyticsEvent> eventsToSync = BrivaDorAnalyticsDbHandler.getAllEvents();

        List<List<AnalyticsEvent>> batches = new ArrayList<List<AnalyticsEvent>>();
        // Splits by index: 120 events give batches 0–49, 50–99 and 100–119, each a subList view of
        // the list read from the database.
        for (int i=0; i < eventsToSync.size(); i += this.BATCH_SIZE) {
            List<AnalyticsEvent> batch = eventsToSync.subList(i, Math.min(this.BATCH_SIZE + i, eventsToSync.size()));
            batches.add(batch);
        }

        for(List<AnalyticsEvent> batch : batches) {
            try {
                BrivaDorAPI api = new BrivaDorAPI(BrivaDorMobile.getContext());
                api.uploadAnalyticsEvents(batch);
            } catch (Exception e) {
                TLog.error(this.LOG_TAG, "Error encountered attempting to make a request to analytics endpoint.");
                return;
            }

            BrivaDorAnalyticsDbHandler.deleteAnalyticsEvents(batch);
        }

    }

    private void cleanUpEvents() {
        BrivaDorAnalyticsDbHandler.deleteAnalyticsEventsOlderThan(7);
    }
}
