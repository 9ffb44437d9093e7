package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.intuit.workforcecommons.MapSharedPreferenceDelegate
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import java.time.Duration
import kotlin.math.abs

object SyncAnalytics {
    /**
     * Held in memory only and starts as null in each process. Until trackSource runs,
     * trackSubsequentSync only logs a warning.
     */
    private var lastKnownSource: SyncSource? = null

    /**
     * Stored through shared preferences, so counts survive restarts until trackDailySyncTriggers
     * clears them. Keys are SyncSource names.
     */
    private var syncSourceCounts by MapSharedPreferenceDelegate(
        emptyMap<String, Int>(),
        prefKey = null,
        keyType = String::class,
        valueType = Int::class,
    )

    /**
     * Remember the last-known sync source for reporting the sync time later, and count how often each source triggered a sync.
     */
    fun trackSource(source: SyncSource) {
        lastKnownSource = source

        // Replaces the whole map so the delegate persists the new copy. For example, {A=2} becomes
        // {A=3}, and a first trigger adds A=1.
        syncSourceCounts =
            syncSourceCounts
                .toMutableMap()
                .apply { set(source.name, (get(source.name) ?: 0) + 1) }
    }

    /**
     * Report how many times the sync has been triggered per source since the last report,
     * and reset so the counter starts at zero again.
     */
    fun trackDailySyncTriggers() {
        AnalyticsTracker.trackEvent(
            scopeArea = "workforce",
            objectName = "widget",
            objectDetail = "syncing",
            action = "triggers",
            properties = syncSourceCounts.mapValues { it.value.toString() },
        )

        // Cleared after the event is sent, so the next report counts from zero.
        syncSourceCounts = emptyMap()
    }

    /**
     * Report how long, in seconds, the sync took, together with its source and the number of items synced.
     *
     * Only logs a warning if no sync source was tracked.
     */
    fun trackSubsequentSync(
        syncDuration: Duration,
        itemsSynced: Int,
    ) {
        // 1500 ms becomes 1.5, and abs turns a negative duration positive.
        val syncDurationSeconds = abs(syncDuration.toMillis().toFloat() / 1000)
        val source = lastKnownSource

        if (source == null) {
            WLog.warn(
                "Asked to track a sync that lasted $syncDurationSeconds seconds and synced $itemsSynced items, " +
                    "but we don't have a known sync source",
            )
            // No analytics event is sent without a source.
            return
        }

        val properties =
            mapOf(
                "syncTime" to syncDurationSeconds.toString(),
                "sync_source_detail" to source.analyticName,
                "data_synced" to itemsSynced.toString(),
            )

        WLog.debug("Tracking subsequent sync: $properties")

        AnalyticsTracker.trackEvent(
            scopeArea = "workforce",
            objectName = "workflow",
            objectDetail = "sync_subsequent_time",
            action = "completed",
            properties = properties,
        )
    }
}
