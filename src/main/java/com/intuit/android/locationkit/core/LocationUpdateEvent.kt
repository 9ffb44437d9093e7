/*
 * Models the closed set of events a location tracking stream emits: a start carrying cached
 * locations, new location batches, pause, resume, and failure with a LocationKitError.
 */
package com.intuit.android.locationkit.core

import android.location.Location
import com.intuit.android.locationkit.LocationKitError

internal sealed class LocationUpdateEvent {
    data class DidStart(val cachedLocations: List<Location>) : LocationUpdateEvent()
    data class DidUpdateLocations(val locations: List<Location>) : LocationUpdateEvent()
    object DidPause : LocationUpdateEvent()
    object DidResume : LocationUpdateEvent()
    data class DidFailWithError(val error: LocationKitError) : LocationUpdateEvent()
}
