/*
 * A location engine that asks for high-accuracy fixes at a fixed interval. By default that
 * interval is five minutes, set through the constructor. It also has a much faster active request
 * and subscribes only while the engine is on.
 */
package com.belreNia.locationprovider.LocationEngines

import com.google.android.gms.location.LocationRequest

class TimeBasedLocationEngine(updateIntervalMs: Long = minutes(5)) : LocationEngine() {
    override val name = "TimeBasedLocationEngine"

    /**
     * With the default 5 minutes, interval is 300000 ms and fastestInterval is 150000 ms.
     */
    override val defaultLocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        fastestInterval = updateIntervalMs / 2
        interval = updateIntervalMs
    }

    /**
     * The active request asks for a fix every 200 ms, accepting one as often as every 100 ms.
     */
    override val activeLocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        fastestInterval = 100
        interval = 200
    }

    override fun subscribeForLocations() {
        if (!isOn) { return }

        requestLocationUpdates()
    }
}
