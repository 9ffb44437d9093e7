/*
 * Speed bands, each with a geofence radius in metres and an mph threshold. calcuateZoomage picks
 * the first band whose threshold is above the given speed.
 */
package com.belreNia.locationprovider.LocationEngines

internal enum class SpeedTier(val radius: Float, val MPH: Double) {
    LOW(200f, 20.0),
    MEDIUM(250f, 35.0),
    HIGH(350f, 50.0),
    ZOOMIN(500f, 70.0),
    RADICAL_ZOOM(700f, 85.0),
    ;

    companion object {
        /**
         * Each threshold is an exclusive upper bound. Exactly 20.0 mph gives MEDIUM, and 69.9
         * gives ZOOMIN. Any speed of 70 or more gives RADICAL_ZOOM, so its own MPH value is never
         * compared.
         */
        fun calcuateZoomage(speed: Double): SpeedTier {
            return when {
                speed < LOW.MPH -> LOW
                speed < MEDIUM.MPH -> MEDIUM
                speed < HIGH.MPH -> HIGH
                speed < ZOOMIN.MPH -> ZOOMIN
                else -> RADICAL_ZOOM
            }
        }
    }
}
