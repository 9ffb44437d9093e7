/*
 * Reads the location-aware settings that turn flags on, and records flags on timesheets and
 * geolocations. A flag is found or created per timesheet and type through FlagsDao, then linked to
 * its timesheet and to geolocations by BrivaDorFlagMapping rows. processAndFlagLocation runs on
 * the IO dispatcher for each new point. It picks the timesheet to check, tests the point against
 * the jobcode's location geofences and for mocking, then asks for an upward sync.
 * recalculateFlagsForTimesheet re-checks every geolocation mapped to a timesheet and switches the
 * left-geofence flag and its mappings on or off to match, while flagTextForType turns a stored
 * type value into display text.
 */
package com.brivador.android.rtb.modules.flags

import android.content.Context
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.isMockCompat
import com.brivador.android.rtb.modules.settings.SettingService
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
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FlagsService {

    fun shouldShowFlags(): Boolean {
        // Only a stored value of exactly 1 counts as on; a missing setting falls back to 0, so the
        // answer is false.
        return SettingService.getInt("location_aware", "show_flags", 0) == 1
    }

    fun isMobileFlagCalculationEnabled(): Boolean {
        // When this is off, both recalculateFlagsForTimesheet and processAndFlagLocation return
        // before touching any flag.
        return SettingService.getInt("location_aware", "mobile_flag_calculation", 0) == 1
    }

    /**
     * Reuses the timesheet's flag of this type if one exists, and creates a flag plus its
     * timesheet mapping only when none does. Each call saves a geolocation mapping, so two
     * off-site points on one timesheet give one flag, one timesheet mapping and two geolocation
     * mappings.
     */
    fun flagGeolocation(geolocation: BrivaDorGeolocation, locationsTimesheet: BrivaDorTimesheet, type: FlagType = FlagType.LEFT_GEOFENCE) {
        val context = BrivaDorMobile.getContext()
        var flag = FlagsDao.findFlagFromTimesheet(locationsTimesheet, type)

        if (flag == null) {
            flag = BrivaDorFlag(locationsTimesheet.context)
            flag.userId = geolocation.userId
            flag.flagType = type.value
            flag.save()

            BrivaDorFlagMapping(context, locationsTimesheet, flag).save()
        }

        BrivaDorFlagMapping(context, "geolocations", geolocation.localId, flag).save()
        WLog.info("Flagged geolocation because it is not in the jobsite. Mapped timesheet ${locationsTimesheet.localId} and geolocation ${geolocation.localId} to flag ${flag.localId}")
    }

    /**
     * Does the same find-or-create as flagGeolocation but adds no geolocation mapping, and hands
     * the flag back to the caller.
     */
    fun flagTimesheet(timesheet: BrivaDorTimesheet, type: FlagType): BrivaDorFlag {
        var flag = FlagsDao.findFlagFromTimesheet(timesheet, type)

        if (flag == null) {
            flag = BrivaDorFlag(timesheet.context)
            flag.userId = timesheet.userId
            flag.flagType = type.value
            flag.save()
            BrivaDorFlagMapping(flag.context, timesheet, flag).save()
        }

        return flag
    }

    /*
    Recalculates the left-geofence flag and its mappings for a timesheet of the logged in user.
     */
    fun recalculateFlagsForTimesheet(timesheet: BrivaDorTimesheet) {
        WLog.info("Recalcuating flags for timesheet")
        if (!GeolocationService.isGeofencingBetaEnabled()) {
            WLog.info("Geofencing not enabled, not recalculating flags!")
            return
        }

        if (!isMobileFlagCalculationEnabled()) {
            WLog.info("Mobile flag calcuation not enabled, web will do the recalc")
            return
        }

        // A null user id also ends here, because it cannot match the logged-in user.
        if (timesheet.userId == null || !timesheet.userId.equals(UserService.getLoggedInUserId())) {
            WLog.info("Timesheet is not for current user, web will do the recalc")
            return
        }

        // A jobcode id of zero or less means no jobcode, so geofence stays null. The loop below is
        // then skipped, and any existing left-geofence flag is switched off at the end.
        val jobcode = if (timesheet.jobcodeId > 0) BrivaDorJobcode(timesheet.context, timesheet.jobcodeId) else null
        var geofence: Geofence? = null
        var geofences: List<Geofence> = emptyList()

        if (jobcode != null) {
            val locations = JobcodeService.getLocations(jobcode)
            if (locations != null) {
                // As in processAndFlagLocation, a point inside any of the jobcode's locations is in
                // the fence.
                geofences = locations.map { Geofence(it, it.getGeofenceConfig(), jobcode.getGeofenceConfig()) }
                val firstLocation = locations.firstOrNull()
                if (firstLocation != null) {
                    // The first location's geofence tells whether geofencing is on for the jobcode.
                    geofence = Geofence(firstLocation, firstLocation.getGeofenceConfig(), jobcode.getGeofenceConfig())
                }
            }
        }

        var hasLeftGeofence = false
        var flag = FlagsDao.findFlagFromTimesheet(timesheet, FlagType.LEFT_GEOFENCE)

        // If geofencing is off for the jobcode or it has no locations, hasLeftGeofence stays
        // false, so the final block deactivates the flag and all its mappings.
        val geofenceEnabled = geofence?.isEnabled() == true
        val mapping = FlagsDao.getGeolocationsAndFlagMappingsForTimesheet(timesheet)
        if (geofenceEnabled) {
            // Each pair is a geolocation of the timesheet with its flag mapping. The mapping is
            // null when the point has none, and only then is a new mapping made, and only for a
            // point outside the fence.
            mapping?.forEach { (geolocation, flagMapping) ->
                if (flagMapping != null && flag != null && flagMapping.flagId != flag?.localId) {
                    // A point already mapped to a different flag, such as a mock-location flag, is
                    // skipped: it is neither deactivated nor counted as outside.
                    return@forEach
                }

                val locationIsInFence = geofences.any { it.isLocationInGeofence(geolocation.toLocation()) }

                // A location inside the geofence deactivates its existing mapping
                if (locationIsInFence && flagMapping != null) {
                    // A point inside the fence that has no mapping is left alone; only an existing
                    // mapping is switched off.
                    flagMapping.active = false
                    flagMapping.markUpdated()
                } else if (!locationIsInFence) {
                    hasLeftGeofence = true
                    if (flag == null) {
                        // The first outside point creates the flag through markUpdated rather than
                        // save, while its timesheet mapping is saved directly.
                        flag = BrivaDorFlag(timesheet.context)
                        flag?.flagType = FlagType.LEFT_GEOFENCE.value
                        flag?.userId = timesheet.userId
                        flag?.markUpdated()
                        BrivaDorFlagMapping(flag!!.context, timesheet, flag!!).save()
                    }

                    flag?.let { flag ->
                        val flagMapping = FlagMappingDao.findTimesheetFlagMappingsForFlag(flag, FlagType.LEFT_GEOFENCE)
                        val activeFlagMapping = flagMapping.firstOrNull()

                        if (activeFlagMapping != null && !activeFlagMapping.active) {
                            activeFlagMapping.active = true
                            activeFlagMapping.markUpdated()
                        }
                    }

                    // Reactivates a flag that was switched off, for example after all points had
                    // been back inside the fence.
                    if (flag?.active != true) {
                        flag?.active = true
                        flag?.markUpdated()
                    }

                    // An unmapped outside point gets a new geolocation mapping; an existing
                    // inactive one is switched back on instead.
                    if (flagMapping == null) {
                        flag?.let { flag ->
                            BrivaDorFlagMapping(timesheet.context, "geolocations", geolocation.localId, flag).markUpdated()
                        }
                    } else if (flagMapping.active != true) {
                        flagMapping.active = true
                        flagMapping.markUpdated()
                    }
                }
            }
        }

        val finalFlag = flag
        // No point was outside, so the flag and all its left-geofence mappings are switched off.
        // For example, three mapped points all inside the fence leave the flag inactive.
        if (finalFlag != null && !hasLeftGeofence) {
            FlagMappingDao.findFlagMappingsForFlag(finalFlag, FlagType.LEFT_GEOFENCE).forEach {
                it.active = false
                it.markUpdated()
            }

            finalFlag.active = false
            finalFlag.markUpdated()
        }

        WLog.info("Mobile flag recalc finished")
    }

    /**
     * Given a location point and an optional active timesheet, determine if the location requires flags and save them to the database.
     */
    suspend fun processAndFlagLocation(geolocation: BrivaDorGeolocation, activeTimesheet: BrivaDorTimesheet?) = withContext(Dispatchers.IO) {
        // Both settings must be on, as for recalculateFlagsForTimesheet.
        if (!isMobileFlagCalculationEnabled() || !GeolocationService.isGeofencingBetaEnabled()) {
            return@withContext
        }

        var foundTimesheet: BrivaDorTimesheet?

        if (activeTimesheet != null) {
            // A timesheet passed in is used as is, and still faces the same active-or-recent check
            // below as a looked-up one.
            foundTimesheet = activeTimesheet
        } else {
            // Get the most recent regular timesheet for the user so we know what jobcode to check against.
            foundTimesheet = TimesheetService.getMostRecentTimesheet(
                timesheetType = TimesheetType.REGULAR,
                dateColumn = TimesheetDateColumn.END
            )

            // Without a timesheet there's nothing to check against.
            if (foundTimesheet == null) {
                WLog.crit("No timesheet found when processing location point for flags. This should never happen.")
                return@withContext
            }
        }

        // A stopped timesheet is still checked only while its end passes isWithinAnHourOf against
        // the current time, so points logged soon after clock-out can still be flagged.
        val end: Date? = foundTimesheet.end

        // If the most recent timesheet is not active and it has a null end or ended more than an hour ago, do nothing.
        if (!foundTimesheet.active && (end == null || !end.isWithinAnHourOf(Date()))) {
            WLog.debug("Timesheet is not active, end time was null, or the end of the timesheet was over an hour ago. No longer processing flags.")
            return@withContext
        }

        if (foundTimesheet.jobcodeId <= 0) {
            WLog.debug("Invalid jobcode id ${foundTimesheet.jobcodeId}. No longer processing flags.")
            return@withContext
        }

        // An exception from building the jobcode is logged and becomes null, so the check below
        // ends processing instead of failing the coroutine.
        val currentClockInJobcode = runCatching { BrivaDorJobcode(BrivaDorMobile.getContext(), foundTimesheet.jobcodeId) }
            .onFailure(WLog::error)
            .getOrNull()

        // Get the jobcode for the timesheet we pulled above. If there isn't one, do nothing.
        if (currentClockInJobcode == null) {
            WLog.debug("Jobcode creation returned null. No longer processing flags.")
            return@withContext
        }

        // Get the locations assoiated with the jobcode for the above timesheet. If there aren't any, do nothing.
        val locations: List<BrivaDorLocation>? = JobcodeService.getLocations(currentClockInJobcode)
        if (locations == null) {
            WLog.debug("No locations associated with this jobcode. No longer processing flags.")
            return@withContext
        }

        // Create a list of geofences for the jobcodesite and the current clock in jobcode.
        val jobsiteGeofences: List<Geofence> = locations.map { Geofence(it, it.getGeofenceConfig(), currentClockInJobcode.getGeofenceConfig()) }

        // Flag the location point if it is outside every jobsite geofence.
        val geolocationInGeofence = UserGeofenceIntention(arrayListOf(geolocation), jobsiteGeofences).isUserInAGeofence()

        if (!geolocationInGeofence) {
            flagGeolocation(geolocation = geolocation, locationsTimesheet = foundTimesheet, type = FlagType.LEFT_GEOFENCE)
        }

        // The mock check does not depend on the geofence result, so one point can be mapped to
        // both a left-geofence flag and a mock-location flag.
        if (geolocation.toLocation().isMockCompat()) {
            flagGeolocation(geolocation = geolocation, locationsTimesheet = foundTimesheet, type = FlagType.MOCK_LOCATION)
        }

        // Runs after both checks even when no flag was written, pushing geolocations, flags, flag
        // notes and mappings up together.
        SyncCoordinator.syncAsync(setOf(SyncableEntity.GEOLOCATIONS, SyncableEntity.FLAGS, SyncableEntity.FLAG_NOTES, SyncableEntity.FLAG_MAPPINGS), SyncPriority.STANDARD, SyncDirection.UP)
    }

    fun flagTextForType(type: String, context: Context): String {
        // A type that matches none of the cases is returned unchanged, so an unknown value such as
        // "other" is shown as "other".
        var flagText = type
        when (type) {
            (FlagType.LEFT_GEOFENCE.value) -> {
                flagText = context.getString(R.string.flags_left_geofence)
            }
            (FlagType.MOCK_LOCATION.value) -> {
                flagText = context.getString(R.string.flags_mocked_location)
            }
            (FlagType.LOCATION_NOT_SHARED.value) -> {
                flagText = context.getString(R.string.flags_location_not_shared)
            }
            (FlagType.LOW_BATTERY.value) -> {
                flagText = context.getString(R.string.flags_low_battery)
            }
        }

        return flagText
    }
}
