/*
 * Lists the events that can trigger a location request, each with a text tag and a High or Low
 * priority from LocationSourcePriority. One entry pairs a repositioning trigger with Low priority
 * while the general geofence one is High.
 */
package com.belreNia.locationprovider.LocationEngines

/**
 * Each entry carries two values: source, its text tag, and priority, which sorts the triggers into
 * the two levels.
 */
enum class LocationSource(val source: String, val priority: LocationSourcePriority) {
    ClockIn("clock-in", LocationSourcePriority.High),
    ClockOut("clock-out", LocationSourcePriority.High),
    LocationButton("location-button", LocationSourcePriority.High),
    LocationNearbyClockin("location-nearby-clockin", LocationSourcePriority.High),
    LocationNearbyJobs("location-nearby-jobs", LocationSourcePriority.High),
    SignOut("signed-out", LocationSourcePriority.High),
    Switch("switch", LocationSourcePriority.High),
    SignIn("switch", LocationSourcePriority.High),
    ReprovisionGeofences("reprovision-geofences", LocationSourcePriority.High),
    /**
     * This is Low, unlike ReprovisionGeofences and GeofenceEvent, which are High.
     */
    ReprovisionLocationTrackingGeofence("reprovision-location-geofence", LocationSourcePriority.Low),
    GeofenceEvent("location-geofence-event", LocationSourcePriority.High),
    AppOpen("app-opened", LocationSourcePriority.Low),
    Accuracy("accuracy", LocationSourcePriority.Low),
    Background("background", LocationSourcePriority.Low),
    PermissionGranted("location-start-permission-granted", LocationSourcePriority.Low),
    sync("sync", LocationSourcePriority.Low),
}
