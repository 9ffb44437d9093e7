package com.brivador.android.rtb.modules.syncEngine

import android.app.Application
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.ConflictPropertyPair
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.ConflictResolveState
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.GenericConflictStrategy
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResultStatus
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncResults
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncTask
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncTaskQueue
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.syncEngine.syncStatus.DbSyncStatus
import com.brivador.android.utils.nullableDouble
import com.brivador.android.utils.nullableString
import com.intuit.workforcecommons.WorkforceApplication
import kotlinx.datetime.Instant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Sync engine rules: conflict resolution against the last synced record, result states, task dependencies, the users download, what counts as synced down. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncRulesTest {
    data class Local(val notes: String, val hours: Int)
    data class Api(val notes: String, val hours: Int, val manual: Boolean)

    private lateinit var lastSynced: Api

    private val strategy = GenericConflictStrategy<Local, Api>(
        conflictPropertyPairs = listOf(
            ConflictPropertyPair(Local::notes, Api::notes, { api, value -> api.copy(notes = value) }),
            ConflictPropertyPair(Local::hours, Api::hours, { api, value -> api.copy(hours = value) }) { api, _ -> api.manual }
        ),
        immutableRecordGetter = { _, _, _ -> lastSynced }
    )

    @Before
    fun setUp() {
        WorkforceApplication.appContext = RuntimeEnvironment.getApplication()
        lastSynced = Api("old", 1, manual = true)
    }

    @Test
    fun conflictStrategyKeepsLocalOnlyChangesAndLetsTheApiWinBothSidedOnes() {
        val localOnly = strategy.resolve(Local("mine", 1), Api("old", 1, true))
        assertEquals("mine", localOnly.resolvedApiEntity.notes)
        assertFalse(localOnly.synchronized)

        val both = strategy.resolve(Local("mine", 1), Api("theirs", 1, true))
        assertEquals("theirs", both.resolvedApiEntity.notes)
        assertTrue(both.synchronized)
        assertEquals(listOf("notes -- mine -> theirs"), both.messages)

        // A pair whose predicate is false is skipped: the local hours are not sent.
        val skipped = strategy.resolve(Local("old", 5), Api("old", 1, manual = false))
        assertEquals(1, skipped.resolvedApiEntity.hours)
        assertTrue(skipped.synchronized)

        val forced = strategy.resolve(Local("mine", 5), Api("theirs", 2, true), ConflictResolveState.FORCE_API)
        assertEquals(Api("theirs", 2, true), forced.resolvedApiEntity)
    }

    @Test
    fun syncResultsOnlyFinishWithFinalStatesAndFollowUpsReopenThem() {
        val results = SyncResults(setOf(SyncableEntity.TIMESHEETS))
        assertFalse(results.isComplete)
        results.transitionStatus(SyncableEntity.TIMESHEETS, SyncResultStatus.PENDING)
        results.transitionStatus(SyncableEntity.TIMESHEETS, SyncResultStatus.SUCCESS)
        results.transitionStatus(SyncableEntity.TIMESHEETS, SyncResultStatus.FAILURE)
        assertTrue(results.isComplete && results.wasSuccessful)

        results.addFollowUpSyncIfNeeded(SyncableEntity.TIMESHEETS, setOf(SyncableEntity.FLAGS))
        assertFalse(results.isComplete)
        results.transitionStatus(SyncableEntity.FLAGS, SyncResultStatus.FAILURE)
        assertTrue(results.isComplete)
        assertEquals(setOf(SyncableEntity.FLAGS), results.failedEntities)
    }

    @Test
    fun timesheetDownSyncWaitsForItsDependenciesWhileUploadsGoAlone() {
        val down = SyncTaskQueue()
        down.addTasks(listOf(SyncTask(SyncableEntity.TIMESHEETS, syncDirection = SyncDirection.DOWN)))
        assertTrue(down.getSyncDownTaskTypes().containsAll(listOf(SyncableEntity.USERS, SyncableEntity.JOBCODES, SyncableEntity.CUSTOM_FIELDS)))
        assertNotEquals(SyncableEntity.TIMESHEETS, down.startTask()?.type)

        // the own user's record names its group, so the group comes down first (vitals sync at sign-in)
        val vitals = SyncTaskQueue()
        vitals.addTasks(listOf(SyncTask(SyncableEntity.OWN_USER, syncDirection = SyncDirection.DOWN)))
        assertEquals(SyncableEntity.GROUPS, vitals.startTask()?.type)

        val up = SyncTaskQueue()
        up.addTasks(listOf(SyncTask(SyncableEntity.TIMESHEETS, syncDirection = SyncDirection.UP)))
        assertEquals(1, up.size)
        assertTrue(up.getSyncDownTaskTypes().isEmpty())
        assertEquals(SyncableEntity.TIMESHEETS, up.startTask()?.type)
    }

    /** A file's metadata (read when the file is uploaded) that holds its keys with null values, as JSON may. */
    @Test
    fun metadataKeysHoldingNullReadAsNoValue() {
        val metadata = JSONObject("""{"file_description": null, "gps_latitude": null}""")
        assertNull(metadata.nullableString("file_description"))
        assertNull(metadata.nullableDouble("gps_latitude"))
    }

    /** A user who never submitted or approved time comes down with the API's empty `submitted_to` and `approved_to`. */
    @Test
    @Config(application = BrivaDorMobile::class) // the manifest's Application, as the sign-in and first sync run in the app
    fun usersDownloadKeepsAUserWhoseSubmittedAndApprovedDatesAreEmpty() {
        try {
            SignedInSeed.signIn { seed ->
                val ben = seed.getAsJsonObject("entities").getAsJsonArray("users").map { it.asJsonObject }.single { it["id"].asLong == 1002L }
                ben.addProperty("submitted_to", "")
                ben.addProperty("approved_to", "")
            }
            val ben = TimeDatabase.userDao.getAllUsers().single { it.apiId == 1002L }
            assertNull(ben.submittedTo)
            assertNull(ben.approvedTo)
        } finally {
            SignedInSeed.endTest()
        }
    }

    /** An upload's sync status row (direction up, as older versions kept them) next to the down row the first sync wrote. */
    @Test
    @Config(application = BrivaDorMobile::class)
    fun anEndpointCountsAsSyncedDownByItsDownRowAlone() {
        try {
            SignedInSeed.signIn()
            val dao = TimeDatabase.syncStatusDao
            assertTrue(dao.endpointsExistSyncedDown(listOf("users")))
            dao.save(DbSyncStatus(endpoint = "users", direction = SyncDirection.UP, firstSyncTime = Instant.fromEpochSeconds(1), lastSyncTime = Instant.fromEpochSeconds(1)))
            assertTrue(dao.endpointsExistSyncedDown(listOf("users")))
        } finally {
            SignedInSeed.endTest()
        }
    }
}
