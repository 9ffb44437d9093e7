package com.brivador.android.modules.payrollIntegration

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.payrollIntegration.fragments.BenefitsContainerFragment
import com.brivador.android.modules.payrollIntegration.fragments.MoneyFragment
import com.brivador.android.modules.payrollIntegration.fragments.W2Fragment
import com.brivador.android.rtb.modules.SignedInSeed
import com.brivador.android.rtb.modules.SignedInSeed.offMainThread
import com.brivador.android.rtb.modules.SignedInSeed.all
import com.brivador.android.rtb.modules.SignedInSeed.nodes
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.texts
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.SignedInSeed.windowTexts
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.earlyWageAccess.view.fragment.EWAHandShakeFragment
import com.intuit.payroll.webview.SelfSetupWebViewFragment
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.WebUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tax forms and benefits, payroll self-setup and early wage access, signed in as the seed account against the
 * stand-ins, after the capability refresh the app runs on coming to the foreground (its realm lookup hands the identity
 * client to the web widgets' auth).
 */
// The tax-form test first: the identity library keeps the other test's stronger session within the JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class PayrollJobsTest {

    @After
    fun end() = SignedInSeed.endTest()

    @Test
    fun taxFormsAskForAStrongerSessionAndBenefitCardsOpenForTheCompany() {
        PayrollLocalCache.clearCache()
        SelfSetupManager.clearCache()
        signIn()
        offMainThread { runBlocking { CapabilityService.refreshCapabilities() } }
        val w2 = open(W2Fragment::class.java)
        // a password sign-in is not strong enough for tax forms
        assertTrue(waitUntil { w2.requireView().findViewById<View>(R.id.widgetAuthErrorLayout)?.isShown == true })
        val benefits = open(BenefitsContainerFragment::class.java)
        assertTrue(waitUntil { nodes(benefits).any { SemanticsActions.OnClick in it.config } })
        nodes(benefits).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString!!
        assertTrue(link, link.endsWith("keyword=9130350001112223&utm_term=pseudo-ada-0001"))
    }

    @Test
    fun unfinishedSelfSetupResumesFromTaxFormsAndTheMoneyTabOffersEarlyPay() {
        PayrollLocalCache.clearCache()
        SelfSetupManager.clearCache()
        signIn { seed ->
            seed.getAsJsonObject("payroll").getAsJsonArray("employees")[0].asJsonObject.getAsJsonObject("self_setup").addProperty("completed", false)
            seed.getAsJsonArray("accounts")[0].asJsonObject.addProperty("security_category", "ORANGE")
        }
        offMainThread { runBlocking { CapabilityService.refreshCapabilities() } }
        // the tab bar the payroll screens open their modals from
        val tabBar = SignedInSeed.openScreen(TSMTabBarController::class.java, Intent(RuntimeEnvironment.getApplication(), TSMTabBarController::class.java))
        val w2 = open(W2Fragment::class.java)
        val resume = w2.getString(R.string.eess_resume_card_button)
        assertTrue(waitUntil { resume in texts(w2) })
        tap(w2, resume)
        assertTrue(startedFragments().contains(SelfSetupWebViewFragment::class.java.name))
        // the dev tool's early wage access switch, then the permission update the loading screen runs
        PayrollIntegrationManager.earlyWageAccessDevOverride = true
        offMainThread { runBlocking { PayrollIntegrationManager.updatePermissions() } }
        val money = open(MoneyFragment::class.java)
        assertTrue(waitUntil { "Unlock your first \$50" in texts(money) })
        tap(money, "Unlock your first \$50")
        val handShake = startedIntents().single { it.getStringExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY) == EWAHandShakeFragment::class.java.name }
        // the hand-shake screen's sheet, in a window of its own
        val modal = SignedInSeed.openScreen(TSMModalActivity::class.java, handShake).get()
        assertTrue(waitUntil { "Make life simple, with early access to your earnings" in windowTexts(modal) })
        tabBar.pause().stop().destroy()
    }

    /** The web widgets' session hydration takes every 4xx status as an error, not only 400 to 404. */
    @Test
    fun webWidgetHydrationTakesEveryClientErrorStatusAsAnError() {
        for (status in listOf(405, 409, 422, 429)) {
            assertTrue("$status", WebUtils.isErrorCode(status) && Utils.isErrorCode(status))
        }
        assertFalse(WebUtils.isErrorCode(302) || Utils.isErrorCode(302))
    }

    private fun startedIntents() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    private fun startedFragments() = startedIntents().map { it.getStringExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY) }


    private fun tap(fragment: Fragment, text: String) = nodes(fragment)
        .first { SemanticsActions.OnClick in it.config && all(it).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } } }
        .config[SemanticsActions.OnClick].action!!()

    private fun <F : Fragment> open(fragmentClass: Class<F>): F {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass.name)
        val activity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        return fragmentClass.cast(activity.supportFragmentManager.findFragmentById(R.id.activity_layout_content))!!
    }
}
