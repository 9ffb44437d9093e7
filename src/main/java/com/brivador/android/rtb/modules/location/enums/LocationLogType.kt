/*
 * Defines the app's own location log categories, each with a human-readable type string, and
 * translates the location provider library's log types into them. The translation is one-to-one
 * across all seventeen library values, and there is no conversion back.
 */
package com.brivador.android.rtb.modules.location.enums

/**
 * The type strings are lowercase words separated by spaces. Several differ from the constant name:
 * STARTED reads as start location engine and STOPPED as stop location engine.
 */
enum class LocationLogType(val type: String) {
    HANDLER_THREAD_DIED("handler thread died"),
    GEOFENCE_EVENT("geofence event"),
    INFO("info"),
    LOCATION_DISTANCE("location distance"),
    LOCATION_ERROR("location error"),
    LOCATION_GEOFENCE("location geofence"),
    LOCATION_GEOFENCE_LAG("location geofence lag"),
    LOCATION_RECEIVED("location received"),
    LOCATION_REJECTED("location rejected"),
    LOCATION_REJECTED_ACCURACY("location rejected accuracy"),
    LOCATION_REJECTED_SPEED("location rejected speed"),
    LOCATION_REQUESTED("location requested"),
    PERMISSION_CHANGED("permission changed"),
    STARTED("start location engine"),
    START_GATHERING("start gathering"),
    STOPPED("stop location engine"),
    STOP_GATHERING("stop gathering");

    companion object {

        /**
         * The parameter type is fully qualified because this enum shares the simple name
         * LocationLogType with the library type. The when has no else, so a new library value
         * fails to compile until it is mapped here. The library's error maps to LOCATION_ERROR and
         * its info to INFO.
         */
        fun fromLocationProviderLogType(locationLogType: com.belreNia.locationprovider.LocationLogType): LocationLogType {
            return when(locationLogType) {
                com.belreNia.locationprovider.LocationLogType.started -> STARTED
                com.belreNia.locationprovider.LocationLogType.stopped -> STOPPED
                com.belreNia.locationprovider.LocationLogType.permissionChange -> PERMISSION_CHANGED
                com.belreNia.locationprovider.LocationLogType.startGathering -> START_GATHERING
                com.belreNia.locationprovider.LocationLogType.stopGathering -> STOP_GATHERING
                com.belreNia.locationprovider.LocationLogType.geofenceEvent -> GEOFENCE_EVENT
                com.belreNia.locationprovider.LocationLogType.locationRecieved -> LOCATION_RECEIVED
                com.belreNia.locationprovider.LocationLogType.locationRejected -> LOCATION_REJECTED
                com.belreNia.locationprovider.LocationLogType.locationRejectedAccuracy -> LOCATION_REJECTED_ACCURACY
                com.belreNia.locationprovider.LocationLogType.locationRejectedSpeed -> LOCATION_REJECTED_SPEED
                com.belreNia.locationprovider.LocationLogType.locationGeofenceLag -> LOCATION_GEOFENCE_LAG
                com.belreNia.locationprovider.LocationLogType.locationDistance -> LOCATION_DISTANCE
                com.belreNia.locationprovider.LocationLogType.locationRequested -> LOCATION_REQUESTED
                com.belreNia.locationprovider.LocationLogType.handlerThreadDied -> HANDLER_THREAD_DIED
                com.belreNia.locationprovider.LocationLogType.error -> LOCATION_ERROR
                com.belreNia.locationprovider.LocationLogType.locationGeofence -> LOCATION_GEOFENCE
                com.belreNia.locationprovider.LocationLogType.info -> INFO
            }
        }
    }
}
