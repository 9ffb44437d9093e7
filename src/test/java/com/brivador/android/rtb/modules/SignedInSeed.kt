package com.brivador.android.rtb.modules

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.platform.ViewRootForTest
import androidx.work.Configuration
import androidx.work.WorkManager
import android.view.ViewGroup
import android.widget.TextView
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.AuthLogger
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.intuit.appShell.AppShellContextDelegate
import com.brivador.android.modules.intuit.appShell.AppUpdateService
import com.brivador.android.modules.intuit.appShell.QBTAuthenticationDelegate
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.jobcodeList.ManageJobcodeListFragment
import com.brivador.android.rtb.modules.schedule.ScheduleFragment
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsOverviewFragment
import com.brivador.android.utils.AppBuildConfig
import com.brivador.stub.server.StubServers
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.SignUpInitiationContext
import com.intuit.iip.common.util.CommonUtil
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.uxfabric.appupdate.AppUpdateManager
import com.intuit.uxfabric.remoteconfig.RemoteConfigurationDelegate
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.config.AppConfig
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.util.MemoryAndroidKeyStore
import io.branch.referral.BranchSession
import java.nio.file.Files
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The seed account signed in with the first sync done, as the tests of the screens that need it share it. */
internal object SignedInSeed {
    private val opened = mutableListOf<ActivityController<*>>()

    /** [type] started with [intent] and set up, as the app opens it; [endTest] closes it after the test. */
    fun <T : Activity> openScreen(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup()

    /**
     * For a test's @After, as the app's process ends: the screens closed (a screen left open takes the next test's state
     * changes, and its window's traversal barrier, never lifted, holds the main looper's messages: the next sign-in's
     * Volley answers) and the sync work stopped (left running, it meets the next test's sign-in sync); then the stand-ins
     * and the Branch SDK's session.
     */
    fun endTest() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        if (WorkManager.isInitialized()) WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
        SyncCoordinator.abortSync()
        StubServers.stop()
        BranchSession.end()
    }

    /**
     * Sign-in as the landing screen finishes it (SDK session, realm lookup, binding with its vitals
     * sync), the capability load and the first sync, against the stand-ins started from the seed as
     * [edit] leaves it.
     */
    fun signIn(edit: (JsonObject) -> Unit = {}) {
        startSignedOut(edit)
        // Off the main thread, as the landing screen runs it: Volley answers on the main looper,
        // which the test thread keeps turning meanwhile.
        offMainThread {
            runBlocking {
                AuthClient.identityClient.signInWithTestUser("ada@harborlane.example", "Sourdough-2026")
                assertTrue(AuthClient.isUserSignedIn())
                // The company's Time realm as the landing screen's realm lookup lists it (the lookup's
                // payroll part fails here), bound as RealmService.bindRealmAndSyncVitals binds it but
                // without the sign-out that begins a sign-in's binding (processTimeRealmBinding(forSignIn =
                // true)): its background work outlasts the test and meets the next test's sign-in.
                val realm = RealmService.getTimeRealms(RuntimeEnvironment.getApplication(), false).single()
                AuthClient.identityClient.getCurrentUser()!!.bindToRealm(realm.realmId)
                val bound = RealmService.processTimeRealmBinding(realm, forSignIn = false)
                assertTrue((bound as? RealmService.RealmBindingResult.Failure)?.e?.stackTraceToString(), bound is RealmService.RealmBindingResult.Success)
                val vitals = RealmService.syncTimeVitals()
                assertTrue((vitals as? RealmService.RealmBindingResult.Failure)?.e?.stackTraceToString(), vitals is RealmService.RealmBindingResult.Success)
                CapabilityService.loadCapabilities(false)
            }
            SyncOperations.syncDownFirstSyncBlocking()
        }
    }

    fun offMainThread(work: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        try {
            val done = executor.submit(Callable { work() })
            val deadline = System.currentTimeMillis() + 120_000
            while (!done.isDone && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            done.get(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            executor.shutdownNow()
        }
    }

    /** Turns the main looper (background work posts back to it) until [done] holds, at most 20 s. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** The stand-ins and the app's sign-in parts set up as [signIn] sets them up, with nobody signed in (a sign-up's start). */
    fun startSignedOut(edit: (JsonObject) -> Unit = {}) {
        startHost(RuntimeEnvironment.getApplication(), edit)
        // BrivaDorMobile.onCreate skips the identity library and App Fabric under unit tests: the
        // library set up as it does it (for tests: once more for each test's Application), the
        // app's identity client, and the App Fabric parts the sign-in, the time REST calls and the
        // screens' host read (auth and context delegates, update manager), as
        // AppFabricManager.initializeSandbox builds them.
        IdentityLibrary.initializeForTesting(RuntimeEnvironment.getApplication(), AuthLogger, IdentityLogLevel.Info, AuthLogger)
        AuthClient.createIdentityClient()
        AppFabricSandbox.authDelegate = QBTAuthenticationDelegate()
        AppFabricSandbox.contextDelegate = AppShellContextDelegate()
        val app = RuntimeEnvironment.getApplication()
        val appConfig = AppConfig(
            app.getString(com.qualtrics.R.string.app_name), AppBuildConfig.PUBLIC_VERSION, "YOUR_APP_ID",
            AuthClient.PROD_APP_TOKEN.value, EnvironmentType.PROD, app, app
        )
        AppFabricSandbox.appUpdateManager = AppUpdateManager(
            appConfig,
            AppFabricSandbox.contextDelegate,
            RemoteConfigurationDelegate(appConfig, remoteConfigurationServiceConfig = RemoteConfigurationServiceConfig(appConfig.appName)),
            AppUpdateService
        )
    }

    /**
     * What this machine gives the app in place of a device's: the stand-ins started from the seed as [edit] leaves it, the
     * network online, WorkManager and a key store, for [app] (before its onCreate, as the start command's Application runs it).
     */
    fun startHost(app: Application, edit: (JsonObject) -> Unit = {}) {
        val seed = JsonParser.parseReader(javaClass.getResourceAsStream("/seed.json")!!.reader()).asJsonObject
        edit(seed)
        val seedFile = Files.createTempFile("seed", ".json").also { Files.writeString(it, seed.toString()) }
        StubServers.useFromThisJvm(StubServers.start(0, seedFile))
        // The device is online (Robolectric's network has no capabilities by default).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // WorkManager as the merged manifest's start-up initializer sets it up on a device (the
        // first sync schedules the repeating sync job).
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // Robolectric has no AndroidKeyStore; the encrypted preferences (realm id, sign-in tokens) need one.
        MemoryAndroidKeyStore.install()
    }

    /**
     * A sign-up as the sign-in SDK's sign-up screen ends it: a new account made through the SDK's sign-up (its
     * native sign-up mutation and the code exchange, signed in), then the SDK's sign-up success, which the app's
     * `AuthClient.presentSignInUp` waits for.
     */
    fun signUp(email: String, password: String) = offMainThread {
        runBlocking {
            val client = AuthClient.identityClient
            client.signUpFeature.signUp(null, email, null, password, "US", null, client.configuration.intuitAppGroup ?: IntuitAppGroup.Identity,
                client.configuration.assetAlias, "", null, null, emptyMap(), null, SignUpInitiationContext.USER, null)
            client.authorizationClient.updateAuthorizationStateFlow() // the session stored, as the SDK's sign-in calls end
            CommonUtil.proceedToSignedUp(client, null, null)
        }
    }

    fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { all(it) }

    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Compose semantics nodes of [fragment]'s views. */
    fun nodes(fragment: Fragment) = roots(fragment.requireView()).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode).toList() }

    fun texts(fragment: Fragment) = nodes(fragment).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The texts of the Compose views in the activity's own windows, such as a bottom sheet's. */
    fun windowTexts(activity: Activity) = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.flatMap { roots(it) }
        .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode).toList() }.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
}
