package com.brivador.android.rtb.modules.geofence.att.clockin

import android.content.Context
import android.location.Location

import com.google.android.gms.location.Geofence
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.geofence.GeofenceBroadcastReceiver
import com.brivador.android.rtb.modules.geofence.att.AttLogger
import com.brivador.android.rtb.modules.geofence.att.AttUtils
import com.brivador.android.rtb.modules.geofence.att.AutoTimeTrackingHandler
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs

import java.time.Instant
import java.util.Date

/**
 * Handles the clocking into a geofence location part of automatic time tracking
 */
class AutoTimeTrackingClockInHandler private constructor(
    private val dataHelper: BrivaDorDataHelper,
    private val loggedInUserId: Int,
    private val context: Context
) : AutoTimeTrackingHandler(
    loggedInUserId,
    dataHelper
),
    IAutoTimeTrackingClockInHandler {

    companion object {
        /**
         * Loitering delay (2 minutes) assumed before an android geofence enter is reported
         */
        const val LOITERING_DELAY_FOR_ENTER = 2 * 60 * 1000

        /**
         * The maximum difference - post adjustment for loitering - between the android
         * geofence enter and dwell events.
         */
        private const val MAX_TIME_DIFFERENCE_CAP_BETWEEN_ENTER_AND_DWELL = 20 * 60 * 1000

        /**
         * The defaults are read on every call, so each instance takes the logged-in user and
         * application context current at that moment.
         */
        fun getAutoTimeTrackingClockInHandlerInstance(
            dataHelper: BrivaDorDataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext()),
            loggedInUserId: Int = UserService.getLoggedInUserId(),
            context: Context = BrivaDorMobile.getContext()
        ) =
            AutoTimeTrackingClockInHandler(
                dataHelper,
                loggedInUserId,
                context
            )
    }

    /**
     * Each geofence is processed on its own. A failure in one is caught inside process, so the
     * remaining geofences still run.
     */
    override fun handle(triggeringGeofences: List<Geofence>, triggeringLocation: Location?, geofenceTransition: Int) {
        for (triggeringGeofence in triggeringGeofences) {
            AttLogger.logHandlingGeofenceEvent(triggeringGeofence.requestId, geofenceTransition, triggeringGeofence)

            // obtain the location local id from geofenceRequestId and process
            process(
                GeofenceBroadcastReceiver.getLocalIdFromGeofenceId(context, triggeringGeofence.requestId),
                triggeringLocation,
                geofenceTransition
            )
        }
    }

    /**
     * The order matters. Locations without active jobcodes, users already on the clock, and
     * pending arrivals all return before an enter stamp is stored or a clock-in is attempted. Any
     * transition other than ENTER is treated as the dwell that triggers clock-in.
     */
    private fun process(locationLocalId: Int, triggeringLocation: Location? = null, geofenceTransition: Int) {
        try {
            // if there are no active jobcodes for the geofence
            if (getAllActiveJobIdsForLocation(locationLocalId).isEmpty()) {
                AttLogger.logNoActiveJobCodesForLocation(locationLocalId)
                return
            }

            // This is built only after the jobcode check, so locations without active jobcodes
            // never load a BrivaDorLocation.
            val brivaDorLocation = BrivaDorLocation(context, locationLocalId)

            // if the user is already on the clock
            if (handleUserAlreadyOnTheClock(brivaDorLocation)) {
                return
            }

            // if this is a pending clock in - handle from here
            if (handlePendingArrival(brivaDorLocation, triggeringLocation)) {
                AttLogger.logPendingArrivalHandledSuccessfully()
                return
            }

            // if the geofence transition type is 'enter'
            // then simply caputure the enter time stamp
            // and wait for the subsequent 'dwell' event
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // Because of 'loitering delay', the actual time stamp to be used
                // might be a couple of minutes before the dwell time stamp
                Prefs.latestGeofenceEnterTimeStampInMillis = Date().time
            } else {
                // attempt clock in
                val userClockedInAutomatically =
                    attemptAutoClockIn(getClockInTimeStamp(), brivaDorLocation)

                // if the user was successfully auto clocked in
                if (userClockedInAutomatically) {
                    AttLogger.logUserClockInAutomaticallySucceeded()
                    return
                }

                // auto clock in did not happen - if the user was entering a required break
                // save the effective data as location_entered_while_on_break
                if (handleUserOnARequiredBreak(brivaDorLocation)) {
                    AttLogger.logUserOnARequiredBreak()
                    return
                }
                AttLogger.logUserClockInAutomaticallyFailed()
            }
        } catch (e: Exception) {
            // Every failure is only logged and never rethrown to handle().
            AttLogger.logErrorHandlingGeofenceEnterAndDwellEvent(e)
        }
    }

    override fun attemptAutoClockIn(
        clockInTimeStampInMillis: Long,
        brivaDorLocation: BrivaDorLocation
    ): Boolean {
        val clockedIntoLocation =
            AutomaticTimeTracking.clockIntoLocation(
                context,
                loggedInUserId,
                brivaDorLocation,
                Date.from(Instant.ofEpochMilli(clockInTimeStampInMillis))
            )
        // This is logged whatever the outcome of clockIntoLocation.
        AttLogger.logProceedingWithClockIn(brivaDorLocation.localId, clockInTimeStampInMillis)
        return clockedIntoLocation
    }

    override fun handlePendingArrival(
        brivaDorLocation: BrivaDorLocation,
        triggeringLocation: Location?,
    ) = GeofenceBroadcastReceiver.handlePendingClockInArrival(triggeringLocation, brivaDorLocation)

    override fun getAllActiveJobIdsForLocation(locationLocalId: Int): List<Int> {
        return AttUtils.getAllActiveJobIdsForLocation(context, locationLocalId)
    }

    /**
     * Checks if the user is currently on a break whose jobcode requires a full break.
     * If thats the case, the location being entered is stored as location_entered_while_on_break.
     *
     * #### Pseudo code ####
     * get my best shot at getting the current user's active shift
     * if there is no active shift - return false
     * check if the active shift's jobcodeId has the break rule 'full break' set and the duration of the break
     * if the 'full break' is not set - return false
     * if the jobcodeId's break rule 'full break' IS set
     * get the active shift's duration
     * (Why - if the active shift's duration is less than the set duration of the break - the user is is 'on a break' - else not)
     * if the active shift's duration is less than the set duration of the break
     * set location_entered_while_on_break with the current location id
     *
     * @param brivaDorLocation
     * @return true or false
     */
    override fun handleUserOnARequiredBreak(brivaDorLocation: BrivaDorLocation): Boolean {
        // get my best shot at getting the current user's active shift
        val activeTimesheet = activeTimesheet
        // The `return false` inside apply is a non-local return from the whole method, because
        // apply is inline.
        activeTimesheet?.apply {
            // check if the active shift's jobcodeId has the break rule 'full break' set and the duration of the break
            val isAutoClockInToFullBreakRequiredForJobcode =
                BreakRuleService.isFullBreakRequired(jobcodeId)
            // This value is in seconds. It is compared against the active timesheet's own duration
            // property, which `val duration = duration` reads from the apply receiver.
            val breakDurationTimeSecondsForJobcode =
                BreakRuleService.getBreakDurationTimeSeconds(jobcodeId)

            // if the 'full break' is not set - return
            if (!isAutoClockInToFullBreakRequiredForJobcode) return false

            // if the jobcodeId's break rule 'full break' IS set
            // get the active shift's duration
            val duration = duration

            // if the active shift's duration is less than the set duration of the break
            if (duration < breakDurationTimeSecondsForJobcode) {
                // set location_entered_while_on_break with the current location id
                PreferenceService.set(
                    "location_entered_while_on_break",
                    brivaDorLocation.localId
                )
                return true
            }
        }
        return false
    }

    /**
     * Checks whether the user is already on the clock.
     *
     * @param brivaDorLocation the brivaDor location to check
     * @return true or false
     */
    override fun handleUserAlreadyOnTheClock(brivaDorLocation: BrivaDorLocation): Boolean {
        // Both "already on the clock" branches return true, so no clock-in follows either way.
        // Only being on the clock without an active timesheet falls through to false, and
        // processing then continues.
        if (isUserOnTheClock) {
            val activeTimesheet = activeTimesheet
            if (activeTimesheet != null) {
                // if the user has clocked into the mapped geofence - exit
                val allActiveLocationIdsForJob =
                    LocationService.getAllActiveLocalLocationIdsForJobcodeId(activeTimesheet.jobcodeId)
                if (allActiveLocationIdsForJob.contains(brivaDorLocation.localId)) {
                    AttLogger.logUserAlreadyOnTheClockForTheMappedGeofence()
                    return true
                }
                AttLogger.logUserAlreadyOnTheClockForDifferentGeofence(brivaDorLocation.localId)
                return true
            }
            AttLogger.logUserOnClockWithoutActiveTimesheet()
        }

        return false
    }

    /**
     * This returns the stored enter stamp when it is positive and within the cap, otherwise now minus the loitering
     * delay. Example: enter stored at 1,000,000 and now at 1,300,000 gives a difference of
     * 300,000, which is below 1,200,000. The clock-in is then stamped 1,000,000. With nothing
     * stored (0), the stamp is now − 120,000 and the difference is exactly 120,000.
     */
    internal fun getClockInTimeStamp(): Long {
        val now = System.currentTimeMillis()
        val timeAdjustedForLoiteringDelay =
            now - LOITERING_DELAY_FOR_ENTER

        /**
         * The logged time stamp from when the user entered the geofence location
         */
        val storedGeofenceEnterTimeStampInMillis = Prefs.latestGeofenceEnterTimeStampInMillis
        val latestGeofenceEnterTimeStampInMillis =
            storedGeofenceEnterTimeStampInMillis.takeIf { it > 0 }
                ?: timeAdjustedForLoiteringDelay

        /**
         * The difference between the current time and the latest 'entered location' (post subtracting loitering delay)
         */
        val adjustedEnterAndDwellDifference = now - latestGeofenceEnterTimeStampInMillis

        // When this flag is false, the returned stamp falls back to now minus the loitering delay.
        val meetsCriteriaForClocking =
            adjustedEnterAndDwellDifference < MAX_TIME_DIFFERENCE_CAP_BETWEEN_ENTER_AND_DWELL

        AttLogger.logAutoClockInTimeStampInfo(
            latestGeofenceEnterTimeStampInMillis,
            storedGeofenceEnterTimeStampInMillis,
            timeAdjustedForLoiteringDelay,
            adjustedEnterAndDwellDifference,
            now,
            meetsCriteriaForClocking
        )
        return if (meetsCriteriaForClocking) latestGeofenceEnterTimeStampInMillis else timeAdjustedForLoiteringDelay
    }
}
