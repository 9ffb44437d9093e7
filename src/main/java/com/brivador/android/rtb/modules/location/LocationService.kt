/*
 * Handles device location for the app. Each incoming fix either triggers a pending arrival
 * clock-in, when PendingArrival holds a jobcode, or is filtered and saved on a background
 * coroutine. The saves are serialized on this object's lock. The rest is helpers built on the
 * location and jobcode DAOs: finding the nearest or nearby job locations, and walking a jobcode's
 * parent chain for location ids. It also opens the maps app, checks and requests location
 * settings, and decides whether tracking should be running.
 */
package com.brivador.android.rtb.modules.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.location.LocationManagerCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.CommonDevModeService
import com.intuit.workforcecommons.util.MapUtils
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.toGeolocation

import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LocationService {

    /**
     * Each processAndSaveLocation call builds a new scope from this context, so reassigning it
     * changes where later saves run.
     */
    var coroutineContext: CoroutineContext = Dispatchers.IO

    /**
     * Distances and accuracies are in meters, and the speed limit is in miles per hour;
     * saveLocation converts meters to miles before comparing.
     */
    private const val minDistanceBetweenPointsInMeters = 150.0f
    private const val maximumAllowableAccuracyInMeters = 150.0f
    private const val maximumAllowableMilesPerHour = 120.0f

    /**
     * Fetched from the application context on first use and reused after that.
     */
    private val locationManager: LocationManager by lazy {
        WorkforceApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * The fix takes exactly one of two paths. It goes to the arrival check synchronously on the
     * caller's thread, or to a background save.
     */
    fun processAndSaveLocation(location: Location, locationTrackerSource: LocationTrackerSource = LocationTrackerSource.LOCATION_TRACKER) {
        // if we're currently waiting for an autoclockin, and we get location, then assume that we've arrived at the site
        val clockInJobcode = PendingArrival.job
        // While an arrival is pending, the fix is never saved, even when it turns out not to be
        // inside any geofence.
        if (clockInJobcode != null) {
            processClockingInOnArrival(location, clockInJobcode)
            return
        }

        // The returned Job is not kept, so the caller cannot wait for the save or cancel it.
        CoroutineScope(coroutineContext).launch {
            saveLocation(location, locationTrackerSource)
        }
    }

    /**
     * Saves the point unless it is less accurate than 150 m, lies within 150 m of the device's
     * last saved point, or implies more than 120 mph since that point.
     */
    @Synchronized
    private fun saveLocation(location: Location, locationTrackerSource: LocationTrackerSource) {
        // Accuracy is a radius in meters. A fix of 200 m is dropped, and one of exactly 150 m is
        // kept.
        if (location.accuracy > maximumAllowableAccuracyInMeters) {
            WLog.debug("Not saving $locationTrackerSource location: accuracy ${location.accuracy} m is above $maximumAllowableAccuracyInMeters m")
            return
        }
        // Any failure while reading or converting the last point counts as having no previous
        // point, so the fix skips the distance and speed checks below.
        val lastPoint = try {
            TimeDatabase.geolocationDao.getLastLocationFromDevice(BrivaDorDataHelper.getDeviceIdentifierBetter()).toLocation()
        } catch (e: Exception) {
            null
        }
        if (lastPoint != null) {
            val meters = lastPoint.distanceTo(location)
            // The test is strict: a fix 149.9 m away is dropped, and one exactly 150 m away
            // passes.
            if (meters < minDistanceBetweenPointsInMeters) {
                WLog.debug("Not saving $locationTrackerSource location: only $meters m from the last point")
                return
            }
            // Location.time is in epoch milliseconds. Example: 16,093.44 m over 360,000 ms is 10
            // miles in 0.1 h, or 100 mph, which passes. The same distance over 240,000 ms works
            // out to 150 mph and is dropped.
            val hours = (location.time - lastPoint.time) / 3_600_000.0
            // When the new fix is not later than the last point, hours is zero or negative and the
            // speed check is skipped.
            if (hours > 0 && meters / 1609.344 / hours > maximumAllowableMilesPerHour) {
                WLog.debug("Not saving $locationTrackerSource location: faster than $maximumAllowableMilesPerHour mph since the last point")
                return
            }
        }
        // The saved row becomes the device's last point, which the next call compares against.
        // Because the method is synchronized, two concurrent fixes cannot both compare against the
        // same old point.
        TimeDatabase.geolocationDao.save(location.toGeolocation())
    }

    /**
     * Builds a geofence for each of the jobcode's locations, combining that location's config with
     * the jobcode's. A jobcode with no locations yields an empty geofence list.
     */
    private fun processClockingInOnArrival(location: Location, clockInJobcode: BrivaDorJobcode) {
        val userPoints = mutableListOf(location.toGeolocation())
        val locations = JobcodeService.getLocations(clockInJobcode)
        val geofences = locations?.map { it -> Geofence(it, it.geofenceConfig, clockInJobcode.geofenceConfig) } ?: emptyList()
        val userIntention = UserGeofenceIntention(userPoints, geofences)

        // Outside every geofence nothing happens. Inside one, the clock-in uses the current time
        // and this fix as its location. The notes fall back to an empty string and the custom
        // fields to null when no pending timesheet is held.
        if (userIntention.isUserInAGeofence()) {
            // Dismiss the AutoclockinTimecardFragment
            AutoClockinTimecardFragment.onAutoClockinFinished()

            // undo the 'easter egg' view if it exists (probably being hidden)
            val timesheetToClockin = LocationNotOnJobsiteFragment.clockinTimesheet
            // Hide the easter egg fragment
            PendingArrival.toggleClockinOnArrive(null)

            // make actual clockin call
            TimesheetService.clockIn(
                userId = UserService.getLoggedInUserId(),
                tsjobcode = clockInJobcode,
                date = Date(),
                notes = timesheetToClockin?.notes ?: "",
                customFields = timesheetToClockin?.localCustomFieldsFromBrivaDorIds,
                timesheetTool = TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN,
                location = location.toGeolocation()
            )
        }
    }

    /**
     *  Finds the location of the job that is closest to the user.
     *  Without a user location, the first location of the job is returned.
     *
     *  @param userLocation user's current geo coordinate
     *  @return the closest location to the userLocation
     */
    fun getNearestLocationForUserAndJobcode(userLocation: LatLng?, jobcode: BrivaDorJobcode): BrivaDorLocation? {
        // A null location list makes both return paths below give null.
        val locations = JobcodeService.getLocations(jobcode)

        if (userLocation == null) return locations?.firstOrNull()

        // Picks the smallest great-circle distance in meters. On ties the earlier location wins,
        // and an empty list gives null.
        return locations?.minByOrNull { location ->
            SphericalUtil.computeDistanceBetween(LatLng(location.latitude, location.longitude), LatLng(userLocation.latitude, userLocation.longitude))
        }
    }

    /**
     * Given a user's latitude and longitude, returns bounds that extend 1/111 of a degree
     * (about one kilometer of latitude) around this point.
     */
    fun getNearbyLatLongBoundsForLatLong(
        latitude: Double,
        longitude: Double
    ): NearbyJobBounds {
        // For latitude 40.0 the box runs from 39.990991 to 40.009009, about 2 km tall. The same
        // degree offset is applied to longitude, so the box narrows with latitude: at 60° it is
        // about 1.1 km wide.
        val offset = 0.009009009009009009

        return NearbyJobBounds(
            latitude - offset,
            latitude + offset,
            longitude - offset,
            longitude + offset
        )
    }

    /**
     * Returns one NearbyJob for each jobcode tied to a location in the bounding box, sorted
     * nearest first.
     */
    fun getNearbyLocationData(
        latitude: Double,
        longitude: Double,
    ): List<NearbyJob> {
        val latLongBounds = getNearbyLatLongBoundsForLatLong(latitude, longitude)

        // The query covers a rectangle, not a circle, so locations near its corners lie farther
        // away than those at the edge midpoints.
        val locationsWithinLatLongRange = LocationDao.getLocationsInLatLongRange(latLongBounds)

        for (location in locationsWithinLatLongRange) {
            // Writes the distance onto each location object, and that value is later copied into
            // NearbyJob.distance.
            location.distanceToCurrentLocation = SphericalUtil.computeDistanceBetween(
                LatLng(location.latitude, location.longitude),
                LatLng(latitude, longitude)
            ).toFloat()
        }

        val locationsglobalIdToBrivaDorJobcodeById = locationsWithinLatLongRange.associateBy { it.localId }
        // The result maps each jobcode to a location localId. A location with several jobcodes
        // therefore produces several entries.
        val jobcodesMapForLocations = JobcodeDao.getJobcodesForLocations(locationsWithinLatLongRange.map { it.localId })

        // A jobcode is dropped when its location id is null or is not among the locations inside
        // the box.
        val nearbyJobs = jobcodesMapForLocations.keys.mapNotNull { jobcode ->
            val locationGlobalId = jobcodesMapForLocations[jobcode]
            val locationLookedUp = locationGlobalId?.let {
                locationsglobalIdToBrivaDorJobcodeById[it]
            } ?: return@mapNotNull null

            NearbyJob(
                jobcode = jobcode,
                location = locationLookedUp,
                distance = locationLookedUp.distanceToCurrentLocation,
            )
        }.sortedBy { it.distance }

        WLog.info("Calculated nearby jobs. nearbyJobsFound=${nearbyJobs.size}")

        return nearbyJobs
    }

    /**
     *  Get a list of jobcodes associated with a location id.
     */
    suspend fun getJobcodesFromLocation(locationId: Int): Collection<BrivaDorJobcode> = withContext(Dispatchers.IO) {
        // Only the jobcodes, the map's keys, are returned; the result is empty when none are
        // linked.
        JobcodeDao.getJobcodesForLocations(listOf(locationId)).keys
    }

    suspend fun getNearbyJobs(
        latitude: Double,
        longitude: Double,
    ) = withContext(Dispatchers.IO) {
        // Runs the DAO queries off the caller's thread and returns the sorted List<NearbyJob>.
        getNearbyLocationData(latitude, longitude)
    }

    /**
     *  Get List<Int> of all active locations associated either directly or through a parent to the Jobcode.
     *
     *  @param  jobcodeId       Local jobcode id
     *  @return List<Int>       List of local location ids
     */
    fun getAllActiveLocalLocationIdsForJobcodeId(jobcodeId: Int): List<Int> {
        // An unknown jobcode id gives an empty list.
        val jobcode = JobcodeDao.findById(jobcodeId) ?: return listOf()
        val locations = LocationDao.getAllActiveLocalLocationIdsForJobcodeId(jobcodeId)

        // The locations of parent jobcodes are used only when this jobcode has no active
        // locations, and lists are never merged. Example: job 7 has none and its parent 3 has
        // locations 11 and 12, so the result is [11, 12].
        if (locations.isNotEmpty()) {
            return locations.map { it.localId }
        } else {
            // A parentId of 0 or less ends the walk up the chain.
            if (jobcode.parentId>0) {
                return getAllActiveLocalLocationIdsForJobcodeId(jobcode.parentId)
            }

            // This jobcode and its parents do not have associated locations.
            return listOf()
        }
    }

    fun openGoogleMapsForLocation(locationString: String, context: Context) {
        // An empty string is reported with a toast instead of launching a search for nothing.
        if (locationString.isEmpty()) {
            WLog.error("Trying to open google maps with an empty location string.")
            Toast.makeText(context, R.string.general_error_message, Toast.LENGTH_SHORT).show()
            return
        }

        val message = "Invoking Google Maps to show location = $locationString"
        WLog.info(message)

        // The geo URI with a q parameter asks the maps app to search the text. Uri.encode escapes
        // it, so "12 Main St" becomes "12%20Main%20St".
        val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(locationString)}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Limiting the intent to this package means no other app or browser can handle it.
        mapIntent.setPackage("com.google.android.apps.maps")
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // resolveActivity returns null when no installed activity in that package accepts the
        // intent.
        if (mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        } else {
            // GMM not installed. don't invoke the default browser GMM link.
            if (!MapUtils.isGoogleMapsInstalled(context)) {
                Toast.makeText(context, R.string.projects_detail_location_missing_message, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.general_error_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openGoogleMapsForLocation(location: BrivaDorLocation, context: Context) {
        // The location's label is used as the search text.
        openGoogleMapsForLocation(location.label, context)
    }

    fun locationIsOn(context: Context, highAccuracyRequired: Boolean = false): Boolean {
        // Determine whether a provider is enabled
        val gpsEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        return if (highAccuracyRequired) {
            // Only LOCATION_MODE_HIGH_ACCURACY passes; a missing setting reads as
            // LOCATION_MODE_OFF.
            gpsEnabled && Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
        } else {
            gpsEnabled
        }

    }

    /**
     * Checks the device settings against a high-accuracy request; when they already satisfy it,
     * nothing further happens.
     */
    fun requestLocationEnabled(activity: Activity, launcher: ActivityResultLauncher<IntentSenderRequest>? = null) {
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())

        // Only a resolvable failure shows the system dialog. With a launcher, the result arrives
        // in the launcher's callback; otherwise it comes back through the activity's request-code
        // result. Other failures, and a failure to send the resolution intent, are ignored.
        task.addOnCompleteListener {
            try {
                it.exception?.let { exception ->
                    if (exception is ResolvableApiException) {
                        if (launcher != null) {
                            val intentSender = exception.resolution
                            val intentSenderRequest = IntentSenderRequest.Builder(intentSender).build()
                            launcher.launch(intentSenderRequest)
                        } else {
                            exception.startResolutionForResult(activity, com.belreNia.locationprovider.LocationManager.REQUEST_CHECK_SETTINGS)
                        }
                    }
                }
            } catch (ex: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }

    fun locationsShouldTurnOn(): Boolean {
        // All five conditions must hold, and they are checked in order, stopping at the first one
        // that fails.
        val brivadorDataHelper = BrivaDorDataHelper(WorkforceApplication.appContext)
        return !CommonDevModeService.isSupportUser
                && brivadorDataHelper.isUserSignedIn()
                && LocationSettingService.isTrackingLocations(WorkforceApplication.appContext)
                && BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())
                && !brivadorDataHelper.isUserOnBreak(UserService.getLoggedInUserId())
    }
}
