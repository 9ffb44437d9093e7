package com.intuit.android.locationkit

import android.content.Context
import com.intuit.android.locationkit.core.session.SessionStore

/**
 * Main entry point for the LocationKit library.
 * Provides initialization and status checking for the location tracking system.
 */
class LocationKit private constructor() {
    
    companion object {
        
        @Volatile
        private var _isInitialized: Boolean = false
        
        @Volatile
        private var _logDelegate: LocationKitLogDelegate? = null                                        
        
        /**
         * Configure the LocationKit library internally
         * This method initializes the SessionStore
         * @param context The Android application context
         * @param logDelegate Delegate for handling log events
         */
        fun configure(context: Context, logDelegate: LocationKitLogDelegate) {
            _logDelegate = logDelegate
            // _isInitialized is set only after this returns. If initialize throws, the kit stays
            // unconfigured.
            SessionStore.initialize(context)
            _isInitialized = true
        }

        /**
         * Check if LocationKit has been configured and initialized
         * @return true if configure() has been called successfully
         */
        val isInitialized: Boolean
            get() = _isInitialized

        /**
         * Get the status of all the providers of locations
         */
        suspend fun getLocationProviderStatus(): List<LocationProviderInfo> {
            // Before configure() this returns an empty list rather than reaching
            // SessionStore.shared.
            if (!_isInitialized) {
                return emptyList()
            }
            return try {
                // Iterate over active sessions locationProviders
                val activeSessions = SessionStore.shared.getActiveSessions()
                // distinct() reports a provider shared by several sessions only once.
                val providers = activeSessions.map { it.locationProvider }.distinct()
                
                // Names come from the class name, so GoogleLocationProvider becomes "Google
                // Provider".
                val statusList = providers.map { provider ->
                    LocationProviderInfo(
                        name = provider.javaClass.simpleName.replace("LocationProvider", " Provider"),
                        isActive = provider.isActive
                    )
                }
                
                // Without active sessions, report the default provider as inactive when a context is available
                if (statusList.isEmpty()) {
                    if (SessionStore.shared.context != null) {
                        listOf(LocationProviderInfo(LocationProviderType.default.displayName, isActive = false))
                    } else {
                        emptyList()
                    }
                } else {
                    statusList
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed. Callers then get an empty list, the same
                // result as an unconfigured kit.
                LKLogger.logError("Failed to get provider status: ${e.message}")
                emptyList()
            }
        }
        
        /**
         * Get reference to the configured log delegate (internal use)
         */
        internal fun getLogDelegate(): LocationKitLogDelegate? {
            return _logDelegate
        }
    }
}
