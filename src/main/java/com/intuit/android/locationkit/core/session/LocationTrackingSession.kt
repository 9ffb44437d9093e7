package com.intuit.android.locationkit.core.session

import android.location.Location
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.core.LocationUpdateEvent
import com.intuit.android.locationkit.locationprovider.LocationProvider
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.channels.SendChannel

/**
 * Internal session management class.
 *
 * Manages location data receiving and event stream distribution with caching and error handling.
 *
 * - Lifecycle: startTime, endTime, isActive, createdAt, lastAccessed
 * - Event streams: location and error stream management
 * - Location points: cached location history for buffering
 * - Event distribution: multi-stream location and error distribution
 */
class LocationTrackingSession(
    val config: LocationTrackingSessionConfig,
    val locationProvider: LocationProvider
) {
    companion object {
        private const val UNKNOWN_DURATION = "Unknown"
        private const val HOURS_FORMAT = "%dh %dm %ds"
        private const val MINUTES_FORMAT = "%dm %ds"
        private const val SECONDS_FORMAT = "%ds"

        // Cache configuration
        private const val MAX_CACHED_LOCATIONS = 10
    }

    // Session lifecycle properties
    val createdAt: Date = Date()
    var lastAccessed: Date = Date()
    val id = UUID.randomUUID().toString()
    var startTime: Date? = null
        private set
    var endTime: Date? = null
        private set
    var isActive: Boolean = false
        private set

    // Location point caching
    private val locationPoints = mutableListOf<Location>()

    /**
     * Event stream identified by an id and backed by an optional channel.
     */
    internal class EventStream(
        val id: String = UUID.randomUUID().toString(),
        private val channel: SendChannel<LocationUpdateEvent>? = null
    ) {
        fun trySend(event: LocationUpdateEvent) {
            // trySend never suspends, and its result is ignored, so an event for a full or closed
            // channel is dropped without error.
            channel?.trySend(event)
        }

        fun close() {
            channel?.close()
        }
    }

    // Event stream management
    private val eventStreams = mutableMapOf<String, EventStream>()

    /**
     * Start the session.
     */
    fun start() {
        // Repeated calls while active keep the original startTime.
        if (!isActive) {
            startTime = Date()
            isActive = true
            LKLogger.logInfo("Session $id started at $startTime")
        }
    }

    /**
     * End the session.
     */
    fun end() {
        // Only the first call after start records endTime, so later calls leave the duration
        // unchanged.
        if (isActive) {
            endTime = Date()
            isActive = false
            // endTime is already set here, so durationMs reports the final length.
            LKLogger.logInfo("Session $id ended at $endTime (duration: ${durationMs}ms)")
        }
    }

    /**
     * Get session duration in milliseconds.
     */
    val durationMs: Long?
        get() {
            val start = startTime ?: return null
            // A running session measures up to now, an ended one up to endTime, and one that never
            // started has no duration.
            val end = endTime ?: if (isActive) Date() else return null
            return end.time - start.time
        }

    /**
     * Get formatted session duration string.
     */
    fun getFormattedDuration(): String {
        // "Unknown" is returned until start() has been called.
        val duration = durationMs ?: return UNKNOWN_DURATION
        val seconds = duration / 1000
        val minutes = seconds / 60
        val hours = minutes / 60

        return when {
            // For example, 3,725,000 ms is 3725 s, 62 m and 1 h, which formats as "1h 2m 5s".
            hours > 0 -> String.format(HOURS_FORMAT, hours, minutes % 60, seconds % 60)
            minutes > 0 -> String.format(MINUTES_FORMAT, minutes, seconds % 60)
            else -> String.format(SECONDS_FORMAT, seconds)
        }
    }

    /**
     * Receive location data, cache it and distribute to all registered event streams.
     */
    suspend fun receive(locations: List<Location>) {
        // Cache location points
        locationPoints.addAll(locations)

        // Limit cache size
        if (locationPoints.size > MAX_CACHED_LOCATIONS) {
            // Drops the oldest entries first so only the newest MAX_CACHED_LOCATIONS remain. For
            // example, 8 cached plus 5 new makes 13, so the first 3 are removed.
            val excessCount = locationPoints.size - MAX_CACHED_LOCATIONS
            repeat(excessCount) {
                locationPoints.removeFirstOrNull()
            }
        }

        // Send to all event streams
        val locationUpdate = LocationUpdateEvent.DidUpdateLocations(locations)
        // Each stream gets the same event object, and no stream's send can block delivery to the
        // others.
        eventStreams.values.forEach { stream ->
            stream.trySend(locationUpdate)
        }

        LKLogger.logDebug("Session $id received ${locations.size} location points, ${eventStreams.size} streams notified")
    }

    /**
     * Receive error and distribute to all registered event streams.
     */
    suspend fun receive(error: LocationKitError) {
        // Send error to all event streams
        val errorUpdate = LocationUpdateEvent.DidFailWithError(error)
        eventStreams.values.forEach { stream ->
            stream.trySend(errorUpdate)
        }

        LKLogger.logError("Session $id received error: ${error::class.java.simpleName}")
    }

    /**
     * Register an event stream for this session.
     */
    internal fun registerEventStream(stream: EventStream) {
        // Registering an id that is already present replaces the earlier stream without closing
        // it.
        eventStreams[stream.id] = stream
        LKLogger.logDebug("Event stream registered for session $id: ${stream.id}")
    }

    /**
     * Unregister an event stream from this session.
     */
    fun unregisterEventStream(streamId: String) {
        // This only removes the entry and does not close its channel. An unknown id does nothing.
        eventStreams.remove(streamId)
        LKLogger.logDebug("Event stream unregistered from session $id: $streamId")
    }

    /**
     * Check if session has registered event streams.
     */
    fun hasActiveStreams(): Boolean = eventStreams.isNotEmpty()

    /**
     * Get cached location points.
     */
    fun getCachedLocations(): List<Location> = locationPoints.toList()

    /**
     * Force close all event streams (for cleanup).
     */
    fun closeAllEventStreams() {
        eventStreams.values.forEach { it.close() }
        eventStreams.clear()
        LKLogger.logDebug("All event streams closed for session $id")
    }
}
