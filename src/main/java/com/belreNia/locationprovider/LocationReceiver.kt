package com.belreNia.locationprovider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.belreNia.locationprovider.LocationEngines.LocationSource

abstract class LocationReceiver : BroadcastReceiver() {
    /**
     * This is the function that is invoked when a new location update is received by this receiver.
     *
     * @property context The Android context object related to the callback.
     * @property location A location fix.
     * @property source The source of who located the user.
     * @property previousGeofenceRadius If this was a visit from geofencing, then this is the
     *  deviation around the centroid that the previous radius used. This will help you
     *  decipher whether you need to kill the location provider if you have reached your
     *  service area
     */
    abstract fun onLocationPoint(
        context: Context,
        location: Location,
        source: LocationSource,
        previousGeofenceRadius: Float?,
    )

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // The work runs on a new thread, so onLocationPoint is never called on the main thread and
        // onReceive returns at once. The broadcast is kept pending until the thread has finished.
        val pendingResult = goAsync()
        Thread {
            if (intent.action == LocationManager.ACTION_BROADCAST) {
                val point = intent.getParcelableExtra<Location>(LocationManager.EXTRA_LOCATION)
                // Null when the extra is absent; the 100f fallback is never used because presence
                // is checked first.
                val radius =
                    if (intent.hasExtra(LocationManager.EXTRA_RADIUS)) {
                        intent.getFloatExtra(LocationManager.EXTRA_RADIUS, 100f)
                    } else {
                        null
                    }
                // valueOf throws if the string is not a LocationSource name.
                val source = intent.getStringExtra(LocationManager.EXTRA_SOURCE)?.let { LocationSource.valueOf(it) }

                // Broadcasts lacking a location or source are dropped silently.
                if (point != null && source != null) {
                    onLocationPoint(context, point, source, radius)
                }
            }
            pendingResult.finish()
        }.start()
    }
}
