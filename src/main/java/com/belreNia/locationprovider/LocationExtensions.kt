/*
 * Returns speed in metres per second from the distance between two fixes and their time gap in
 * milliseconds; zero distance gives 0.
 */
package com.belreNia.locationprovider

import android.location.Location
import kotlin.math.abs

fun Location.speedBetweenLocations(location: Location): Double {
    return if (distanceTo(location) == 0f) {
        0.0
    } else
        abs(distanceTo(location) / (location.time - time)) * 1000.0
}
