/*
 * Names the triggers that can cause a location request, each with a hyphenated source string and a
 * HIGH or LOW priority, and converts them to and from the location provider library's
 * LocationSource. The forward conversion covers all seventeen constants, but the reverse covers
 * only sixteen. The two functions are therefore not exact inverses, because LOCATION_TRACKER has
 * no LocationSource of its own.
 */
package com.brivador.android.rtb.modules.location.config

import com.belreNia.locationprovider.LocationEngines.LocationSource

/**
 * Ten constants carry HIGH priority and seven carry LOW. The priority is fixed per constant and is
 * not derived from the source string.
 */
enum class LocationTrackerSource(val source: String, val priority: LocationSourcePriority) {
    ACCURACY("accuracy", LocationSourcePriority.LOW),
    APP_OPEN("app-open", LocationSourcePriority.LOW),
    BACKGROUND("background", LocationSourcePriority.LOW),
    CLOCK_IN("clock-in", LocationSourcePriority.HIGH),
    CLOCK_OUT("clock-out", LocationSourcePriority.HIGH),
    GEOFENCE_EVENT("geofence-event", LocationSourcePriority.HIGH),
    LOCATION_BUTTON("location-button", LocationSourcePriority.HIGH),
    LOCATION_TRACKER("location-tracker", LocationSourcePriority.LOW),
    LOCATION_NEARBY_CLOCK_IN("location-nearby-clock-in", LocationSourcePriority.HIGH),
    LOCATION_NEARBY_JOBS("location-nearby-jobs", LocationSourcePriority.HIGH),
    PERMISSION_GRANTED("permission-granted", LocationSourcePriority.LOW),
    REPROVISION_GEOFENCES("reprovision-geofences", LocationSourcePriority.HIGH),
    REPROVISION_LOCATION_TRACKING_GEOFENCE("reprovision-location-tracking-geofence", LocationSourcePriority.LOW),
    SIGN_IN("sign-in", LocationSourcePriority.HIGH),
    SIGN_OUT("sign-out", LocationSourcePriority.HIGH),
    SWITCH("switch", LocationSourcePriority.HIGH),
    SYNC("sync", LocationSourcePriority.LOW);

    companion object {
        /**
         * JvmStatic exposes this as a static method on the enum class for Java callers. The when
         * has no else, so adding a constant fails to compile until a branch is added here.
         */
        @JvmStatic
        fun toLocationProviderSource(locationTrackerSource: LocationTrackerSource): LocationSource {
            return when (locationTrackerSource) {
                ACCURACY -> LocationSource.Accuracy
                APP_OPEN -> LocationSource.AppOpen
                BACKGROUND -> LocationSource.Background
                CLOCK_IN -> LocationSource.ClockIn
                CLOCK_OUT -> LocationSource.ClockOut
                GEOFENCE_EVENT -> LocationSource.GeofenceEvent
                LOCATION_BUTTON -> LocationSource.LocationButton
                LOCATION_NEARBY_CLOCK_IN -> LocationSource.LocationNearbyClockin
                LOCATION_NEARBY_JOBS -> LocationSource.LocationNearbyJobs
                // LOCATION_TRACKER shares Background with BACKGROUND. A round trip through
                // LocationSource therefore turns LOCATION_TRACKER into BACKGROUND, which still has
                // LOW priority.
                LOCATION_TRACKER -> LocationSource.Background
                PERMISSION_GRANTED -> LocationSource.PermissionGranted
                REPROVISION_GEOFENCES -> LocationSource.ReprovisionGeofences
                REPROVISION_LOCATION_TRACKING_GEOFENCE -> LocationSource.ReprovisionLocationTrackingGeofence
                SIGN_IN -> LocationSource.SignIn
                SIGN_OUT -> LocationSource.SignOut
                SWITCH -> LocationSource.Switch
                SYNC -> LocationSource.sync
            }
        }

        /**
         * This is declared as an extension inside the companion, so code outside the enum must
         * import it from the companion to use the call syntax. Each LocationSource value maps back
         * to exactly one constant, and Background always yields BACKGROUND, never
         * LOCATION_TRACKER.
         */
        fun LocationSource.toLocationTrackerSource(): LocationTrackerSource {
            return when (this) {
                LocationSource.Accuracy -> ACCURACY
                LocationSource.AppOpen -> APP_OPEN
                LocationSource.Background -> BACKGROUND
                LocationSource.ClockIn -> CLOCK_IN
                LocationSource.ClockOut -> CLOCK_OUT
                LocationSource.GeofenceEvent -> GEOFENCE_EVENT
                LocationSource.LocationButton -> LOCATION_BUTTON
                LocationSource.LocationNearbyClockin -> LOCATION_NEARBY_CLOCK_IN
                LocationSource.LocationNearbyJobs -> LOCATION_NEARBY_JOBS
                LocationSource.PermissionGranted -> PERMISSION_GRANTED
                LocationSource.ReprovisionGeofences -> REPROVISION_GEOFENCES
                LocationSource.ReprovisionLocationTrackingGeofence -> REPROVISION_LOCATION_TRACKING_GEOFENCE
                LocationSource.SignIn -> SIGN_IN
                LocationSource.SignOut -> SIGN_OUT
                LocationSource.Switch -> SWITCH
                LocationSource.sync -> SYNC
            }
        }
    }
}
