package com.brivador.android.rtb.modules.geofence.att

import android.location.Location
import com.google.android.gms.location.Geofence
import com.intuit.workforcecommons.logging.WLog

/**
 * Every method writes one WLog entry: a readable message plus, for most, a map of the same values
 * under the fixed keys declared at the bottom of this file.
 */
object AttLogger {

    /**
     * Logs when the user is already clocked in to the mapped jobcode
     */
    fun logUserAlreadyOnTheClockForTheMappedGeofence() {
        WLog.info("User is already clocked in to a jobcode mapped to this geofence. Exiting geofence event.")
    }

    /**
     * Logs when the user is on the clock but not for the same geofence
     */
    fun logUserAlreadyOnTheClockForDifferentGeofence(locationId: Int) {
        // The id is the location the user is currently clocked in to, not the geofence's location;
        // that mismatch is why this event is skipped.
        WLog.info(
            "User is clocked in but not to a jobcode mapped to this geofence, current local location id: $locationId. Exiting geofence event.",
            mapOf(LOCAL_LOCATION_ID to locationId.toString())
        )
    }

    /**
     * Logs when user is on the clock but does not have an active timesheet
     */
    fun logUserOnClockWithoutActiveTimesheet() {
        // Warn rather than info because this state is unexpected, but the clock-in still continues
        // afterwards.
        WLog.warn("User is on the clock but does not have an active timesheet. continuing with the clock in process.")
    }

    /**
     * Logs when user clock in is proceeding for a location
     */
    fun logProceedingWithClockIn(locationId: Int, clockInTimeStampInMillis: Long) {
        // The timestamp is the computed clock-in time in epoch milliseconds, which may differ from
        // the moment this is logged.
        WLog.info(
            "Proceeding with clock in for location: $locationId, at $clockInTimeStampInMillis",
            mapOf(
                LOCAL_LOCATION_ID to locationId.toString(),
                CLOCK_IN_TIMESTAMP to clockInTimeStampInMillis.toString()
            )
        )
    }

    /**
     * Logs when there are no active jobcodes found for a location
     * @param locationId the location id
     */
    fun logNoActiveJobCodesForLocation(locationId: Int) {
        WLog.warn(
            "No active jobcodes found for location ID: $locationId, exiting geofence event.",
            mapOf(LOCAL_LOCATION_ID to locationId.toString())
        )
    }

    /**
     * Logs when user's pending arrival is handled successfully
     */
    fun logPendingArrivalHandledSuccessfully() {
        WLog.info("User clocked in via pending arrival, exiting geofence event.")
    }

    /**
     * Logs when user is not clocked in automatically
     */
    fun logUserClockInAutomaticallyFailed() {
        WLog.warn("User not clocked in automatically and not on a required break")
    }

    /**
     * Logs when user is clocked in automatically
     */
    fun logUserClockInAutomaticallySucceeded() {
        WLog.info("User clock in automatically succeeded.")
    }

    /**
     * Logs when user is on a required break
     */
    fun logUserOnARequiredBreak() {
        WLog.info("User is on a required break, couldn't clock them in, exiting geofence event.")
    }

    /**
     * Logs when there is an error handling the geofence enter and dwell event
     */
    fun logErrorHandlingGeofenceEnterAndDwellEvent(e: Exception) {
        WLog.error("Error handling the geofence enter and dwell event", e)
    }

    /**
     * Logs information about auto clock-in timestamp calculations
     * @param currentTimeStampInMillis current time stamp in milliseconds
     * @param enterTimeStampInMillis enter time stamp in milliseconds
     * @param twoMinutesBeforeDwell two minutes before dwell time
     * @param clockInTimeStampInMillis clock in time stamp in milliseconds
     * @param differenceInMillis difference in milliseconds
     * @param success whether the operation was successful
     */
    fun logAutoClockInTimeStampInfo(
        clockInTimeStampInMillis: Long,
        enterTimeStampInMillis: Long,
        twoMinutesBeforeDwell: Long,
        differenceInMillis: Long,
        currentTimeStampInMillis: Long,
        success: Boolean
    ) {
        // Built once and shared by both branches, so success and failure entries always carry the
        // same five fields.
        val customData = mapOf(
            CURRENT_TIME_IN_MILLIS to currentTimeStampInMillis.toString(),
            ENTER_TIMESTAMP to enterTimeStampInMillis.toString(),
            TWO_MINUTES_BEFORE_DWELL to twoMinutesBeforeDwell.toString(),
            CLOCK_IN_TIMESTAMP to clockInTimeStampInMillis.toString(),
            DIFFERENCE_IN_MILLIS to differenceInMillis.toString()
        )

        // This method does not compare anything against 20 minutes. The caller decides success and
        // this only picks the level and wording, so the "20 minutes" text must be kept in step
        // with the caller's limit by hand.
        if (success) {
            WLog.info(
                "Time difference within 20 minutes limit - current time: $currentTimeStampInMillis, " +
                        "enter timestamp: $enterTimeStampInMillis, two minutes before dwell: $twoMinutesBeforeDwell, " +
                        "clock in timestamp: $clockInTimeStampInMillis, difference in millis: $differenceInMillis",
                customData
            )
        } else {
            // A failed limit check is logged at error level, so it surfaces with real failures
            // rather than with routine events.
            WLog.error(
                "Time difference exceeds 20 minutes limit - current time: $currentTimeStampInMillis, " +
                        "enter timestamp: $enterTimeStampInMillis, two minutes before dwell: $twoMinutesBeforeDwell, " +
                        "clock in timestamp: $clockInTimeStampInMillis, difference in millis: $differenceInMillis",
                customData
            )
        }
    }

    /**
     * Logs when handling a geofence event
     */
    fun logHandlingGeofenceEvent(geofenceId: String, transitionType: Int, geofence: Geofence) {
        // The raw transition int is turned into a name for both the message and the data map; the
        // conversion runs twice, once for each.
        WLog.info(
            "Handling geofence event for geofence ID: $geofenceId with transition type: ${getTransitionNameFromType(transitionType)}",
            mapOf(
                GEOFENCE_ID to geofenceId,
                TRANSITION_TYPE to getTransitionNameFromType(transitionType),
                GEOFENCE to geofence.toString()
            )
        )
    }

    /**
     * Logs when auto clock-out request is scheduled successfully
     */
    fun logAutoClockOutRequestSchedulingSuccess(localLocationId: Int, geofenceId: String, exitTimeStamp: Long) {
        // Same three keys as the error and already-scheduled variants below, so the three outcomes
        // can be matched on location, geofence and exit time.
        WLog.info(
            "Auto clock out request scheduled successfully for location ID: $localLocationId, geofence ID: $geofenceId at exit timestamp: $exitTimeStamp",
            mapOf(
                LOCAL_LOCATION_ID to localLocationId.toString(),
                GEOFENCE_ID to geofenceId,
                EXIT_TIMESTAMP to exitTimeStamp.toString()
            )
        )
    }

    /**
     * Logs when auto clock-out request scheduling fails
     */
    fun logAutoClockOutRequestSchedulingError(
        localLocationId: Int,
        geofenceId: String,
        exitTimeStamp: Long,
        e: Exception
    ) {
        WLog.error(
            "Error scheduling auto clock out request for location ID: $localLocationId, geofence ID: $geofenceId, exit timestamp: $exitTimeStamp",
            mapOf(
                LOCAL_LOCATION_ID to localLocationId.toString(),
                GEOFENCE_ID to geofenceId,
                EXIT_TIMESTAMP to exitTimeStamp.toString()
            ),
            e
        )
    }

    /**
     * Logs when auto clock-out request is already scheduled
     */
    fun logAutoClockOutRequestAlreadyScheduled(localLocationId: Int, geofenceId: String, exitTimeStamp: Long) {
        WLog.info(
            "Auto clock out request already scheduled for location ID: $localLocationId, geofence ID: $geofenceId, exit timestamp: $exitTimeStamp",
            mapOf(
                LOCAL_LOCATION_ID to localLocationId.toString(),
                GEOFENCE_ID to geofenceId,
                EXIT_TIMESTAMP to exitTimeStamp.toString()
            )
        )
    }

    /**
     * Logs when auto clock-out request is invalid
     */
    fun logAutoClockOutRequestInvalidParams(localLocationId: Int, geofenceId: String?, exitTimeStamp: Long, runAttemptCount: Int) {
        // A null geofence id is logged as an empty string, because map values must be non-null
        // Strings.
        WLog.error(
            "Invalid parameters for auto clock out request - location ID: $localLocationId, geofence ID: ${geofenceId.orEmpty()}, exit timestamp: $exitTimeStamp, attempt count: $runAttemptCount",
            mapOf(
                LOCAL_LOCATION_ID to localLocationId.toString(),
                GEOFENCE_ID to geofenceId.orEmpty(),
                EXIT_TIMESTAMP to exitTimeStamp.toString(),
                RUN_ATTEMPT_COUNT to runAttemptCount.toString()
            )
        )
    }

    /**
     * Logs when auto clock-out request succeeds
     */
    fun logAutoClockOutRequestSuccess(localLocationId: Int, geofenceId: String?, exitTimeStamp: Long, runAttemptCount: Int) {
        // Read at logging time, not passed in. Comparing it with exitTimeStamp shows how long
        // after the exit the clock-out actually ran, for example exit 1000000 and now 1600000
        // means 10 minutes.
        val currentTimeInMillis = System.currentTimeMillis()
        WLog.info(
            "Auto clock out request succeeded for location ID: $localLocationId, geofence ID: ${geofenceId.orEmpty()}, exit timestamp: $exitTimeStamp, current time: $currentTimeInMillis, attempt count: $runAttemptCount",
            mapOf(
                LOCAL_LOCATION_ID to localLocationId.toString(),
                GEOFENCE_ID to geofenceId.orEmpty(),
                EXIT_TIMESTAMP to exitTimeStamp.toString(),
                CURRENT_TIME_IN_MILLIS to currentTimeInMillis.toString(),
                RUN_ATTEMPT_COUNT to runAttemptCount.toString()
            )
        )
    }

    /**
     * Logs when an error occurs while executing the auto clock-out request
     */
    fun logAutoClockOutRequestError(runAttemptCount: Int, e: Exception) {
        // Only the attempt count is attached, because no request parameters reach this method.
        WLog.error(
            "Error executing auto clock out request, run attempt count: $runAttemptCount",
            mapOf(RUN_ATTEMPT_COUNT to runAttemptCount.toString()),
            e
        )
    }

    /**
     * Logs when auto clock-out requests are cancelled
     */
    fun logAutoClockOutRequestCancellation() {
        WLog.info("Auto clock out requests cancelled ")
    }

    /**
     * Logs when auto clock-out requests cancellation fails
     */
    fun logAutoClockOutRequestCancellationError(e: Exception) {
        WLog.error("Auto clockout requests cancellation error", e)
    }

    /**
     * Logs when geofences are re-provisioned successfully for the clockout logic
     */
    fun logAutoClockOutGeofenceReprovisioningSuccess(triggeringLocation: Location) {
        // The whole Location string goes into both the message and the data, so every field it
        // prints is recorded.
        WLog.info(
            "Geofences re-provisioned successfully for location: $triggeringLocation.",
            mapOf(TRIGGERING_LOCATION to triggeringLocation.toString())
        )
    }

    /**
     * Logs when there is no triggering location to re-provision geofences
     */
    fun logAutoClockOutNoTriggeringLocationToReprovisionGeofences() {
        WLog.warn("No triggering location to re-provision geofences.")
    }

    /**
     * Logs when geofence re-provisioning fails
     */
    fun logAutoClockOutGeofenceReprovisioningFailed(triggeringLocation: Location?, e: Exception) {
        // The location may be null here. Kotlin's nullable toString() then yields the text "null"
        // rather than throwing, so the failure is still logged.
        WLog.error(
            "Error re-provisioning geofences for location: $triggeringLocation.",
            mapOf(TRIGGERING_LOCATION to triggeringLocation.toString()),
            e
        )
    }

    /**
     * Logs when no triggering location is found for a geofence exit event
     */
    fun logNoTriggeringLocationForGeofenceExitEvent(geoFenceId: String, geofence: Geofence) {
        // Logged at error level because an exit event without a location cannot be checked against
        // the geofence.
        WLog.error(
            "No triggering location for geofence with ID: $geoFenceId and $geofence during exit event.",
            mapOf(GEOFENCE_ID to geoFenceId, GEOFENCE to geofence.toString()))
    }

    /**
     * Logs when the user is on break or not on the clock anymore
     */
    fun logUserOnBreakOrNotOnClockAnymore(isUserOnBreak: Boolean, isUserOnTheClock: Boolean) {
        // Both flags are recorded because either one alone stops the clock-out, and the entry
        // alone must show which one did.
        WLog.warn(
            "Attempting to clockout when user on break: $isUserOnBreak or not on clock: $isUserOnTheClock",
            mapOf(ON_BREAK to isUserOnBreak.toString(), ON_THE_CLOCK to isUserOnTheClock.toString())
        )
    }

    /**
     * Logs when the auto clock out logic fails to fetch the current location point
     */
    fun logAutoClockoutFailedToFetchCurrentLocationPoint(geofenceId: String) {
        WLog.error(
            "Failed to fetch current location point for geofence ID: $geofenceId",
            mapOf(GEOFENCE_ID to geofenceId)
        )
    }

    /**
     * Logs when the auto clock out logic finds that the current location point is in bounds for the geofence
     */
    fun logAutoClockoutCurrentLocationPointInBounds(geofenceId: String) {
        // Warn level: an exit event arrived while the current point is still inside the fence, so
        // no clock-out happens.
        WLog.warn(
            "Current location point is in bounds for geofence ID: $geofenceId, exiting geofence event.",
            mapOf(GEOFENCE_ID to geofenceId)
        )
    }

    /**
     * Logs when the auto clock out logic finds no active timesheet for the geofence
     */
    fun logAutoClockoutNoActiveTimesheet(geofenceId: String) {
        WLog.warn(
            "No active timesheet found for geofence ID: $geofenceId, exiting geofence event.",
            mapOf(GEOFENCE_ID to geofenceId)
        )
    }

    /**
     * Logs when the auto clock out logic finds that the location is not mapped to the active timesheet
     */
    fun logAutoClockoutLocationNotMappedToActiveTimesheet(geofenceId: String, localLocationId: Int) {
        WLog.warn(
            "Location ID: $localLocationId not mapped to active timesheet for geofence ID: $geofenceId, exiting geofence event.",
            mapOf(GEOFENCE_ID to geofenceId, LOCAL_LOCATION_ID to localLocationId.toString())
        )
    }

    /**
     * Logs when the auto clock out logic is successful
     */
    fun logAutoClockoutSuccess(geofenceRequestId: String, localId: Int) {
        WLog.info(
            "Auto clock out succeeded for geofence ID: $geofenceRequestId, location ID: $localId",
            mapOf(GEOFENCE_ID to geofenceRequestId, LOCAL_LOCATION_ID to localId.toString())
        )
    }

    /**
     * Logs when the auto clock out logic fails
     */
    fun logAutoClockoutFailed(geofenceRequestId: String, localId: Int) {
        WLog.error(
            "Auto clock out failed for geofence ID: $geofenceRequestId, location ID: $localId",
            mapOf(GEOFENCE_ID to geofenceRequestId, LOCAL_LOCATION_ID to localId.toString())
        )
    }

    /**
     * Logs when the auto clock out logic encounters an error
     */
    fun logAutoClockoutError(geofenceRequestId: String, e: Exception) {
        WLog.error(
            "Auto clock out error for geofence ID: $geofenceRequestId",
            mapOf(GEOFENCE_ID to geofenceRequestId),
            e
        )
    }

    /**
     * Logs information about auto clockout timestamp calculations
     * @param exitTimeStampInMillis exit time stamp in milliseconds
     * @param clockoutTimeStampInMillis clockout time stamp in milliseconds
     * @param differenceInMilliseconds difference in milliseconds
     * @param currentTimeInMillis current time stamp in milliseconds
     * @param success whether the operation was successful
     */
    fun logAutoClockoutTimeStampInfo(
        exitTimeStampInMillis: Long,
        clockoutTimeStampInMillis: Long,
        differenceInMilliseconds: Long,
        currentTimeInMillis: Long,
        success: Boolean
    ) {
        // EXIT_TIME_STAMP holds the same string as EXIT_TIMESTAMP, so clock-in and clock-out
        // entries share one exit field name.
        val customParams = mapOf(
            EXIT_TIME_STAMP to exitTimeStampInMillis.toString(),
            CURRENT_TIME_IN_MILLIS to currentTimeInMillis.toString(),
            CLOCKOUT_TIMESTAMP to clockoutTimeStampInMillis.toString(),
            DIFFERENCE_IN_MILLIS to differenceInMilliseconds.toString()
        )
        // As with clock-in, the 30-minute limit is only in the text; the caller computes success.
        if (success) {
            WLog.info("Difference between clockout ($clockoutTimeStampInMillis) and current timestamp ($currentTimeInMillis) within the 30 minutes limit. " + "Exit timestamp: $exitTimeStampInMillis, Difference in milliseconds: $differenceInMilliseconds", customParams)
        } else {
            WLog.error("Time difference between clockout ($clockoutTimeStampInMillis) and current timestamp ($currentTimeInMillis) exceeds 30 minutes. " + "Exit timestamp: $exitTimeStampInMillis, Difference in milliseconds: $differenceInMilliseconds", customParams)
        }
    }

    /**
     * Logs when no location id is found to create a ATT auto clockout request
     * @param localLocationId the location id
     */
    fun logAutoClockoutRequestNoLocationIdFound(localLocationId: Int) {
        // The id that was looked up is still logged, even though no location was found for it.
        WLog.info("No location id found for auto clock out request: $localLocationId. Exiting.", mapOf(
            LOCAL_LOCATION_ID to localLocationId.toString()
        ))
    }

    /**
     * Logs error when initializing AutoClockOutWorkManager
     * @param e the exception that occurred
     */
    fun logAutoClockOutRequestWorkManagerInitError(e: Exception) {
        WLog.error("Error initializing AutoClockOutWorkManager", e)
    }

    /**
     * Logs the ATT feature enable state information
     */
    fun loggingATTEnableStateInfo(isFFEnabled: Boolean, isNotificationsEnabled: Boolean) {
        // Neither flag is added as custom data, so these values exist only in the message text.
        WLog.info("ATT feature enable info - isFFEnabled: $isFFEnabled, isNotificationsEnabled: $isNotificationsEnabled")
    }

    /**
     * Logs when an error occurs when cancelling the pending ATT clockout request
     */
    fun logErrorCancelingPendingATTClockoutRequests(e: Exception) {
        WLog.error("Error occured when cancelling the auto clock out request", e)
    }

    /**
     * Logs when canceling ATT clockout request with empty NOTES
     */
    fun logCancelATTClockoutRequestNotesEmpty() {
        // Warn rather than error: the cancellation still goes ahead, and the entry only notes that
        // NOTES were empty.
        WLog.warn("Cancelling the ATT clockout request with empty NOTES")
    }

    /**
     * Logs when error occurs during getting the scheduled requests from the workmanager
     */
    fun logErrorGettingScheduledRequest(e: Exception) {
        WLog.error("Error occured when checking for scheduled requests from the workmanager", e)
    }

    /**
     * Logs when ATT clockout enter event is handled successfully
     */
    fun logATTClockoutEnterEventHandledSuccessfully() {
        WLog.info("ATT clockout enter event handle success")
    }

    /**
     * Logs when ATT clockout enter event handle fails
     */
    fun logATTClockoutEnterEventHandleFailed(e: Exception) {
        WLog.error("ATT clockout enter event handle failure", e)
    }

    /**
     * Logs when ATT clockout request NOTES are successfully appended
     */
    fun logAutoClockoutSuccessfullyAppendedNotes() {
        WLog.info("Successfully appended notes to the auto clockout request")
    }

    /**
     * Logs when ATT clockout request NOTES appending fails
     */
    fun logAutoClockoutFailedToAppendNotes(e: Exception) {
        WLog.error("Failed to append notes to the auto clockout request", e)
    }

    /**
     * Unrecognised values become "UNKNOWN" instead of throwing, so logging never breaks event
     * handling. Geofence transitions are bit flags (ENTER 1, EXIT 2, DWELL 4), so a combined value
     * such as 3 also maps to "UNKNOWN".
     */
    private fun getTransitionNameFromType(transitionType: Int): String {
        return when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_DWELL -> "DWELL"
            Geofence.GEOFENCE_TRANSITION_ENTER -> "ENTER"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "EXIT"
            else -> "UNKNOWN"
        }
    }
}

/**
 * These strings are the field names in the log data. Changing a value renames that field in every
 * entry that uses it.
 */
private const val LOCAL_LOCATION_ID = "localLocationId"
private const val CLOCK_IN_TIMESTAMP = "clockInTimeStamp"
private const val GEOFENCE_ID = "geofenceId"
private const val EXIT_TIMESTAMP = "exitTimeStamp"
/**
 * The key is "runAttempt", not the constant's own name, so search the logs by this value.
 */
private const val RUN_ATTEMPT_COUNT = "runAttempt"
private const val CURRENT_TIME_IN_MILLIS = "currentTimeInMillis"
private const val TRIGGERING_LOCATION = "triggeringLocation"
private const val ON_BREAK = "onBreak"
private const val ON_THE_CLOCK = "onTheClock"
private const val CLOCKOUT_TIMESTAMP = "clockoutTimeStamp"
private const val DIFFERENCE_IN_MILLIS = "differenceInMillis"
private const val EXIT_TIME_STAMP = "exitTimeStamp"
private const val ENTER_TIMESTAMP = "enterTimeStamp"
private const val TWO_MINUTES_BEFORE_DWELL = "twoMinutesBeforeDwell"
private const val GEOFENCE = "geofence"
private const val TRANSITION_TYPE = "transitionType"
