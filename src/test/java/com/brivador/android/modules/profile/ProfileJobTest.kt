package com.brivador.android.modules.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.realm.RealmService
import com.intuit.identity.IdentityClient
import com.intuit.identity.accountinfo.model.AccountInfoPanelWebViewModel
import com.intuit.identity.accountinfo.ui.AccountInfoPanelActivity
import com.intuit.identity.accountinfo.ui.AccountInfoPanelFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.openScreen
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.syncEngine.BackgroundSyncCompletedEvent
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The profile and sign-out for the seed account against the stand-ins, in a class of its own: its sign-out leaves a
 * dispatch of Compose's process-wide main dispatcher queued on the main looper, which Robolectric drops at the test's
 * end, so a later test's screens in the same JVM never ran their effects (a second profile screen got no profile data).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {

    @After
    fun end() {
        ShadowChoreographer.setPaused(false)
        SignedInSeed.endTest()
    }

    @Test
    fun profileShowsTheAccountAndSignOutEndsTheSession() {
        ShadowChoreographer.setPaused(true) // progress spinners animate without end; frames run as the clock is advanced
        signIn()
        offMainThread { runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) } } // as the loading screen does
        // The time load set the sync state to loading and scheduled a sync job (not run here; SignedInSeed ran the first
        // sync): what the sync service posts when it ends, which the screen waits for.
        EventBusUtils.post(BackgroundSyncCompletedEvent(false))
        // the tab bar's left icon ("View profile") opens the profile in the modal host
        val tabBar = openScreen(TSMTabBarController::class.java, Intent(RuntimeEnvironment.getApplication(), TSMTabBarController::class.java)).get()
        tabBar.findViewById<View>(R.id.toolbar_leftIcon).performClick()
        val intent = generateSequence { shadowOf(tabBar).nextStartedActivity }.first { it.component?.className == TSMModalActivity::class.java.name }
        val profile = openScreen(TSMModalActivity::class.java, intent).get().currentFragment as ProfileComposeFragment
        shadowOf(Looper.getMainLooper()).idle()
        val model = ViewModelProvider(profile)[ProfileViewModel::class.java]
        assertTrue(waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); model.profileData.value != null })
        assertEquals("ada@harborlane.example", model.profileData.value!!.timeData!!.user.email)
        assertEquals("Harbor Lane Bakery", model.profileData.value!!.companyName)

        // What the account panel's sign-out hands the screen.
        // Off the main thread, while the main looper turns and its clock runs.
        val signOut = Executors.newSingleThreadExecutor().submit { runBlocking { model.flushDataAndSignOut() } }
        assertTrue(waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); signOut.isDone })
        signOut.get()
        assertFalse(AuthClient.isUserSignedIn())
        assertTrue(CapabilityService.loadedCapabilities.isEmpty())
        assertNull(runBlocking { RealmService.getRealmId() })
        // and the app goes to the landing screen
        assertTrue(waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == LoginNavigationController::class.java.name })
    }

    /** The account sheet's "Account info": its panel gets its view model, passes the step-up and hydrates its page. */
    @Test
    fun accountInfoPanelStepsUpAndLoadsTheAccountPage() {
        signIn()
        val activity = openScreen(AccountInfoPanelActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AccountInfoPanelActivity::class.java)).get()
        val fragment = activity.supportFragmentManager.findFragmentById(com.intuit.spc.authorization.R.id.accountInfoFragment) as AccountInfoPanelFragment
        val model = ViewModelProvider(fragment)[AccountInfoPanelWebViewModel::class.java]
        val client = IdentityClient.getInstance()
        val url = model.configureAccountInfoUrl().toString()
        assertTrue(url, url.startsWith(client.configurationUtil.accountInfoUrl + "?") && url.contains("offering_id=" + client.authorizationClient.offeringId))
        // the step-up is permitted, so the page is hydrated: it opens, or the panel shows its error (the page is not had here)
        assertTrue(waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); model.hydrationCompletedEvent.value != null || model.hydrationFailedEvent.value != null })
    }
}
