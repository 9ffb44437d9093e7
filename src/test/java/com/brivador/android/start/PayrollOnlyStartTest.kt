package com.brivador.android.start

import android.content.Intent
import android.os.Looper
import com.brivador.android.modules.abTest.BaseExperiment
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.LoadCapabilitiesActivity
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.payrollIntegration.fragments.PayrollFullScreenNotificationSettingsFragment
import com.brivador.android.modules.payrollIntegration.fragments.PayrollTimeOffFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.settings.SettingsFragment
import com.intuit.workforcecommons.capabilities.CapabilityType
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Payroll's time off and notification settings on the start command's device start (whose Application, one a
 * JVM, brings the experiment client online): the seed's payroll-only account, signed in from the landing screen, has the
 * payroll capability alone, so its time-off tab is payroll's and Settings -> Notifications opens payroll's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartAppApplication::class)
class PayrollOnlyStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun end() {
        ShadowChoreographer.setPaused(false)
        SignedInSeed.endTest()
    }

    @Test
    fun aPayrollOnlyAccountHasPayrollTimeOffAndPayrollNotificationSettings() {
        ShadowChoreographer.setPaused(true) // progress spinners animate without end
        assertTrue(SignedInSeed.waitUntil { BaseExperiment.isOnline })
        SignedInSeed.offMainThread { runBlocking { AuthClient.identityClient.signInWithTestUser("cora@harborlane.example", "Fennel-2026") } }
        val landing = SignedInSeed.openScreen(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(app)).get()
        offMainThread { OnboardingCoordinator.postSignIn(landing) }
        SignedInSeed.openScreen(LoadCapabilitiesActivity::class.java, awaitStarted(LoadCapabilitiesActivity::class.java))
        awaitStarted(TSMTabBarController::class.java)

        assertTrue(CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL))
        assertEquals(PayrollTimeOffFragment::class.java, PayrollTimeOffFragment.timeOffFragmentClass)
        val intent = Intent(app, TSMModalActivity::class.java).putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, SettingsFragment::class.java.name)
        val modal = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        shadowOf(Looper.getMainLooper()).idle()
        (modal.currentFragment as SettingsFragment).onNestedPreferenceSelected("Notifications")
        assertTrue(waitUntil { modal.currentFragment is PayrollFullScreenNotificationSettingsFragment })
    }

    /** The next started activity of [activity]'s class (others are passed over). */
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

    /** Turns the main looper and its clock until [done] holds, at most 60 s. */
    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }
}
