/*
 * A location engine that chains its own sampling. After each location is broadcast, it schedules
 * the next Background grab after a delay. That delay shrinks as the validator's speedBetweenPoints
 * grows, so faster movement brings more frequent points. Only the active request is overridden
 * here, and subscription happens only while the engine is on.
 */
package com.belreNia.locationprovider.LocationEngines

import android.location.Location

import com.google.android.gms.location.LocationRequest

class TimeDistanceLocationEngine: LocationEngine() {

    override val name = "TimeDistanceLocationEngine"

    override val activeLocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        fastestInterval = 100
        interval = 200
    }

    override fun subscribeForLocations() {
        if (!isOn) { return }

        requestLocationUpdates()
    }

    /**
     * The base broadcast runs first, so the speed read next comes from the validator after it has
     * seen this location.
     */
    override fun broadcastNewLocationWithSpeedCap(location: Location, source: LocationSource) {
        super.broadcastNewLocationWithSpeedCap(location, source)

        // The faster the device moves, the sooner the next point is grabbed
        val speed = locationValidator.speedBetweenPoints
        val timeoutDelay = getTimeoutDelayForSpeed(speed)
        // If handler is null, nothing is scheduled and the chain of grabs stops.
        handler?.postDelayed({
            // isOn is checked again when the delay ends, so an engine turned off in the meantime
            // stops grabbing.
            if (isOn) { grabPoint(LocationGatheringRequest(LocationSource.Background)) }
        }, timeoutDelay)
    }

    /**
     * Each bound is exclusive. A speed of 15 gives minutes(4), or 240000 ms, while 8 exactly falls
     * into the 4-minute band. Anything 50 or above gives 2 minutes.
     */
    fun getTimeoutDelayForSpeed(speed: Double): Long {
        return when {
            speed < 8 -> minutes(12)
            speed < 20 -> minutes(4)
            speed < 50 -> minutes(3)
            else -> minutes(2)
        }
    }
}
