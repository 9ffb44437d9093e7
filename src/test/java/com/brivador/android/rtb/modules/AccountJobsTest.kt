package com.brivador.android.rtb.modules

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager
import com.brivador.android.modules.expensesIntegration.fragments.ExpensesTabFragment
import com.brivador.android.modules.intuit.StepUpFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.payrollIntegration.fragments.PayrollAgentIntegrationFragment
import com.brivador.android.modules.payrollIntegration.fragments.PayrollTimeOffFragment
import com.brivador.android.modules.timeTrackingIntegration.CustomerDetailsContainerFragment
import com.brivador.android.rtb.modules.SignedInSeed.all
import com.brivador.android.rtb.modules.SignedInSeed.nodes
import com.brivador.android.rtb.modules.SignedInSeed.signIn
import com.brivador.android.rtb.modules.SignedInSeed.texts
import com.brivador.android.rtb.modules.SignedInSeed.waitUntil
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator
import com.brivador.android.rtb.modules.photoExperience.photoScanner.QRScanFragment
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessState
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputView
import com.brivador.android.rtb.modules.requestForAccess.enterCode.EnterCodeFragment
import com.brivador.android.rtb.modules.users.manageUsers.ManageActiveUsersFragment
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Joining a company with its access code, customers in the newer time card, the payroll assistant chat,
 * the step-up before My team, the expenses tab and payroll time off, each screen opened in the app's modal host, signed in as the seed account against the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {


    @After
    fun end() {
        SignedInSeed.endTest()
        // What the ended screens posted runs (Compose's UI dispatcher among it): left queued, Robolectric's reset dropped it and
        // the dispatcher, still waiting for it, ran nothing more; the payroll assistant, later in the JVM, never showed its answer.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enteringTheCompanysCodeAsOneOfItsUsersSaysTheAccountIsAlreadyAttached() {
        signIn { it.getAsJsonObject("company").apply { addProperty("access_code", "482913"); addProperty("access_code_expires", "2030-01-01T00:00:00+00:00") } }
        RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_2_ENTER_CODE)
        val fragment = open(EnterCodeFragment::class.java)
        fragment.requireView().findViewById<CodeInputView>(R.id.rfaCodeInputView).onPaste("482913")
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        assertEquals(fragment.getString(R.string.rfa_error_account_already_attached_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun newHereOnTheLandingScreenShowsTheJoinSheet() {
        SignedInSeed.startSignedOut()
        val landing = SignedInSeed.openScreen(LoginNavigationController::class.java, OnboardingCoordinator.getLandingIntent(RuntimeEnvironment.getApplication())).get()
        landing.findViewById<View>(R.id.newHere).performClick()
        val title = landing.getString(R.string.invite_code_bottom_sheet_title)
        assertTrue(waitUntil { SignedInSeed.roots(landing.window.decorView).any { root -> all(root.semanticsOwner.unmergedRootSemanticsNode).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == title } } } })
    }

    @Test
    fun scanningTheCompanysQrCodeSendsItsCode() {
        signIn()
        RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_2_ENTER_CODE)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val fragment = open(EnterCodeFragment::class.java)
        fragment.requireView().findViewById<View>(R.id.rfaQrCodeTarget).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the camera reads the company's QR code: the link its company code screen shows
        var link = ""
        SignedInSeed.offMainThread { link = runBlocking { RequestForAccessService.getCompanyAccessCode()!!.link } }
        val scanner = fragment.childFragmentManager.findFragmentById(R.id.rfaQRcodeScanningLayout) as QRScanFragment
        scanner.handleResult(Result(link, null, null, BarcodeFormat.QR_CODE))
        // the link's code (looked up at Branch) is sent as a typed one: the account is in the company already
        assertTrue(waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        assertEquals(fragment.getString(R.string.rfa_error_account_already_attached_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun customersScreenListsTheCompanysCustomers() {
        signIn()
        val fragment = open(CustomerDetailsContainerFragment::class.java)
        assertTrue(waitUntil { texts(fragment).containsAll(listOf("Seaside Cafe", "Pier Market")) })
    }

    @Test
    fun payrollAssistantSendsTheQuestionAndShowsIt() {
        PayrollLocalCache.clearCache() // the worker an earlier test's process-wide cache holds
        // the payroll team has opened a conversation with Ada
        signIn { it.getAsJsonObject("payroll").add("conversations", JsonParser.parseString("""{"emp-ada-0001": {"collection_id": "conv-1",
            "status": "open", "messages": [{"collection_id": "conv-1", "message_id": "m1", "message": "Hi Ada, your last paycheck was corrected.",
            "direction": "sent", "message_timestamp": "2026-12-01T10:00:00Z", "agent_name": "Sam"}]}}""")) }
        val fragment = open(PayrollAgentIntegrationFragment::class.java)
        assertTrue(waitUntil { nodes(fragment).any { SemanticsActions.SetText in it.config } })
        nodes(fragment).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Why is my check lower?"))
        shadowOf(Looper.getMainLooper()).idle()
        // the send button, by its word
        val send = nodes(fragment).first { fragment.getString(R.string.payroll_agent_send_message_content_desc) in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        generateSequence(send) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        assertTrue(waitUntil { "Why is my check lower?" in texts(fragment) && nodes(fragment).first { SemanticsActions.SetText in it.config }.config[SemanticsProperties.EditableText].text.isEmpty() })
    }

    @Test
    fun myTeamOpensBehindTheStepUpCheckForAStrongSession() {
        signIn { it.getAsJsonArray("accounts")[0].asJsonObject.addProperty("security_category", "ORANGE") }
        val host = open(StepUpFragment::class.java, StepUpFragment.NEXT_FRAGMENT_LABEL to ManageActiveUsersFragment::class.java.name).requireActivity()
        assertTrue(waitUntil { (host as TSMModalActivity).currentFragment is ManageActiveUsersFragment })
    }

    @Test
    fun stepUpWithThePasswordOpensMyTeam() {
        signIn() // a password sign-in's session, weaker than My team asks for
        val host = open(StepUpFragment::class.java, StepUpFragment.NEXT_FRAGMENT_LABEL to ManageActiveUsersFragment::class.java.name).requireActivity() as TSMModalActivity
        // backed out of the first step-up, the screen's step-up button starts it again
        (presentStepUp(host) as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        val stepUp = presentStepUp(host)
        // the challenge list's password row, then the seed's password
        stepUp.findViewById<ViewGroup>(R.id.challengeListView).getChildAt(0).performClick()
        assertTrue(waitUntil { stepUp.findViewById<View>(R.id.passwordEditText) != null })
        stepUp.findViewById<EditText>(R.id.passwordEditText).setText("Sourdough-2026")
        stepUp.findViewById<View>(R.id.continueButton).performClick()
        assertTrue(waitUntil { host.currentFragment is ManageActiveUsersFragment })
    }

    @Test
    fun expensesTabShowsForAnAccountWithExpenses() {
        ExpensesIntegrationManager.expensesDevOverride = true
        signIn { seed ->
            val role = JsonParser.parseString("""{"id": "r3", "name": "Expenses", "role_type": "PRODUCT", "canonical_name": "Intuit.ems.expensesubmission"}""")
            seed.getAsJsonArray("accounts")[0].asJsonObject.getAsJsonArray("roles").add(role)
        }
        // the capability refresh the app runs when it comes to the foreground, then the loading screen's load of the added ones
        SignedInSeed.offMainThread { runBlocking { CapabilityService.refreshCapabilities(); CapabilityService.loadCapabilities(false) } }
        assertTrue(TabConfiguration.shouldDisplayTab(TabConfiguration.Tabs.Expenses))
        val fragment = open(ExpensesTabFragment::class.java)
        assertEquals(fragment.getString(R.string.layout_Expenses_title), fragment.requireActivity().findViewById<TextView>(R.id.toolbar_title).text)
        assertTrue(ExpensesIntegrationManager.hasSeenExpensesIntro)
    }

    @Test
    fun payrollTimeOffShowsTheEmployeesTimeOffPolicies() {
        PayrollLocalCache.clearCache()
        // a session strong enough for payroll, so the tab asks for no step-up
        signIn { it.getAsJsonArray("accounts")[0].asJsonObject.addProperty("security_category", "ORANGE") }
        val fragment = open(PayrollTimeOffFragment::class.java)
        // accrued over the seed's three paychecks, less the 8 vacation hours taken
        val rows = listOf(fragment.getString(R.string.time_off_category_vacation), "17.24h", fragment.getString(R.string.time_off_category_sick), "12.62h")
        assertTrue(waitUntil { viewTexts(fragment.requireView()).filter { it.isNotEmpty() }.containsAll(rows) })
    }

    /** Taps the step-up screen's button and opens the step-up activity it starts, at its challenge list. */
    private fun presentStepUp(host: Activity): Activity {
        val action = host.findViewById<View>(R.id.reusableEmptyState_actionButton)
        assertTrue(waitUntil { action.isShown })
        var started: Intent? = null
        action.performClick()
        assertTrue(waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.hasExtra("EventId") }?.also { started = it } != null })
        @Suppress("UNCHECKED_CAST")
        val stepUp = SignedInSeed.openScreen(Class.forName(started!!.component!!.className) as Class<Activity>, started!!).get()
        assertTrue(waitUntil { stepUp.findViewById<ViewGroup>(R.id.challengeListView)?.childCount == 1 })
        return stepUp
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <F : Fragment> open(fragmentClass: Class<F>, vararg args: Pair<String, String>): F {
        val intent = Intent(RuntimeEnvironment.getApplication(), TSMModalActivity::class.java)
            .putExtra(TSMModalActivity.FRAGMENT_CLASSNAME_KEY, fragmentClass.name)
        args.forEach { intent.putExtra(it.first, it.second) }
        val activity = SignedInSeed.openScreen(TSMModalActivity::class.java, intent).get()
        return fragmentClass.cast(activity.supportFragmentManager.findFragmentById(R.id.activity_layout_content))!!
    }
}
