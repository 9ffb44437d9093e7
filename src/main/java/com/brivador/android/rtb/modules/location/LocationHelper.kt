/*
 * Decides when a location-tracking engine runs, records clock-in, clock-out, background and
 * sign-out points, and checks whether a user may clock in. Starting and stopping go through
 * LocationDelegateManager and LocationManager, and the shutdown path first records a CLOCK_OUT
 * point before it stops tracking. Clock-in validation chains settings, permission, accuracy and
 * jobsite checks through callbacks, and delivers one Boolean to the caller in most paths. Other
 * helpers trim recorded points to a timesheet window, reverse-geocode a coordinate, and fetch one
 * location inside a suspending call. The one stored field, needToReprovision, is set when
 * geofences could not be reprovisioned.
 */
package com.brivador.android.rtb.modules.location

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.ContextThemeWrapper
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.PreferenceManager
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.belreNia.locationprovider.LocationLogType
import com.belreNia.locationprovider.LocationManager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.objects.isPhoneAtJobsite
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.geofence.GeofenceNotInGeofenceFragment
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.location.config.toLocationProviderConfig
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.ForceClockOutReason
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ClockInButtonPressWorkflow
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.prefs.BooleanDbPreferenceDelegate
import com.brivador.android.utils.receivers.SystemUtil
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A Kotlin object, so every caller shares one instance and the needToReprovision flag.
 */
object LocationHelper {
    /**
     * Stored through BooleanDbPreferenceDelegate with a default of false. This file only sets it
     * to true, when reprovisioning is skipped because the app is in the background.
     */
    var needToReprovision: Boolean by BooleanDbPreferenceDelegate(false)

    /**
     * Runs all its work on a new IO scope and picks one of three paths. If the engine is already
     * gathering, it only saves a BACKGROUND point and does not provision. If the app is visible,
     * it starts tracking with the provisioning config, takes one point, shuts that config down and
     * provisions if the manager asks for it. If the app is in the background, it only sets
     * needToReprovision.
     */
    fun grabPointToReprovisionGeofences() {
        val handler = CoroutineScope(Dispatchers.IO)

        handler.launch {
            // The method exits silently when the app context is not an Application.
            val app = BrivaDorMobile.getContext() as? Application
                ?: return@launch
            val config = LocationConfigurationService.getGeofenceProvisioningConfig(app)

            if (LocationPermissionService.locationIsGranted(app, false)) {
                if (LocationDelegateManager.isGatheringLocations()) {
                    LocationDelegateManager.getAndSaveCurrentLocation(LocationTrackerSource.BACKGROUND)
                } else {
                    if (BrivaDorMobile.isVisible) {
                        LocationDelegateManager.startLocationTracking(app, config, {
                            LocationDelegateManager.getRecentOrCurrentLocation { location ->
                                handler.launch {
                                    LocationDelegateManager.shutDownLocationEngine(config)
                                    location?.let {
                                        val geofenceManager = GeofenceManager.getInstance()
                                        if (geofenceManager.shouldProvisionGeofences(app, location)) {
                                            geofenceManager.provisionGeofences(
                                                app,
                                                it.latitude,
                                                it.longitude
                                            )
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        WLog.info("Failed to Reprovision Geofences. we're in the background and not already running a foreground service.")
                        needToReprovision = true
                    }
                }
            } else {
                // When the permission check fails, the only effect is a geofence log entry, and
                // needToReprovision is left unchanged.
                BrivaDorLocationLog.log(
                    LocationLogType.geofenceEvent.type,
                    "Not reprovisioning geofences as always is not granted"
                )
            }
        }
    }

    @JvmOverloads
    fun changeLocationEngineFromUserState(trackerSource: LocationTrackerSource? = null) {
        val locationsShouldTurnOn = LocationService.locationsShouldTurnOn()
        val engineIsRunningWithProperConfig = LocationManager.locationProviderConfig?.id ==
                LocationConfigurationService.getLocationConfig(BrivaDorMobile.getContext()).id
                && LocationDelegateManager.isGatheringLocations()

        if (locationsShouldTurnOn && !engineIsRunningWithProperConfig) {
            PendingArrival.toggleClockinOnArrive(null)
            // The split call keeps the CLOCK_IN default of startupEngineAndRequestPoint when no
            // source is passed.
            if (trackerSource != null) {
                startupEngineAndRequestPoint(trackerSource)
            } else {
                startupEngineAndRequestPoint()
            }
        } else if (!locationsShouldTurnOn && engineIsRunningWithProperConfig) {
            grabClockoutPointAndShutdownEngine()
        }
    }

    /**
     * Does nothing if the context is not an Application, if the user has no active timesheet, or
     * if that timesheet has no start time. Otherwise it starts tracking after a delay and saves
     * one point tagged with the given source.
     */
    fun startupEngineAndRequestPoint(source: LocationTrackerSource = LocationTrackerSource.CLOCK_IN) {
        val app = BrivaDorMobile.getContext() as? Application ?: return
        val userId = UserService.getLoggedInUserId()
        val timesheet = BrivaDorTimesheet.getActiveTimesheet(userId)
            ?: return
        var timeDiff = (timesheet.start?.time ?: return) - Date().time

        // Worked example: a start 2,500 ms in the future waits 2,500 ms. A start 5 minutes in the
        // past becomes 0 and is raised to the 100 ms floor.
        if (timeDiff < 0L) {
            timeDiff = 0L
        }

        // Wait until the timesheet start, but at least 100 ms, before starting the engine
        val thread = HandlerThread(javaClass.name)
        // Each call creates its own thread. It must be started before its looper is read, because
        // getLooper returns null for a thread that is not alive.
        thread.start()
        val handler = Handler(thread.looper)
        handler.postDelayed({
            LocationDelegateManager.startLocationTracking(
                app,
                LocationConfigurationService.getLocationConfig(app),
                { isStarted ->
                if (isStarted) {
                    LocationDelegateManager.getAndSaveCurrentLocation(source) {
                        // When the engine has started, the handler thread is quit from inside the
                        // saved-point callback.
                        thread.quitSafely()
                    }
                } else {
                    // The engine failed to start and no point will be requested, so the thread is
                    // quit here instead.
                    thread.quitSafely()
                }
            })
        }, if (timeDiff <= 100L) 100L else timeDiff)
    }

    /**
     * Continues if either permission check passes, but the check with true counts only while the
     * app is visible. Before it asks for a CLOCK_OUT point, it switches the engine to the config
     * returned for the false argument. Without either permission it stops tracking at once and
     * records no point.
     */
    fun grabClockoutPointAndShutdownEngine() {
        val app = BrivaDorMobile.getContext() as? Application ?: return
        if ((LocationPermissionService.locationIsGranted(app, false)
                    || (LocationPermissionService.locationIsGranted(app, true) && BrivaDorMobile.isVisible))
        ) {
            LocationManager
                .updateLocationConfig(LocationConfigurationService.getLocationConfig(app, false).toLocationProviderConfig())
            LocationDelegateManager.getAndSaveCurrentLocation(LocationTrackerSource.CLOCK_OUT) {
                // Checked again after the point is saved, so tracking keeps running if locations
                // should be on again by then, for example after a new clock-in.
                if (!LocationService.locationsShouldTurnOn()) {
                    LocationDelegateManager.stopLocationTracking()
                }
            }
        } else {
            LocationDelegateManager.stopLocationTracking()
        }
    }

    // Cuts off the points that lie before the clock-in point and after the clock-out point
    fun trimLocationData(
        locations: List<BrivaDorGeolocation>,
        startTimeISO: String,
        endTimesISO: String
    ): List<BrivaDorGeolocation> {
        // Both bounds become epoch milliseconds and are compared with each point's mTime in the
        // same unit.
        val startTime = DateTimeHelper.getInstance().dateObjectFromISO8601(startTimeISO).time
        val endTime = DateTimeHelper.getInstance().dateObjectFromISO8601(endTimesISO).time
        var begin = 0
        var end = locations.size - 1
        var priorStartDiff = 0L
        var priorEndDiff = 0L
        var startDiff: Long
        var endDiff: Long
        // For points in time order, begin settles on the point closest to the clock-in time. With
        // clock-in at 10:00 and points at 9:58, 9:59, 10:01 and 10:05, the gaps are 2, 1, 1 and 5
        // minutes, so begin is 1. The tie at 10:01 keeps the earlier point. Each point is compared
        // only with the one before it, not with the global minimum.
        for ((index, loc) in locations.withIndex()) {
            startDiff = abs(startTime - loc.mTime.time)
            if (index == 0) {
                priorStartDiff = startDiff
            }
            if (startDiff < priorStartDiff) {
                begin = index
            }

            endDiff = abs(endTime - loc.mTime.time)
            if (index == 0) {
                priorEndDiff = endDiff
            }

            // The end index moves only once a point after the clock-out time is reached, to that
            // point or to the closer point just before it. If no point is after the clock-out
            // time, end stays at the last index and nothing is cut from the tail.
            if (endDiff < priorEndDiff && loc.mTime.time > endTime) {
                end = index
            } else if (loc.mTime.time > endTime && index > 0 && locations[index - 1].mTime.time <= endTime) {
                end = index - 1
            }

            priorEndDiff = endDiff
            priorStartDiff = startDiff
        }

        // An empty list leaves end at -1 and begin at 0, so no trimming happens and the input is
        // returned. If nothing is cut, the caller gets the same list instance back, not a copy. If
        // begin ends up past end, the range is empty and an empty list is returned.
        if (begin > 0 || end < locations.size - 1) {
            WLog.debug(
                """
        Skipping $begin starting gps points, we found our clock-in point.
        Skipping ${(locations.size - 1) - end} ending gps points, we found our clock-out point.
    """.trimIndent()
            )
            val returnArray = mutableListOf<BrivaDorGeolocation>()
            for (i in begin..end) {
                allLocationDataAdd(returnArray, locations[i])
            }
            return returnArray
        } else {
            return locations
        }
    }

    private fun allLocationDataAdd(target: MutableList<BrivaDorGeolocation>, location: BrivaDorGeolocation) {
        target.add(location)
    }

    /**
     * Reports through clockinValidCompletion, on the UI thread when an activity is given. The
     * checks run in this order: incompatible settings, pending arrival clock-in, tracking switched
     * off, the optional-location modal, and then the required or optional tracking rules. The
     * pending-arrival path only switches tabs and never calls the completion. Paths with a null
     * activity call clockinValidCompletion directly.
     */
    @JvmOverloads
    fun validForClockin(
        activity: Activity?,
        activityResult: ActivityResultLauncher<Intent>? = null,
        possibleTimesheet: BrivaDorTimesheet? = null,
        requirePhoneAtJobsite: Boolean = true,
        workflow: ClockInWorkflow? = null,
        clockinValidCompletion: (isValid: Boolean) -> Unit = {}
    ) {

        val context = BrivaDorMobile.getContext()
        val dataHelper = BrivaDorDataHelper(context)

        WLog.info("started location setting/permissions checking for clockin")

        val sendBackOnUIThread: (Boolean) -> Unit = {
            if (activity != null) {
                activity.runOnUiThread {
                    clockinValidCompletion(it)
                }
            } else {
                clockinValidCompletion(it)
            }
        }

        // A true result for a known timesheet, with requirePhoneAtJobsite set, cancels the
        // button-press workflow and is then replaced by the answer of the jobsite check. A false
        // result, or a missing timesheet, passes straight through.
        val completion: (Boolean) -> Unit = {
            if (requirePhoneAtJobsite && it && possibleTimesheet != null) {
                ClockInButtonPressWorkflow.cancel("Geofence exception")
                LocationHelper.requirePhoneAtJobsite(
                    activity,
                    activityResult,
                    possibleTimesheet,
                    workflow
                ) { onJobsite ->
                    sendBackOnUIThread(onJobsite)
                }
            } else {
                sendBackOnUIThread(it)
            }
        }

        // A null result is treated like an empty string, meaning no incompatible settings.
        val incompatibleSettings = dataHelper.incompatibleSettings() ?: ""

        if (incompatibleSettings.isNotEmpty()) {
            val builder =
                AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            builder.setTitle(context.getString(R.string.view_only))
            builder.setMessage(incompatibleSettings)
            builder.setPositiveButton(
                context.getString(R.string.ok_capitalized)
            ) { _, _ ->
                WLog.info("clockin failed - $incompatibleSettings")
                workflow?.let {
                    workflow.fail(incompatibleSettings)
                }
                // The dialog cannot be cancelled, so false is reported only when the user presses
                // OK.
                completion(false)
            }
            builder.setCancelable(false)
            AlertDialogHelper().showDialog(builder, activity, false)
            return
        }

        // Returns without calling any completion, so the caller gets no answer on this path.
        if (PendingArrival.isClockingInOnArrival) {
            (activity as? TSMTabBarController)?.setTab(TabConfiguration.Tabs.TrackTime)
            return
        }

        if (LocationSettingService.isLocationTrackingOff()) {
            WLog.info("location tracking is off, returning true")
            // This path goes straight to the UI-thread callback, so the jobsite check is skipped
            // when tracking is off.
            sendBackOnUIThread(true)
            return
        }

        // The rest of the validation runs only inside the callback of the optional-location modal.
        LocationSettingService.showOptionalLocationModal(activity) {

            var isValid = false

            if (LocationSettingService.isLocationTrackingRequired()) {

                // When Play services are needed and missing, the user is prompted and false is
                // reported.
                if (dataHelper.needsGooglePlayServicesAndIsNotInstalled()) {
                    dataHelper.showGooglePlayServices()
                    workflow?.notAtJobsiteCancel()
                    completion(isValid)
                } else if (!LocationPermissionService.locationIsGranted(context, false)) {

                    ClockInButtonPressWorkflow.cancel("Location permission required")

                    // Without an activity no permission request can be made, so false goes
                    // straight to the caller and the UI-thread wrapper is skipped.
                    if (activity == null) {
                        WLog.info("Not valid for clock-in because permission hasn't been granted yet.")
                        workflow?.locationNotEnabledCancel()
                        clockinValidCompletion(isValid)
                    } else {
                        // When permission is granted, the high-accuracy check decides through
                        // completion. When it is denied, false is reported first and the
                        // location-settings screen is shown after that.
                        LocationPermissionService.requestLocationPermission(activity, false) {
                            if (it) {
                                WLog.info("we have always permission")
                                LocationSettingService.checkHighAccuracySetting(activity, completion)
                            } else {
                                workflow?.locationNotEnabledCancel()
                                completion(isValid)
                                AlertDialogHelper().showLocationSettingRequiredScreen()
                            }
                        }
                    }
                } else {
                    LocationSettingService.checkHighAccuracySetting(activity, completion)
                }
            } else {
                // Optional tracking counts only when the "track_location" preference is true. The
                // preference defaults to false.
                if (LocationSettingService.isLocationTrackingOptional() && PreferenceManager.getDefaultSharedPreferences(
                        context
                    )
                        .getBoolean("track_location", false)
                ) {
                    WLog.info("optional location permission, but user has elected to track locations")
                    // Missing permission does not block an opted-in user. With no activity, true
                    // goes straight to the caller and the jobsite check is skipped. With an
                    // activity, completion may still run the jobsite check.
                    if (LocationPermissionService.locationIsGranted(context) == false) {
                        if (activity == null) {
                            isValid = true
                            clockinValidCompletion(isValid)
                        } else {
                            isValid = true
                            completion(isValid)
                        }
                    } else {
                        LocationSettingService.checkHighAccuracySetting(activity, completion)
                    }
                } else {
                    // Neither required nor opted-in still goes through completion, so a jobsite
                    // check can still turn the result false.
                    isValid = true
                    WLog.info("Not tracking location, returning true for validForClockin")
                    completion(isValid)
                }
            }
        }
    }

    /**
     * Answers true whenever the check does not apply. That covers geofencing beta off, not
     * tracking, optional tracking without permission or with location off, jobcode id 0, and a
     * jobcode that cannot be loaded. Only a failed intersection can produce false or the modal. If
     * the intersection fails and locationIntentions is null, completion is never called.
     */
    fun requirePhoneAtJobsite(
        activity: Activity?= null,
        activityResult: ActivityResultLauncher<Intent>? = null,
        possibleTimesheet: BrivaDorTimesheet,
        workflow: ClockInWorkflow? = null,
        completion: (Boolean) -> Unit
    ) {
        val context = BrivaDorMobile.getContext()

        if (GeolocationService.isGeofencingBetaEnabled()
            && LocationSettingService.isTrackingLocations(context)
        ) {
            if (LocationSettingService.isLocationTrackingOptional()) {
                if (!LocationPermissionService.locationIsGranted(context, true)
                    || !LocationService.locationIsOn(context, false)
                ) {
                    completion(true)
                    return
                }
            }

            if (possibleTimesheet.jobcodeId == 0) {
                completion(true)
                return
            }

            // Any exception from loading the jobcode counts as being at the jobsite.
            val jobcode = try {
                BrivaDorJobcode(BrivaDorMobile.getContext(), possibleTimesheet.jobcodeId)
            } catch (e: Exception) {
                completion(true)
                return
            }
            jobcode.isPhoneAtJobsite(activity) { intersectionValid, locationIntentions ->

                if (intersectionValid) {
                    WLog.info("phone is at jobsite")
                    completion(true)
                } else {
                    locationIntentions?.let { intention ->

                        CoroutineScope(Dispatchers.IO).launch {
                            workflow?.notAtJobsiteCancel()

                            WLog.info("phone is not at jobsite, showing LocationNotOnJobsiteFragment")

                            // When visible with an activity, it opens the not-in-geofence screen
                            // and does not call completion. Otherwise it reports false.
                            if (BrivaDorMobile.isVisible && activity != null) {
                                val bundle = Bundle()
                                // The copy has a duration of 0 and uses the current time when the
                                // original start is null, so the screen receives a fresh clock-in
                                // candidate.
                                val updatedTimesheetParcel = BrivaDorTimesheet(context)
                                updatedTimesheetParcel.userId = UserService.getLoggedInUserId()
                                updatedTimesheetParcel.start = possibleTimesheet.start ?: Date()
                                updatedTimesheetParcel.jobcodeId = possibleTimesheet.jobcodeId
                                updatedTimesheetParcel.notes = possibleTimesheet.notes
                                updatedTimesheetParcel.duration = 0
                                updatedTimesheetParcel.setLocalCustomFieldsAsBrivaDorIds(
                                    possibleTimesheet.localCustomFieldsFromBrivaDorIds)

                                bundle.putParcelable(
                                    "timesheet_clock_in_data",
                                    updatedTimesheetParcel
                                )
                                // first() throws on an empty userLocations list, so the intention
                                // must carry at least one user location.
                                bundle.putDouble("user_lat", intention.userLocations.first().latitude)
                                bundle.putDouble("user_long", intention.userLocations.first().longitude)
                                val geofenceFragment = Intent(activity, TSMModalActivity::class.java)
                                geofenceFragment.putExtra(
                                    "fragmentClassnameKey",

                                    GeofenceNotInGeofenceFragment::class.java.name
                                )
                                geofenceFragment.putExtras(bundle)
                                // The launcher is used when one is given, so the caller can
                                // receive the screen's result. Otherwise a plain startActivity is
                                // used.
                                if (activityResult!= null) {
                                    activityResult.launch(geofenceFragment)
                                } else {
                                    activity.startActivity(geofenceFragment)
                                }

                            } else {
                                WLog.info("phone is not at jobsite, returning false to completion handler.")
                                completion(false)
                            }
                        }
                    }
                }
            }
        } else {
            completion(true)
        }
    }

    /**
     * Returns an empty string when the network check is not true, which includes null, and when
     * the lookup throws. On success the string has the form "line, locality, country".
     * String.format writes "null" for any part that is missing.
     */
    fun getAddressFromGeolocation(latitude: Double, longitude: Double): String {
        var addressLine = ""

        if (NetworkUtil.isNetworkOnline() != true)
            return addressLine

        val geocoder: Geocoder
        val addresses: List<Address>?
        geocoder = Geocoder(BrivaDorMobile.getContext(), Locale.getDefault())

        try {

            // getFromLocation is a synchronous lookup limited to one result.
            addresses = geocoder.getFromLocation(
                latitude,
                longitude,
                1
            )

            // A null or empty result throws IndexOutOfBoundsException here, and the catch below
            // turns it into an empty address.
            val address = (addresses ?: emptyList())[0]
            addressLine = String.format(
                "%s, %s, %s",
                address.getAddressLine(0),
                address.getLocality(),
                address.getCountryName()
            )
        } catch (e: Exception) {
            WLog.debug("Reverse Address Lookup Exception: " + e.message)
        }

        return addressLine
    }

    /**
     * Besides returning whether Play services are available, it clocks out the logged-in user with
     * LOCATION_NOT_SHARED when tracking is required and the services are missing.
     */
    fun hasGooglePlayServices(): Boolean {
        val areGooglePlayServicesAvailable = SystemUtil.areGooglePlayServicesAvailable()

        if (LocationSettingService.isLocationTrackingRequired() && !areGooglePlayServicesAvailable) {
            try {
                val dateHelper = DateTimeHelper.getInstance()
                // The clock-out time is whatever the helper returns when parsing null.
                val currentDate = dateHelper.dateObjectFromISO8601(null)
                BrivaDorTimesheet.clockOutUser(
                    UserService.getLoggedInUserId(),
                    currentDate,
                    ForceClockOutReason.LOCATION_NOT_SHARED,
                    null
                )
            } catch (e: TimesheetInvalidException) {
            }
        }

        return areGooglePlayServicesAvailable
    }

    /**
     * A read-increment-write on a preference counter that starts at 0. Only
     * BrivaDorObjectException is caught, so a null from getInt makes the !! throw an exception
     * that is not handled here.
     */
    private fun incrementLocationAnalyticCount(nameKey: String) {
        try {
            var locationAnalyticCount = PreferenceService.getInt(nameKey, 0)!!
            locationAnalyticCount += 1
            WLog.info("Incrementing $nameKey count. New value: $locationAnalyticCount")
            PreferenceService.set(nameKey, locationAnalyticCount)
        } catch (objectException: BrivaDorObjectException) {
            WLog.error("Error saving location analytic count BrivaDorPreference - stacktrace: ${Log.getStackTraceString(objectException)}")
        }
    }

    /**
     * Suspends until one location or null is available. Invalid nearby-jobs settings resume with
     * null. An engine that is already gathering is reused and left running. Otherwise the engine
     * is started with the nearby-jobs config only for this request, read once, and shut down. If
     * it fails to start, the call resumes with null.
     */
    suspend fun getLocationForNearbyJob(activity: Activity, scope: CoroutineScope): Location? =
        suspendCancellableCoroutine { continuation ->
            if (continuation.isActive) {
                LocationSettingService.isLocationSettingsValidForNearbyJobs(activity) { isValid ->
                    if (!isValid) {
                        WLog.info("Location settings weren't valid for requesting a location for nearby jobs. Returning null.")
                        continuation.resume(null)

                    } else {
                        scope.launch {

                            if (LocationDelegateManager.isGatheringLocations()) {
                                LocationDelegateManager.getRecentOrCurrentLocation { location ->
                                    try {
                                        // The isActive check skips resuming a cancelled
                                        // continuation. The catch logs the IllegalStateException
                                        // that a second resume of the same continuation would
                                        // throw.
                                        if (continuation.isActive) {
                                            continuation.resume(location)
                                        }
                                    } catch (e: Exception) {
                                        WLog.error(
                                            e.message ?: "Error while resuming getLocationForNearbyJob"
                                        )
                                    }
                                }
                            } else {

                                val config = LocationConfigurationService.getNearbyJobsLocationConfig(activity)

                                LocationManager.startupEngine(
                                    activity.application,
                                    config.toLocationProviderConfig(),
                                    activity,
                                ) { isStarted ->
                                    if (isStarted) {

                                        LocationManager.recentLocation { location ->
                                            try {
                                                if (continuation.isActive) {
                                                    continuation.resume(location)
                                                }
                                            } catch (e: Exception) {
                                                WLog.error(
                                                    e.message ?: "Error while resuming getLocationForNearbyJob"
                                                )
                                            }
                                            // Runs after the resume whatever the location was,
                                            // because this branch started the engine only for this
                                            // request.
                                            LocationManager.shutdownEngine()
                                        }
                                    } else {
                                        if (continuation.isActive) {
                                            continuation.resume(null)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


   /**
    * Runs on IO and waits at most the timeout, 10 s by default. It returns null when the engine is
    * not gathering or the timeout expires. Only a running engine saves a SIGN_OUT point, and a
    * resume arriving after the timeout lands on a cancelled continuation and is ignored.
    */
   suspend fun getLocationIfRunning(timeout: Duration = 10.seconds): Location? = withContext(
        Dispatchers.IO
    ) {
        withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine { continuation ->
                if (LocationDelegateManager.isGatheringLocations()) {
                    LocationDelegateManager.getAndSaveCurrentLocation(LocationTrackerSource.SIGN_OUT) { location ->
                        continuation.resume(location)
                    }
                } else {
                    continuation.resume(null)
                }
            }
        }
    }
}
