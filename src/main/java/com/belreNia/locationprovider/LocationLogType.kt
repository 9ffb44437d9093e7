/*
 * Lists the event categories passed to the config's logMessage, each carrying a readable label in
 * type.
 */
package com.belreNia.locationprovider

/**
 * The constant name is what code refers to; type holds the text meant for log output.
 */
enum class LocationLogType(val type: String) {
    /**
     * LocationManager logs started and stopped when an engine is started up or shut down.
     */
    started("start location engine"),
    stopped("stop location engine"),
    permissionChange("permission changed"),
    startGathering("start gathering"),
    stopGathering("stop gathering"),
    geofenceEvent("geofence event"),
    locationRecieved("location received"),
    locationRejected("location rejected"),
    locationRejectedAccuracy("location rejected accuracy"),
    locationRejectedSpeed("location rejected speed"),
    locationGeofenceLag("location geofence lag"),
    locationDistance("location distance"),
    locationRequested("location requested"),
    handlerThreadDied("handler thread died"),
    /**
     * LocationManager logs error for refused permission and for a point requested while the engine
     * is off.
     */
    error("location error"),
    locationGeofence("location geofence"),
    info("info");

}
