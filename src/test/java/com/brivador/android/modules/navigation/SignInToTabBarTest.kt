package com.brivador.android.modules.navigation

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.LoadCapabilitiesActivity
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.overview.OverviewFragment
import com.brivador.android.modules.navigation.TabOrdering.TabReorderCardsAdapter
import com.brivador.android.modules.navigation.TabOrdering.TabReorderCardsFragment
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.BackgroundSyncCompletedEvent
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import java.time.Duration
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Sign in from the landing screen, bind the company's realm, load the capabilities, the tab bar, its tab
 * order and its offline banner for the seed account against the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class SignInToTabBarTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        ShadowChoreographer.setPaused(true) // progress spinners animate without end; frames run as waitUntil advances the clock
        SignedInSeed.signIn()
    }

    @After
    fun end() {
        ShadowChoreographer.setPaused(false)
        SignedInSeed.endTest()
    }

    @Test
    fun signInFromLandingLoadsCapabilitiesThenShowsTheConfiguredTabs() {
        val landing = SignedInSeed.openScreen(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(app)).get()
        offMainThread { OnboardingCoordinator.postSignIn(landing) }
        val loading = awaitStarted(LoadCapabilitiesActivity::class.java)
        assertEquals("9130350001112223", runBlocking { RealmService.getRealmId() })

        SignedInSeed.openScreen(LoadCapabilitiesActivity::class.java, loading)
        val tabBar = SignedInSeed.openScreen(TSMTabBarController::class.java, awaitStarted(TSMTabBarController::class.java)).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val menu = tabBar.findViewById<BottomNavigationView>(R.id.bottomBar).menu
        val shown = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        val configured = TabConfiguration().orderedTabs.map { TabConfiguration.Tabs.valueOf(it) }.filter { TabConfiguration.shouldDisplayTab(it) }
        val expected = if (configured.size > 5) configured.take(4) + TabConfiguration.Tabs.More else configured
        assertEquals(expected.map { app.getString(it.titleId) }, shown)
        assertEquals(listOf(TabConfiguration.Tabs.Overview, TabConfiguration.Tabs.TrackTime), expected.take(2))
        // the first sync ends (what its service posts): the first tab's overview takes the sync screen's place
        EventBusUtils.post(BackgroundSyncCompletedEvent(false))
        assertTrue(waitUntil { tabBar.currentFragment is OverviewFragment })
    }

    @Test
    fun savedTabOrderIsTheTabBarsOrder() {
        val before = TabConfiguration().orderedTabs
        val reorder = openModal(TabReorderCardsFragment::class.java)
        (reorder.binding.tabReorderCardsVisibleCardsRecyclerView.adapter as TabReorderCardsAdapter).onItemMove(0, 1) // a drag
        reorder.binding.tabReorderCardSaveButton.performClick()

        val after = listOf(before[1], before[0]) + before.drop(2)
        assertEquals(after, TabConfiguration.getTabOrderList())
        assertEquals(after, TabConfiguration().orderedTabs)
        assertTrue(TabConfiguration.isCustomized())
    }

    /** On the tab bar (here rather than in SyncRoundTripTest, which opens no screens), the device going offline shows the offline banner. */
    @Test
    fun losingTheNetworkOnTheTabBarShowsTheOfflineBanner() {
        val tabBar = SignedInSeed.openScreen(TSMTabBarController::class.java, Intent(app, TSMTabBarController::class.java)).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val banner = app.getString(R.string.live_call_offline_banner_message)
        val shown = { SignedInSeed.roots(tabBar.window.decorView).flatMap { SignedInSeed.all(it.semanticsOwner.unmergedRootSemanticsNode).toList() }
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }
        assertFalse(banner in shown())

        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setDefaultNetworkActive(false) // the device loses its network: the default-network callbacks get onLost
        try {
            assertTrue("no offline banner", waitUntil { banner in shown() })
        } finally {
            connectivity.setDefaultNetworkActive(true) // online again for the later tests in this JVM
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun <T : Fragment> openModal(fragment: Class<T>): T {
        val intent = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragment.name)
        val modal = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.cast(modal.currentFragment)!!
    }

    /** The next started activity of [activity]'s class, turning the main looper meanwhile (others are passed over). */
    private fun awaitStarted(activity: Class<*>): Intent {
        var started: Intent? = null
        assertTrue("${activity.simpleName} not started", waitUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == activity.name }?.also { started = it } != null
        })
        return started!!
    }

    /** Runs [work] off the main thread as the screens launch it, while the main looper turns and its clock runs. */
    private fun offMainThread(work: suspend () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        val done = executor.submit { runBlocking { work() } }
        executor.shutdown()
        assertTrue("still running", waitUntil { done.isDone })
        done.get()
    }

    /** Turns the main looper until [done] holds, at most 30 s. */
    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }
}
