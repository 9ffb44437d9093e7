package com.brivador.android.modules.AnalyticsEngine;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyticsEngine {

    /**
     * The only instance, since the constructor is private. Every caller shares its list of
     * managers.
     */
    public static AnalyticsEngine shared = new AnalyticsEngine();

    public final String LOG_TAG = this.getClass().getName();

    // Counts geofence exits that were missed since the last daily report.
    public static final String MISSED_GEOFENCE_EXIT_COUNTER = "com.brivador.analyticsengine.missedGeofenceExitCounter";
    // Tracks when the daily events were last fired.
    public static final String ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP = "com.brivador.analyticsengine.dailyEventTimestamp";

    private BrivaDorDataHelper dataHelper;

    public List<AnalyticsManager> analyticsManagers = new ArrayList<AnalyticsManager>();

    private AnalyticsEngine() {
        this.analyticsManagers.add(new BrivaDorAnalyticsManager());
        this.dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
    }

    /**
     * Does nothing while the analytics feature is off. Any failure, such as a null action or
     * label, is logged and not thrown, so callers never need a try block.
     */
    public void trackEvent(AnalyticsAction action, AnalyticsLabel label, String other) {
        if(BrivaDorSetting.isAnalyticsFeatureEnabled()) {
            try {
                // Append the employee type to all events.
                if(other != null) {
                    // For example, "12" becomes "12, " followed by the employee type.
                    other = other + ", " + BrivaDorUser.getCurrentEmployeeType();
                } else {
                    other = BrivaDorUser.getCurrentEmployeeType();
                }
                AnalyticsEvent event = new AnalyticsEvent(action, label, other);
                // Every registered manager receives the same event object.
                for (AnalyticsManager manager: this.analyticsManagers) {
                    TLog.info(this.LOG_TAG, "Tracking event: " + event.toString());
                    manager.trackEvent(event);
                }
            } catch(Exception e) {
                TLog.error(this.LOG_TAG, e.getMessage());
            }
        }

    }

    public void trackScreen(AnalyticsLabel label) {
        this.trackEvent(AnalyticsAction.SCREEN, label, null);
    }

    public void syncEvents() {
        // This runs before the feature check. The daily events go through trackEvent, which does
        // its own check, and they are queued before the managers sync, so they are sent in this
        // same sync.
        this.runDailyEvents();
        if(BrivaDorSetting.isAnalyticsFeatureEnabled()) {
            for (AnalyticsManager manager : this.analyticsManagers) {
                manager.syncEvents();
            }
        }
    }

    // Measurement events that are captured once a day are run here
    private void runDailyEvents() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());

        Date now = new Date();
        Date dailyEventTimestamp;
        long dailyEventLongTimestamp = preferences.getLong(ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP, -1);
        // -1 means the daily events have never been run.
        if (dailyEventLongTimestamp > -1) {
            dailyEventTimestamp = new Date(dailyEventLongTimestamp);
            long timeSinceLastDailyEvent = DateTimeHelper.getMillisecondsBetweenDates(dailyEventTimestamp, now);
            // Only run events if it's been more than 24 hours since the last set of daily events.
            if(timeSinceLastDailyEvent < 86400000L ) {
                return;
            }
        }

        // The timestamp below is written even when trackEvent dropped these events because the
        // feature was off. They are not tried again until the next 24-hour window.
        this.trackJobcodeFavoritesEvent();
        this.trackMissedGeofenceEvent();

        // Whenever we exit the function successfully we set the daily event timestamp to now.
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putLong(ANALYTICS_ENGINE_DAILY_EVENT_TIMESTAMP, now.getTime());
        preferenceEditor.apply();

    }

    // Tracks the number of favorite jobcodes a user currently has.
    private void trackJobcodeFavoritesEvent() {
        ArrayList<BrivaDorJobcode> jobcodeFavorites = BrivaDorJobcode.getJobcodeFavorites(BrivaDorUser.getLoggedInUserId());
        // A null list sends nothing. An empty list sends "0".
        if(jobcodeFavorites != null) {
            this.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.JOBCODEFAVORITESCOUNT, String.valueOf(jobcodeFavorites.size()));
        }
    }

    private void trackMissedGeofenceEvent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        int missedGeofencesCount = preferences.getInt(MISSED_GEOFENCE_EXIT_COUNTER, 0);
        // The counter is reset before tracking. If trackEvent drops the event, the count reported
        // so far is lost.
        if(missedGeofencesCount > 0) {
            // Reset the counter once it has been reported.
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            preferenceEditor.putInt(MISSED_GEOFENCE_EXIT_COUNTER, 0);
            preferenceEditor.apply();
            this.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.MISSEDGEOFENCECOUNT, String.valueOf(missedGeofencesCount));
        }
    }

}
