/*
 * Keeps a single pending "clock in on arrival" selection in preferences: a jobcode id plus the
 * epoch time it was chosen, with -1 meaning none. Choosing a jobcode restarts location tracking
 * with that jobcode's auto clock-in configuration and arms a two-hour timer that clears the
 * selection only if it is still the same one. Clearing resets both preference keys and may shut
 * down that engine. hasExpired lets callers treat absent or stale selections as over,
 * clockInWithNote finishes a clock-in from a note returned in an Intent and then clears the
 * selection, and showCancelPendingArrivalDialog asks the user to keep or drop it. State is read
 * back from PreferenceService on each access rather than cached here.
 */
package com.brivador.android.rtb.modules.geofence

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.fragment.app.Fragment
import com.intuit.workforcecommons.logging.WLog
import com.belreNia.locationprovider.LocationEngines.TimeBasedLocationEngine
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.composables.showDestructiveComposableDialog
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.trackTime.TrackTimeClockInEvent
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import java.util.Date
import kotlin.math.abs
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

object PendingArrival {
    const val PENDING_ARRIVAL_PREF_NAME = "clockinOnArriveJobcodeId"
    const val PENDING_ARRIVAL_STARTED_PREF_NAME = "clockinOnArriveStartDate"
    /**
     * Two hours, which is 7,200,000 ms; used both as the expiry threshold in hasExpired and as the
     * delay of the clearing timer.
     */
    private val AutoClockinExpirationTime = 2.hours.inWholeMilliseconds

    /**
     * Returns -1 when nothing is stored or after cancel.
     */
    val pendingJobcodeId: Int
        get() = PreferenceService.getInt(PENDING_ARRIVAL_PREF_NAME, -1)

    /**
     * Builds a new jobcode from the stored id on every access; ids of 0 or below give null.
     */
    val job: BrivaDorJobcode?
        get() {
            val jobcodeId = pendingJobcodeId
            return if (jobcodeId > 0) {
                BrivaDorJobcode(BrivaDorMobile.getContext(), jobcodeId)
            } else null
        }

    /**
     * Stamps the start with the current epoch milliseconds alongside the id.
     */
    fun setJobId(jobId: Int) {
        PreferenceService.set(PENDING_ARRIVAL_PREF_NAME, jobId)
        PreferenceService.set(PENDING_ARRIVAL_STARTED_PREF_NAME, Date().time)
    }

    /**
     * Any stored id other than -1 counts as pending.
     */
    val isClockingInOnArrival: Boolean
        get() = pendingJobcodeId != -1

    /**
     * Writes -1 to both keys instead of removing them, which is the sentinel the getters test for.
     */
    fun cancel() {
        PreferenceService.set(PENDING_ARRIVAL_PREF_NAME, -1)
        PreferenceService.set(PENDING_ARRIVAL_STARTED_PREF_NAME, -1)
    }

    /**
     * Returns true when nothing is pending or the user is already on the clock. Otherwise it
     * compares now to the stored start. For example, a start 3 hours ago gives 10,800,000 ≥
     * 7,200,000, so true. A missing or unparseable start becomes -1, so the gap is roughly the
     * current epoch time and the result is also true. abs makes a start later than now count by
     * its distance too.
     */
    fun hasExpired(): Boolean {
        return if (isClockingInOnArrival && !BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
            val clockinOnArriveStartedTime =
                PreferenceService.get(PENDING_ARRIVAL_STARTED_PREF_NAME, "").toLongOrNull() ?: -1
            abs(Date().time - clockinOnArriveStartedTime) >= AutoClockinExpirationTime
        } else true
    }

    /**
     * A non-null jobcode starts pending-arrival tracking for it. Null tears the pending arrival
     * down.
     */
    fun toggleClockinOnArrive(clockinOnArriveJobcode: BrivaDorJobcode?) {
        val clockinOnArriveJobcodeId = clockinOnArriveJobcode?.localId ?: -1
        setJobId(clockinOnArriveJobcodeId)
        PreferenceService.set(PENDING_ARRIVAL_PREF_NAME, clockinOnArriveJobcodeId)

        if (clockinOnArriveJobcode != null) {
            // Requires the app context to be an Application, or the cast throws.
            val application = BrivaDorMobile.getContext() as Application

            // Stops whatever tracking is running so tracking restarts under the auto clock-in
            // configuration.
            if (LocationDelegateManager.isGatheringLocations()) {
                LocationDelegateManager.stopLocationTracking()
            }

            try {
                val customConfig =
                    LocationConfigurationService.getAutoClockInConfig(application, clockinOnArriveJobcode)
                // The engine receives 20,000 ms.
                val engine = TimeBasedLocationEngine(20.seconds.inWholeMilliseconds)
                LocationDelegateManager.startLocationTracking(
                    application,
                    customConfig,
                    locationEngine = engine
                )

                // The start time is written again with this captured value so the timer below can
                // match it exactly. The value from setJobId was taken at a different instant.
                val startedAt = Date().time
                PreferenceService.set(
                    PENDING_ARRIVAL_STARTED_PREF_NAME,
                    startedAt
                )

                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                val handler = Handler()

                // Drop the pending arrival once it expires, if it is still for this jobcode
                handler.postDelayed({
                    // This clears only if the same selection is still pending, so a newer selection
                    // survives the timer.
                    if (isClockingInOnArrival && job != null && clockinOnArriveJobcode.localId == job?.localId &&
                        PreferenceService.get(PENDING_ARRIVAL_STARTED_PREF_NAME, "").toLongOrNull() == startedAt
                    ) {
                        // Re-enters the null branch, which resets both keys.
                        toggleClockinOnArrive(null)
                    }
                }, AutoClockinExpirationTime)
            } catch (e: BrivaDorJobcodeException) {
                // Only BrivaDorJobcodeException from building the config or starting tracking is
                // caught here. It drops the selection and returns the location engine to the one
                // matching the user's state.
                WLog.error("Unable to start clock in on arrival: ${e.message}")
                cancel()
                LocationHelper.changeLocationEngineFromUserState()
            }
        } else {
            val job = job
            if (job != null) {
                val jobcodeConfig =
                    LocationConfigurationService.getAutoClockInConfig(
                        BrivaDorMobile.getContext(),
                        job
                    )
                // The engine is switched back from the user's state only when
                // shutDownLocationEngine reports true for this jobcode's config.
                if (LocationDelegateManager.shutDownLocationEngine(jobcodeConfig)) {
                    LocationHelper.changeLocationEngineFromUserState()
                }
            }
            cancel()
        }
    }

    /**
     * Returns true only when the Intent carries a "note" extra and TimesheetService.clockIn
     * succeeds with the auto clock-in geofence flag. A missing note, a failed clock-in, or a
     * TimesheetInvalidException all return false, and other exceptions propagate. The note is set
     * on the timesheet before clockIn, so it stays on the object even if clockIn fails.
     */
    fun clockInWithNote(
        timesheet: BrivaDorTimesheet,
        data: Intent?,
        screenName: ScreenTrackingName? = null
    ): Boolean {
        val extra = data?.getStringExtra("note")
        return if (extra != null) {
            try {
                timesheet.notes = extra

                if (TimesheetService.clockIn(
                        timesheet,
                        TimesheetTool.GEOFENCE_FLAG_AUTOCLOCKIN,
                        screenName = screenName
                    )
                ) {
                    WLog.info("User was clocked in outside of geofence with note")
                    AnalyticsEngine.shared.trackDataEvent(
                        "geofence",
                        "geofence_pending_arrival",
                        AnalyticsLabel.GEOFENCE_CLOCKINDISTANCEFROMGEOFENCE
                    )

                    AnalyticsEngine.shared.trackDataEvent(
                        "geofence",
                        "geofence_pending_arrival",
                        AnalyticsLabel.GEOFENCECLOCKINEXCEPTION_CLOCKEDINWITHNOTE,
                        "note_length",
                        extra.length.toString()
                    )

                    // The sticky post lets subscribers that register later still receive the
                    // clock-in. The pending arrival is cleared only after a successful clock-in.
                    EventBusUtils.postSticky(TrackTimeClockInEvent())
                    toggleClockinOnArrive(null)
                    true
                } else {
                    WLog.error("finishing GeofenceNotInGeofenceFragment, user was not put on the clock")
                    false
                }
            } catch (e: TimesheetInvalidException) {
                WLog.error("Error trying to clock in: ${e.message}")
                false
            }
        } else {
            WLog.crit("Unable to get note from AddNoteModalFragment for remote clock in")
            false
        }
    }

    /**
     * Only shows the dialog and never cancels by itself. The destructive "cancel clock in" button
     * runs cancelArrival, and "keep selection" runs keepArrivalClick. The title uses the pending
     * job's name, or the generic jobcode label when none resolves.
     */
    fun showCancelPendingArrivalDialog(
        fragment: Fragment,
        keepArrivalClick: () -> Unit,
        cancelArrival: () -> Unit,
    ) {
        val context = BrivaDorMobile.getContext()
        val title = context.getString(
            R.string.pending_clockin_cancel_title,
            job?.name ?: JobcodeService.getJobcodeLabel(true)
        )
        val message = context.getString(R.string.pending_clockin_cancel_message)
        val keep = context.getString(R.string.keep_selection)
        val cancel = context.getString(R.string.cancel_clock_in)
        showDestructiveComposableDialog(
            fragment = fragment,
            title = title,
            message = message,
            destructiveButtonText = cancel,
            secondaryButtonText = keep,
            destructiveButtonClick = cancelArrival,
            secondaryButtonClick = keepArrivalClick,
        )
    }
}
