/*
 * Gets a fresh location point to confirm a geofence exit, and checks whether a point lies within a
 * stored location's geofence radius. grabCurrentPoint starts tracking with the exit configuration
 * only when no locations are being gathered, then asks for a current point. Once that request
 * returns, the exit configuration's engine is shut down and the callback gets the point or null.
 * pointIsInLocationBounds compares the straight-line distance to the location against its
 * configured radius.
 */
package com.brivador.android.rtb.modules.geofence

import android.app.Application
import android.content.Context
import android.location.Location
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.BrivaDorLocationLog
import com.brivador.android.rtb.modules.location.config.LocationConfiguration
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource

object GeofenceLocationUtils {
    fun grabCurrentPoint(
        exitGeofenceConfig: LocationConfiguration,
        geofenceRequestId: String,
        onLocationResult: (Location?) -> Unit
    ) {
        // Logs the failure and passes null to the caller; used both when tracking fails to start
        // and when no point comes back.
        val onCouldNotGrabPoint = {
            val msg = "Could not grab a location point to validate geofence exit. Ignoring exit event for location $geofenceRequestId"
            WLog.error("${GeofenceBroadcastReceiver::class.simpleName} - $msg")
            BrivaDorLocationLog.log("GeofenceBroadcastReceiver", msg)
            onLocationResult(null)
        }

        val grabPointAndProcessExit = {
            // Grab a point now to validate the geofence exit
            LocationDelegateManager.getCurrentLocation(LocationTrackerSource.GEOFENCE_EVENT) { result ->
                if (result != null) {
                    // Shut down the location tracker for the exit geofence configuration
                    LocationDelegateManager.shutDownLocationEngine(exitGeofenceConfig)
                    // The exit configuration's engine is shut down before the point is handed on.
                    onLocationResult(result)
                } else {
                    // Shut down here too, so the exit configuration's engine is stopped however
                    // the request ends.
                    LocationDelegateManager.shutDownLocationEngine(exitGeofenceConfig)
                    onCouldNotGrabPoint()
                }
            }
        }

        // With tracking already running, the point is requested at once; otherwise tracking starts
        // first and the request runs only if the start succeeds.
        if (LocationDelegateManager.isGatheringLocations()) grabPointAndProcessExit()
        else
            LocationDelegateManager.startLocationTracking(
                BrivaDorMobile.getContext() as Application, exitGeofenceConfig,
                { success ->
                    if (success) grabPointAndProcessExit()
                    else onCouldNotGrabPoint()
                }
            )
    }

    fun pointIsInLocationBounds(context: Context, pointToCheck: Location, location: BrivaDorLocation): Boolean {
        // A null radius makes the check return false.
        val geofenceRadius = BrivaDorGeofenceConfig(context, "locations", location.localId).radius
        val currentLatLng = Location("currentLocation").apply {
            latitude = pointToCheck.latitude
            longitude = pointToCheck.longitude
        }
        val geofenceLatLng = Location("geofenceLocation").apply {
            latitude = location.latitude
            longitude = location.longitude
        }
        // distanceTo gives metres, so 80 against a radius of 100 returns true and 120 returns
        // false.
        val distance = currentLatLng.distanceTo(geofenceLatLng)
        return (geofenceRadius != null && distance <= geofenceRadius)
    }
}
