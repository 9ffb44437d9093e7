/*
 * Keeps location tracking alive by placing one exit-triggered circular geofence around the latest
 * location and moving it each time the device leaves it. subscribeForLocations installs a shared
 * companion callback and requests a first point. Accepted locations reach
 * broadcastNewLocationWithSpeedCap, which removes the old fence and calls provisionGeofence; that
 * registers a new fence whose PendingIntent targets LocationGeofenceReciever. On exit, the
 * receiver hands the triggering location to the callback, which posts it to
 * processGatheredLocation. Rejected locations also re-provision, but only within
 * timeAllowedToRetry of the first rejection, and turnOff removes the fence and resets the callback
 * and radius.
 */
package com.belreNia.locationprovider.LocationEngines

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.belreNia.locationprovider.LocationLogType
import com.belreNia.locationprovider.LocationManager
import java.util.Date

open class GeofencingLocationEngine() : LocationEngine () {

    override val name: String = "GeofencingLocationEngine"
    /**
     * This is null when application or its context is null, and every geofence call below then
     * does nothing.
     */
    private val geofencingClient: GeofencingClient? by lazy {
        application?.applicationContext?.let {
            LocationServices.getGeofencingClient(it)
        }
    }

    /**
     * Holds the time of the first rejection since the last broadcast location;
     * broadcastNewLocationWithSpeedCap clears it.
     */
    var locationPullRetriesStart: Date? = null

    // Android 12+ requires an explicit mutability flag; the geofence event is filled into the intent
    val geofencePendingIntentFlags =
        (if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * The radius is in meters, and turnOff resets it to 150.
     */
    open var locationGeofenceRadius: Float = 150f
    protected val geofenceId = "location_service_geofence"
    /**
     * This is in milliseconds: a rejection 25000 ms after the first one exceeds 20000, so
     * re-provisioning stops.
     */
    var timeAllowedToRetry: Long = 20000L

    companion object {
        /**
         * The callback is kept in the companion object because the system creates the receiver,
         * which has no reference to the engine; the most recent subscriber's callback wins.
         */
        var locationGeofenceCallback: (Location) -> Unit = { }
    }

    override fun subscribeForLocations() {
        // If an exit arrives while the engine is off, the stale fence is removed instead of the
        // location being processed.
        locationGeofenceCallback = { location ->
            if (isOn) {
                handler?.post {
                    processGatheredLocation(location)
                }
            } else {
                removeLocationTrackingGeofence()
            }
        }
        initLocationGeofence()
    }

    private fun initLocationGeofence() {
        // Only a null result while on is handled here, by retrying every 10 seconds.
        grabPoint(LocationGatheringRequest(LocationSource.ReprovisionLocationTrackingGeofence) { location ->
            if (location == null && this.isOn) {
                locationProviderConfig.logMessage(LocationLogType.error, "Could not provision current location as location received was null. Trying again in 10 seconds ... ")
                handler?.postDelayed({ this.initLocationGeofence() }, 10000L)
            }
        })
    }

    open fun removeLocationTrackingGeofence(completion: () -> Unit = { }) {
        // Every fence shares one fixed id, so this removes the only fence; if geofencingClient is
        // null, completion is never invoked.
        geofencingClient?.removeGeofences(listOf(geofenceId))?.addOnCompleteListener {
            completion()
        }
    }

    @Synchronized
    open fun provisionGeofence(location: Location, retries: Int = 15) {

        val context = application?.applicationContext ?: return
        if (isOn == false) {
            return
        }

        val geofence = Geofence.Builder().apply {
            setRequestId(geofenceId)
            setCircularRegion(location.latitude,
                location.longitude,
                locationGeofenceRadius
            )
            setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            setExpirationDuration(Geofence.NEVER_EXPIRE)
        }.build()

        // Background ("always") permission is required because allowWhileInUse is false.
        if (LocationManager.locationIsGranted(context, allowWhileInUse = false)) {

            geofencingClient?.addGeofences(
                GeofencingRequest.Builder().apply {
                    // With an exit initial trigger, the fence fires at once if the device is
                    // already outside it.
                    setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
                    addGeofences(listOf(geofence))
                }.build(),
                PendingIntent.getBroadcast(context,
                    0,
                    Intent(context, LocationGeofenceReciever::class.java),
                    geofencePendingIntentFlags
                )
            )?.addOnSuccessListener {
                locationProviderConfig.logMessage(LocationLogType.locationGeofence, "Successfully provisioned location tracking geofence at lat: ${location.latitude} long: ${location.longitude} - radius: $locationGeofenceRadius")
                // If the engine was switched off while adding was in flight, turnOff removes the
                // fence that was just added.
                if (!this.isOn) {
                    turnOff()
                }
            }?.addOnFailureListener { error ->
                if (retries > 0) {
                    // Each failure removes and re-adds the fence with one retry fewer, so the
                    // default allows 16 attempts in all.
                    removeLocationTrackingGeofence {
                        provisionGeofence(location, retries = retries - 1)
                    }
                } else {
                    locationProviderConfig.logMessage(
                        LocationLogType.error, "$error Failed to provision location tracking geofence. Retry limit reached. OHNO!"
                    )
                }
            }
        } else {
            locationProviderConfig.logMessage(LocationLogType.locationGeofence, "Not provision location geofence as Location permission is not ALWAYS")
        }
    }

    override fun turnOff() {
        super.turnOff()
        removeLocationTrackingGeofence()
        locationGeofenceCallback = { }
        this.locationGeofenceRadius = 150f
    }

    override fun rejectLocation(location: Location) {
        super.rejectLocation(location)

        locationPullRetriesStart?.let {
            val timeUntilNow = Date().time
            val pullRetriesHasExpired = (timeUntilNow - it.time) > (timeAllowedToRetry)
            if (pullRetriesHasExpired) {
                locationProviderConfig.logMessage(LocationLogType.locationGeofence, "Location was rejected, time between rejections exceeds time allowed to retry, stop provisioning")
                return
            }
        }
        // Only the first rejection's time is kept, so later rejections do not extend the window.
        locationPullRetriesStart = locationPullRetriesStart ?: Date()

        locationProviderConfig.logMessage(LocationLogType.locationGeofence, "Location was rejected, still need to provision a geofence to keep tracking alive")
        removeLocationTrackingGeofence {
            provisionGeofence(location)
        }
    }

    override fun broadcastNewLocationWithSpeedCap(location: Location, source: LocationSource) {

        // The speed check is taken now, before the removal completes asynchronously.
        val shouldBroadcast = !locationValidator.hasRediculousSpeed()

        locationPullRetriesStart = null
        this.removeLocationTrackingGeofence {
            // The fence is re-provisioned even when the broadcast is skipped, so tracking
            // continues.
            this.provisionGeofence(location)
            if (!shouldBroadcast) {
                return@removeLocationTrackingGeofence
            }
            previousLocation = location
            val intent = Intent(LocationManager.ACTION_BROADCAST).apply {
                putExtra(LocationManager.EXTRA_LOCATION, location)
                putExtra(LocationManager.EXTRA_SOURCE, source.name)
                putExtra(LocationManager.EXTRA_RADIUS, locationGeofenceRadius)
            }
            locationProviderConfig.locationPendingIntent.send(application, 0, intent)
        }
    }

    class LocationGeofenceReciever : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Events are dropped when no configuration has been set.
            val locationProviderConfig = LocationManager.locationProviderConfig ?: return
            GeofencingEvent.fromIntent(intent)?.let {
                try {
                    locationProviderConfig.logMessage(
                        LocationLogType.locationGeofence,
                        "Left location tracking geofence"
                    )
                    // A null triggeringLocation throws here and is caught below, so that event is
                    // lost.
                    locationGeofenceCallback(it.triggeringLocation!!)
                } catch (error: Exception) {
                    // Failures while handling the geofence event are ignored
                }
            }
        }
    }
}
