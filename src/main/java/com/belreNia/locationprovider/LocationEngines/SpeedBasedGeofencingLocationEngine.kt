/*
 * A geofencing location engine whose geofence radius follows the device's speed. Before each
 * geofence is provisioned, the location's speed is mapped to a SpeedTier, and the base class then
 * runs with the resulting radius.
 */
package com.belreNia.locationprovider.LocationEngines

import android.location.Location

class SpeedBasedGeofencingLocationEngine : GeofencingLocationEngine() {
    override val name: String = "SpeedBasedGeofencingLocationEngine"

    override var locationGeofenceRadius = 150f

    // The geofence radius grows with the current speed tier
    override fun provisionGeofence(location: Location, retries: Int) {
        // Location.speed is in metres per second, so 10 m/s becomes about 22.4 mph.
        val mph: Double = metersPerSecondToMilesPerHour * location.speed
        // 22.4 mph falls in MEDIUM, giving a 250 m radius. The field is set before the base call,
        // which gets the same location and retry count.
        this.locationGeofenceRadius = SpeedTier.calcuateZoomage(mph).radius.toFloat()
        super.provisionGeofence(location, retries)
    }

    private val metersPerSecondToMilesPerHour: Double = 2.2369
}
