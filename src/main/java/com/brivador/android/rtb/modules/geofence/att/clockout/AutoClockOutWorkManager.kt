/*
 * Schedules a delayed automatic clock-out after a geofence exit. scheduleClockOutRequest packs the
 * exit time, local location id and geofence id into a one-time WorkManager request, named uniquely
 * per location, that runs ClockOutWorker ten minutes later. Prefs hold the location id and exit
 * timestamp of the currently scheduled request. Scheduling sets them, while cleanUpOldWorkRequests
 * and a successful worker run reset them to -1. The worker passes its input to
 * AutoTimeTrackingClockOutHandler.attemptAutoClockOut, and scheduling also posts a notification
 * with the expected clock-out time and reports tracking events.
 */
package com.brivador.android.rtb.modules.geofence.att.clockout

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.geofence.att.ATTTaxonomyTracker
import com.brivador.android.rtb.modules.geofence.att.AttLogger
import com.brivador.android.rtb.modules.geofence.att.AutoTimeTrackingScheduledTaskInfo
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.utils.resourceString
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.prefs.Prefs
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Workmanager to schedule auto clockout request at later (preset) time
 */
class AutoClockOutWorkManager(private val context: Context) {

    /**
     * Set in init. If WorkManager.getInstance throws, it stays unset, and later uses throw inside
     * the callers' try blocks, where the failure is logged.
     */
    private lateinit var workManager: WorkManager

    companion object {
        /**
         * Serves both as the start of each unique work name and as the tag, so cancelAllWorkByTag
         * removes requests for every location at once.
         */
        private const val WORK_NAME_PREFIX = "auto_clock_out_"
        private const val CLOCK_OUT_DELAY_MINUTES = 10L

        /**
         * One shared instance per process. The context given on later getInstance calls is
         * ignored.
         */
        private var instance: AutoClockOutWorkManager? = null

        /**
         * Synchronized so that two threads calling this for the first time cannot each create an
         * instance.
         */
        @Synchronized
        fun getInstance(context: Context): AutoClockOutWorkManager {
            return instance ?: AutoClockOutWorkManager(context).also {
                instance = it
            }
        }

        /**
         * For example, location 42 gives "auto_clock_out_42".
         */
        fun getWorkName(localLocationId: Int) = "$WORK_NAME_PREFIX${localLocationId}"

        /**
         * Keeps only the assigned jobcodes whose geofence config is enabled. The filter keeps an
         * id only when the tryOptional block yields exactly true, so a null or false result drops
         * it.
         */
        fun getJobCodeIdsForLocalLocation(context: Context, localLocationId: Int) =
            LocationDao.getAssignedLocalJobcodeIdsForLocation(localLocationId).filter {
                val geofenceEnabled = tryOptional {
                    val jobCode = BrivaDorJobcode(context, it)
                    jobCode.geofenceConfig.enabled == true
                }
                geofenceEnabled == true
            }

        /**
         * The -1 values mark the Prefs entries as "nothing scheduled". The worker also uses -1 as
         * its default for missing input.
         */
        const val CURRENTLY_SCHEDULED_CLOCK_OUT_LOCATION_ID_EMPTY_VALUE = -1
        const val MOST_RECENT_CLOCKED_OUT_TIMESHEET_ID_EMPTY_STATE = -1
        const val CURRENTLY_SCHEDULED_GEOFENCE_EXIT_TIMESTAMP_EMPTY_STATE = -1L

        /**
         * These keys are shared by the request's input data and ClockOutWorker's reads, so both
         * sides must use the same names.
         */
        const val KEY_EXIT_TIMESTAMP = "exit_timestamp"
        const val KEY_LOCAL_LOCATION_ID = "local_location_id"
        const val KEY_TRIGGERING_GEOFENCE_ID = "triggering_geofence_id"
    }

    init {
        try {
            workManager = WorkManager.getInstance(context)
        } catch (e: Exception) {
            AttLogger.logAutoClockOutRequestWorkManagerInitError(e)
        }
    }

    /**
     * If unfinished work exists for this location and the stored exit time is at or after the new
     * one, the request is skipped. For example, with 1000 stored, a new exit at 900 is ignored,
     * while one at 1200 cancels all earlier work and starts a fresh ten-minute delay.
     */
    fun scheduleClockOutRequest(exitTimestamp: Long,
                                localLocationId: Int,
                                geofenceId: String,
                                activeTimeSheet: BrivaDorTimesheet?) {
        try {
            // Avoid scheduling new clockout request while
            // previous exit event is already scheduled
            if (isWorkScheduled(localLocationId)) {
                val currentlyScheduledExitTimestamp = Prefs.currentlyScheduledATTGeofenceExitTimeStamp

                // A stored -1 means the Prefs entries were cleared, so a new request is scheduled
                // even if work still shows as unfinished.
                if (currentlyScheduledExitTimestamp != -1L && currentlyScheduledExitTimestamp>=exitTimestamp) {
                    AttLogger.logAutoClockOutRequestAlreadyScheduled(localLocationId, geofenceId, exitTimestamp)
                    return
                }
            }

            val inputData = workDataOf(
                KEY_EXIT_TIMESTAMP to exitTimestamp,
                KEY_LOCAL_LOCATION_ID to localLocationId,
                KEY_TRIGGERING_GEOFENCE_ID to geofenceId
            )

            val workRequest = OneTimeWorkRequestBuilder<ClockOutWorker>()
                .setInputData(inputData)
                .addTag(WORK_NAME_PREFIX)
                .setInitialDelay(CLOCK_OUT_DELAY_MINUTES, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build()

            // Delete all outdated work
            cleanUpOldWorkRequests()

            val workName = getWorkName(localLocationId)

            // REPLACE swaps out any work still under this name. The tag cancel just before this
            // has normally removed it already.
            workManager.enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            // We are updating the currently scheduled location id only if the work request is actually enqueued.
            Prefs.currentlyScheduledAutoClockoutLocationId = localLocationId
            // Must come after cleanUpOldWorkRequests, which resets both Prefs entries to -1.
            Prefs.currentlyScheduledATTGeofenceExitTimeStamp = exitTimestamp

            // The title shows the exit time plus the delay. For example, an exit at 14:03 shows
            // 14:13 in the am/pm time format.
            NotificationHelper.postNotificationForATTGeofenceLeft(
                context,
                R.string.att_clockout_geofence_left_notification_title.resourceString(
                    Date.from(
                        Instant.ofEpochMilli(exitTimestamp)
                            .plus(CLOCK_OUT_DELAY_MINUTES, ChronoUnit.MINUTES)
                    ).toFormat(DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel)
                ),
                R.string.att_clockout_geofence_left_notification_body.resourceString()
            )

            // Uses the first geofence-enabled jobcode of the location, or -1 if there is none. Its
            // name is used only for tracking.
            val clockedInJobCodeId = getJobCodeIdsForLocalLocation(context, localLocationId).firstOrNull() ?: -1
            val jobCode = BrivaDorJobcode(context, clockedInJobCodeId)
            val jobCodeName = jobCode.name
            ATTTaxonomyTracker.trackCancelClockOutNotificationShowed(jobCodeName)

            AttLogger.logAutoClockOutRequestSchedulingSuccess(localLocationId, geofenceId, exitTimestamp)

            val locationObject = BrivaDorLocation(context, localLocationId)

            // The id is rebuilt from the Prefs value written above, so it equals workName.
            val taskInfo = AutoTimeTrackingScheduledTaskInfo(
                id = getWorkName(Prefs.currentlyScheduledAutoClockoutLocationId),
                taskType = "AUTO_CLOCK_OUT",
                jobcodeName = jobCodeName,
                state = "SCHEDULED",
                activeTimesheetId = activeTimeSheet?.localId.toString()
            )
            ATTTaxonomyTracker.trackGeofenceExitEvent(
                activeTimeSheet,
                locationObject,
                taskInfo
            )

        } catch (e: Exception) {
            // This also catches failures after the enqueue, so an error can be logged while the
            // work stays scheduled.
            AttLogger.logAutoClockOutRequestSchedulingError(localLocationId, geofenceId, exitTimestamp, e)
        }
    }

    /**
     * Returns true if any work under this location's name is not yet finished. The get() call
     * blocks the calling thread, and its exceptions reach the caller's catch.
     */
    private fun isWorkScheduled(localLocationId: Int): Boolean {
        workManager.getWorkInfosForUniqueWork(
            getWorkName(localLocationId)
        ).get().forEach {
            // To avoid rescheduling as soon as the current one finishes (Success, Failed, Cancelled)
            if (!it.state.isFinished) {
                return true
            }
        }
        return false
    }

    /**
     * Performs the same check for the location stored in Prefs. When that value is -1, it looks up
     * "auto_clock_out_-1", which normally has no work, so the result is false. Errors are logged
     * and also give false.
     */
    fun hasAnyScheduledRequests(): Boolean {
        try {
            workManager.getWorkInfosForUniqueWork(
                getWorkName(Prefs.currentlyScheduledAutoClockoutLocationId)
            ).get().forEach {
                // To avoid rescheduling as soon as the current one finishes (Success, Failed, Cancelled)
                if (!it.state.isFinished) {
                    return true
                }
            }
        } catch (e: Exception) {
            AttLogger.logErrorGettingScheduledRequest(e)
        }
        return false
    }

    fun cleanUpOldWorkRequests() {
        try {
            // Cancels every request with the shared tag, then pruneWork clears finished work
            // records before both Prefs entries are reset.
            workManager.cancelAllWorkByTag(WORK_NAME_PREFIX)
            workManager.pruneWork()
            Prefs.currentlyScheduledAutoClockoutLocationId = CURRENTLY_SCHEDULED_CLOCK_OUT_LOCATION_ID_EMPTY_VALUE
            Prefs.currentlyScheduledATTGeofenceExitTimeStamp = CURRENTLY_SCHEDULED_GEOFENCE_EXIT_TIMESTAMP_EMPTY_STATE
            AttLogger.logAutoClockOutRequestCancellation()
        } catch (e: Exception) {
            AttLogger.logAutoClockOutRequestCancellationError(e)
        }
    }

    class ClockOutWorker(
        private val context: Context,
        params: WorkerParameters
    ) : Worker(context, params) {

        override fun doWork(): Result {
            return try {
                // A missing key gives -1 or null, and the run then fails without a retry.
                val exitTimestamp = inputData.getLong(KEY_EXIT_TIMESTAMP, -1)
                val localLocationId = inputData.getInt(KEY_LOCAL_LOCATION_ID, -1)
                val triggeringGeofenceId = inputData.getString(KEY_TRIGGERING_GEOFENCE_ID)

                if (exitTimestamp == -1L || localLocationId == -1 || triggeringGeofenceId == null) {
                    AttLogger.logAutoClockOutRequestInvalidParams(localLocationId, triggeringGeofenceId, exitTimestamp, runAttemptCount)
                    return Result.failure()
                }

                // Any exception thrown by the clock-out attempt is handled by the retry logic
                // below.
                AutoTimeTrackingClockOutHandler.getInstance(context = context).attemptAutoClockOut(
                    triggeringGeofenceId,
                    exitTimestamp,
                    localLocationId
                )

                AttLogger.logAutoClockOutRequestSuccess(localLocationId, triggeringGeofenceId, exitTimestamp, runAttemptCount)
                // The Prefs entries are cleared only after a successful attempt. A failed run
                // leaves them in place.
                Prefs.currentlyScheduledAutoClockoutLocationId = CURRENTLY_SCHEDULED_CLOCK_OUT_LOCATION_ID_EMPTY_VALUE
                Prefs.currentlyScheduledATTGeofenceExitTimeStamp = CURRENTLY_SCHEDULED_GEOFENCE_EXIT_TIMESTAMP_EMPTY_STATE
                Result.success()
            } catch (e: Exception) {
                // runAttemptCount starts at 0, so runs 0 and 1 are retried and run 2 returns
                // failure.
                if (runAttemptCount < 2) {
                    Result.retry()
                } else {
                    AttLogger.logAutoClockOutRequestError(runAttemptCount, e)
                    Result.failure()
                }
            }
        }
    }
}
