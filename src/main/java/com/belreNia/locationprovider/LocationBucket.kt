/*
 * Builds a cluster seeded with one location, adding each other location that lies under 30 metres
 * from any member already gathered.
 */
package com.belreNia.locationprovider

import android.location.Location

internal class LocationBucket(val location: Location, allLocations: List<Location>) {
    val contents = mutableListOf<Location>()

    init {
        contents.add(location)
        // One pass in list order, so a location is never rechecked after later members join.
        allLocations.forEach { otherLocation ->
            for (i in 0 until contents.size) {
                if (contents[i].distanceTo(otherLocation) < 30f) {
                    contents.add(otherLocation)
                    break
                }
            }
        }
    }
}
