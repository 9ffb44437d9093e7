package com.intuit.android.locationkit.core.session

import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.core.LocationUpdateEvent
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Live tracking session that delivers real-time location updates.
 *
 * eventStream() returns a Flow<LocationUpdateEvent> backed by a session from the shared SessionStore.
 */
internal class LiveTrackingSession(
    private val config: LocationTrackingSessionConfig
) {
    /** Opaque identifier for the session. */
    val id: String = java.util.UUID.randomUUID().toString()

    /** Store id of the session created by the most recent eventStream() call. */
    @Volatile
    private var sessionId: String? = null

    /**
     * Start tracking and emit events as they occur.
     *
     * On start, location updates are started and DidStart is emitted with the cached locations.
     * When the last stream completes, updates are stopped and the session is removed from the store.
     */
    suspend fun eventStream(): Flow<LocationUpdateEvent> {
        val session = SessionStore.shared.createSession(config)
        sessionId = session.id
        // Unlimited capacity, so sends into this channel never suspend the sender, however slowly
        // the collector drains it.
        val eventFlow = kotlinx.coroutines.channels.Channel<LocationUpdateEvent>(
            kotlinx.coroutines.channels.Channel.UNLIMITED
        )
        // Per-stream id, separate from the session id, so only this stream is unregistered on
        // completion.
        val streamId = java.util.UUID.randomUUID().toString()
        val stream = LocationTrackingSession.EventStream(streamId, eventFlow)
        session.registerEventStream(stream)

        // consumeAsFlow can be collected only once; a second collection throws.
        return eventFlow.consumeAsFlow()
            .onStart {
                LKLogger.logInfo("Live tracking session started: $id")
                // Updates start only when collection begins, and DidStart is emitted before
                // anything from the channel.
                session.locationProvider.startUpdatingLocations()
                val cachedLocations = session.getCachedLocations()
                emit(LocationUpdateEvent.DidStart(cachedLocations))
                LKLogger.logDebug("Live session $id emitted start event with ${cachedLocations.size} cached locations")
            }
            .onCompletion { exception ->
                LKLogger.logInfo("Live tracking session completed: $id, exception: $exception")
                // Runs on normal end, error or cancellation; unregister first so hasActiveStreams
                // no longer counts this stream.
                session.unregisterEventStream(streamId)

                // Only the last remaining stream stops the provider and removes the session; other
                // streams keep it alive.
                if (!session.hasActiveStreams()) {
                    session.locationProvider.stopUpdatingLocations()
                    SessionStore.shared.remove(session.id)
                    LKLogger.logDebug("Live session $id fully cleaned up")
                }
                eventFlow.close()
            }
    }

    /**
     * Invalidate the session: stop tracking and remove it from the store.
     */
    suspend fun invalidate() {
        val key = sessionId ?: id
        val session = SessionStore.shared.get(key)
        if (session != null) {
            session.locationProvider.stopUpdatingLocations()
            session.closeAllEventStreams()
            LKLogger.logInfo("Live tracking session invalidated: $id")
        }
        SessionStore.shared.remove(key)
    }
}
