/*
 * Schedules app syncs in one of two ways: while the app is visible it starts BrivaDorSyncService
 * directly, and otherwise it enqueues WorkManager requests that run BrivaDorSyncJobWorker. The
 * public entry points check for a support user and for unit testing, then hand off to
 * createSyncJob. createSyncJob builds the worker input data, a network constraint and either a
 * periodic or a one-time request. Each kind of request is enqueued under a fixed unique name with
 * the KEEP policy, and that same name is its tag for cancellation.
 */
package com.brivador.android.rtb.modules.syncEngine

import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Handle scheduling of the sync job.
 * It abstracts the underlying implementation. The caller only needs to call the appropriate method
 * The underlying implementation is responsible for cancellation/overwriting of existing jobs
 */
class BrivaDorSyncJob(val context: Context? = null) {

    private val appContext: Context = BrivaDorMobile.getContext()
    private val workManager: WorkManager = WorkManager.getInstance(appContext)

    fun createRepeatingSyncJob(alertWhenSyncFinished: Boolean) {
        TLog.debug("Starting repeating sync job")

        // Support users get no periodic sync at all: any periodic work already enqueued under the
        // unique name is cancelled.
        if (DevModeService.isSupportUser()) {
            TLog.info("Not starting sync alarm. Support user is logged in and we only want to sync on a force sync")
            // Sync creation happening but we have a support user logged in
            workManager.cancelUniqueWork(REPEATING_SYNC_JOB)
            return
        }

        createSyncJob(REPEATING_SYNC_JOB, true, alertWhenSyncFinished, SyncSource.PERIODIC)
    }

    fun forceSync(alertWhenSyncFinished: Boolean, syncSource: SyncSource) {
        forceSync(alertWhenSyncFinished, null, syncSource)
    }

    /**
     * The extraData entries are added to the service intent only; the fallback WorkManager job
     * carries just the alert flag and the source.
     */
    fun forceSync(alertWhenSyncFinished: Boolean, extraData: HashMap<String?, Serializable?>?, source: SyncSource) {
        TLog.debug("Forcing sync job to start")
        // Sync creation happening but we are not currently in the foreground...create a sync job to handle it
        if (BrivaDorMobile.isVisible) {
            // Starting a service can throw IllegalStateException when the system already treats
            // the app as backgrounded, so that case falls back to a one-time job.
            try {
                val dataHelper = BrivaDorDataHelper(appContext)
                // Under unit testing nothing is started, neither the service nor a fallback job.
                if (dataHelper.isUnitTesting()) return

                val intent = Intent(appContext, BrivaDorSyncService::class.java)

                intent.putExtra("alertWhenSyncFinished", alertWhenSyncFinished)
                intent.putExtra("syncSource", source.name)
                extraData?.forEach { (key, value) -> intent.putExtra(key, value) }
                appContext.startService(intent)
            } catch (e: IllegalStateException) {
                TLog.warn("Unable to force sync when app thinks it is in the background, scheduling job to do it in background. Error: ${e.localizedMessage}")
                createSingleSyncJob(alertWhenSyncFinished, source)
            }
        } else {
            TLog.info("App is in the background, starting sync job...")
            createSingleSyncJob(alertWhenSyncFinished, source)
        }
    }

    fun cancelRepeatingSyncJob() {
        TLog.debug("Canceling sync job")
        // The periodic request uses REPEATING_SYNC_JOB as both its tag and its unique name, so
        // cancelling by tag removes it.
        workManager.cancelAllWorkByTag(REPEATING_SYNC_JOB)
    }

    private fun createSingleSyncJob(alertWhenSyncFinished: Boolean, syncSource: SyncSource) {

        // This follows the same support-user rule as the periodic job, so a background forceSync
        // does nothing for support users.
        if (DevModeService.isSupportUser()) {
            TLog.info("Not creating single sync job as the support user is logged in")
            workManager.cancelUniqueWork(SINGLE_SYNC_JOB)
            return
        }

        createSyncJob(SINGLE_SYNC_JOB, false, alertWhenSyncFinished, syncSource)
    }

    /**
     * The repeating flag chooses the branch, and each branch uses its own name constant for the
     * tag and the unique name; tag itself only appears in the log.
     */
    private fun createSyncJob(tag: String, repeating: Boolean, alertWhenSyncFinished: Boolean,
                              syncSource: SyncSource) {

        val dataHelper = BrivaDorDataHelper(appContext)
        if (dataHelper.isUnitTesting()) return

        // These keys must match the ones BrivaDorSyncJobWorker reads from its input data.
        val workerData =  workDataOf(
            "alertWhenSyncFinished" to alertWhenSyncFinished,
            "syncSource" to syncSource.name
        )

        val workerConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        TLog.debug("Repeating ------Set alarm for tag: $tag. Repeating: $repeating")

        if (repeating) {
            // The request runs at most once per 15-minute period, inside a 5-minute flex window at
            // the end of it. For example, a period starting at minute 0 runs somewhere between
            // minute 10 and minute 15.
            val repeatingWorker = PeriodicWorkRequestBuilder<BrivaDorSyncJobWorker>(
                15L,
                TimeUnit.MINUTES,
                5L,
                TimeUnit.MINUTES,
            )
                .setInputData(workerData)
                .addTag(REPEATING_SYNC_JOB)
                .setConstraints(workerConstraints)
                .build()

            // KEEP leaves an already enqueued periodic job and its schedule untouched, so calling
            // createRepeatingSyncJob again does not reset the timing.
            workManager.enqueueUniquePeriodicWork(REPEATING_SYNC_JOB, ExistingPeriodicWorkPolicy.KEEP, repeatingWorker)
        } else {
            val singleWorker = OneTimeWorkRequestBuilder<BrivaDorSyncJobWorker>()
                .setInputData(workerData)
                .addTag(SINGLE_SYNC_JOB)
                .setConstraints(workerConstraints)
                .build()

            // KEEP drops a new request while an earlier one-time job is still pending or running;
            // once that job has finished, a new one is enqueued.
            workManager.enqueueUniqueWork(SINGLE_SYNC_JOB, ExistingWorkPolicy.KEEP, singleWorker)
        }
    }

    companion object {
        const val REPEATING_SYNC_JOB = "BrivaDor_Repeating_Sync_Job"
        const val SINGLE_SYNC_JOB = "BrivaDor_Single_Sync_Job"

        fun create(): BrivaDorSyncJob {
            return BrivaDorSyncJob()
        }
    }
}
