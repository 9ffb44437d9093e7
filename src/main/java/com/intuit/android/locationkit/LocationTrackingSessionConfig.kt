package com.intuit.android.locationkit

/**
 * Configuration class for a location tracking session.
 * Contains settings that define how location updates should be captured and processed.
 */
data class LocationTrackingSessionConfig(
    /** The type of location tracking session (e.g., LIVE, EPHEMERAL) */
    val sessionType: SessionType = SessionType.LIVE,

    /** The accuracy level for location updates */
    val accuracy: LocationAccuracy = LocationAccuracy.BestAccuracy,

    /** The type of location permission required (always or when in use) */
    val locationPermissionType: LocationPermissionType = LocationPermissionType.WhenInUsage,

    /** Minimum distance in meters that must be traveled before an update is sent */
    val distanceFilter: Double = Double.MAX_VALUE,

    /** Whether background location updates are enabled for this session */
    val allowsBackgroundLocationUpdates: Boolean = false,

    /** Whether deferred location updates are enabled */
    val enabledDeferredLocationUpdates: Boolean = true,

    /** Whether significant location change monitoring is enabled */
    val significantLocationChangeMonitoringEnabled: Boolean = false,

    /** Retry configuration for handling transient failures */
    val retryConfig: RetryConfig = RetryConfig.default
) {
    /**
     * These shared presets are vals of an immutable data class, so vary one with copy() instead of
     * building a new config. None of them sets distanceFilter or
     * significantLocationChangeMonitoringEnabled, so all three keep Double.MAX_VALUE and false.
     * singlePointEphemeralTracking uses SessionType.SINGLE_POINT with fastFail retries and
     * deferred updates off. backgroundTracking pairs Always permission with patient retries.
     * foregroundInitiatedTracking allows background updates under WhenInUsage permission with
     * default retries.
     */
    companion object {
        /**
         * Configuration for single-point location tracking with minimal retry attempts.
         * Ideal for one-time location requests where failing fast is appropriate.
         */
        val singlePointEphemeralTracking = LocationTrackingSessionConfig(
            sessionType = SessionType.SINGLE_POINT,
            accuracy = LocationAccuracy.BestAccuracy,
            locationPermissionType = LocationPermissionType.WhenInUsage,
            allowsBackgroundLocationUpdates = false,
            enabledDeferredLocationUpdates = false,
            retryConfig = RetryConfig.fastFail
        )

        /**
         * Configuration for background location tracking with always-permission access.
         * Enables continuous location updates while the app is in background.
         */
        val backgroundTracking = LocationTrackingSessionConfig(
            sessionType = SessionType.LIVE,
            accuracy = LocationAccuracy.BestAccuracy,
            locationPermissionType = LocationPermissionType.Always,
            allowsBackgroundLocationUpdates = true,
            enabledDeferredLocationUpdates = true,
            retryConfig = RetryConfig.patient
        )

        /**
         * Configuration for foreground-initiated background tracking.
         * Used when tracking is started from the foreground but continues in the background.
         */
        val foregroundInitiatedTracking = LocationTrackingSessionConfig(
            sessionType = SessionType.LIVE,
            accuracy = LocationAccuracy.BestAccuracy,
            locationPermissionType = LocationPermissionType.WhenInUsage,
            allowsBackgroundLocationUpdates = true,
            enabledDeferredLocationUpdates = true,
            retryConfig = RetryConfig.default
        )
    }
}
