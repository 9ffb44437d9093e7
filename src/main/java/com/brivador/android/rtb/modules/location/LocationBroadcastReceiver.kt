package com.brivador.android.rtb.modules.location

import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.workforcecommons.logging.WLog
import com.belreNia.locationprovider.LocationEngines.LocationGatheringRequest
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationEngines.LocationSourcePriority
import com.belreNia.locationprovider.LocationManager
import com.belreNia.locationprovider.LocationReceiver
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagType
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncPriority
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.isWithinAnHourOf
import com.brivador.android.utils.toGeolocation
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.roundDecimalToTwoPlacesForLogging
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.Date

/**
 * Filters, stores, flags and uploads each gathered point, then refreshes geofences. Any early
 * return skips all later steps, including geofence provisioning.
 */
class LocationBroadcastReceiver : LocationReceiver() {
    private val logTag = this::class.java.simpleName
    /**
     * Points closer than this to the last stored point may be dropped (see the distance check
     * below).
     */
    private val minDistanceBetweenPointsInMeters = 150.toFloat()

    override fun onLocationPoint(context: Context, location: Location, source: LocationSource, previousGeofenceRadius: Float?) {
        val dataHelper = BrivaDorDataHelper(context)
        val loggedInUserId = UserService.getLoggedInUserId()
        // ClockOut points are kept even when off the clock or on break. Support users' points are
        // always discarded.
        val shouldDiscardInternalUserPoint = dataHelper.isSupportUser()
                || !((dataHelper.isUserOnTheClock()
                && !dataHelper.isUserOnBreak(UserService.getLoggedInUserId()))
                || source == LocationSource.ClockOut)
        if (shouldDiscardInternalUserPoint) {
            BrivaDorLocationLog.log(logTag, "Gathered a point while either: Support user, not on the clock, or on break. Source: $source Returning!")
            // Only off-the-clock discards are tracked; on-break discards are not.
            if (!dataHelper.isUserOnTheClock()) {
                AnalyticsEngine.shared.trackDataEvent(
                        "locationProvider",
                        null,
                        AnalyticsLabel.LOCATION_PROVIDER_GATHERED_WHILE_OFF_THE_CLOCK,
                        null,
                        null,
                        hashMapOf("Background" to (!BrivaDorMobile.isVisible()).toString())
                )
            }
            return
        }

        if (!LocationSettingService.isTrackingLocations(context)) {
            BrivaDorLocationLog.log(logTag, "Gathered a point but the company is not tracking locations, ignoring.")
            return
        }

        // A mock location is still processed; it is only announced here and flagged later.
        if (location.isFromMockProvider && !dataHelper.isUnitTesting()) {
            NotificationHelper.postMockLocationNotification(context)
        }

        var activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(loggedInUserId)
        if (activeTimesheet != null) {
            // An active timesheet without a start drops the point entirely.
            val start = activeTimesheet.start ?: return
            // A clock-in fix older than the timesheet start is stale, so a fresh one is requested
            // instead of saving it.
            if (source == LocationSource.ClockIn && Date(location.time).before(start)) {
                BrivaDorLocationLog.log("location rejected", "Location received for clock in was before " +
                        "timesheet start, asking for another clockin point")
                LocationManager.grabPoint(LocationGatheringRequest(LocationSource.ClockIn))
                return
            }
        }

        BrivaDorLocationLog.log("location received", "Source: ${source.source} Location: " +
                "${location.latitude}, ${location.longitude}, ${location.accuracy}, ${Date(
                    location.time)}")
        val lastPointFromDevice = TimeDatabase.geolocationDao.getLastLocationFromDevice(
                BrivaDorDataHelper.getDeviceIdentifierBetter())?.toLocation()
        val newPoint = location.toGeolocation()

        // With no active timesheet (or no start), the null comparison counts as true, so the point
        // is treated as first and always saved.
        var isFirstPointForElapsedTimesheet = if (lastPointFromDevice != null) {
            activeTimesheet?.start?.after(Date(lastPointFromDevice.time)) != false
        } else {
            true
        }

        // Zero when there is no previous point; that case is already first, so it never reaches
        // the skip.
        val lastPointElapsedTime = Date().time - (lastPointFromDevice?.time ?: Date().time)

        if (location.isFromMockProvider) {
            AnalyticsEngine.shared.trackDataEvent("locations", null, AnalyticsLabel.LOCATIONSERVICE_MOCKLOCATION, "mock_location", "${newPoint.latitude}, ${newPoint.longitude}", null)
            TLog.info("Location is from a mock provider!")
        }

        // If distance between last point and current point is at most [minDistanceBetweenPointsInMeters]
        // and it is not the first location of the elapsed timesheet
        // and the elapsed time from last point is at most an hour
        // and the source is not high priority, then
        //      do not save the location on the device
        val distanceFromLastToNewPoint = lastPointFromDevice?.distanceTo(location)
        // 3_600_000 ms is one hour. A High-priority source, a first point, or an hour's gap always
        // saves, whatever the distance.
        if (!isFirstPointForElapsedTimesheet && lastPointElapsedTime <= 3_600_000L
                && source.priority != LocationSourcePriority.High && (distanceFromLastToNewPoint ?: -1f) <= minDistanceBetweenPointsInMeters) {
            BrivaDorLocationLog.log(logTag, "Location is too close to " +
                    "previous point. Not saving as we've only traveled ${distanceFromLastToNewPoint.roundDecimalToTwoPlacesForLogging()} meters and we require " +
                    "$minDistanceBetweenPointsInMeters meters.")
        } else {
            try {
                TimeDatabase.geolocationDao.save(newPoint)
                // A positive localId is taken as proof the row was written.
                if (newPoint.localId > 0) { BrivaDorLocationLog.log(logTag, "Successfully saved: ${newPoint.toLocation()}", newPoint.localId) } else { BrivaDorLocationLog.log(logTag, "Failed to save: ${newPoint.toLocation()}") }

                if (FlagsService.isMobileFlagCalculationEnabled() && GeolocationService.isGeofencingBetaEnabled()) {
                    // With no active timesheet, the most recent regular one by end time is used.
                    // If none exists, the method returns without broadcasting, syncing or
                    // provisioning geofences.
                    activeTimesheet = activeTimesheet ?: TimesheetService.getMostRecentTimesheet(
                            type = TimesheetType.REGULAR, dateColumn = TimesheetDateColumn.END) ?: run { TLog.crit("No timesheet found when processing location point. This should never happen"); return }
                    // Geofence flagging applies only while the timesheet is active or ended within
                    // the last hour, and only with a positive jobcode id.
                    if ((activeTimesheet?.active == true || activeTimesheet?.end?.isWithinAnHourOf(Date()) == true)
                            && activeTimesheet?.jobcodeId ?: 0 > 0) {
                        // A jobcode that fails to load is logged and skips the geofence check
                        // rather than aborting the save.
                        val activeCode: BrivaDorJobcode? = try { BrivaDorJobcode(context, activeTimesheet?.jobcodeId ?: 0) } catch (e: Throwable) { WLog.error(e); null }
                        val newGeolocation: MutableList<BrivaDorGeolocation> = mutableListOf(newPoint)
                        if (activeCode != null) {
                            val jobcodeLocations = JobcodeService.getLocations(activeCode)
                            if (jobcodeLocations != null) {
                                val activeGeofences = jobcodeLocations.map { location ->
                                    Geofence(location, location.geofenceConfig, activeCode.geofenceConfig)
                                }
                                val geofenceIntention = UserGeofenceIntention(newGeolocation, activeGeofences)
                                // The point is flagged only when it lies outside every geofence of
                                // the jobcode's locations.
                                if (!geofenceIntention.isUserInAGeofence()) {
                                    FlagsService.flagGeolocation(newPoint, activeTimesheet)
                                }
                            }
                        }
                    }
                    // The mock-location flag is independent of the geofence result but still needs
                    // both feature gates.
                    if (location.isFromMockProvider){ FlagsService.flagGeolocation(newPoint, activeTimesheet, FlagType.MOCK_LOCATION) }
                }

                Intent().apply {
                    this.action = "location_gathered"
                    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                }

                // Points and their flags are uploaded together so the flags can refer to the saved
                // point.
                SyncCoordinator.syncAsync(types = setOf(SyncableEntity.GEOLOCATIONS, SyncableEntity.FLAGS, SyncableEntity.FLAG_NOTES, SyncableEntity.FLAG_MAPPINGS), priority = SyncPriority.STANDARD, direction = SyncDirection.UP)
            } catch (e: BrivaDorGeolocationException) {
                TLog.error("Failed to insert geolocation!")
            }
        }

        // Runs even when the point was skipped as too close.
        if (GeofenceManager.getInstance().shouldProvisionGeofences(context, location)) {
            GeofenceManager.getInstance().provisionGeofences(context, location.latitude, location.longitude)
        }
    }

}
