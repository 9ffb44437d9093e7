package com.intuit.payroll.ui.views.fragments

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.apollographql.apollo.api.Input
import com.brivador.stub.server.StubServers
import com.google.gson.Gson
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.R
import com.intuit.payroll.api.PaySlipDetailsResponse
import com.intuit.payroll.api.TrendsPaySlipResponse
import com.intuit.payroll.data.repository.PayrollRepository
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalDataSource
import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.payroll.data.repository.dataSources.mock.PayrollMockDataSource
import com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient
import com.intuit.payroll.data.repository.dataSources.remote.PayrollRemoteDataSource
import com.intuit.payroll.domain.CompareNetPayUseCase
import com.intuit.payroll.domain.GetWorkerDataUseCase
import com.intuit.payroll.domain.LatestPaycheckDateUseCase
import com.intuit.payroll.domain.LatestPaycheckHoursWorkedUseCase
import com.intuit.payroll.domain.LatestPaycheckIdUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightDateUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightGetIdUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightHoursWorkedUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightNetPayUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightUseCases
import com.intuit.payroll.domain.LatestPaycheckNetPayUseCase
import com.intuit.payroll.domain.LatestPaycheckPayPeriodUseCase
import com.intuit.payroll.domain.LatestPaycheckUseCases
import com.intuit.payroll.domain.SortRecentPaychecksUseCase
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel
import com.intuit.payroll.utils.PayrollMockUtils
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.logging.WLog
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payroll.queries.GetPaySlipDetailsQuery
import payroll.queries.GetTrendsPayslipsQuery
import payroll.type.EmployeePayslipConnectionFilter
import payroll.type.PayslipPresetFilter

/**
 * The latest paycheck: the payroll GraphQL answer of the server replacement, parsed by the
 * project's query classes and held by the payroll local cache as the remote source leaves it,
 * reaches the latest-paycheck card through the repository, use cases and view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PayrollTestApplication::class)
class LatestPaycheckFragmentTest {

    @Before
    fun startServers() {
        StubServers.useFromThisJvm(StubServers.start(0))
        PayrollLocalCache.clearCache()
    }

    @After
    fun stopServers() {
        StubServers.stop()
        PayrollFragmentHostActivity.viewModelFactory = null
    }

    @Test
    fun latestPaycheckCardShowsTheNewestPaycheckOfTheResponse() {
        val app = RuntimeEnvironment.getApplication() as PayrollTestApplication
        connectDeviceToInternet(app)
        val payslips = postPayrollOperation(
            GetPaySlipDetailsQuery(
                isDesktop = false,
                filterBy = Input.fromNullable(
                    EmployeePayslipConnectionFilter(preset = Input.fromNullable(PayslipPresetFilter.ALL_PAYSLIPS_PAID_BONUS))
                )
            )
        ).data!!.workersByUserId.first().asEmployee!!.payslips!!
        val trends = postPayrollOperation(GetTrendsPayslipsQuery()).data!!.workersByUserId.first().asEmployee!!.payslips!!
        val latest = payslips.edges!!.first()!!.node!!

        val preferences = PayrollLocalPreferences(app)
        val cache = PayrollLocalCache(preferences, GetWorkerDataUseCase(AppFabricSandbox, WLog))
        // what PayrollRemoteDataSource stores after a successful fetch
        cache.savePaycheckDetailsData(PaySlipDetailsResponse(payslipDetails = payslips, success = true))
        cache.saveLatestPaycheckId(latest.id)
        cache.saveTrendsData(TrendsPaySlipResponse(payslips = trends, success = true))

        val analytics = PayrollNativeAnalyticsHelper()
        val repository = PayrollRepository(
            mockDataSource = PayrollMockDataSource(WLog, PayrollMockUtils, Gson()),
            localDataSource = PayrollLocalDataSource(cache),
            remoteDataSource = PayrollRemoteDataSource(PayrollGraphQLClient, Auth, app, WLog, cache, preferences, analytics)
        )
        val insightId = LatestPaycheckInsightGetIdUseCase()
        PayrollFragmentHostActivity.viewModelFactory = viewModelFactory {
            initializer {
                LatestPaycheckViewModel(
                    app, repository,
                    LatestPaycheckUseCases(
                        LatestPaycheckPayPeriodUseCase(), LatestPaycheckDateUseCase(), LatestPaycheckNetPayUseCase(),
                        LatestPaycheckHoursWorkedUseCase(), LatestPaycheckIdUseCase()
                    ),
                    LatestPaycheckInsightUseCases(
                        SortRecentPaychecksUseCase(insightId), LatestPaycheckInsightDateUseCase(),
                        LatestPaycheckInsightNetPayUseCase(), LatestPaycheckInsightHoursWorkedUseCase(), insightId
                    ),
                    CompareNetPayUseCase(app), PayrollManager, Dispatchers.IO, analytics
                )
            }
        }

        val activity = Robolectric.buildActivity(PayrollFragmentHostActivity::class.java).setup().get()
        val fragment = LatestPaycheckFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val netPay = fragment.requireView().findViewById<TextView>(R.id.latestPaycheckNetPayValue)
        val deadline = System.currentTimeMillis() + 10_000
        while (netPay.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val hours = fragment.requireView().findViewById<TextView>(R.id.latestPaycheckHoursWorkedValue)
        val net = (latest.netPay as String).toDouble()
        assertEquals(if (net % 1.0 == 0.0) "$%,d".format(net.toLong()) else "$%,.2f".format(net), netPay.text.toString())
        assertEquals(latest.compensations.sumOf { it.calculatedCompensationDetail.hours ?: 0.0 }, hours.text.toString().toDouble(), 0.001)
        assertEquals(android.view.View.VISIBLE, fragment.requireView().findViewById<android.view.View>(R.id.latestPaycheckContainer).visibility)
    }
}
