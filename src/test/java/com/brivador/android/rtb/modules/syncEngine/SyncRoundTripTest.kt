package com.brivador.android.rtb.modules.syncEngine

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.intuit.appShell.AppShellContextDelegate
import com.brivador.android.modules.intuit.appShell.QBTAuthenticationDelegate
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.landing.LandingFragmentViewModel
import com.brivador.android.rtb.modules.landing.NormalRealmRequestResult
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.stub.server.StubServers
import com.intuit.identity.IdentityLogLevel
import com.intuit.payroll.ui.views.fragments.connectDeviceToInternet
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.util.MemoryAndroidKeyStore
import io.branch.referral.BranchSession
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Offline storage and sync: a signed-in user's clock-in and clock-out go up to the time API
 * replacement; after the app's reset (sign-out with a database reset) and a new sign-in, the first
 * sync brings the timesheet back into the local database.
 */
@RunWith(RobolectricTestRunner::class)
class SyncRoundTripTest {

    @Before
    fun startServers() {
        StubServers.useFromThisJvm(StubServers.start(0))
        // the encrypted preferences (realm, auth id) need the device keystore, which Robolectric lacks
        MemoryAndroidKeyStore.install()
        connectDeviceToInternet(RuntimeEnvironment.getApplication())
        // WorkManager as work-runtime's startup initializer starts it in an APK (its merged manifest entry)
        if (!WorkManager.isInitialized()) WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        // BrivaDorMobile.onCreate skips identity and App Fabric under unit tests: the identity
        // library as onCreate starts it (its test hook allows a second start in one JVM), and the two
        // delegates sign-in and the time API's headers read, built as initializeSandbox builds them.
        IdentityLibrary.initializeForTesting(RuntimeEnvironment.getApplication(), AuthLogger, IdentityLogLevel.Info, AuthLogger)
        AuthClient.createIdentityClient()
        AppFabricSandbox.authDelegate = QBTAuthenticationDelegate()
        AppFabricSandbox.contextDelegate = AppShellContextDelegate()
    }

    @After
    fun stopServers() {
        // signed out again, as later tests in this JVM expect to start
        inBackground { SignOutService.signOut() }
        StubServers.stop()
        BranchSession.end()
    }

    /**
     * Runs [block] off the main thread, as the app runs sign-in and sync, while this (main) thread
     * keeps the main looper going for the callbacks the app posts to it.
     */
    private fun <T> inBackground(block: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get()
    }

    /** Sign-in as the landing screen finishes it (realm lookup, bind, vitals), then the first sync the sync service runs. */
    private fun signInAndSync() = inBackground {
        AuthClient.identityClient.signInWithTestUser("ada@harborlane.example", "Sourdough-2026")
        assertTrue(AuthClient.isUserSignedIn())
        val realms = LandingFragmentViewModel().findRealmsForNormalSignIn()
        val realm = (realms as NormalRealmRequestResult.SingularRealmFound).realm
        assertEquals(RealmService.RealmBindingResult.Success, RealmService.bindRealmAndSyncVitals(realm))
        SyncOperations.syncDownFirstSyncBlocking()
    }

    @Test
    fun clockedTimeGoesUpAndComesBackAfterAReset() {
        signInAndSync()
        val userId = UserService.getLoggedInUserId()
        val baking = JobcodeService.getAssignedJobcodes(userId).single { it.name == "Baking" }

        val start = Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))
        assertTrue(TimesheetService.clockIn(userId, baking, start))
        val active = TimesheetService.getActiveTimesheet(userId)!!
        assertTrue(TimesheetService.clockout(BrivaDorMobile.getContext(), active))
        assertTrue(inBackground { SyncCoordinator.blockingSync(SyncSource.CLOCKOUT) }.wasSuccessful)

        val held = StubServers.store().all("timesheets").single().asJsonObject
        assertEquals(1001L, held.get("user_id").asLong)
        assertEquals(3001L, held.get("jobcode_id").asLong)
        val apiId = held.get("id").asLong

        inBackground { SignOutService.signOut(resetDb = true) }
        assertNull(TimesheetDao.findByTsId(apiId))

        signInAndSync()
        val back = TimesheetDao.findByTsId(apiId)
        assertNotNull(back)
        assertEquals(start.time / 1000, back!!.start!!.time / 1000)
    }

    /** A sync asked for while its type uploads reports done only once the change saved meanwhile is up too. */
    @Test
    fun aSyncAskedForDuringAnUploadOfItsTypeWaitsForTheChangeSavedMeanwhile() {
        signInAndSync()
        val userId = UserService.getLoggedInUserId()
        val baking = JobcodeService.getAssignedJobcodes(userId).single { it.name == "Baking" }
        assertTrue(TimesheetService.clockIn(userId, baking, Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))))
        assertTrue(TimesheetService.clockout(BrivaDorMobile.getContext(), TimesheetService.getActiveTimesheet(userId)!!))
        val held = CompletableFuture<Int>()
        // the stand-in holds the upload of the first timesheet while the user clocks in again and a sync is asked for
        synchronized(StubServers.store()) {
            SyncCoordinator.syncAsync(setOf(SyncableEntity.TIMESHEETS), direction = SyncDirection.UP)
            while (!SyncWorkflow.hasStarted()) Thread.sleep(10)
            assertTrue(TimesheetService.clockIn(userId, baking))
            SyncCoordinator.syncAsync(setOf(SyncableEntity.TIMESHEETS), direction = SyncDirection.UP) {
                held.complete(StubServers.store().all("timesheets").size())
            }
        }
        assertEquals(2, inBackground { held.get(60, TimeUnit.SECONDS) })
    }
}
