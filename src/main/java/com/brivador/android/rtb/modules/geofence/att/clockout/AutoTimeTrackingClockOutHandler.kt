/*
 * Runs the automatic clock-out side of time tracking, from geofence events through to a saved
 * timesheet. An exit event from a job geofence schedules a clock-out request through
 * AutoClockOutWorkManager, and a re-enter event cancels it again. When the scheduled request runs
 * attemptAutoClockOut, it clocks the user out only if several checks pass in order. The user must
 * be on the clock and not on break, must be outside the geofence's location, and that location
 * must belong to the active timesheet's jobcode. Shared state lives in Prefs and covers the
 * scheduled location id and exit timestamp, which the cancel, pending-check and tracking paths
 * read back.
 */
package com.brivador.android.rtb.modules.geofence.att.clockout

import android.content.Context
import android.location.Location
import com.google.android.gms.location.Geofence
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.geofence.GeofenceBroadcastReceiver
import com.brivador.android.rtb.modules.geofence.GeofenceLocationUtils
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.geofence.att.ATTTaxonomyTracker
import com.brivador.android.rtb.modules.geofence.att.AttLogger
import com.brivador.android.rtb.modules.geofence.att.AutoTimeTrackingHandler
import com.brivador.android.rtb.modules.geofence.att.AutoTimeTrackingScheduledTaskInfo
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.BrivaDorLocationException
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.saveTimesheetWithEdits
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.resourceString
import com.brivador.android.utils.toFormat
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Instances come only from getInstance, which builds a new handler on each call with the
 * application context and the logged-in user by default.
 */
class AutoTimeTrackingClockOutHandler private constructor(
    private val context: Context,
    private val dataHelper: BrivaDorDataHelper,
    private val loggedInUserId: Int
) : AutoTimeTrackingHandler(loggedInUserId, dataHelper), IAutoTrackingClockOutHandler {

    /**
     * The work manager is looked up on first use, so building a handler does not touch it.
     */
    private val autoClockOutWorkManager by lazy {
        AutoClockOutWorkManager.getInstance(context)
    }

    /**
     * Reprovisions geofences around the triggering location.
     */
    override fun reprovisionGeofence(triggeringLocation: Location?) {
        // Failures here are logged and swallowed, so a provisioning error never stops handle from
        // working through the remaining geofences.
        try {
            if (triggeringLocation != null) {
                GeofenceManager.getInstance().provisionGeofences(context, triggeringLocation.latitude, triggeringLocation.longitude)
                AttLogger.logAutoClockOutGeofenceReprovisioningSuccess(triggeringLocation)
            } else {
                AttLogger.logAutoClockOutNoTriggeringLocationToReprovisionGeofences()
            }
        } catch (e: Exception) {
            AttLogger.logAutoClockOutGeofenceReprovisioningFailed(triggeringLocation, e)
        }
    }

    /**
     * Given a specified geofence request id, returns the current location
     * point of the user.
     *
     * @param geofenceId The geofence request id
     * @return the current location point of the user, else null for failure.
     */
    override suspend fun getCurrentLocationPoint(geofenceId: String): Location? {
        // This turns the callback-based location fetch into a suspend call: the coroutine stays
        // suspended until grabCurrentPoint's callback completes the deferred, and a null location
        // passes straight through as the result.
        val position = CompletableDeferred<Location?>()
        GeofenceLocationUtils.grabCurrentPoint(LocationConfigurationService.getExitGeofenceConfig(context), geofenceId) { location ->
            position.complete(location)
        }
        return position.await()
    }

    /**
     * Handles the event where a user triggers a geofence with a 'EXIT' transition.
     *
     * @param triggeringGeofences The list of geofences that were triggered.
     * @param triggeringLocation The location where the event triggered.
     */
    override fun handle(triggeringGeofences: List<Geofence>, triggeringLocation: Location?, geofenceTransition: Int) {
        for (geofence in triggeringGeofences) {
            AttLogger.logHandlingGeofenceEvent(geofence.requestId, geofenceTransition, geofence)
            // The provisioning geofence only moves the geofence set to the user's new position and
            // never leads to a clock-out.
            if (geofence.requestId == GEOFENCE_ID_PROVISIONING_GEOFENCE) {
                reprovisionGeofence(triggeringLocation)
            } else {
                // Verify that we have a triggering location to use
                if (triggeringLocation == null) {
                    AttLogger.logNoTriggeringLocationForGeofenceExitEvent(geofence.requestId, geofence)
                    // This returns from the whole method, not just this geofence, so any geofences
                    // later in the list are left unprocessed when the location is missing.
                    return
                }

                // Only schedules the work and does not clock out yet; the timestamp recorded is
                // the current time, which attemptAutoClockOut later receives as the exit time.
                autoClockOutWorkManager.scheduleClockOutRequest(System.currentTimeMillis(), GeofenceBroadcastReceiver.getLocalIdFromGeofenceId(context, geofence.requestId), geofence.requestId, activeTimesheet)
            }
        }
    }

    /**
     * Clocks the user out when their current location is outside the exited
     * geofence's location and that location belongs to the active timesheet's jobcode.
     */
    override fun attemptAutoClockOut(geofenceRequestId: String, geofenceExitTimeStampInMillis: Long, localLocationId: Int) {
        // Inside launch, this is the CoroutineScope, so self keeps a handle on this handler's
        // dataHelper and user id.
        val self = this
        try {
            // Exceptions thrown inside the coroutine go to this handler, not to the surrounding
            // catch, because launch returns as soon as the coroutine is started. That includes the
            // BrivaDorLocationException below.
            CoroutineScope(Dispatchers.Default).launch(CoroutineExceptionHandler { _, e -> AttLogger.logAutoClockoutError(geofenceRequestId, e as? Exception ?: Exception(e)) }) {
                val userOnBreak = self.dataHelper.isUserOnBreak(self.loggedInUserId)
                // Both conditions are checked again when the work runs, because the user may have
                // clocked out or started a break since the exit event was scheduled.
                if (isUserOnTheClock && !userOnBreak) {
                    val location = getCurrentLocationPoint(geofenceRequestId)
                    if (location != null) {
                        val geofenceLocation = BrivaDorLocation(context, GeofenceBroadcastReceiver.getLocalIdFromGeofenceId(context, geofenceRequestId))
                        // A current point still inside the location's bounds means the user came
                        // back or the exit was spurious, so nothing is changed.
                        if (!GeofenceLocationUtils.pointIsInLocationBounds(context, location, geofenceLocation)) {
                            // Reads activeTimesheet once, so the jobcode check, the clock-out and
                            // the tracking below all use the same snapshot.
                            val activeTimesheet = activeTimesheet
                            var updatedTimesheet: BrivaDorTimesheet? = null
                            activeTimesheet?.let { activeTimesheet ->
                                if (LocationService.getAllActiveLocalLocationIdsForJobcodeId(activeTimesheet.jobcodeId).contains(geofenceLocation.localId)) {
                                    // A positive return is treated as the saved timesheet's id; it
                                    // is reused below to reload the timesheet and as the
                                    // notification's identifier.
                                    val savedFlag = AutomaticTimeTracking.clockUserOut(context, self.loggedInUserId, this@AutoTimeTrackingClockOutHandler.getClockoutTimeStamp(geofenceExitTimeStampInMillis))
                                    if (savedFlag > 0) {
                                        AttLogger.logAutoClockoutSuccess(geofenceRequestId, geofenceLocation.localId)
                                        NotificationHelper.postNotificationForATTClockOutComplete(context, R.string.att_clockout_performed_notification_title.resourceString(this@AutoTimeTrackingClockOutHandler.getClockoutTimeStamp(geofenceExitTimeStampInMillis).toFormat(DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel)), R.string.att_clockout_performed_notification_body.resourceString(), savedFlag)

                                        ATTTaxonomyTracker.trackAutoClockedOutNotificationShowed(activeTimesheet)
                                        // Appending the notes is best effort. If it fails, the
                                        // clock-out still stands and updatedTimesheet stays null,
                                        // so tracking falls back to the pre-clock-out snapshot.
                                        try {
                                            val timesheet = BrivaDorTimesheet(context, savedFlag)
                                            updatedTimesheet = timesheet
                                            // The success message goes on a new line after any
                                            // existing notes, and missing notes count as empty.
                                            timesheet.saveTimesheetWithEdits(notes = (timesheet.notes ?: "") + "\n" + R.string.att_clockout_success_notes_message.resourceString())
                                            AttLogger.logAutoClockoutSuccessfullyAppendedNotes();
                                        } catch (e: Exception) {
                                            AttLogger.logAutoClockoutFailedToAppendNotes(e)
                                        }

                                        // The id is only remembered while the app is not visible.
                                        if (!BrivaDorMobile.isVisible) {
                                            Prefs.mostRecentAutoClockedOutTimesheetId = savedFlag
                                        }
                                        // The work name comes from the location id currently
                                        // stored in Prefs, not from localLocationId.
                                        ATTTaxonomyTracker.trackAutoClockOutWorkflowCompletedEvent(updatedTimesheet ?: activeTimesheet, BrivaDorLocation(context, localLocationId), AutoTimeTrackingScheduledTaskInfo(AutoClockOutWorkManager.getWorkName(Prefs.currentlyScheduledAutoClockoutLocationId), "AUTO_CLOCK_OUT", activeTimesheet.jobcodeName, "COMPLETED_SUCCESS", activeTimesheet.localId.toString()));

                                    } else {
                                        AttLogger.logAutoClockoutFailed(geofenceRequestId, geofenceLocation.localId)
                                    }
                                } else {
                                    AttLogger.logAutoClockoutLocationNotMappedToActiveTimesheet(geofenceRequestId, geofenceLocation.localId)
                                }
                            } ?: kotlin.run {
                                AttLogger.logAutoClockoutNoActiveTimesheet(geofenceRequestId)
                            }
                        } else {
                            AttLogger.logAutoClockoutCurrentLocationPointInBounds(geofenceRequestId)
                        }
                    } else {
                        AttLogger.logAutoClockoutFailedToFetchCurrentLocationPoint(geofenceRequestId)
                        throw BrivaDorLocationException("Could not grab location point - ATT clockout")
                    }
                } else {
                    AttLogger.logUserOnBreakOrNotOnClockAnymore(userOnBreak, isUserOnTheClock)
                }
            }
        } catch (e: Exception) {
            AttLogger.logAutoClockoutError(geofenceRequestId, e)
            throw e
        }
    }

    /**
     * Exceptions are logged and not rethrown, so a caller cancelling requests never sees a failure
     * here.
     */
    override fun cancelAnyPendingRequests(cancelRequestNotes: String) {
        try {
            // Cancel a scheduled auto-clock out task and append the given
            // notes to the current timesheet notes
            var cancelRequestNotes = cancelRequestNotes
            // Empty notes are only logged; the cancellation still goes ahead with just the prefix
            // as the note.
            if (cancelRequestNotes.isEmpty()) {
                AttLogger.logCancelATTClockoutRequestNotesEmpty()
            }

            val currentlyScheduledId = Prefs.currentlyScheduledAutoClockoutLocationId
            // -1 in Prefs means no auto clock-out is scheduled, so there is nothing to cancel or
            // annotate.
            if (currentlyScheduledId != -1) {
                autoClockOutWorkManager.cleanUpOldWorkRequests()
                cancelRequestNotes = R.string.att_clockout_cancel_note_prefix.resourceString() + cancelRequestNotes
                val timesheetNotes = activeTimesheet?.notes ?: ""
                // For example, the existing notes "Roof job" and the input "back on site" become
                // "Roof job. " followed by the prefix string and then "back on site"; with no
                // existing notes, only the prefixed text is saved.
                val updatedNotes = if (timesheetNotes.isNotEmpty()) "$timesheetNotes. $cancelRequestNotes" else cancelRequestNotes
                // If it exists then that means the clock out task for automatic clockouts was not performed
                val activeTimesheet = activeTimesheet
                if (activeTimesheet != null) {
                    activeTimesheet.saveTimesheetWithEdits(notes = updatedNotes)
                } else {
                    AttLogger.logUserOnClockWithoutActiveTimesheet()
                }
            } else {
                AttLogger.logAutoClockoutRequestNoLocationIdFound(currentlyScheduledId)
            }
        } catch (e: Exception) {
            AttLogger.logErrorCancelingPendingATTClockoutRequests(e)
        }
    }

    /**
     * Scheduled work alone is not enough: there must also be an active timesheet whose active flag
     * is set, otherwise the result is false.
     */
    override fun hasPendingClockOutRequest(): Boolean {
        /**
         * See if there are any pending scheduled tasks.
         * If there are any, then that means that we are in a pending
         * clock out state.
         */
        if (autoClockOutWorkManager.hasAnyScheduledRequests()) {
            activeTimesheet?.let {
                if (it.active) {
                    return true
                }
            }
        }
        return false
    }

    override fun getPendingRequestData(): ATTClockOutRequestData {
        val jobReason = activeTimesheet?.jobcodeName ?: ""

        // The date comes straight from the stored exit timestamp in Prefs. The job name is empty
        // when there is no active timesheet.
        return ATTClockOutRequestData(jobReason, Date.from(Instant.ofEpochMilli(Prefs.currentlyScheduledATTGeofenceExitTimeStamp)))
    }

    override fun handleGeofenceEnterEvent(triggeringLocation: Location?, geofence: Geofence) {
        try {
            // Re-entering the geofence drops the scheduled clock-out work first, and then removes
            // the notification that warned the user about leaving.
            autoClockOutWorkManager.cleanUpOldWorkRequests()

            NotificationHelper.disableNotificationForATTGeofenceLeft(context)

            // With no active timesheet, the job name is sent as empty and the timesheet id as the
            // text "null", which is what Kotlin's toString gives on a null receiver.
            ATTTaxonomyTracker.trackGeofenceReenteredEvent(activeTimesheet, BrivaDorLocation(context, GeofenceBroadcastReceiver.getLocalIdFromGeofenceId(context, geofence.requestId)), AutoTimeTrackingScheduledTaskInfo(AutoClockOutWorkManager.getWorkName(Prefs.currentlyScheduledAutoClockoutLocationId), "AUTO_CLOCK_OUT", activeTimesheet?.jobcodeName ?: "", "CANCELLED_USER_REENTERED", activeTimesheet?.localId.toString()));
            AttLogger.logATTClockoutEnterEventHandledSuccessfully();
        } catch (e: Exception) {
            AttLogger.logATTClockoutEnterEventHandleFailed(e)
        }
    }

    /**
     * The exit time is used as the clock-out time when it is positive; otherwise the time falls
     * back to ten minutes before now. For example, with an exit stamp of 0 and now at
     * 1,000,000,000 ms, the result is 999,400,000 ms. It is called twice per clock-out, and in the
     * fallback case each call reads its own current time.
     */
    private fun getClockoutTimeStamp(geofenceExitTimeStampInMillis: Long): Date {
        val currentTimeMillis = System.currentTimeMillis()
        val fallBackTimeStamp = (currentTimeMillis - TEN_MINUTES_IN_MILLIS)
        val geofenceTimeStamp = if (geofenceExitTimeStampInMillis > 0) geofenceExitTimeStampInMillis else fallBackTimeStamp
        val timeDiffBetweenProvidedTimeStamp = currentTimeMillis.minus(geofenceTimeStamp)

        // The 30-minute cap is only reported in this log entry; a stamp 45 minutes old gives a
        // difference of 2,700,000 ms, which logs false and is still returned unchanged.
        AttLogger.logAutoClockoutTimeStampInfo(
            geofenceExitTimeStampInMillis,
            geofenceTimeStamp,
            timeDiffBetweenProvidedTimeStamp,
            currentTimeMillis,
            timeDiffBetweenProvidedTimeStamp < MAX_TIME_DIFFERENCE_CAP_BETWEEN_EXIT_AND_CLOCKOUT
        )
        return Date.from(Instant.ofEpochMilli(geofenceTimeStamp))
    }

    companion object {
        /**
         * Both constants are in milliseconds: 600,000 for the fallback offset and 1,800,000 for
         * the logged cap.
         */
        private const val TEN_MINUTES_IN_MILLIS = 10 * 60 * 1000
        private const val MAX_TIME_DIFFERENCE_CAP_BETWEEN_EXIT_AND_CLOCKOUT = 30 * 60 * 1000
        /**
         * Geofences with this request id only trigger reprovisioning in handle, never a clock-out.
         */
        private const val GEOFENCE_ID_PROVISIONING_GEOFENCE = "com.brivador.geofence.provisioningGeofence"
        fun getInstance(
            dataHelper: BrivaDorDataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext()),
            loggedInUserId: Int = UserService.getLoggedInUserId(),
            context: Context = BrivaDorMobile.getContext()
        ): AutoTimeTrackingClockOutHandler {
            return AutoTimeTrackingClockOutHandler(context, dataHelper, loggedInUserId)
        }
    }
}
