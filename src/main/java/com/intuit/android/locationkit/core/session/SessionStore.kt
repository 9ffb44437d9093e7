package com.intuit.android.locationkit.core.session

import android.location.Location
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationGenericError
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import com.intuit.android.locationkit.SessionType
import com.intuit.android.locationkit.core.LocationPointProcessor
import com.intuit.android.locationkit.locationprovider.GoogleLocationProvider
import com.intuit.android.locationkit.locationprovider.LocationProvider
import java.util.Date
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Manages location tracking sessions in memory
 */
class SessionStore private constructor() {
    
    var context: android.content.Context? = null
        private set

    companion object {
        private val sharedInstance = SessionStore()
        private const val MAX_ACTIVE_SESSIONS_COUNT = 5
        private const val MAX_COMPLETED_SESSIONS_COUNT = 20
        private const val SESSIONSTORE_NOT_INITIALIZED_ERROR = "SessionStore not initialized. Call SessionStore.initialize(context) first."

        val shared: SessionStore
            get() = sharedInstance

        /**
         * Initialize the SessionStore with context
         * Must be called before a session needs a new location provider
         */
        fun initialize(context: android.content.Context) {
            // Keeping the application context means the singleton does not hold a shorter-lived
            // context such as an Activity.
            sharedInstance.context = context.applicationContext
        }
    }

    // Location provider monitoring coroutine
    private var locationProviderJob: kotlinx.coroutines.Job? = null
    // Provider error monitoring coroutine
    private var errorProviderJob: kotlinx.coroutines.Job? = null
    /**
     * SupervisorJob keeps a failure in one monitoring coroutine from cancelling the other or the
     * whole scope.
     */
    private val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO + kotlinx.coroutines.SupervisorJob())

    // Active sessions - can have multiple active sessions
    private val activeSessions = mutableMapOf<String, LocationTrackingSession>()
    
    // Completed sessions
    private val completedSessions = mutableMapOf<String, LocationTrackingSession>()

    /**
     * Save or update session in memory
     */
    suspend fun save(session: LocationTrackingSession) {
        // If the active session limit is reached, complete the oldest active session
        if (activeSessions.size >= MAX_ACTIVE_SESSIONS_COUNT && !activeSessions.containsKey(session.id)) {
            // Eviction runs only when a new id would exceed the limit; re-saving an existing
            // active session never evicts. Age is taken from createdAt, not lastAccessed.
            val oldestSession = activeSessions.values.minByOrNull { it.createdAt }
            oldestSession?.let {
                LKLogger.logInfo("Reached max active session count, completing oldest session: ${it.id}")
                // At least five sessions are active here, so completing one leaves four and
                // monitoring keeps running.
                completeSession(it.id)
            }
        }
        activeSessions[session.id] = session
        // lastAccessed is refreshed on every save, including updates to an existing session.
        session.lastAccessed = Date()
        
        LKLogger.logDebug("Session saved: ${session.id}")

        // If this is the first active session, start location provider monitoring
        if (activeSessions.size == 1) {
            // A size of one after insertion means this is the only active session. Later sessions
            // from createSession reuse this provider, so one monitor covers them all.
            startLocationProviderMonitoring(session.locationProvider)
        }
    }

    /**
     * Get session from memory (checks both active and completed sessions)
     */
    suspend fun get(id: String): LocationTrackingSession? {
        val session = activeSessions[id] ?: completedSessions[id]
        
        // Update last accessed time if session found
        session?.let {
            it.lastAccessed = Date()
            LKLogger.logDebug("Session accessed: ${id}")
        }
        
        return session
    }

    /**
     * Complete session (move from active to completed)
     */
    suspend fun completeSession(id: String) {
        val session = activeSessions.remove(id)
        
        session?.let {
            it.end()
            completedSessions[it.id] = it
            
            // Maintain completed sessions limit (keep most recent)
            if (completedSessions.size > MAX_COMPLETED_SESSIONS_COUNT) {
                // Sessions are sorted oldest first and the first "excess" ones are dropped. For
                // example, 21 completed sessions give an excess of 1, so only the oldest is
                // removed.
                val sortedCompleted = completedSessions.values.sortedBy { session -> session.createdAt }
                val excess = completedSessions.size - MAX_COMPLETED_SESSIONS_COUNT
                repeat(excess) {
                    val oldestSession = sortedCompleted[it]
                    completedSessions.remove(oldestSession.id)
                    LKLogger.logDebug("Removed oldest completed session: ${oldestSession.id}")
                }
            }
            
            LKLogger.logDebug("Session completed: ${id}")
        }

        // If no active sessions left, stop location provider monitoring
        if (activeSessions.isEmpty()) {
            // This check runs even when the id was not active, so calling it with an unknown id
            // while nothing is active still stops monitoring.
            stopLocationProviderMonitoring()
            LKLogger.logInfo("All active sessions completed, location providers stopped")
        }
    }

    /**
     * Remove session from both active and completed collections
     */
    suspend fun remove(id: String) {
        val wasActive = activeSessions.remove(id) != null
        completedSessions.remove(id)
        
        if (wasActive) {
            LKLogger.logDebug("Active session removed: ${id}")
        } else {
            LKLogger.logDebug("Completed session removed: ${id}")
        }

        // If no active sessions left, stop location provider monitoring
        if (activeSessions.isEmpty() && wasActive) {
            stopLocationProviderMonitoring()
            LKLogger.logInfo("All active sessions removed, location providers stopped")
        }
    }

    /**
     * Get all sessions (active and completed)
     */
    suspend fun getAllSessions(): List<LocationTrackingSession> {
        return (activeSessions.values + completedSessions.values)
            .sortedWith(compareByDescending<LocationTrackingSession> { it.isActive }.thenByDescending { it.createdAt }) // Active sessions first, then by creation time descending
    }

    /**
     * Get all currently active sessions
     */
    suspend fun getActiveSessions(): List<LocationTrackingSession> {
        return activeSessions.values.toList()
    }

    /**
     * Create session - creates new LocationTrackingSession with a LocationProvider
     */
    suspend fun createSession(sessionConfig: LocationTrackingSessionConfig): LocationTrackingSession {
        // Reuse existing LocationProvider if available, otherwise create new one
        val sessionLocationProvider = activeSessions.values.firstOrNull()?.locationProvider
            ?: createLocationProvider(sessionConfig)

        val session = LocationTrackingSession(sessionConfig, sessionLocationProvider)

        session.start()
        // Save to in-memory store
        save(session)

        LKLogger.logInfo("Created new session: ${session.id} with sessionType: ${sessionConfig.sessionType}")

        return session
    }

    /**
     * Handle complete ephemeral session (SINGLE_POINT or EPHEMERAL)
     */
    suspend fun completeIfEphemeralSession(id: String) {
        val session = activeSessions[id]

        // With an unknown id, the safe calls yield null, which matches neither type, so nothing
        // happens.
        if (session?.config?.sessionType == SessionType.EPHEMERAL ||
            session?.config?.sessionType == SessionType.SINGLE_POINT) {
            // Complete ephemeral session
            completeSession(id)
            LKLogger.logDebug("Ephemeral session auto-completed: $id")
        }
    }

    /**
     * Unlike completeIfEphemeralSession, this closes the event streams and drops the session
     * entirely, so it is not kept in completed history.
     */
    suspend fun removeIfEphemeralSession(id: String) {
        val session = activeSessions[id]

        if (session != null && (session.config.sessionType == SessionType.EPHEMERAL ||
            session.config.sessionType == SessionType.SINGLE_POINT)) {

            // 1. End session
            session.end()

            // 2. Close all event streams
            session.closeAllEventStreams()

            // 3. Remove from stores
            remove(id)

            LKLogger.logDebug("Ephemeral session completely removed and cleaned up: $id")
        }
    }

    /**
     * Create a LocationProvider instance based on session configuration
     */
    private fun createLocationProvider(config: LocationTrackingSessionConfig): LocationProvider {
        // This only runs when no active session has a provider to share. Without an earlier
        // initialize call it throws IllegalStateException.
        val currentContext = context ?: throw IllegalStateException(SESSIONSTORE_NOT_INITIALIZED_ERROR)
        return GoogleLocationProvider(currentContext, config)
    }

    /**
     * Start monitoring location and error streams
     * This is called when the first active session is saved
     */
    private fun startLocationProviderMonitoring(locationProvider: LocationProvider) {
        // Start location monitoring
        locationProviderJob?.cancel()
        // The previous job is cancelled first so two collectors never feed LocationPointProcessor
        // at once.
        locationProviderJob = scope.launch {
            locationProvider.locationUpdates()
                .catch { error ->
                    LKLogger.logError("Location provider error: ${error.message}")
                    // A LocationKitError the provider closed the flow with is passed on as is; a
                    // Throwable that is not an Exception is wrapped in a RuntimeException. After
                    // catch, the flow ends, so location collection stops until monitoring
                    // restarts.
                    LocationPointProcessor.processError(
                        if (error is LocationKitError) error
                        else if (error is Exception) LocationGenericError.Unknown(error) 
                        else LocationGenericError.Unknown(RuntimeException(error.message))
                    )
                }
                .collect { location: Location ->
                    LocationPointProcessor.process(listOf(location))
                }
        }

        // Start error monitoring
        errorProviderJob?.cancel()
        errorProviderJob = scope.launch {
            locationProvider.errorUpdates()
                .collect { error: LocationKitError ->
                    LocationPointProcessor.processError(error)
                }
        }

        LKLogger.logInfo("Location provider monitoring started")
    }

    /**
     * Stop location provider monitoring
     */
    private fun stopLocationProviderMonitoring() {
        locationProviderJob?.cancel()
        locationProviderJob = null
        errorProviderJob?.cancel()
        errorProviderJob = null
        LKLogger.logInfo("Location provider monitoring stopped")
    }
}
