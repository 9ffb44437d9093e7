package com.brivador.android.modules.payrollIntegration

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.payrollIntegration.fragments.PayrollFullScreenNotificationSettingsFragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.nodes
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Payroll's notification settings for the seed account against the stand-ins, in a class of its own: after
 * `PayrollJobsTest`'s tests in the same JVM its screen did not show.
 */
@RunWith(RobolectricTestRunner::class)
class PayrollSettingsJobTest {
    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun turningPaycheckPushNotificationsOffIsKept() {
        signIn()
        offMainThread { runBlocking { CapabilityService.refreshCapabilities() } }
        val settings = openSettings()
        assertTrue(waitUntil { switches(settings).size == 2 })
        assertEquals(listOf(ToggleableState.On, ToggleableState.On), switches(settings))
        nodes(settings).first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!() // Push
        assertTrue(waitUntil { switches(settings).firstOrNull() == ToggleableState.Off })
        // held by the stand-in: the screen opened anew reads it back
        val again = openSettings()
        assertTrue(waitUntil { switches(again) == listOf(ToggleableState.Off, ToggleableState.On) })
    }

    private fun switches(settings: PayrollFullScreenNotificationSettingsFragment) =
        nodes(settings).mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }

    private fun openSettings(): PayrollFullScreenNotificationSettingsFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, PayrollFullScreenNotificationSettingsFragment::class.java.name)
        val activity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        return activity.currentFragment as PayrollFullScreenNotificationSettingsFragment
    }
}
