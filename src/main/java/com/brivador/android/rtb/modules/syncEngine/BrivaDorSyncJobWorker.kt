/*
 * Runs one full sync inside a WorkManager worker enqueued by BrivaDorSyncJob, but only when both
 * the data helper and AuthClient report a signed-in user. doWork reads the alert flag and the
 * source from the input data, then blocks on SyncCoordinator.sync. After that it refreshes
 * location access and analytics, optionally shows a result toast, and closes a timed performance
 * interaction. Only a successful sync reaches cleanUp, which prunes local data and then posts a
 * refresh broadcast. The toast and the refresh both go through a handler on the main looper.
 */
package com.brivador.android.rtb.modules.syncEngine

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.performance.PerformanceManager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.syncCenter.SyncCenter
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import kotlinx.coroutines.runBlocking

/**
 * Work manager worker that runs the sync when it is scheduled in the background.
 *
 * This handles the main logic of the sync job.
 */
class BrivaDorSyncJobWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    private var alertWhenSyncFinished: Boolean = false
    private val performanceInteractionName: String = "Sync"
    /**
     * The handler is bound to the main looper so the toast and the refresh broadcast run on the UI
     * thread rather than on the worker's background thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val dataHelper = BrivaDorDataHelper(context)

    /**
     * This starts as true, is replaced by the coordinator's result in doWork, and is handed to the
     * refresh broadcast.
     */
    private var syncSuccessful: Boolean = true

    override fun doWork(): Result {
        // This is cleared at the start of every run, before the sign-in check, so even an ignored
        // run resets it.
        BrivaDorMobile.getInstance().appCreateTime = null

        // Both sign-in checks must pass; if either fails, the run ends with failure and nothing is
        // synced or cleaned up.
        if (dataHelper.isUserSignedIn && AuthClient.isUserSignedIn()) {

            WLog.debug("Sync Job Worker starting: ${workerParameters.tags})")

            PerformanceManager.createWFTimedCustomerInteraction(
                performanceInteractionName
            )

            alertWhenSyncFinished = inputData.getBoolean("alertWhenSyncFinished", false)
            val syncSourceString = inputData.getString("syncSource")
            // BrivaDorSyncJob writes the source as its enum name, so valueOf restores it; if the
            // key is missing, the source falls back to OTHER.
            val syncSource = if (syncSourceString != null) SyncSource.valueOf(syncSourceString) else SyncSource.OTHER

            // runBlocking holds this worker thread until the suspending sync completes, so doWork
            // returns only with a final result.
            val syncResults = runBlocking {
                return@runBlocking SyncCoordinator.sync(source = syncSource)
            }
            syncSuccessful = syncResults.wasSuccessful

            if (syncSuccessful) {
                // Force location services to update after a sync
                LocationSettingService.checkLocationServicesAccess(applicationContext)
            }

            // Analytics events are sent whether or not the sync succeeded.
            AnalyticsEngine.shared.syncEvents()

            if (alertWhenSyncFinished) {
                WLog.info(
                    "Posting toast alert. Sync finished with status = ${
                        if (syncSuccessful) {
                            if (dataHelper.isSupportUser)
                                context.resources.getString(R.string.sync_finished_as_support_user)
                            else
                                context.resources.getString(R.string.sync_finished)
                        } else {
                            context.resources.getString(R.string.sync_failed)
                        }
                    }"
                )

                // A failed sync shows sync_failed. A successful one shows
                // sync_finished_as_support_user for support users and sync_finished for everyone
                // else, matching the text logged above.
                val runnable =
                    if (syncSuccessful) ToastRunnable(context.resources.getString(if (!dataHelper.isSupportUser) R.string.sync_finished else R.string.sync_finished_as_support_user)) else ToastRunnable(
                        context.resources.getString(R.string.sync_failed)
                    )

                handler.post(runnable)
            }

            // The interaction opened before the sync is closed under the same name, with the sync
            // outcome, on both the success and the failure path.
            PerformanceManager.endWFTimedCustomerInteraction(performanceInteractionName, syncSuccessful, false)
            WLog.debug("runnableTask:run finished *********************************************************** SYNC DONE")
            // A failed sync returns failure rather than retry, and it skips all cleanup.
            return if (syncSuccessful) {
                cleanUp()
                Result.success()
            } else {
                Result.failure()
            }
        } else {
            WLog.info("Received sync request when user is not logged in, ignoring.")
            return Result.failure()
        }
    }

    override fun onStopped() {
        super.onStopped()
        WLog.info("Cancelled sync job with tag: ${workerParameters.tags}")
    }

    /**
     * cleanUp is called only after a successful sync: SyncCenter is notified first, then the
     * database, reminders, notifications and cache are pruned.
     */
    private fun cleanUp() {
        SyncCenter.syncSuccess()
        WLog.info("************************* START: Database Cleanup *************************")
        dataHelper.cleanUpDatabase()
        dataHelper.cleanUpReminders()
        BrivaDorNotification.cleanUpNotifications(BrivaDorMobile.getContext())
        // warm is passed as the cleanup callback, so the cache is refilled after it has been
        // cleared.
        CacheEngine.shared.cleanUpCache { CacheEngine.shared.warm() }
        WLog.info("************************ END: Database Cleanup ***************************")
        // clean up db associated with other employees if logged user can neither manage nor approve all timesheets
        if (!dataHelper.canManageAllTimesheets() && !dataHelper.canApproveAllTimesheets()) {
            WLog.info("************************* START: Crew Database Cleanup *************************")
            dataHelper.cleanUpCrewInformation()
            WLog.info("************************* END: Crew Database Cleanup *************************")
        }

        // Since cleanUp runs only on success, the broadcast posted here always carries success =
        // true.
        handler.post(RefreshRunnable(syncSuccessful))

    }

    private class ToastRunnable(val mText: String) : Runnable {
        override fun run() {
            TSToast.makeText(BrivaDorMobile.getContext(), mText, Toast.LENGTH_SHORT).show()
        }
    }

    private class RefreshRunnable(val success: Boolean) : Runnable {
        override fun run() {
            // On the main thread this clears appCreateTime again, then notifies in-process
            // receivers registered with LocalBroadcastManager for the regular_sync_complete
            // action.
            BrivaDorMobile.getInstance().appCreateTime = null
            val broadcastIntent = Intent()
            broadcastIntent.action = "regular_sync_complete"
            broadcastIntent.putExtra("success", success)
            LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(broadcastIntent)

            // start OTC monitoring
            OnTheClockNotificationBroadcastReceiver.startMonitoring()
        }
    }
}
