package com.intuit.android.locationkit

import android.content.Context
import android.location.Location
import com.intuit.android.locationkit.core.LocationUpdateEvent
import com.intuit.android.locationkit.core.session.LiveTrackingSession
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Example usage of the LocationKit framework.
 */
class LocationKitUsageExample {

    // MARK: - Initialization

    /**
     * Initialize LocationKit with Android Context.
     * Call this once in your Android Activity or Application class onCreate method.
     */
    fun initializeLocationKit(context: Context) {
        // Configure LocationKit with Android Context and optional logging
        LocationKit.configure(context, ExampleLogDelegate())
    }

    // MARK: - Single Location Examples

    /**
     * Example: Get a single location update.
     */
    suspend fun getSingleLocation(): Location? {
        // Any Exception thrown while fetching is logged and turned into a null result, so callers
        // see only null on failure.
        return try {
            val location = singleNextLocationPoint()
            LKLogger.logInfo("Got location: ${location.latitude}, ${location.longitude}")
            LKLogger.logInfo("Accuracy: ${location.accuracy} meters")
            location
        } catch (e: Exception) {
            LKLogger.logError("Failed to get location: ${e.message}")
            null
        }
    }

    /**
     * Example: Get a cached location if available.
     */
    suspend fun getCachedLocation(): Location? {
        // A missing cached location and any other failure both return null.
        return try {
            val location = singleLastLocationPoint()
            LKLogger.logInfo("Got cached location: ${location.latitude}, ${location.longitude}")
            location
        } catch (e: Exception) {
            LKLogger.logError("No cached location available: ${e.message}")
            null
        }
    }

    // MARK: - Live Tracking Examples

    /**
     * Example: Start live location tracking with foreground configuration.
     */
    suspend fun startLiveTracking() {
        val session = LiveTrackingSession(LocationTrackingSessionConfig.foregroundInitiatedTracking)

        // The session is created outside the try so the finally block can reach it; if the
        // constructor throws, there is no session to invalidate.
        try {
            // Collect location updates from the event stream
            session.eventStream().collect { event ->
                when (event) {
                    is LocationUpdateEvent.DidStart -> {
                        LKLogger.logInfo("Location tracking started with ${event.cachedLocations.size} cached locations")
                        event.cachedLocations.forEach { location ->
                            LKLogger.logDebug("Cached: ${location.latitude}, ${location.longitude}")
                        }
                    }

                    is LocationUpdateEvent.DidUpdateLocations -> {
                        LKLogger.logInfo("Received ${event.locations.size} new locations")
                        event.locations.forEach { location ->
                            LKLogger.logInfo("New location: ${location.latitude}, ${location.longitude}")
                            LKLogger.logInfo("Accuracy: ${location.accuracy} meters")
                            // Location.time is in milliseconds since the Unix epoch, the unit Date
                            // expects.
                            LKLogger.logInfo("Time: ${Date(location.time)}")
                        }
                    }

                    is LocationUpdateEvent.DidFailWithError -> {
                        LKLogger.logError("Location error: ${event.error}")
                    }

                    is LocationUpdateEvent.DidPause -> {
                        LKLogger.logInfo("Location tracking paused")
                    }

                    is LocationUpdateEvent.DidResume -> {
                        LKLogger.logInfo("Location tracking resumed")
                    }
                }
            }
        } catch (e: Exception) {
            LKLogger.logError("Live tracking failed: ${e.message}")
        } finally {
            // Runs when the stream completes, when collection throws, and when the calling
            // coroutine is cancelled, so the session is always invalidated once collection began.
            session.invalidate()
        }
    }

    /**
     * Example: Start background location tracking.
     */
    suspend fun startBackgroundTracking() {
        val session = LiveTrackingSession(LocationTrackingSessionConfig.backgroundTracking)

        // collect suspends the caller until the stream ends, and exceptions from the stream
        // propagate to the caller.
        try {
        session.eventStream().collect { event ->
            when (event) {
                is LocationUpdateEvent.DidUpdateLocations -> {
                    LKLogger.logInfo("Background location: ${event.locations.size} points")
                }

                else -> {
                    LKLogger.logDebug("Background tracking event: ${event::class.simpleName}")
                }
            }
        }
        } finally {
            session.invalidate()
        }
    }

    /**
     * Example: Custom location tracking configuration.
     */
    suspend fun customLocationTracking() {
        val config = LocationTrackingSessionConfig(
            SessionType.LIVE,
            LocationAccuracy.HundredMetersAccuracy,
            samplingInterval = 50.0, // Custom sampling interval
            cacheInitialLocation = false, // Don't cache initial location
            enableLiveUpdateKickoff = true, // Enable live update kickoff
            retryConfig = RetryConfig.default
        )

        val session = LiveTrackingSession(config)

        // Suspends the caller until the stream ends; every event is logged only by its class name.
        try {
            session.eventStream().collect { event ->
                LKLogger.logDebug("Custom tracking event: ${event::class.simpleName}")
            }
        } finally {
            session.invalidate()
        }
    }

    // MARK: - Usage in Application

    /**
     * Example: Fetch an initial location and then start live tracking in the given scope.
     */
    fun startTrackingInScope(scope: CoroutineScope) {
        // The initial fetch finishes before live tracking starts, and the launched coroutine stays
        // suspended in startLiveTracking until its stream ends.
        scope.launch {
            // getSingleLocation and startLiveTracking each catch Exception themselves, so this
            // handler sees only what escapes those handlers.
            try {
                // Get initial location
                val location = getSingleLocation()

                // Start live tracking
                startLiveTracking()
            } catch (e: Exception) {
                LKLogger.logError("Location tracking error: ${e.message}")
            }
        }
    }

    // MARK: - Custom Logging

    /**
     * Example custom log delegate implementation.
     */
    class ExampleLogDelegate : LocationKitLogDelegate {

        /**
         * Only the message is forwarded with a level prefix; filePath, methodName, lineNumber and
         * additionalInfo are dropped.
         */
        override fun logDebug(
            message: String,
            filePath: String,
            methodName: String,
            lineNumber: Int,
            additionalInfo: Map<String, Any?>?
        ) {
            // Custom debug logging
            LKLogger.logDebug("DEBUG: $message")
        }

        override fun logInfo(
            message: String,
            filePath: String,
            methodName: String,
            lineNumber: Int,
            additionalInfo: Map<String, Any?>?
        ) {
            // Custom info logging
            LKLogger.logInfo("INFO: $message")
        }

        override fun logError(
            message: String,
            filePath: String,
            methodName: String,
            lineNumber: Int,
            additionalInfo: Map<String, Any?>?
        ) {
            // Custom error logging
            LKLogger.logError("ERROR: $message")
        }
    }

    // MARK: - Lifecycle Management

    /**
     * Example: Manage location tracking in Activity lifecycle.
     */
    class LocationTrackingActivity {

        private var liveSession: LiveTrackingSession? = null
        /**
         * Both lifecycle callbacks launch on the Main dispatcher, so reads and writes of
         * liveSession stay on one thread.
         */
        private val scope = CoroutineScope(Dispatchers.Main)

        fun onResume() {
            // Start tracking when Activity resumes
            scope.launch {
                // Assigned before collection starts so that onPause can reach this session while
                // collect is still suspended.
                liveSession = LiveTrackingSession(LocationTrackingSessionConfig.foregroundInitiatedTracking)

                // Listen to location updates
                liveSession?.eventStream()?.collect { event ->
                    // Handle location events
                    LKLogger.logDebug("Activity tracking event: ${event::class.simpleName}")
                }
            }
        }

        fun onPause() {
            // Stop tracking when Activity pauses
            scope.launch {
                liveSession?.invalidate()
                // Cleared after invalidation so a repeated onPause finds null and the safe call
                // does nothing.
                liveSession = null
            }
        }
    }
}
