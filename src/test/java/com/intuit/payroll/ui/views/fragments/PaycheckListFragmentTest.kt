package com.intuit.payroll.ui.views.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brivador.stub.server.StubServers
import com.intuit.payroll.PayKmmDelegate
import com.intuit.payroll.api.GetWorkerResponse
import com.intuit.payroll.domain.GetWorkerDataUseCase
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMAuthDelegate
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMWorkerDelegate
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.logging.WLog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payroll.queries.GetTrendsPayslipsQuery
import payroll.queries.GetWorkerQuery

/**
 * The paycheck list: the list screen loads the signed-in worker's paychecks from the payroll
 * GraphQL replacement through the shared paycheck list view model and shows each one's net pay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PayrollTestApplication::class)
class PaycheckListFragmentTest {

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    @Before
    fun startServers() {
        StubServers.useFromThisJvm(StubServers.start(0))
    }

    @After
    fun stopServers() {
        StubServers.stop()
        PayrollFragmentHostActivity.viewModelFactory = null
    }

    @Test
    fun paycheckListShowsEachPaycheckOfTheResponse() {
        val app = RuntimeEnvironment.getApplication() as PayrollTestApplication
        connectDeviceToInternet(app)
        // the worker the app signs in as (what PayrollCapability hands the shared module)
        val worker = GetWorkerDataUseCase(AppFabricSandbox, WLog).getWorkerAllData(
            GetWorkerResponse(workerData = postPayrollOperation(GetWorkerQuery()).data, success = true)
        )!!.first()
        KMMCommonSandbox.kMMLogDelegate = PayKmmDelegate
        KMMCommonSandbox.kMMEnvironmentDelegate = PayKmmDelegate
        KMMCommonSandbox.kMMWorkerDelegate = object : KMMWorkerDelegate {
            override suspend fun getWorkerRealmId(): String? = worker.realmId
            override suspend fun getEmployeeId(): String? = worker.employeeId
        }
        // sign-in stand-in: the server replacement answers token-less calls as the seed's first account
        KMMCommonSandbox.kMMAuthDelegate = object : KMMAuthDelegate {
            override suspend fun getAuthHeaders(): Map<String, String> = emptyMap()
        }
        val expected = postPayrollOperation(GetTrendsPayslipsQuery()).data!!.workersByUserId.first().asEmployee!!.payslips!!
            .edges!!.mapNotNull { it?.node?.netPay as? String }.map { "%,.2f".format(it.toDouble()) }

        PayrollFragmentHostActivity.viewModelFactory = viewModelFactory {
            initializer { NativePaycheckListViewModel(app, PayrollNativeAnalyticsHelper()) }
        }
        val activity = Robolectric.buildActivity(PayrollFragmentHostActivity::class.java).setup().get()
        val fragment = PaycheckListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        var shown = emptyList<String>()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !expected.all { amount -> shown.any { it.contains(amount) } }) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            shown = composeRoot(fragment.requireView())?.semanticsOwner?.unmergedRootSemanticsNode?.let { texts(it) }.orEmpty()
        }

        assertTrue(expected.isNotEmpty())
        expected.forEach { amount -> assertTrue("$amount not in $shown", shown.any { it.contains(amount) }) }
    }
}
