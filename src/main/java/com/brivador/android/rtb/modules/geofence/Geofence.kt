/*
 * Joins a location with two geofence configs: the radius comes from the location's config and the
 * enabled flag from the jobcode's config. isLocationInGeofence tests a device fix against that
 * circle, copy rebuilds all three objects, and latLng and getNorthSouthEastWestCoords give map
 * points for drawing it.
 */
package com.brivador.android.rtb.modules.geofence

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.location.BrivaDorLocation

class Geofence(
    var geofenceLocation: BrivaDorLocation,
    val locationGeofenceConfig: BrivaDorGeofenceConfig,
    val jobcodeGeofenceConfig: BrivaDorGeofenceConfig
) {
    /**
     * Disabled geofences and a null radius both count as inside. Otherwise the fix is inside when
     * its distance is below radius plus its accuracy: radius 100 m, accuracy 20 m and distance 110
     * m give 110 < 120, so the fix is inside.
     */
    fun isLocationInGeofence(currentLocation: Location): Boolean {
        if (!isEnabled()) {
            return true
        }

        val localRadius = radius()?.toFloat()

        if (localRadius != null) {
            return currentLocation.distanceTo(geofenceLocation.toAndroidLocation()) <
                    localRadius + currentLocation.accuracy
        }

        return true
    }

    /**
     * enabled is compared with true, so a null value counts as disabled.
     */
    fun isEnabled() = jobcodeGeofenceConfig.enabled == true

    fun radius() = locationGeofenceConfig.radius

    fun setRadius(radius: Float) {
        locationGeofenceConfig.radius = radius
    }

    fun setEnabled(enabled: Boolean) {
        jobcodeGeofenceConfig.enabled = enabled
    }

    fun latLng(): LatLng {
        return LatLng(
            geofenceLocation.latitude,
            geofenceLocation.longitude
        )
    }

    /**
     * Each of the three parts is rebuilt through its constructor from the current object, using
     * the application context.
     */
    fun copy(): Geofence {
        val context = BrivaDorMobile.getContext()
        return Geofence(
            BrivaDorLocation(context, geofenceLocation),
            BrivaDorGeofenceConfig(context, locationGeofenceConfig),
            BrivaDorGeofenceConfig(context, jobcodeGeofenceConfig)
        )
    }

    /**
     * Headings 0, 90, 180 and 270 degrees give the points north, east, south and west of the
     * centre, radius metres away, or 100 m when no radius is set.
     */
    fun getNorthSouthEastWestCoords(): List<LatLng> {
        return listOf(0.0, 90.0, 180.0, 270.0).map {
            val coords = LatLng(
                geofenceLocation.latitude,
                geofenceLocation.longitude
            )
            SphericalUtil.computeOffset(
                coords, radius()?.toDouble() ?: 100.0, it
            )
        }
    }
}
