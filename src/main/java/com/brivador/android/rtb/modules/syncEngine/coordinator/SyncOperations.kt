/*
 * Runs the app's sync passes through SyncCoordinator: a vitals pass over own user, settings and
 * subscriptions, a full first sync, and a full sync that can leave out files for callers of the
 * old engine. Blocking wrappers use runBlocking so Java callers can invoke the suspend functions.
 * The first sync is held in the shared firstSyncJob field, so a second caller waits on the running
 * job instead of starting another. Only a successful first sync marks the company as synced, sets
 * up the logged-in user, warms the cache and schedules repeating sync; a failed one throws.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.javaLogin.LoginHelper
import com.brivador.android.modules.network.NetworkEventTracking
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock

object SyncOperations {
    suspend fun syncDownVitals(): Boolean {
        VitalsSyncWorkflow.start()
        // The cached user is dropped before a sync that includes OWN_USER.
        UserService.clearCachedUser()
        val results = SyncCoordinator.sync(
            types = setOf(SyncableEntity.OWN_USER, SyncableEntity.SETTINGS, SyncableEntity.SUBSCRIPTIONS),
            priority = SyncPriority.ELEVATED,
            source = SyncSource.OTHER,
        )

        val wasSuccessful = results.wasSuccessful

        if (wasSuccessful) {
            VitalsSyncWorkflow.end()
        } else {
            // Failure is reported with a fixed reason; the failed entities are not passed to the
            // workflow.
            VitalsSyncWorkflow.fail("Unknown")
        }

        return wasSuccessful
    }

    @JvmStatic
    fun syncDownVitalsBlocking(): Boolean = runBlocking { syncDownVitals() }

    /**
     * Shared by all callers; holds the latest first-sync job so a concurrent caller can join it.
     */
    var firstSyncJob: Job? = null

    /**
     * Runs the first sync, or waits for one that is already in progress.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun syncDownFirstSyncBlocking() {
        runBlocking {
            // A null, finished or cancelled job starts a new run. runBlocking waits for its child,
            // so the launching caller also blocks until the sync ends, and an exception from
            // createFirstSyncJob leaves through runBlocking.
            if (firstSyncJob == null || firstSyncJob?.isActive != true) {
                firstSyncJob = launch {
                    createFirstSyncJob()
                }
            } else {
                val runningJob = firstSyncJob
                runningJob?.join()
                // A job that ended with an exception is in the cancelled state, so a waiting
                // caller sees that failure as this exception.
                if (runningJob?.isCancelled == true) throw Exception("first Sync failed")
            }
        }
    }

    suspend fun createFirstSyncJob() {
        AnalyticsEngine.shared.trackDataEvent("syncing", null, AnalyticsLabel.FIRSTSYNC, null, null, null)
        val startTime = Clock.System.now().toEpochMilliseconds()

        BrivaDorDbHandler.getInstance().loadFirstSyncIndexes()

        // The sync time is only reported when this company has not been synced successfully before.
        val hasSyncedBefore = SyncCoordinator.hasUserSuccessfullySyncedThisCompanyBefore() ?: false

        // No type set is passed, so the coordinator's default selection is synced.
        val results =
            SyncCoordinator.sync(
                priority = SyncPriority.ELEVATED,
                source = SyncSource.OTHER,
            )
        // Cleared before the failure check, so it is reset even when the sync fails.
        SyncCoordinator.isFirstSync = false

        if (results.failed) {
            AnalyticsEngine.shared.trackDataEvent(
                NetworkEventTracking,
                AnalyticsLabel.FIRSTSYNC_FAIL,
                properties = mapOf(
                    "endpoints" to results.failedEntities.map { it.name }.toString(),
                    "v2" to true.toString(),
                ),
            )
            // Throwing here skips marking success, login setup, cache warming and scheduling
            // repeating sync.
            throw Exception("first Sync failed, ${results.failedEntities}")
        }

        val currentUserId = UserService.getLoggedInUserApiId()
        WLog.debug(
            "First sync for company ${PreferenceService.get("company_id")} and user ${currentUserId}" +
                    " was successful - going to mark as such"
        )
        SyncCoordinator.markFirstSyncSuccessful()

        if (!hasSyncedBefore) {
            // Elapsed milliseconds since startTime; the next line converts them, e.g. 12345
            // becomes 12.345 seconds.
            val syncTimeSeconds =
                (Clock.System.now().toEpochMilliseconds() - startTime)
            val syncTimeSecondsDouble: Double = syncTimeSeconds / 1000.0
            WLog.debug("Completed first successful sync in $syncTimeSecondsDouble seconds")
            AnalyticsEngine.shared.trackDataEvent(
                "syncing",
                null,
                AnalyticsLabel.FIRSTSYNC_SYNCTIME,
                "seconds",
                "$syncTimeSecondsDouble",
                null,
            )
        }

        // Runs only after a successful sync, unlike loadFirstSyncIndexes, which runs before it.
        BrivaDorDbHandler.getInstance().loadIndexes()

        // login after we successfully sync
        LoginHelper.setupAuthenticatedUser()

        // Cache warming is skipped when running under unit tests.
        if (!BrivaDorDataHelper.isUnitTesting(BrivaDorMobile.getContext())) {
            CacheEngine.shared.warm()
        }

        BrivaDorSyncJob.create().createRepeatingSyncJob(false)
    }

    /**
     * This only exists to bridge the gap between the new and old engines.
     */
    @Deprecated(message = "This only exists to bridge the gap between the new and old engines.")
    @JvmStatic
    fun legacyFullSync(shouldSyncFiles: Boolean, syncSource: SyncSource): Boolean =
        runBlocking {
            // Every entity, minus FILES when shouldSyncFiles is false; with true the set is all
            // values.
            val requiredEntities = SyncableEntity.values().toSet() -
                    (
                            if (shouldSyncFiles)
                                emptySet()
                            else
                                setOf(SyncableEntity.FILES)
                            )

            SyncCoordinator.sync(
                types = requiredEntities,
                source = syncSource,
            ).wasSuccessful
        }

    /**
     * Tracked under the name vitalsSync; syncDownVitals starts it and then ends or fails it.
     */
    object VitalsSyncWorkflow : TrackableWorkflow() {
        override val name = "vitalsSync"
    }
}
