/*
 * Runs data sync as one background job at a time. sync and syncAsync queue SyncTasks and
 * completion handlers, and they launch a job on the IO scope only when no job is recorded. The job
 * takes tasks one by one and resolves each entity type to its strategy. It runs the down half
 * first, gated by the endpoint's last-modified timestamp against its stored DbSyncStatus, and then
 * the up half. Every status change goes through processStatusChange, which updates the queue,
 * evicts cached timestamps and hands finished SyncResults to their handlers. Shared state is
 * guarded by this object's monitor, and timestamp fetches are guarded by lmtMutex.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.extensions.toLegacyDate
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.network.NetworkEventTracking
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.modules.timeOrchestrator.TimeDecisionOrchestrator
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.SyncMessageEvent
import com.brivador.android.rtb.modules.syncEngine.SyncOptions
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection.BOTH
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection.DOWN
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection.UP
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncPriority.STANDARD
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResultStatus.FAILURE
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResultStatus.NOT_STARTED
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResultStatus.PENDING
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResultStatus.SUCCESS
import com.brivador.android.rtb.modules.syncEngine.strategies.PostSyncAction
import com.brivador.android.rtb.modules.syncEngine.strategies.StrategyResult
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncDownStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncUpStrategy
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.syncEngine.syncStatus.DbSyncStatus
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.helpers.DateHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.InstantDbPreferenceDelegate
import com.brivador.android.utils.resetableLazy
import com.brivador.android.utils.subtractDays
import com.brivador.android.utils.throttle
import java.time.Duration
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The central coordination source for sync
 * The responsibilities of this class are:
 *  - maintain a queue of all entity types that need to be synced
 *  - select the correct sync strategy to handle the sync for a given entity type
 *  - start new syncs
 *  - notify registered handlers when the requested syncs are complete
 */
object SyncCoordinator {

    /**
     * Set when a job is recorded and cleared along with it; endSync measures the subsequent-sync
     * duration from this value.
     */
    private var activeSyncStartTime: Date? = null
    /**
     * Sum of itemsSynced from the SyncMessageEvents received since the current job was recorded. A
     * follow-on job started at the end of beginSync restarts this count.
     */
    private var syncedItemCount: Int = 0

    private const val firstSyncKey = "first_sync"

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * The job currently draining taskQueue; syncAsync starts a new job only while this is null.
     */
    private var activeJob: Job? = null
    /**
     * Per-run cache of fetched timestamps, keyed by endpoint name. An entry is dropped when a task
     * for its endpoint succeeds or fails, and endSync clears the whole map.
     */
    private val currentLmt: MutableMap<String, Instant> = mutableMapOf()
    var lastSyncActivity: Instant? = null
    /**
     * Counts the syncAsync calls that found the running job idle for more than two whole hours;
     * any recorded activity resets it to 0.
     */
    private var syncFailedStarts = 0
    /**
     * Used as a set: the Boolean value is never read, so registering the same action twice keeps a
     * single entry.
     */
    private val postSyncActions = ConcurrentHashMap<PostSyncAction, Boolean>()
    /**
     * Built on first use from StrategyLookup for every SyncableEntity value; destroy() resets it
     * so that the next access rebuilds the map.
     */
    private val entityInitializationDelegate = resetableLazy {
        SyncableEntity.values().associate {
            Pair(it, StrategyLookup.getStrategyForEntityType(it))
        }
    }

    internal val taskQueue = SyncTaskQueue()
    internal val entityTypeToStrategy by entityInitializationDelegate
    /**
     * Each entry pairs the SyncResults a caller is waiting on with that caller's callback; an
     * entry is removed once its results are complete.
     */
    private val syncResultHandlers = ConcurrentLinkedDeque<Pair<SyncResults, (SyncResults) -> Unit>>()
    // This mutex is necessary to manage LMT operations when the same LMT name gets mapped
    // more than once at the same time
    private val lmtMutex = Mutex()

    var lastSyncTimePref: Instant? by InstantDbPreferenceDelegate(null, "last_sync_down")


    /**
     * Registers with the event bus on first access, so that syncStartedEventListener receives
     * SyncMessageEvents.
     */
    init {
        EventBusUtils.registerIfNeeded(this)
    }

    var isFirstSync: Boolean
        get() = PreferenceService.getBoolean(firstSyncKey, true)
        set(value) {
            PreferenceService.set(firstSyncKey, value)
        }

    /**
     * Keeps the start time and the item count tied to the job: recording a job stamps the start,
     * clearing it drops the start, and both reset the count to 0.
     */
    private fun setActiveJob(value: Job?) {
        activeSyncStartTime =
            if (value != null) Date() else null
        syncedItemCount = 0
        activeJob = value
    }

    /**
     * Goes back by the larger of the current day in the pay period and 7 days. For example, day 12
     * gives 12 days back and day 3 gives 7.
     */
    fun getStandardFirstSyncDate() = Date().subtractDays(max(DateHelper.getDayInPayPeriod(), 7))

    /**
     * The start of a new sync run
     *
     * @param types Entity types to sync. Default value is all valid entity types
     * @param priority The priority to perform this sync at. High priority work will be done before all others. Default STANDARD
     * @param direction The direction to perform the sync. Default BOTH
     */
    suspend fun sync(
        types: Set<SyncableEntity> = allValidSyncableEntityTypes,
        priority: SyncPriority = STANDARD,
        direction: SyncDirection = BOTH,
        source: SyncSource
    ): SyncResults {
        // The source is recorded before queuing, so the sync time is reported under the latest
        // caller's source even when this request joins a job that is already running.
        SyncAnalytics.trackSource(source)
        SyncOptions.loadConfig()

        // Suspends until processStatusChange finds these results complete and launches the
        // callback, which resumes the caller with them.
        return suspendCoroutine {
            syncAsync(types, priority, direction) { results -> it.resume(results) }
        }
    }

    /** Only exists for use temporary use with Java code */
    @Deprecated("Only exists for use temporary use with Java code", ReplaceWith("Not using horrible Java"))
    fun blockingSync(syncSource: SyncSource): SyncResults = runBlocking {
        sync(source = syncSource).also {
            if (it.wasSuccessful) lastSyncTimePref = RetrofitApi.lastServerTime
        }
    }

    /**
     * This is a getter, so the default set switches from the first-sync entities to all entities
     * as soon as isFirstSync turns false.
     */
    private val allValidSyncableEntityTypes: Set<SyncableEntity>
        get() =
            if (this.isFirstSync) SyncableEntity.firstSyncableEntities()
            else SyncableEntity.allSyncableEntities()

    /**
     * The start of a new sync run.
     *
     * @param types Entity types to sync. Default value is [allValidSyncableEntityTypes]
     * @param priority The priority to perform this sync at. High priority work will be done before all others. Default STANDARD
     * @param direction The direction to perform the sync. Default BOTH
     * @param syncCompleteHandler Handler to be called when given sync is complete
     */
    fun syncAsync(
        types: Set<SyncableEntity> = allValidSyncableEntityTypes,
        priority: SyncPriority = STANDARD,
        direction: SyncDirection = BOTH,
        syncCompleteHandler: ((SyncResults) -> Unit)? = null
    ): Job {
        WLog.info("Received $priority priority $direction direction sync request of ${types.map { it.name }}")
        return synchronized(this) {
            // While isFirstSync is true, every request first seeds status rows for the endpoints
            // left out of the first sync.
            if (isFirstSync) handleFirstSyncEntitySetup()

            // abortSync can cancel a job yet leave it recorded when endSync returns early because
            // tasks are pending. A job can also finish after startTask returns null while tasks
            // are still pending. Either case would keep later requests from starting a job until
            // this reset.
            if (activeJob?.run { isCancelled || isCompleted } == true) {
                WLog.warn("Sync job reference was in an unexpected state and will be nulled out. " +
                        "Cancelled: ${activeJob?.isCancelled} Completed: ${activeJob?.isCompleted}")
                setActiveJob(null)
            }

            // A job is already recorded, so this request only queues work; first check whether
            // that job has been idle long enough to be aborted.
            if (activeJob != null) checkForStuckSync()

            // Add the given entity types to the queue. We do this here (inside syncAsync) because
            // even if a sync is already running, we might want to enqueue more types
            taskQueue.addTasks(types.map { SyncTask(it, priority, direction) })

            if (syncCompleteHandler != null) {
                syncResultHandlers.add(Pair(SyncResults(types), syncCompleteHandler))
            }

            // This is still inside the lock, so the new job cannot reach its locked end-of-sync
            // steps before setActiveJob records it. Activity is stamped first so that the stuck
            // check measures from now.
            activeJob ?: run {
                updateSyncActivity()
                beginSync().also { setActiveJob(it) }
            }
        }
    }

    /**
     * Each task taken here is marked PENDING and then SUCCESS or FAILURE, and a failure skips the
     * rest of that task. The loop does not check isActive, so cancellation takes effect only at
     * suspension points such as those inside syncDown.
     */
    private fun beginSync(): Job = coroutineScope.launch {
        while (taskQueue.hasPendingTasks) {
            // The sync stops only when there is no signed-in user and also no stored access token;
            // either one alone lets it continue.
            if (!AuthClient.isUserSignedIn() && BrivaDorDataHelper.getAccessToken() == null) {
                WLog.error("User is no longer signed in. Ending sync")
                abortSync()
                return@launch
            }

            if (!CapabilityService.isCapabilityEnabled(CapabilityType.TIME) && !isFirstSync) {
                WLog.error("Sync was started with time not enabled")
            }

            // Take the next queued task and mark it as pending
            val task = synchronized (this) {
                val currentTask = taskQueue.startTask() ?: run {
                    WLog.error("No more tasks to start. Ending sync thread")
                    endSync()
                    return@launch
                }

                processStatusChange(currentTask, PENDING)
                currentTask
            }
            val syncer = entityTypeToStrategy[task.type]

            if (syncer == null) {
                WLog.crit("No sync strategy configured to handle sync entity '${task.type}'!")
                processStatusChange(task, FAILURE)
                continue
            }

            // Down runs before up, and a failed down skips the up half. For example, a BOTH task
            // whose syncDown returns false sends no local changes in this run.
            if (task.syncDirection.includes(DOWN) && syncer is SyncDownStrategy) {
                val syncDownResult = syncDown(syncer, task)
                if (!syncDownResult) {
                    processStatusChange(task, FAILURE)
                    continue
                }
            }

            // Support users skip this block, so for them an UP-only task reaches SUCCESS without
            // sending anything.
            if (task.syncDirection.includes(UP) && syncer is SyncUpStrategy && !DevModeService.isSupportUser()) {
                try {
                    val upResult = syncer.syncUp()
                    // This matches startSyncWorkflowIfAppropriate, which starts a workflow only
                    // for a nonzero count.
                    if (upResult.recordsSynced > 0) SyncWorkflow.end()

                    handleSyncResult(upResult, task, SyncDirection.UP)
                } catch (ex: Exception) {
                    WLog.error("Failed to sync up ${task.type}!", ex)
                    processStatusChange(task, FAILURE)
                    continue
                }
            }
            // Also reached when neither half ran. For example, a DOWN task whose strategy is only
            // a SyncUpStrategy is marked SUCCESS here.
            synchronized(this) {
                processStatusChange(task, SUCCESS)
            }
        }

        // The successor job replaces this one through setActiveJob, which also restarts the start
        // time and item count that endSync later reports.
        synchronized(this) {
            // Tasks queued after the loop's last check were left to this job by their syncAsync (it
            // saw the job still active): a new job takes them, or their callers would wait on them.
            if (taskQueue.hasPendingTasks) { setActiveJob(beginSync()); return@launch } // If there are new tasks waiting, we shouldn't end the sync
            WLog.info("No more tasks to start. Ending sync thread")
            endSync()
        }
    }

    /**
     * Follow-up tasks join the queue and keep beginSync looping, and every waiting SyncResults is
     * told about them, whichever direction produced them.
     */
    internal fun handleSyncResult(result: StrategyResult, task: SyncTask, direction: SyncDirection) {
        if (result.followUpSyncs.isEmpty()) return

        val followUpTasks = result.generateFollowUpTasks(task, direction)
        taskQueue.addTasks(followUpTasks)
        syncResultHandlers.forEach { it.first.addFollowUpSyncIfNeeded(task.type as SyncableEntity, result.followUpSyncs) }
    }

    /**
     * Returns false to make the caller mark the task failed. True covers both a completed download
     * and a skip because the endpoint has not changed.
     */
    internal suspend fun syncDown(syncStrategy: SyncDownStrategy, task: SyncTask) : Boolean {
        val lmtName = task.type.lmtName ?: run {
            WLog.crit("No lmtName exists for sync-down entity type! This should never happen")
            return false
        }

        // Entities that ignore the LMT fetch use the last server time (or the current time)
        // instead of a fetched LMT
        val currentEndpointLmt = if (task.type.ignoreLmtFetch) RetrofitApi.lastServerTime
            ?: Clock.System.now() else lmtMutex.withLock {
            // The mutex lets one task at a time check the cache and fetch on a miss, so a task
            // waiting here then finds the timestamps the previous holder stored.
            try {
                getLmtForEndpoint(lmtName)
            } catch (e: Exception) {
                WLog.error("Failed to load LMT for $lmtName", e)
                return false
            }
        }

        if (currentEndpointLmt == null) {
            WLog.crit("LMT for $lmtName is null. The API provided a date that was null or couldn't be parsed.")
            return false
        }

        // If no sync status record exists, create one with defaults
        val syncStatus = TimeDatabase.syncStatusDao.findByEndpoint(lmtName) ?: run {
            // This default row is not saved here; it is stored only after a successful download,
            // so a failed first attempt leaves no row behind.
            WLog.info("First time syncing '$lmtName'. Found no SyncStatus")
            DbSyncStatus(
                endpoint = lmtName,
                direction = SyncDirection.DOWN,
                firstSyncTime = Instant.fromEpochSeconds(0),
                lastSyncTime = Instant.fromEpochSeconds(0)
            )
        }
        // An epoch-0 time means never synced and becomes null. For example, a new row sits at
        // epoch 0, so any server timestamp is newer, the download runs, and the strategy receives
        // a null date.
        val lastSyncTime = syncStatus.lastSyncTime.takeIf { it.epochSeconds > 0 }
        val legacyLastSyncDate = lastSyncTime?.toLegacyDate()

        // Pull data if the LMT is newer than the last sync or the strategy forces a sync
        if (currentEndpointLmt > syncStatus.lastSyncTime || syncStrategy.shouldForceSync(legacyLastSyncDate)) {

            // Worked example: with a stored lastSyncTime of 10:00 and no forced sync, a timestamp
            // of 09:30 or exactly 10:00 skips the download, while 10:05 runs it.
            try {
                WLog.info("Performing sync down of ${syncStrategy.syncType}. Last LMT $currentEndpointLmt. " +
                        "Last sync was: $lastSyncTime")

                SyncWorkflow.start(
                    mapOf(
                        "endpoint" to syncStrategy.syncType.name,
                        "direction" to SyncDirection.DOWN.name.lowercase(),
                        "first_sync" to isFirstSync.toLowerCaseString()
                    )
                )

                // Read before syncDown runs, so the saved lastSyncTime is the server time known
                // before this download's own requests, falling back to the endpoint's timestamp.
                val fallbackTimeIfNoHeaderReturned = RetrofitApi.lastServerTime ?: currentEndpointLmt
                val downResult = syncStrategy.syncDown(legacyLastSyncDate)
                handleSyncResult(downResult, task, SyncDirection.DOWN)

                // The sync status is only saved after the sync down has completed
                syncStatus.apply {
                    this.lastSyncTime = fallbackTimeIfNoHeaderReturned

                    // firstSyncTime is set once, on the first successful download. Unlike
                    // lastSyncTime, it reads the server time after the download.
                    if (firstSyncTime.epochSeconds == 0L) {
                        firstSyncTime = RetrofitApi.lastServerTime ?: currentEndpointLmt
                    }

                    TimeDatabase.syncStatusDao.save(this)
                }
            } catch (ex: Exception) {
                // Nothing is saved on failure, so the next run compares against the same
                // lastSyncTime and retries the whole range.
                WLog.error("Failed to sync down ${task.type}!", ex)
                SyncWorkflow.fail(ex.message.toString())

                AnalyticsEngine.shared.trackDataEvent(
                    NetworkEventTracking, AnalyticsLabel.SYNCFAILED, null, null,
                    mapOf(
                        "endpoint" to (task.type.lmtName ?: ""),
                        "v2" to "true"
                    )
                )
                return false
            }

            SyncWorkflow.end()
        }

        return true
    }

    /**
     * Fetches, in one request, the timestamps for every queued down-sync endpoint that uses
     * timestamps and has none cached. Worked example: with A, B and C queued and A cached, a miss
     * on B requests B and C, so a later task for C needs no request.
     */
    private suspend fun getLmtForEndpoint(endpoint: String): Instant {
        val hit = currentLmt[endpoint]
        if (hit != null) return hit

        WLog.info("Fetching LMT for all queued items that do not have one")
        val allQueuedSyncTypes = taskQueue.getSyncDownTaskTypes()
            .filter { !it.ignoreLmtFetch }
            .mapNotNull { it.lmtName }

        val endpointsWithoutLmts = allQueuedSyncTypes.filter { currentLmt[it] == null }
        val syncLmts = RetrofitApi.lmt.get(endpointsWithoutLmts.toCommaSeparatedList())
        currentLmt.putAll(syncLmts.results.lastModifiedTimestamps)

        // getValue throws when the response left this endpoint out, and syncDown catches that and
        // fails the task.
        return currentLmt.getValue(endpoint)
    }

    internal fun processStatusChange(task: SyncTask, status: SyncResultStatus) {
        synchronized(this) {
            updateSyncActivity()
            // FAILURE reports the set that failTask returns instead of just this task's type;
            // PENDING and NOT_STARTED leave the queue untouched.
            val entityTypes = when (status) {
                PENDING, NOT_STARTED -> setOf(task.type)
                SUCCESS -> {
                    taskQueue.completeTask(task)
                    setOf(task.type)
                }
                FAILURE -> taskQueue.failTask(task)
            }
            // Evicting on final statuses makes a later task for the same endpoint fetch a fresh
            // timestamp instead of reusing this run's value.
            if (status == FAILURE || status == SUCCESS)
            {
                entityTypes.forEach{
                    it.lmtName?.apply {
                        currentLmt.remove(this)
                    }
                }
            }

            // Completed handlers are removed and launched on the coroutine scope
            // instead of being invoked inline
            val handlersIterator = syncResultHandlers.iterator()
            while (handlersIterator.hasNext()) {
                val (results, handler) = handlersIterator.next()
                entityTypes.forEach { t -> results.transitionStatus(t as SyncableEntity, status) }
                if (results.isComplete) {
                    handlersIterator.remove()
                    // Handlers run later on the IO scope, outside this lock, so a handler that
                    // starts another sync does not run while the lock is held.
                    coroutineScope.launch { handler.invoke(results) }
                }
            }
        }
    }

    /**
     * Any recorded activity clears the stuck counter, so only consecutive stale start requests
     * count toward an abort.
     */
    private fun updateSyncActivity() {
        lastSyncActivity = Clock.System.now()
        syncFailedStarts = 0
    }

    /**
     * Worked example: a gap of 2 h 59 min gives 2 whole hours, so nothing counts. From 3 hours,
     * each call raises the counter, and the fourth such call, with the counter at 4, aborts. With
     * no recorded activity the gap is zero.
     */
    fun checkForStuckSync() {
        val now = Clock.System.now()
        val ref = lastSyncActivity ?: run {
            WLog.crit("lastSyncActivity was not populated even though a sync was already running!")
            now
        }

        val timeSinceLastActivity = now - ref
        // Hours and minutes here are totals for the whole gap. The counter only rises on calls that
        // pass the hours check, and the fourth such call aborts the sync.
        if (timeSinceLastActivity.inWholeHours > 2 && ++syncFailedStarts > 3) {
            WLog.crit("It has been ${timeSinceLastActivity.inWholeMinutes} minutes since the last sync activity was " +
                    "recorded and we have failed to start $syncFailedStarts syncs!")
            throttle("sync_hang", 1.hours) { AnalyticsTracker.trackEvent("time_tracking", action = "sync_hang",
                objectDetail = timeSinceLastActivity.inWholeMinutes.toString())
            }

            // When called from syncAsync, which holds the lock, the abort clears the job; that
            // request then queues its own tasks and starts a fresh job.
            abortSync() // Cancel activeJob and fail queued work
            WLog.debug("Stuck sync job was canceled and cleared. The next sync should start successfully")
        }
    }

    /** Cancels the sync job running now, if any, and waits for it to end: it reads the database up to its end. */
    suspend fun cancelAndJoinActiveJob() {
        activeJob?.cancelAndJoin()
    }

    /**
     * Fails every task left in the queue and ends without recording a duration; the cancelled job
     * stops at its next suspension point.
     */
    fun abortSync() {
        synchronized(this) {
            activeJob?.cancel()

            if (activeJob != null) {
                WLog.warn("Aborting active sync")
                // A null from startTask ends the drain even while size is above 0, so the loop
                // cannot spin.
                while (taskQueue.size > 0) {
                    val task = taskQueue.startTask() ?: break
                    processStatusChange(task, FAILURE)
                }
                endSync(false)
            }
        }
    }

    /**
     * Does nothing while tasks are pending. First-sync runs and aborts record no duration.
     */
    private fun endSync(shouldRecordDuration: Boolean = true) {
        if (taskQueue.hasPendingTasks) return // If there are new tasks waiting, we shouldn't end the sync

        WLog.info("No more tasks exist or are pending. Ending the sync")

        if (shouldRecordDuration) {
            if (!isFirstSync) {
                activeSyncStartTime?.also {
                    SyncAnalytics.trackSubsequentSync(
                        Duration.between(it.toInstant(), Date().toInstant()),
                        syncedItemCount
                    )
                } ?: WLog.warn("Should  be tracking this subsequent sync, but we found an empty start time")
            }
        }

        setActiveJob(null)
        currentLmt.clear()
        coroutineScope.launch {
            TimeDecisionOrchestrator.determineMembership()
        }
        sendLegacySyncEndEvent()
        runPostSyncActions()
    }

    /**
     * POSTING delivers the event on the poster's thread; the count feeds the duration analytics in
     * endSync.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun syncStartedEventListener(event: SyncMessageEvent) {
        syncedItemCount += event.itemsSynced
    }

    private fun sendLegacySyncEndEvent() {
        val i = Intent().apply {
            action = "regular_sync_complete"
            putExtra("success", true)
        }
        LocalBroadcastManager
            .getInstance(BrivaDorMobile.getContext())
            .sendBroadcast(i)
    }

    /**
     * Registers a post sync action to be run at the *end* of the next sync
     */
    fun addPostSyncAction(postSyncAction: PostSyncAction) {
        postSyncActions[postSyncAction] = true
    }

    /**
     * Each action is removed after its attempt, whether it succeeded or threw, so a failed action
     * is not retried; values with no case are removed without running.
     */
    private fun runPostSyncActions() {
        postSyncActions.forEach { (it, _) ->
            try {
                when (it) {
                    PostSyncAction.CLEAN_SCHEDULE_EVENTS -> {
                        BrivaDorScheduleEvent.cleanUpScheduleEvents(UserService.getLoggedInUserId())
                    }
                    PostSyncAction.REPROVISION_GEOFENCES -> {
                        GeofenceManager.reprovisionGeofences()
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                WLog.crit("Failed to run post sync action: $it!", e)
            }

            postSyncActions.remove(it)
        }
    }

    fun destroy() {
        entityInitializationDelegate.reset()
    }

    // @todo This method seems in the wrong place
    private fun handleFirstSyncEntitySetup() {
        // For each endpoint left out of the first sync that has no status row yet, writes a row
        // with both times set to now. A later down sync for that endpoint then passes now as its
        // last sync date, and it runs only if the endpoint changed after this point or the
        // strategy forces it.
        val now = Clock.System.now()
        SyncableEntity.notFirstSyncableEntities().mapNotNull {
            it.lmtName?.let { name ->
                TimeDatabase.syncStatusDao.findByEndpoint(name)?.takeUnless {
                    // The non-local return from mapNotNull skips any endpoint that already has a
                    // row, so repeated calls during the first sync write nothing new.
                    return@mapNotNull null
                }

                DbSyncStatus(
                    endpoint = name,
                    direction = SyncDirection.DOWN,
                    firstSyncTime = now,
                    lastSyncTime = now
                )
            }
        }.also {
            if (it.isNotEmpty()) TimeDatabase.syncStatusDao.save(it)
        }
    }

    /**
     * Returns null when no user is signed in. Otherwise it returns whether markFirstSyncSuccessful
     * stored the flag for this user, or false if it never did.
     */
    fun hasUserSuccessfullySyncedThisCompanyBefore(): Boolean? {
        val currentUser = UserService.getLoggedInUser() ?: run {
            WLog.crit("Asked to determine if this is first sync, but unable to find signed in user!")
            return null
        }

        val firstSyncEver = PreferenceService.getBoolean(userFirstSyncKey(currentUser), false)

        val hasSynced = if (firstSyncEver) "have" else "haven't"
        WLog.debug(
            "Looks like we $hasSynced successfully synced company ${currentUser.clientUrl}" +
                    " & user ${currentUser.apiId?.toString()} before"
        )
        return firstSyncEver
    }

    fun markFirstSyncSuccessful() {
        val currentUser = UserService.getLoggedInUser() ?: run {
            WLog.crit("Asked to save that we successfully finished a first sync, but unable to find signed in user!")
            return
        }

        PreferenceService.set(userFirstSyncKey(currentUser), true)
    }

    private fun userFirstSyncKey(user: DbUser) = "VERY_FIRST_SYNC_PREF_KEY_${UserService.getGloballyUniqueUserId(user)}"

    /**
     * Returns whether a workflow was started: a count of 0 starts none, and any other count starts
     * an UP workflow tagged with the endpoint and the first-sync flag.
     */
    fun startSyncWorkflowIfAppropriate(strategy: SyncUpStrategy, numEntitiesBeingSyncedUp: Int): Boolean {
        return if (numEntitiesBeingSyncedUp == 0) {
            WLog.debug("Asked to start SyncWorkflow for 0 things on endpoint ${strategy.syncType.name}. " +
                    "Not going to start a SyncWorkflow.")
            false
        } else {
            WLog.debug("Look like we'll be syncing $numEntitiesBeingSyncedUp entities on endpoint ${strategy.syncType.name}. " +
                    "Starting SyncWorkflow...")
            SyncWorkflow.start(
                mapOf(
                    "endpoint" to strategy.syncType.name,
                    "direction" to SyncDirection.UP.name.lowercase(),
                    "first_sync" to isFirstSync.toLowerCaseString()
                )
            )
            true
        }
    }
}
