/*
 * Decides whether the fixes collected so far settle a request, and which point answers it. Callers
 * append fixes with addLocation, then call hasDecision, which checks the newest fix against age,
 * accuracy, coordinate and speed limits and asks bestLocationFromList for the most accurate point
 * of the largest LocationBucket. The result is stored in selectedLocation and read through
 * mostAccurateLocation. A true result with a null selectedLocation means the tries ran out with no
 * acceptable point, and clear resets the list and both stored points.
 */
package com.belreNia.locationprovider

import android.content.Context
import android.location.Location

import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationEngines.LocationSourcePriority

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The class and both accuracy limits are open, so a subclass can change the thresholds hasDecision
 * uses.
 */
open class LocationValidator {
    var context: Context? = null
    open val MIN_ACCURACY: Int = 1000
    open val ACCURACY_ACCEPTABLE_VALUE: Float = 150.0f
    /**
     * Every hasDecision call resets this to 10 when battery optimization is disabled and to 1
     * otherwise, so under optimization the first point already forces a decision.
     */
    var MAX_TRIES: Int = 10

    /**
     * Iteration works on a snapshot, so addLocation can append while the list is being walked
     * without a ConcurrentModificationException. Points stay in arrival order, so the last one is
     * the newest.
     */
    val locations = CopyOnWriteArrayList<Location>()
    /**
     * Multiplying 120 mph by this factor gives the 53.6448 m/s limit used by both speed checks.
     */
    val MPH_TO_MPS = 0.44704
    var selectedLocation: Location? = null
    var previousLocation: Location? = null

    /**
     * Returns false to keep collecting and true once a decision is made. Every check runs even
     * after an earlier one fails, so each reason for rejecting the newest point is logged
     * separately.
     */
    open fun hasDecision(previousLocation: Location?, locationSource: LocationSource): Boolean {
        val locationProviderConfig = LocationManager.locationProviderConfig ?: return false
        this.previousLocation = previousLocation
        val context = context ?: return false
        MAX_TRIES = if (LocationManager.isBatteryOptimizationDisabled(context)) 10 else 1

        if (locations.isNullOrEmpty()) {
            return false
        }
        val bestPoint = locations.last()
        var returnValue = true

        // Two minutes is 120,000 ms, so a point stamped three minutes ago is rejected.
        if (bestPoint.time < Date().time - (1000 * 60 * 2)) {
            locationProviderConfig.logMessage(
            LocationLogType.locationRejected,
                "Ignoring point Location older than 2 minutes: ${
                    Date(
                        bestPoint.time
                    )
                }, $bestPoint"
            )
            returnValue = false
        }

        // A point with no accuracy value is rejected just like one whose accuracy is worse than
        // MIN_ACCURACY.
        if (!bestPoint.hasAccuracy() || bestPoint.accuracy > MIN_ACCURACY) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRejected,
                "Ignoring point as accuracy is over $MIN_ACCURACY meters, $bestPoint"
            )
            returnValue = false
        }

        // a double comparison is in theory dangerous, however since we are looking for an exact value of 0.0, the comparison should be fine.

        if (bestPoint.latitude == 0.0 && bestPoint.longitude == 0.0) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRejected,
                "Ignoring point as both latitude & longitude are 0.0, $bestPoint"
            )
            returnValue = false
        }

        if (bestPoint.latitude.isNaN() || bestPoint.longitude.isNaN()) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRejected,
                "Ignoring point as Latitude or Longitude were not real numbers, $bestPoint"
            )
            returnValue = false
        }

        if (previousLocation != null) {

            val speedInMPS = previousLocation.speedBetweenLocations(bestPoint)

            // The negated comparison rejects any speed of 53.6448 m/s or more, and it also rejects
            // a NaN speed.
            if (!(speedInMPS < 120 * MPH_TO_MPS) || speedInMPS.isNaN()) {
                locationProviderConfig.logMessage(
                    LocationLogType.locationRejectedSpeed,
                    "Ignoring point as speed (${speedInMPS / MPH_TO_MPS} MPH) to get to location is over 120 mph, $bestPoint"
                )
                returnValue = false
            }
        }

        val mostAccurateLocationFromList: Location? = bestLocationFromList()

        if (mostAccurateLocationFromList == null) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRejected,
                "Ignoring point as bestPoint algorithm determined there is no best point yet"
            )
            returnValue = false
        }

        // This tighter limit applies to the bucket's best point, not to the newest point.
        if ((mostAccurateLocationFromList != null) && (mostAccurateLocationFromList.accuracy > ACCURACY_ACCEPTABLE_VALUE)) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRejected,
                "Ignoring point as accuracy is over $ACCURACY_ACCEPTABLE_VALUE, $mostAccurateLocationFromList"
            )
            returnValue = false
        }


        // Example: with MAX_TRIES at 10, the tenth point of a high-priority request always returns
        // true. The answer is the bucket's best point, or else the lowest-accuracy point of the
        // whole list, and it is dropped if it lies at (0,0).
        if (locationSource.priority == LocationSourcePriority.High) {
            // once MAX_TRIES points were collected for a high priority request, decide with the best point available, falling back to the most accurate one
            if (locations.size >= MAX_TRIES) {
                selectedLocation = mostAccurateLocationFromList
                    ?: this.locations.minByOrNull { it.accuracy }
                selectedLocation?.let {
                    if ((it.latitude == 0.0) && (it.longitude == 0.0)) {
                        locationProviderConfig.logMessage(
                            LocationLogType.locationRecieved,
                            "Found no acceptable points. returning null as selected point was (0,0)"
                        )
                        selectedLocation = null
                    } else {
                        locationProviderConfig.logMessage(
                            LocationLogType.locationRecieved,
                            "Found no acceptable points. Returning this point: $selectedLocation for High Priority Request $locationSource"
                        )
                    }
                }
                return true
            }
        }
        // High-priority requests reach this line only while they hold fewer than MAX_TRIES points,
        // so this give-up branch applies only to other priorities.
        if (!returnValue && locations.size >= MAX_TRIES) {
            returnValue = true
            locationProviderConfig.logMessage(
                LocationLogType.locationRecieved,
                "received no accurate points in $MAX_TRIES tries, returning null point"
            )
            selectedLocation = null
        } else if (returnValue) {
            locationProviderConfig.logMessage(
                LocationLogType.locationRecieved,
                "source: ${locationSource.source} Found a valid location: $bestPoint"
            )
            // The stored answer is the bucket's most accurate point, which may differ from the
            // newest point that passed the checks.
            selectedLocation = mostAccurateLocationFromList
        }

        return returnValue
    }

    /**
     * Builds a LocationBucket for every stored point against the whole list and keeps the one with
     * the most contents; on a tie, maxByOrNull keeps the first. Returns null when the list is
     * empty.
     */
    fun bestLocationFromList(): Location? {
        val bestBucket = this.locations.map {
            LocationBucket(it, this.locations)
        }.maxByOrNull { it.contents.size }
        val contents = bestBucket?.contents ?: return null

        val bestAccuracyPoint =
            contents.toList().minByOrNull { it.accuracy }
                ?: return null

        // Example: with battery optimization disabled, a bucket of 2 points returns null and
        // collection continues, while with optimization on the better of those 2 points is
        // returned.
        if (contents.size < 3) {
            // with fewer than 3 points in the bucket, keep waiting for more points unless battery optimization limits the number of tries
            val context = context ?: return null
            if (LocationManager.isBatteryOptimizationDisabled(context)) {
                return null
            }
        }


        return bestAccuracyPoint
    }

    /**
     * Judges the stored selection, not the newest point. With no previous or selected location the
     * speed is 0.0, so the result is false.
     */
    open fun hasRediculousSpeed() =
        speedBetweenPoints.let { !(it < 120 * MPH_TO_MPS) || it.isNaN() }

    /**
     * Calling this between requests keeps one request's points and speed reference out of the next
     * request's decision.
     */
    fun clear() {
        locations.clear()
        selectedLocation = null
        previousLocation = null
    }

    fun addLocation(location: Location) {
        this.locations.add(location)
    }

    val mostAccurateLocation: Location?
        get() = selectedLocation

    /**
     * Speed from previousLocation to selectedLocation, computed with the same
     * speedBetweenLocations call that hasDecision uses.
     */
    val speedBetweenPoints: Double
        get() {
            val previousPoint = previousLocation ?: return 0.0
            val selectedPoint = selectedLocation ?: return 0.0
            return previousPoint.speedBetweenLocations(selectedPoint)
        }

}
