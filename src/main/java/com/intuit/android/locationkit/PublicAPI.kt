package com.intuit.android.locationkit

import android.location.Location
import com.intuit.android.locationkit.core.LocationTask
import com.intuit.android.locationkit.core.session.EphemeralTrackingSession

/**
 * Retrieves the next location point using ephemeral tracking.
 * This function is suspendable and should be called within a coroutine context.
 *
 * @return A Location object representing the next location point
 */
suspend fun singleNextLocationPoint(): Location {
    LKLogger.logInfo("SingleNextLocationPoint() called")

    // The task's retry settings come from this preset, so changing the preset changes both retry
    // and session behaviour.
    val locationTrackingSessionConfig: LocationTrackingSessionConfig =
        LocationTrackingSessionConfig.singlePointEphemeralTracking
    return LocationTask(locationTrackingSessionConfig.retryConfig).run {
         // A new session is built on every call, so nothing carries over between calls.
         EphemeralTrackingSession(
            config = locationTrackingSessionConfig
        ).singleNextLocationPoint()
    }

}

/**
 * Retrieves the last known location through an ephemeral tracking session.
 * This function is suspendable and should be called within a coroutine context.
 *
 * @return A Location object representing the last known location
 */
suspend fun singleLastLocationPoint(): Location {
    LKLogger.logInfo("SingleLastLocationPoint() called")
    // This call passes fastFail directly rather than reading the preset's retryConfig. They match
    // today, but editing the preset leaves this call unchanged.
    return LocationTask(RetryConfig.fastFail).run{
         EphemeralTrackingSession(
            config = LocationTrackingSessionConfig.singlePointEphemeralTracking
        ).singleLastLocationPoint()
    }
}
