package com.intuit.android.locationkit.locationprovider

import android.location.Location
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import kotlinx.coroutines.flow.Flow

/**
 * Interface for location providers that supply Android Location objects.
 */
public interface LocationProvider {

    /**
     * Stream of Android Location objects from this provider.
     */
    public fun locationUpdates(): Flow<Location>

    /**
     * Stream of location provider errors that affect this specific provider.
     */
    public fun errorUpdates(): Flow<LocationKitError>

    /**
     * Start location updates from this provider.
     */
    public suspend fun startUpdatingLocations()

    /**
     * Stop location updates from this provider.
     */
    public suspend fun stopUpdatingLocations()

    /**
     * Check if location updates are currently active.
     */
    public val isActive: Boolean

    /**
     * Check if this location provider has the required permissions for the given configuration.
     *
     * @param config The location tracking configuration to check permissions for
     * @return true if all required permissions are granted, false otherwise
     */
    public suspend fun hasRequiredPermissions(config: LocationTrackingSessionConfig): Boolean

    /**
     * Get the last known location from this provider.
     *
     * @return The last known Location if available, or null if no location data exists
     */
    public suspend fun getLastKnownLocation(): Location?
}
