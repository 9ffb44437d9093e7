package com.brivador.android.rtb.modules.location

import android.app.Application
import android.location.Location
import com.intuit.workforcecommons.logging.WLog
import com.belreNia.locationprovider.LocationEngines.LocationEngine
import com.belreNia.locationprovider.LocationEngines.LocationGatheringRequest
import com.belreNia.locationprovider.LocationEngines.SpeedBasedGeofencingLocationEngine
import com.belreNia.locationprovider.LocationManager
import com.brivador.android.rtb.modules.location.config.LocationConfiguration
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.location.config.toLocationProviderConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * This should be the only class that talks to the Library's
 * LocationManager (or interacts with any of the APIs).
 */
object LocationDelegateManager {

    // location comparison
    const val LOCATION_COMPARE_TREATMENT_KEY = "location_compare_treatment"

    /**
     * Repeatedly grabs the current location through [LocationManager.grabPoint] and
     * emits every non-null point received, waiting [interval] before each grab.
     * The flow never completes on its own; it stops when its collector is cancelled.
     *
     * @param interval The [Duration] you'd like to delay between location grabs
     * @return Current geolocation returned as a [Flow]
     */
    fun getCurrentLocationOnInterval(interval: Duration = 10.seconds): Flow<Location> = flow {
        // The first grab waits one interval, so nothing is emitted sooner than interval after
        // collection starts.
        delay(interval)
        while (true) {
            // Bridges the callback into the flow. If the callback never fires, the loop waits
            // until the collector is cancelled. A second call to resume would throw. This wait is
            // cancellable, so cancellation takes effect here as well as at the next delay.
            val location = suspendCancellableCoroutine<Location?> { cont ->
                LocationManager.grabPoint(
                    locationRequest = LocationGatheringRequest(
                        locationSource = LocationTrackerSource.toLocationProviderSource(LocationTrackerSource.BACKGROUND),
                        onLocationGathered = { location ->
                            WLog.debug("Received current location point")
                            cont.resume(location)
                        }
                    )
                )
            }

            if (location != null) {
                WLog.debug("Emitting current location point")
                emit(location)
            }
            // Timing starts after the point arrives. With a 10s interval and a 3s gather,
            // emissions land about 13s apart.
            delay(interval)
        }
    }

    /**
     * This will gather a point and return it to the caller.
     *
     * @param onLocationGathered Callback when a point has been gathered
     */
    fun getCurrentLocation(
        locationTrackerSource: LocationTrackerSource = LocationTrackerSource.BACKGROUND,
        onLocationGathered: (location: Location) -> Unit
    ) {
        LocationManager.grabPoint(
            locationRequest = LocationGatheringRequest(
                locationSource = LocationTrackerSource.toLocationProviderSource(locationTrackerSource),
                onLocationGathered = { it?.let(onLocationGathered) }
            )
        )
    }

    /**
     * This function grabs the device's current location.
     */
    @JvmOverloads
    fun getAndSaveCurrentLocation(
        locationTrackerSource: LocationTrackerSource = LocationTrackerSource.BACKGROUND,
        onLocationGathered: (location: Location) -> Unit = {}
    ) {
        LocationManager.grabPoint(
            locationRequest = LocationGatheringRequest(
                locationSource = LocationTrackerSource.toLocationProviderSource(locationTrackerSource),
                onLocationGathered = { it?.let(onLocationGathered) }
            )
        )
    }

    /**
     * This will cold start the location provider, responsible for gathering and
     * processing any location data.
     *
     * @param application Needs an application context here
     * @param locationConfig How you'd like location to be grabbed or saved
     * @param onConnected A callback to be notified if successfully connected to google services
     * @param locationEngine Pass in your own location engine to do your custom saving and processing
     */
    @Synchronized
    @JvmOverloads
    fun startLocationTracking(
        application: Application,
        locationConfig: LocationConfiguration,
        onConnected: (connected: Boolean) -> Unit = {},
        locationEngine: LocationEngine = SpeedBasedGeofencingLocationEngine()
    ) {
        // Runs under the object's lock, so concurrent start calls cannot interleave their engine
        // startup.
        LocationManager.startupEngine(
            application = application,
            config = locationConfig.toLocationProviderConfig(),
            locationEngine = locationEngine,
            completion = onConnected
        )
    }

    /**
     * Stops any location tracking
     */
    fun stopLocationTracking() {
        // Stops the engine whatever configuration is running. Use shutDownLocationEngine to stop
        // only a matching one.
        LocationManager.shutdownEngine()
    }

    /**
     * Attempts to find the most recent location, and returns that to be
     * grabbed.
     */
    fun getRecentOrCurrentLocation(onLocationGathered: (Location) -> Unit) {
        LocationManager.recentLocation {
            it?.let(onLocationGathered)
        }
    }

    /**
     * Is the device currently gathering location data.
     */
    fun isGatheringLocations(): Boolean {
        return LocationManager.isGatheringLocations()
    }

    /**
     * Shuts down the location engine if it's running with the given configuration.
     *
     * @param configuration The location configuration expected to be running
     * @return Whether the engine was shut down
     */
    fun shutDownLocationEngine(configuration: LocationConfiguration): Boolean {
        // only shut down if the running configuration matches the given one
        val result = LocationManager.locationProviderConfig?.id == configuration.id

        if (result) {
            // Only the ids are compared, so other fields of the configuration may differ and still
            // match.
            LocationManager.shutdownEngine()
        } else {
            WLog.debug("Configurations did not match, or location tracking should be on. Not shutting down engine.")
        }

        // A true result means shutdownEngine was called. A false result means the engine was left
        // as it was.
        return result
    }
}
