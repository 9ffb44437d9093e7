/*
 * Handles incoming location points for automatic clock-in. When PendingArrival holds a jobcode, it
 * builds a geofence for each of that jobcode's locations. Each geofence combines the location's
 * own geofence config with the jobcode's config. It then checks whether this single point falls
 * inside any of them. On a match, it finishes the auto-clockin screen, calls toggleClockinOnArrive
 * with null and clocks the user in. The notes and custom fields come from the timesheet held by
 * LocationNotOnJobsiteFragment.
 */
package com.brivador.android.rtb.modules.location

import android.content.Context
import android.location.Location

import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationReceiver
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.toGeolocation

import java.util.Date

class AutoClockinLocationReceiver : LocationReceiver() {

    override fun onLocationPoint(context: Context, location: Location, source: LocationSource, previousGeofenceRadius: Float?) {
        // clock in if they are inside the pending arrival
        PendingArrival.job?.also { pendingJobcode ->
            val areGrabbedLocations = mutableListOf(location.toGeolocation())
            // If the jobcode has no locations, the geofence list is empty, the user is never
            // inside one, and no clock-in happens.
            val geofences = JobcodeService.getLocations(pendingJobcode)?.map { jobLocation ->
                val jobLocationMinimumTime = jobLocation.geofenceConfig
                val jobMinimumTime = pendingJobcode.geofenceConfig
                Geofence(
                    geofenceLocation = jobLocation,
                    locationGeofenceConfig = jobLocationMinimumTime,
                    jobcodeGeofenceConfig = jobMinimumTime
                )
            }

            val geofenceIntention =
                UserGeofenceIntention(
                areGrabbedLocations,
                interestedGeofences = geofences ?: listOf()
            )

            if (geofenceIntention.isUserInAGeofence()) {
                AutoClockinTimecardFragment.onAutoClockinFinished()
                val clockinTimesheet = LocationNotOnJobsiteFragment.clockinTimesheet

                // Called with null before clockIn. The clock-in uses the jobcode captured in
                // pendingJobcode, not a fresh read of PendingArrival.job.
                PendingArrival.toggleClockinOnArrive(null)
                // Without a stored timesheet, the notes become an empty string and customFields
                // stays null.
                TimesheetService.clockIn(
                    userId = UserService.getLoggedInUserId(),
                    tsjobcode = pendingJobcode,
                    date = Date(),
                    notes = clockinTimesheet?.notes ?: "",
                    customFields = clockinTimesheet?.localCustomFieldsFromBrivaDorIds,
                    timesheetTool = TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN,
                    location = location.toGeolocation()
                )
            }
        }
    }
}
