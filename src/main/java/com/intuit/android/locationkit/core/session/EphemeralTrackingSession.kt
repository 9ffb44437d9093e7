package com.intuit.android.locationkit.core.session

import android.location.Location
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.core.LocationUpdateEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import java.util.UUID

internal class EphemeralTrackingSession(private val config: LocationTrackingSessionConfig) {

    val id: String = UUID.randomUUID().toString()

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 10000L
        private const val LOCATION_TIMEOUT_ERROR = "Location retrieval timed out after %dms"
        private const val LOCATION_UNAVAILABLE_ERROR = "Failed to retrieve location: %s"
        private const val CACHED_LOCATION_FAILED_ERROR = "Failed to retrieve cached location: %s"
        private const val NO_CACHED_LOCATION_ERROR = "No cached location available"
    }

    /**
     * Gets the very next location point available within a timeout period.
     * Creates a temporary tracking session that is removed afterwards.
     *
     * @param timeout Timeout in milliseconds (default 10000ms)
     * @return First available location
     * @throws LocationKitError if the timeout is reached or location services fail
     */
    suspend fun singleNextLocationPoint(timeout: Long = DEFAULT_TIMEOUT_MS): Location {
        LKLogger.logInfo("Starting ephemeral location retrieval with timeout: ${timeout}ms")

        // Create ephemeral session
        val session = SessionStore.shared.createSession(config)
        val startTime = System.nanoTime()

        try {
            // On timeout, the inner finally runs before this catch, so cleanup has already run
            // once by the time the timeout is reported.
            return withTimeout(timeout) {
                // Start location updates on the ephemeral session
                session.locationProvider.startUpdatingLocations()

                // Create a channel to receive location events
                val channel = Channel<LocationUpdateEvent>(capacity = Channel.UNLIMITED)
                // Fresh id so unregistering removes only this channel and no other stream on the
                // session.
                val channelId = java.util.UUID.randomUUID().toString()

                // Register channel for location updates
                session.registerEventStream(
                    LocationTrackingSession.EventStream(channelId, channel)
                )

                try {
                    // Wait for first location update event
                    val locationEvent = channel.consumeAsFlow()
                        .first { event ->
                            event is LocationUpdateEvent.DidUpdateLocations
                        } as LocationUpdateEvent.DidUpdateLocations

                    // Takes the final entry of the batch. An empty list throws
                    // NoSuchElementException, which the outer catch reports as
                    // locationUnavailable.
                    val location = locationEvent.locations.last()
                    // Monotonic nanoseconds to milliseconds, e.g. 2_500_000_000 ns / 1_000_000 =
                    // 2500 ms. Session creation time is excluded.
                    val durationMs = (System.nanoTime() - startTime) / 1_000_000

                    LKLogger.logInfo(
                        "Ephemeral location obtained in ${durationMs}ms: " +
                        "lat=${location.latitude}, lng=${location.longitude}"
                    )

                    location
                } finally {
                    // Cleanup
                    session.unregisterEventStream(channelId)
                    // Unregistered first, so the session drops its reference to the channel before
                    // the channel is closed.
                    channel.close()
                    SessionStore.shared.removeIfEphemeralSession(session.id)
                    LKLogger.logDebug("Ephemeral session ${session.id} cleaned up")
                }
            }
        } catch (_: TimeoutCancellationException) {
            // Timeout occurred
            SessionStore.shared.removeIfEphemeralSession(session.id)
            // TimeoutCancellationException is also a CancellationException and an Exception, so
            // this catch must stay ahead of both; otherwise a timeout would not be reported as one.
            throw LocationKitError.locationTimeout(LOCATION_TIMEOUT_ERROR.format(timeout))
        } catch (e: CancellationException) {
            SessionStore.shared.removeIfEphemeralSession(session.id)
            throw e
        } catch (e: Exception) {
            // Other errors
            SessionStore.shared.removeIfEphemeralSession(session.id)
            // A null message formats as "null", giving "Failed to retrieve location: null".
            throw LocationKitError.locationUnavailable(LOCATION_UNAVAILABLE_ERROR.format(e.message))
        }
    }

    /**
     * Gets the last known/cached location point instantly.
     * Returns immediately from cache if available, otherwise uses last known location from provider.
     *
     * @return Last known location
     * @throws LocationKitError if no cached location is available
     */
    suspend fun singleLastLocationPoint(timeout: Long = DEFAULT_TIMEOUT_MS): Location {
        LKLogger.logInfo("Retrieving cached location")

        // Create ephemeral session
        val session = SessionStore.shared.createSession(config)

        // Every path, including both returns, goes through the finally below, so the session is
        // always removed.
        try {
                // Try session's in-memory cache first
                val cachedLocations = session.getCachedLocations()
                // The session cache takes priority over the provider's last known location.
                if (cachedLocations.isNotEmpty()) {
                    val location = cachedLocations.last()
                    LKLogger.logInfo("Cached location retrieved: lat=${location.latitude}, lng=${location.longitude}")
                    return location
                }


                // Fall back to last known location from provider
                val lastKnownLocation = session.locationProvider.getLastKnownLocation()
                if (lastKnownLocation != null) {
                    LKLogger.logInfo("Last known location retrieved: lat=${lastKnownLocation.latitude}, lng=${lastKnownLocation.longitude}")
                    return lastKnownLocation
                }

                // No cached location available - throw error without timeout
                // since we're checking cache, not waiting for new updates
                throw LocationKitError.noLocationAvailable(NO_CACHED_LOCATION_ERROR)


        } catch (e: Exception) {
            LKLogger.logError("Failed to get cached location: ${e.message}")
            // Re-throw LocationKitError and cancellation as-is, wrap other exceptions
            if (e is LocationKitError || e is CancellationException) {
                // Includes the noLocationAvailable thrown above, which passes through unchanged
                // instead of being re-wrapped.
                throw e
            } else {
                throw LocationKitError.noLocationAvailable(CACHED_LOCATION_FAILED_ERROR.format(e.message))
            }
        } finally {
            // Cleanup
            SessionStore.shared.removeIfEphemeralSession(session.id)
            LKLogger.logDebug("Ephemeral cached location session ${session.id} cleaned up")
        }
    }

}
