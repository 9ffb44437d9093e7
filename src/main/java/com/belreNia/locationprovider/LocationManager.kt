/*
 * Process-wide singleton that owns one location engine and the current config, and routes point
 * requests and recent-location queries to that engine. startupEngine stores both, checks that
 * system location is on and fine-location permission is held, and asks for permission through an
 * activity unless the config gives an override hook. startupAfterLocationGranted then turns the
 * engine on and subscribes it for locations. shutdownEngine turns the engine off and forgets it,
 * after which queries answer null until a new startup. Several entry points return without doing
 * anything while no config has been set.
 */
package com.belreNia.locationprovider

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import androidx.core.os.BuildCompat
import com.belreNia.locationprovider.LocationEngines.LocationEngine
import com.belreNia.locationprovider.LocationEngines.LocationGatheringRequest
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationEngines.SpeedBasedGeofencingLocationEngine
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.util.Date

object LocationManager {
    /**
     * Set by startupEngine and updateLocationConfig; while null, grabPoint and shutdownEngine
     * return without calling anything.
     */
    var locationProviderConfig: LocationProviderConfig? = null
    /**
     * Held from startupEngine until shutdownEngine clears it; null before startup and after
     * shutdown.
     */
    private var locationEngine: LocationEngine? = null

    private const val PACKAGE_NAME = "com.belreNia.locationprovider"

    /**
     * Intent action and extra keys prefixed with the package name.
     */
    val ACTION_BROADCAST = "$PACKAGE_NAME.locationBroadcast"
    val EXTRA_LOCATION = "$PACKAGE_NAME.location"
    val EXTRA_SOURCE = "$PACKAGE_NAME.EXTRA_SOURCE"
    val EXTRA_RADIUS = "$PACKAGE_NAME.EXTRA_RADIUS"

    val REQUEST_CHECK_SETTINGS = 1

    /**
     * Name of the held engine, or empty when no engine is held.
     */
    val locationEngineType: String
        get() {
            return locationEngine?.let {
                locationEngine?.name
            } ?: ""
        }

    @Synchronized
    fun startupEngine(
        application: Application,
        config: LocationProviderConfig,
        activity: Activity? = null,
        locationEngine: LocationEngine = SpeedBasedGeofencingLocationEngine(),
        completion: (result: Boolean) -> Unit = {}
    ) {

        // An engine that is already on is kept: only the config is swapped, and the locationEngine
        // argument is ignored.
        if (isGatheringLocations()) {
            updateLocationConfig(config)
            completion(true)
            return
        }

        // Stored before any check, so a startup that fails still leaves this config in place.
        locationProviderConfig = config

        // The engine is stored here even if startup then fails on settings or permission; it just
        // stays off.
        locationProviderConfig?.let { locationProviderConfig ->
            this.locationEngine = locationEngine

            locationProviderConfig.logMessage(
                LocationLogType.started,
                "Starting up location engine ${locationEngine.name}"
            )

            // Fast path: fine permission is held (background is not required because
            // allowWhileInUse defaults to true) and system location is on.
            if (locationIsGranted(application) && locationIsOn(application)) {
                startupAfterLocationGranted(application, completion)
            } else {
                // With location services off no prompt is shown and the caller gets false at once.
                if (!locationIsOn(application)) {
                    completion(false)
                    return
                }

                // A config override is invoked instead of the built-in prompt and completion is
                // not called here; the run block runs when the override is absent or its call
                // yields null.
                locationProviderConfig.locationPermissionOverride?.invoke() ?: run {
                    // Without an activity no prompt can be shown, so completion gets false.
                    activity?.let {
                        // Background access is requested only below R, where it can be asked
                        // together with fine location; a background-only denial still counts
                        // as granted.
                        requestLocationPermission(
                            activity,
                            allowWhileInUse = true,
                            onlyWhileInUse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ) { granted ->
                            if (granted)
                                // Permission granted through the prompt, so continue to turning
                                // the engine on.
                                startupAfterLocationGranted(
                                    application,
                                    completion
                                )
                            else {
                                locationProviderConfig.logMessage(
                                    LocationLogType.error,
                                    "Location permission is not granted. Stopping startupEngine function. Calling completion with failure"
                                )
                                // Config hook for refusal, called before completion(false).
                                locationProviderConfig.locationPermissionDeny?.invoke()
                                completion(false)
                            }
                        }
                    } ?: completion(false)
                }
            }
        }
    }

    /**
     * Overload with no activity and the default engine, so startup succeeds only if permission is
     * already held and location is on.
     */
    fun startupEngine(
        application: Application,
        config: LocationProviderConfig
    ) {
        startupEngine(
            application,
            config,
            null,
            SpeedBasedGeofencingLocationEngine()
        ) {}
    }

    /**
     * Overload with an activity so missing permission can be requested; uses the default engine
     * and a no-op completion.
     */
    fun startupEngine(
        application: Application,
        config: LocationProviderConfig,
        activity: Activity?
    ) {
        startupEngine(
            application,
            config,
            activity,
            SpeedBasedGeofencingLocationEngine()
        ) {}
    }

    /**
     * Overload taking a custom engine with a no-op completion.
     */
    fun startupEngine(
        application: Application,
        config: LocationProviderConfig,
        activity: Activity?,
        locationEngine: LocationEngine
    ) {
        startupEngine(application, config, activity, locationEngine) {}
    }

    /**
     * Callers reach this only after locationIsGranted or the prompt reported permission, which is
     * why the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun startupAfterLocationGranted(
        application: Application,
        completion: (result: Boolean) -> Unit
    ) {
        // A missing config returns without calling completion; a missing engine reports false.
        val config = locationProviderConfig ?: return
        val engine = locationEngine ?: return completion(false)

        // Subscription happens inside the turn-on callback, so it always follows a finished start.
        if (!engine.isOn) {
            engine.turnOn(application, config) {
                engine.subscribeForLocations()
                completion(true)
            }
        } else {
            // An engine already on just receives the config, and completion is not called on this
            // path.
            engine.locationProviderConfig = config
        }
    }

    /**
     * Acts only when the engine is on; an engine that never started stays stored, and the config
     * always stays set.
     */
    fun shutdownEngine() {
        val config = locationProviderConfig ?: return
        val engine = locationEngine ?: return

        if (engine.isOn) {
            config.logMessage(
                LocationLogType.stopped,
                "Shutting down Location Engine ${engine.name}"
            )
            engine.turnOff()
            // Clearing the engine makes later grabPoint, recentLocation and lastLocation answer
            // null and lets the next startupEngine install a fresh one.
            locationEngine = null
        }
    }

    /**
     * Forwards a one-shot request to the engine; every failure answers the request's callback with
     * null, except a missing config, which returns silently.
     */
    fun grabPoint(
        locationRequest: LocationGatheringRequest
    ) {
        val config = locationProviderConfig ?: return
        val engine = locationEngine

        if (engine == null) {
            locationRequest.onLocationGathered.invoke(null)
            return
        }

        // An engine that is stored but off, such as after a failed startup, is logged as an error.
        if (!engine.isOn) {
            config.logMessage(
                LocationLogType.error,
                "${engine.name} is not on. Failing request. Returning null location"
            )
            locationRequest.onLocationGathered(null)
            return
        } else {
            config.logMessage(
                LocationLogType.locationRequested,
                "Requesting location point source: ${locationRequest.locationSource}"
            )

            engine.grabPoint(locationRequest)
        }
    }

    /**
     * Uses the engine's cached fix when it is under 240000 ms (four minutes) old, otherwise asks
     * for a fresh point with the LocationNearbyJobs source; a fix taken 300 s ago triggers
     * grabPoint.
     */
    fun recentLocation(completion: (location: Location?) -> Unit) {
        locationEngine?.getRecentLocation { location: Location? ->
            if (location != null && Date().time - location.time < 240000) completion(location)
            else grabPoint(
                LocationGatheringRequest(
                    LocationSource.LocationNearbyJobs,
                    onLocationGathered = completion
                )
            )
        } ?: kotlin.run {
            // Reached when no engine is held, answering null without any request.
            completion(null)
        }
    }

    /**
     * Returns the engine's cached fix as it is, with no age check and no fresh request.
     */
    fun lastLocation(completion: (location: Location?) -> Unit) {
        locationEngine?.getRecentLocation { location: Location? ->
            completion(location)
        } ?: kotlin.run {
            completion(null)
        }
    }


    @JvmOverloads
    fun locationIsGranted(context: Context, allowWhileInUse: Boolean = true): Boolean {

        val locationBackgroundIsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!allowWhileInUse) {
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            } else
                true
        } else if (BuildCompat.isAtLeastQ()) {
            if (!allowWhileInUse) {
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            } else
                true
        }
        else true

        // On Q with allowWhileInUse true only fine location decides; with false both must be
        // granted.
        return locationBackgroundIsGranted && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * highAccuracyRequired also needs LOCATION_MODE set to high accuracy; the 0 default used when
     * the setting is missing fails that check.
     */
    fun locationIsOn(context: Context, highAccuracyRequired: Boolean = false): Boolean {
        //Is this even enabled
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

        // Reads the system-wide location toggle through LocationManagerCompat, not any single
        // provider.
        val isGpsEnabled = LocationManagerCompat.isLocationEnabled(locationManager)

        if (!isGpsEnabled) return false

        //Is there a high accuracy

        if (highAccuracyRequired) return Settings.Secure.getInt(
            context.contentResolver,
            Settings.Secure.LOCATION_MODE, 0
        ) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY

        return true
    }

    /**
     * Always asks for fine location and adds background on Q or later unless onlyWhileInUse is
     * set; with a null activity the callback is never called.
     */
    private fun requestLocationPermission(
        activity: Activity?,
        allowWhileInUse: Boolean = false,
        onlyWhileInUse: Boolean = false,
        callback: ((granted: Boolean) -> Unit)
    ) {

        if (activity == null) return

        val permissions = mutableListOf<String>()

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!onlyWhileInUse)
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else if (BuildCompat.isAtLeastQ()) {
            if (!onlyWhileInUse)
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        Dexter.withContext(activity)
            .withPermissions(
                permissions
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues without showing a rationale, so the system dialog appears
                    // directly.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    // A null report skips the callback entirely.
                    report?.deniedPermissionResponses?.map { it.permissionName }
                        ?.filterNotNull()?.apply {
                            when {
                                // Denied [BACKGROUND] gives allowWhileInUse; denied [FINE] or
                                // [FINE, BACKGROUND] gives false; nothing denied gives true.
                                contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION) && !contains(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) -> callback(
                                    allowWhileInUse
                                )
                                // Reached when the denied list is empty or lacks fine location.
                                !contains(Manifest.permission.ACCESS_FINE_LOCATION) -> callback(true)
                                else -> callback(false)
                            }
                        }

                }

            }).check()
    }

    /**
     * Without an engine the new config is dropped entirely, not even stored.
     */
    fun updateLocationConfig(locationConfig: LocationProviderConfig) {
        val engine = locationEngine ?: return
        locationProviderConfig = locationConfig
        locationProviderConfig?.let {
            engine.updateLocationServiceConfig(locationConfig)
        }
    }

    /**
     * True only while an engine is held and reports isOn.
     */
    fun isGatheringLocations(): Boolean {
        return locationEngine?.isOn ?: false
    }

    /**
     * If the power service cannot be obtained the check answers true.
     */
    fun isBatteryOptimizationDisabled(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return pm?.isIgnoringBatteryOptimizations(context.packageName) ?: true
    }
}
