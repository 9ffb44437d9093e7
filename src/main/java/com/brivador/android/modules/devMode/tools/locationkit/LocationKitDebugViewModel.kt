/*
 * Drives a developer debug screen for the LocationKit library: it configures the library once,
 * then polls the session store every second and the provider status every two seconds into one
 * StateFlow of UI state. Public actions fetch a fresh or cached single fix, start live tracking
 * sessions or stop sessions, and hand results to optional callbacks as LocationPointDetails. Live
 * sessions started here are kept in an in-memory map keyed by session id, so stopSession and
 * onCleared can invalidate them. Success is reported by toast; failure sets an error tagged with
 * an operation id, which clearError matches so one operation cannot wipe another's error.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationKit
import com.intuit.android.locationkit.LocationKitLogDelegate
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.core.LocationUpdateEvent
import com.intuit.android.locationkit.core.session.LiveTrackingSession
import com.intuit.android.locationkit.core.session.SessionStore
import com.intuit.android.locationkit.singleLastLocationPoint
import com.intuit.android.locationkit.singleNextLocationPoint
import com.intuit.android.locationkit.ui.SessionInfo
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the Context for string lookups and Toasts; every state change goes through _uiState, and
 * all coroutines run in viewModelScope except the cleanup in onCleared.
 */
class LocationKitDebugViewModel(
    private val context: Context
) : ViewModel() {

    /**
     * Single source of screen state; each writer uses update with copy, so concurrent writers only
     * replace the fields they name.
     */
    private val _uiState = MutableStateFlow(LocationKitDebugUiState())
    val uiState: StateFlow<LocationKitDebugUiState> = _uiState.asStateFlow()

    /**
     * Every live-session event is emitted here before it is handled. With the default settings
     * there is no replay, so an event emitted with no collector is dropped; with collectors, emit
     * suspends the live-tracking loop until each one has received it.
     */
    private val _locationEvents = MutableSharedFlow<LocationUpdateEvent>()

    /**
     * Only sessions created by startLiveTracking, keyed by their id; entries leave through
     * stopSession or the clear in onCleared.
     */
    private val activeLiveSessions = mutableMapOf<String, LiveTrackingSession>()
    /**
     * On each session poll, ids that appear in the store's current listing are removed from this
     * set.
     */
    private val completedSinglePointSessions = mutableSetOf<String>()

    /**
     * LocationKit is configured first, before the two polling loops start, because both loops call
     * into the library.
     */
    init {
        initializeLocationKit()

        viewModelScope.launch {
            observeSessions()
        }

        viewModelScope.launch {
            observeProviderStatus()
        }
    }

    private fun initializeLocationKit() {
        // Guard so a second ViewModel instance does not reconfigure the library's shared state.
        if (!LocationKit.isInitialized) {
            // Forwards library logs to WLog with a "LocationKit: " prefix; file path, method name,
            // line number and additionalInfo are dropped.
            LocationKit.configure(context, object : LocationKitLogDelegate {
                override fun logDebug(
                    message: String,
                    filePath: String,
                    methodName: String,
                    lineNumber: Int,
                    additionalInfo: Map<String, Any?>?
                ) {
                    WLog.debug("LocationKit: $message")
                }

                override fun logInfo(
                    message: String,
                    filePath: String,
                    methodName: String,
                    lineNumber: Int,
                    additionalInfo: Map<String, Any?>?
                ) {
                    WLog.info("LocationKit: $message")
                }

                override fun logError(
                    message: String,
                    filePath: String,
                    methodName: String,
                    lineNumber: Int,
                    additionalInfo: Map<String, Any?>?
                ) {
                    WLog.error("LocationKit: $message")
                }
            })
        }
    }

    private fun observeSessions() {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled, which ends the loop at the delay call.
            while (true) {
                updateSessionsList()
                delay(1000)
            }
        }
    }

    private fun observeProviderStatus() {
        viewModelScope.launch {
            while (true) {
                updateProviderStatus()
                delay(2000)
            }
        }
    }

    /**
     * Converts every stored session to SessionInfo and sorts active sessions before inactive ones,
     * newest first within each group. Example: A (inactive, createdAt 10), B (active, 5), C
     * (active, 8) gives C, B, A.
     */
    private suspend fun updateSessionsList() {
        try {
            val allSessions = SessionStore.shared.getAllSessions()
            val sessionInfos = allSessions.map { SessionInfo.from(it) }
            val currentSessionIds = sessionInfos.map { it.id }.toSet()
            completedSinglePointSessions.removeAll { it in currentSessionIds }
            val sortedSessions = sessionInfos.sortedWith(
                compareByDescending<SessionInfo> { it.isActive }
                    .thenByDescending { it.createdAt }
            )
            _uiState.update { state ->
                state.copy(sessions = sortedSessions)
            }
        } catch (e: Exception) {
            // Uses the non-dialog path, so the failure is toasted and cleared automatically after
            // 15 seconds unless a newer error replaces it.
            showError("Session update failed: ${e.message}", operationId = "session_update")
        }
    }

    private suspend fun updateProviderStatus() {
        try {
            val providerData = LocationKit.getLocationProviderStatus()
            // groupBy merges entries that share a name into one row, which is ACTIVE if any entry
            // is active. Example: two "gps" entries, one active and one not, give a single gps row
            // marked ACTIVE.
            val providers = providerData.groupBy { it.name }.map { (providerName, infos) ->
                val displayName = providerName.toString()
                val hasActiveProvider = infos.any { info -> info.isActive }
                val status = if (hasActiveProvider) {
                    ProviderStatus.ACTIVE
                } else {
                    ProviderStatus.AVAILABLE
                }
                DebugLocationProviderInfo(displayName, status)
            }.ifEmpty {
                listOf(DebugLocationProviderInfo(context.getString(R.string.location_kit_debug_google_provider), ProviderStatus.AVAILABLE))
            }
            _uiState.update { state ->
                state.copy(providers = providers)
            }
        } catch (e: Exception) {
            // Only logged; the UI keeps the previous provider list and no error is shown.
            LKLogger.logError("Provider status update failed: ${e.message}")
        }
    }

    /**
     * Suspends until the library delivers the next fix. On success the callback gets the point
     * with isFromCache false and no session id; on failure it is never called and a dialog error
     * is shown.
     */
    fun startEphemeralTracking(onLocationObtained: ((LocationPointDetails) -> Unit)? = null) {
        viewModelScope.launch {
            val operationId = "ephemeral_tracking"

            try {
                LKLogger.logInfo("Starting ephemeral tracking")
                val location = singleNextLocationPoint()
                LKLogger.logInfo("Ephemeral tracking succeeded: lat=${location.latitude}, lng=${location.longitude}, accuracy=${location.accuracy}")

                // Altitude, bearing and speed become null when the Location lacks them, instead of
                // the 0 values its getters return in that case.
                val locationDetails = LocationPointDetails(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    accuracy = location.accuracy,
                    altitude = if (location.hasAltitude()) location.altitude else null,
                    bearing = if (location.hasBearing()) location.bearing else null,
                    speed = if (location.hasSpeed()) location.speed else null,
                    timestamp = location.time,
                    provider = location.provider,
                    isFromCache = false,
                    sessionId = null
                )

                // Clears only a earlier error raised by this same operation, leaving errors from
                // other operations in place.
                clearError(operationId)
                val successMessage = context.getString(R.string.location_kit_debug_single_point_success)
                showToast(successMessage)
                onLocationObtained?.invoke(locationDetails)

            } catch (e: Exception) {
                LKLogger.logError("Ephemeral tracking failed: ${e.message}")
                val errorMessage = context.getString(R.string.location_kit_debug_single_point_failed, e.message)
                showError(errorMessage, useDialog = true, operationId = operationId)
            }
        }
    }

    /**
     * Same flow as startEphemeralTracking, but it reads the last known point instead of waiting
     * for a new one, and marks it isFromCache true.
     */
    fun getCachedLocation(onLocationObtained: ((LocationPointDetails) -> Unit)? = null) {
        viewModelScope.launch {
            val operationId = "cached_location"

            try {
                LKLogger.logInfo("Getting cached location")
                val location = singleLastLocationPoint()
                LKLogger.logInfo("Cached location retrieved: lat=${location.latitude}, lng=${location.longitude}, accuracy=${location.accuracy}")

                val locationDetails = LocationPointDetails(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    accuracy = location.accuracy,
                    altitude = if (location.hasAltitude()) location.altitude else null,
                    bearing = if (location.hasBearing()) location.bearing else null,
                    speed = if (location.hasSpeed()) location.speed else null,
                    timestamp = location.time,
                    provider = location.provider,
                    isFromCache = true,
                    sessionId = null
                )

                clearError(operationId)
                val successMessage = context.getString(R.string.location_kit_debug_cached_location_success)
                showToast(successMessage)
                onLocationObtained?.invoke(locationDetails)

            } catch (e: Exception) {
                LKLogger.logError("Failed to get cached location: ${e.message}")
                val errorMessage = context.getString(R.string.location_kit_debug_cached_location_failed, e.message)
                showError(errorMessage, useDialog = true, operationId = operationId)
            }
        }
    }

    /**
     * The launched coroutine stays suspended in collect for the life of the session. The session
     * is put in activeLiveSessions before collection begins, so stopSession can find it, and
     * onSessionStarted receives its id before any event arrives.
     */
    fun startLiveTracking(
        onSessionStarted: ((String) -> Unit)? = null,
        onLocationObtained: ((LocationPointDetails) -> Unit)? = null
    ) {
        viewModelScope.launch {
            val operationId = "live_tracking"

            try {
                LKLogger.logInfo("Starting live tracking session")

                val config = LocationTrackingSessionConfig.foregroundInitiatedTracking
                val liveSession = LiveTrackingSession(config = config)

                activeLiveSessions[liveSession.id] = liveSession
                clearError(operationId)
                val successMessage = context.getString(R.string.location_kit_debug_live_session_started)
                showToast(successMessage)
                onSessionStarted?.invoke(liveSession.id)

                // Each event is first re-emitted to _locationEvents, then handled by type; the
                // loop ends only when the stream completes or the scope is cancelled.
                liveSession.eventStream().collect { event ->
                    _locationEvents.emit(event)

                    when (event) {
                        is LocationUpdateEvent.DidStart -> {
                            LKLogger.logInfo("Live session started with ${event.cachedLocations.size} cached locations")
                            val message = context.getString(R.string.location_kit_debug_live_session_active_with_locations, event.cachedLocations.size)
                            showToast(message)

                            // Only the newest cached point is reported, marked isFromCache true
                            // and tagged with this session's id.
                            event.cachedLocations.lastOrNull()?.let { location ->
                                val locationDetails = LocationPointDetails(
                                    latitude = location.latitude,
                                    longitude = location.longitude,
                                    accuracy = location.accuracy,
                                    altitude = if (location.hasAltitude()) location.altitude else null,
                                    bearing = if (location.hasBearing()) location.bearing else null,
                                    speed = if (location.hasSpeed()) location.speed else null,
                                    timestamp = location.time,
                                    provider = location.provider,
                                    isFromCache = true,
                                    sessionId = liveSession.id
                                )
                                onLocationObtained?.invoke(locationDetails)
                            }
                        }

                        is LocationUpdateEvent.DidUpdateLocations -> {
                            LKLogger.logInfo("Live session received ${event.locations.size} location updates")

                            // A batch may hold several fixes; only the last is passed to the
                            // callback, as a fresh point.
                            event.locations.lastOrNull()?.let { location ->
                                val locationDetails = LocationPointDetails(
                                    latitude = location.latitude,
                                    longitude = location.longitude,
                                    accuracy = location.accuracy,
                                    altitude = if (location.hasAltitude()) location.altitude else null,
                                    bearing = if (location.hasBearing()) location.bearing else null,
                                    speed = if (location.hasSpeed()) location.speed else null,
                                    timestamp = location.time,
                                    provider = location.provider,
                                    isFromCache = false,
                                    sessionId = liveSession.id
                                )
                                onLocationObtained?.invoke(locationDetails)
                            }
                        }

                        is LocationUpdateEvent.DidFailWithError -> {
                            LKLogger.logError("Live session error: ${event.error}")
                            val errorMessage = context.getString(R.string.location_kit_debug_live_tracking_error, event.error)
                            // Shows a dialog error but does not stop collecting, so later events
                            // from the same session are still handled.
                            showError(errorMessage, useDialog = true, operationId = operationId)
                        }

                        is LocationUpdateEvent.DidPause -> {
                            LKLogger.logInfo("Live session paused")
                            val pauseMessage = context.getString(R.string.location_kit_debug_live_session_paused)
                            showToast(pauseMessage)
                        }

                        is LocationUpdateEvent.DidResume -> {
                            LKLogger.logInfo("Live session resumed")
                            val resumeMessage = context.getString(R.string.location_kit_debug_live_session_resumed)
                            showToast(resumeMessage)
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached if the session cannot be built or the stream throws; a session already
                // registered stays in activeLiveSessions until stopSession or onCleared removes
                // it.
                LKLogger.logError("Failed to start live tracking: ${e.message}")
                val errorMessage = context.getString(R.string.location_kit_debug_live_tracking_failed, e.message)
                showError(errorMessage, useDialog = true, operationId = operationId)
            }
        }
    }

    /**
     * Invalidates and forgets the session only if it was started here, but always asks the store
     * to complete the id. Sessions listed from the store but started elsewhere can therefore still
     * be completed.
     */
    fun stopSession(sessionId: String) {
        viewModelScope.launch {
            val operationId = "stop_session"

            try {
                val liveSession = activeLiveSessions[sessionId]
                if (liveSession != null) {
                    liveSession.invalidate()
                    activeLiveSessions.remove(sessionId)
                    LKLogger.logInfo("Stopped live session: $sessionId")
                    val stopMessage = context.getString(R.string.location_kit_debug_live_session_stopped)
                    showToast(stopMessage)
                }

                // Complete the session in SessionStore
                SessionStore.shared.completeSession(sessionId)
                clearError(operationId)

            } catch (e: Exception) {
                LKLogger.logError("Failed to stop session $sessionId: ${e.message}")
                val errorMessage = context.getString(R.string.location_kit_debug_session_stop_failed, e.message)
                // Non-dialog error, so it is toasted and auto-cleared after 15 seconds.
                showError(errorMessage, operationId = operationId)
            }
        }
    }

    /**
     * Reads only the last polled snapshot, which can lag the store by up to the one-second poll
     * interval.
     */
    fun getSessionDetails(sessionId: String): SessionInfo? {
        return _uiState.value.sessions.find { it.id == sessionId }
    }

    /**
     * Looks in three places in order: the polled snapshot, then the store directly, then the store
     * again for ids in activeLiveSessions. Store errors are logged and swallowed, and the result
     * is null when no step finds the session.
     */
    suspend fun getLiveSessionDetails(sessionId: String): SessionInfo? {
        // First check our current list
        _uiState.value.sessions.find { it.id == sessionId }?.let { return it }

        try {
            val sessionFromStore = SessionStore.shared.get(sessionId)
            if (sessionFromStore != null) {
                return SessionInfo.from(sessionFromStore)
            }
        } catch (e: Exception) {
            LKLogger.logError("Error getting session from store: ${e.message}")
        }

        // Runs only when the id belongs to a live session started here; an error during this
        // lookup gives null.
        return activeLiveSessions[sessionId]?.let { liveSession ->
            try {
                val session = SessionStore.shared.get(sessionId)
                session?.let { SessionInfo.from(it) }
            } catch (e: Exception) {
                LKLogger.logError("Error creating session info: ${e.message}")
                null
            }
        }
    }

    /**
     * Dialog errors stay until clearError or dismissErrorDialog. Non-dialog errors are also
     * toasted and get a timer that clears them after 15 seconds.
     */
    private fun showError(message: String, useDialog: Boolean = false, operationId: String = "general") {
        if (useDialog) {
            _uiState.update { state ->
                state.copy(error = message, errorId = operationId, shouldShowErrorDialog = true)
            }
        } else {
            showToast(message)
            _uiState.update { state ->
                state.copy(error = message, errorId = operationId, shouldShowErrorDialog = false)
            }
            viewModelScope.launch {
                delay(15000)
                // Clears only if the same message and operation id are still current. Example: a
                // "session_update" error followed 5 seconds later by a "stop_session" error keeps
                // the second when the first timer fires.
                if (_uiState.value.error == message && _uiState.value.errorId == operationId) {
                    clearError()
                }
            }
        }
    }

    /**
     * Replaces messages that contain certain library phrases (case-insensitive) with a localized
     * resource string; any other message is shown as given. If showing the toast throws, the raw
     * message is stored as the error and errorId and the dialog flag keep their values.
     */
    private fun showToast(message: String) {
        viewModelScope.launch {

            try {
                val appMessage = when {
                    message.contains("Location authorization is required", ignoreCase = true) ->
                        context.getString(R.string.location_kit_debug_location_permission_required)

                    message.contains("Failed to get single point location", ignoreCase = true) ->
                        context.getString(R.string.location_kit_debug_unable_to_get_location)

                    message.contains("Failed to get cached location", ignoreCase = true) ->
                        context.getString(R.string.location_kit_debug_no_cached_location)

                    message.contains("Failed to start live tracking", ignoreCase = true) ->
                        context.getString(R.string.location_kit_debug_cannot_start_live_tracking)

                    else -> message
                }

                Toast.makeText(context, appMessage, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                _uiState.update { state ->
                    state.copy(error = message)
                }
            }
        }
    }

    /**
     * With no id, any error is cleared; with an id, only an error raised under that id is.
     * Example: after a "live_tracking" error, clearError("cached_location") leaves it showing.
     */
    fun clearError(operationId: String? = null) {
        _uiState.update { state ->
            if (operationId == null || state.errorId == operationId) {
                state.copy(error = null, errorId = null, shouldShowErrorDialog = false)
            } else {
                state
            }
        }
    }

    /**
     * Hides the dialog but keeps the error text and id, so a later clearError with the matching id
     * still works.
     */
    fun dismissErrorDialog() {
        _uiState.update { state ->
            state.copy(shouldShowErrorDialog = false)
        }
    }

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, so a separate Main scope runs the
     * invalidation. Each session is invalidated in its own try, so one failure does not skip the
     * rest before the map is emptied.
     */
    override fun onCleared() {
        super.onCleared()
        CoroutineScope(Dispatchers.Main.immediate).launch {
            activeLiveSessions.values.forEach { session ->
                try {
                    session.invalidate()
                } catch (e: Exception) {
                    LKLogger.logError("Error cleaning up session: ${e.message}")
                }
            }
            activeLiveSessions.clear()
        }
    }
}
