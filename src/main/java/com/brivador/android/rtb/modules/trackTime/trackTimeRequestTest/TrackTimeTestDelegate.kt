/*
 * Runs a requested time tracking action through the timesheet service or data helper and wraps the
 * boolean outcome in a TimesheetRequestResult. It also records an analytics event when an
 * alternate time tracking attempt is made offline. handleTrackTimeAction picks one branch per
 * TrackTimeAction and calls the matching operation on the given timesheet. Some branches turn
 * failure into an error through buildLegacyTimeTrackingError, and every branch reports
 * liveCallWasMade as false. Exceptions from any branch are logged once and passed on to the
 * caller.
 */
package com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.saveTimesheetWithEdits
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.TrackTimeAction
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [TrackTimeTestDelegate] is a singleton that performs time tracking actions and tracks
 * offline time tracking attempts.
 */
object TrackTimeTestDelegate {

    /**
     * Read from resources once, when the object is first initialized, so the context is fetched at
     * that moment and later configuration changes do not refresh the stored string.
     */
    val youCantDoThatMessage: String =
        BrivaDorMobile.getContext().getString(R.string.live_call_offline_time_tracking_action_snackbar)

    /**
     * Performs [action] on [timesheet] and reports the outcome as a [TimesheetRequestResult].
     * Any exception is logged and rethrown.
     */
    suspend fun handleTrackTimeAction(
        action: TrackTimeAction,
        timesheet: BrivaDorTimesheet,
        throwLegacyException: Boolean = false,
        screenName: ScreenTrackingName? = null,
    ): TimesheetRequestResult {
        // The outer try only adds logging; nothing is swallowed, so callers still receive the
        // original exception.
        return try {
            when (action) {
                // Both clock-in variants share one call, and only this path and UPDATE_TIMESHEET
                // forward throwLegacyException; a false result here carries no error.
                TrackTimeAction.CLOCK_IN,
                TrackTimeAction.SWITCH_CLOCK_IN -> {
                    TimesheetRequestResult(
                        success = TimesheetService.clockIn(
                            timesheet,
                            throwException = throwLegacyException,
                            screenName = screenName
                        ),
                        liveCallWasMade = false
                    )
                }
                // All three clock-out variants share one call without throwLegacyException, so a
                // failure yields success = false with a null error.
                TrackTimeAction.CLOCK_OUT,
                TrackTimeAction.CLOCK_OUT_TO_START_BREAK,
                TrackTimeAction.SWITCH_CLOCK_OUT -> {
                    TimesheetRequestResult(
                        success = TimesheetService.clockout(BrivaDorMobile.getContext(), timesheet, screenName),
                        liveCallWasMade = false
                    )
                }
                // A false save becomes success = false plus the failed-to-save error from
                // buildLegacyTimeTrackingError.
                TrackTimeAction.UPDATE_TIMESHEET -> {
                    val success = timesheet.saveTimesheetWithEdits(
                        throwLegacyException = throwLegacyException
                    )
                    TimesheetRequestResult(
                        success = success,
                        liveCallWasMade = false,
                        error = buildLegacyTimeTrackingError(wasSuccessful = success)
                    )
                }
                // No service is called; the result is a failure carrying the R.string.empty_string
                // resource.
                TrackTimeAction.NONE -> {
                    TimesheetRequestResult(
                        success = false,
                        liveCallWasMade = false,
                        error = TimesheetRequestError(R.string.empty_string)
                    )
                }
                TrackTimeAction.TAKE_BREAK -> {
                    try {
                        // The break timesheet is built from this timesheet's jobcodeId and userId;
                        // userId!! throws NullPointerException when the user is missing, which the
                        // outer catch logs and rethrows.
                        BrivaDorDataHelper(BrivaDorMobile.getContext()).createBreakTimesheetForBreakJobcode(
                            timesheet.jobcodeId,
                            null,
                            timesheet.userId!!.toInt()
                        ).let { result ->
                            TimesheetRequestResult(
                                success = result,
                                liveCallWasMade = false,
                                error = buildLegacyTimeTrackingError(wasSuccessful = result)
                            )
                        }
                    } catch (exception: TimesheetInvalidException) {
                        throw exception
                    }
                }
                TrackTimeAction.END_BREAK -> {
                    // Switches to the main dispatcher for endBreak and suspends until it returns;
                    // unlike TAKE_BREAK, a false result is reported without an error.
                    val success = withContext(Dispatchers.Main) {
                        BrivaDorDataHelper(BrivaDorMobile.getContext()).endBreak(
                            timesheet.localId,
                            true,
                            timesheet.end,
                            AlertDialogHelper()
                        )
                    }
                    TimesheetRequestResult(
                        success = success,
                        liveCallWasMade = false
                    )
                }
                // Handled like NONE: no call is made and a failure with the R.string.empty_string
                // resource is returned.
                TrackTimeAction.CLOCK_IN_AFTER_BREAK_END -> {
                    TimesheetRequestResult(
                        success = false,
                        liveCallWasMade = false,
                        error = TimesheetRequestError(R.string.empty_string)
                    )
                }
            }
        } catch (exception: Exception) {
            // Logs every exception from the branches, including TimesheetInvalidException from
            // TAKE_BREAK, then rethrows it unchanged.
            WLog.error("Encountered an exception while handling track time action!", exception)
            throw exception
        }
    }

    /**
     * Maps a save outcome to an error: false gives error_failed_to_save_timesheet and true gives
     * null, so a successful result never carries an error from this helper.
     */
    private fun buildLegacyTimeTrackingError(
        wasSuccessful: Boolean
    ): TimesheetRequestError? {
        return if (!wasSuccessful) {
            TimesheetRequestError(
                R.string.error_failed_to_save_timesheet
            )
        } else {
            null
        }
    }

    /**
     * Sends exactly one analytics event per call, with fixed action, uiObject, objectName and
     * objectDetail; for example Geofence with Break reports screen "geofence" and properties
     * {action=break}.
     */
    fun trackOfflineAlternateTimeAttempt(
        origin: AlternateTimeTrackingOrigin,
        action: AlternateTimeTrackingAction
    ) {
        AnalyticsTracker.trackEvent(
            action = "engaged",
            uiObject = "button",
            objectName = "widget",
            objectDetail = "live_call_track_time_offline_attempt",
            screen = origin.analyticName,
            properties = mapOf("action" to action.analyticName)
        )
    }
}
