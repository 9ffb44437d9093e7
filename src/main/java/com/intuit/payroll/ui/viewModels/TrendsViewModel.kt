/*
 * Fetches monthly paycheck data from the repository, exposes it formatted for a trends chart as
 * LiveData of TrendsResponseData, and reports chart interactions to analytics.
 * getFormattedTrendsPaycheckData first posts Loading with the use cases' loading-state data. A
 * coroutine on the injected dispatcher then posts one final state: Error; Empty, carrying the use
 * cases' empty-state data; or Success, carrying the payslip edges formatted by
 * getTrendsChartFormattedData. The two tracking methods send engaged events tagged with widgetName
 * under the same money and chart categories.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.ITrendsChartUseCases
import com.intuit.payroll.ui.models.TrendsResponseData
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrendsViewModel @Inject constructor(
    app: Application,
    private val repository: IPayrollRepository,
    private val useCases: ITrendsChartUseCases,
    private val payrollManager: PayrollManager,
    private val dispatcher: CoroutineDispatcher,
    private val analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper) {
    private val _uiData = MutableLiveData<TrendsResponseData>()
    val uiData: LiveData<TrendsResponseData> get() = _uiData
    override var widgetName: String = "paycheck_trends_chart"

    fun getFormattedTrendsPaycheckData() {
        // Loading carries the use cases' loading-state chart data, whereas both Error paths post
        // null uiData.
        val loadingState = useCases.getLoadingStateData()
        _uiData.postValue(TrendsResponseData(DataState.Loading, loadingState, false))
        viewModelScope.launch(dispatcher) {
            // When the manager's flag is set, the repository is skipped. After a three-second
            // delay an Error with no failure details and fromCache false is posted.
            if (payrollManager.shouldForceErrorStates) {
                delay(3000L)
                _uiData.postValue(TrendsResponseData(DataState.Error, null, false))
                return@launch
            }
            val response = repository.getMonthlyTrendsPaycheckData()
            if (!response.success) {
                _uiData.postValue(
                    TrendsResponseData(
                        dataState = DataState.Error,
                        uiData = null,
                        fromCache = response.fromCache,
                        failureReason = response.failureReason,
                        errorCode = response.errorCode,
                        errorMessage = response.errorMessage
                    )
                )
                // Each early return ensures that exactly one terminal state follows Loading.
                return@launch
            }
            // A missing payslips object and a null or empty edges list lead to the same Empty
            // state, so only a non-empty edges list reaches the formatter.
            if (response.payslips == null) {
                _uiData.postValue(TrendsResponseData(DataState.Empty, useCases.getEmptyStateData(), fromCache = response.fromCache))
                return@launch
            }
            if (response.payslips.edges.isNullOrEmpty()) {
                _uiData.postValue(TrendsResponseData(DataState.Empty, useCases.getEmptyStateData(), fromCache = response.fromCache))
                return@launch
            }
            _uiData.postValue(
                TrendsResponseData(
                    DataState.Success,
                    useCases.getTrendsChartFormattedData(response.payslips.edges),
                    fromCache = response.fromCache
                )
            )
        }
    }

    /**
     * Any argument left null is recorded as the string N/A, so all three keys are always present
     * in the map. For example, barIndex 2 with no labels gives selectedBarIndex "2", and
     * selectedBarValue and selectedBarLabel both "N/A".
     */
    fun trackBarClickEvent(barIndex: Int? = null, barLabel: String? = null, barAxisLabel: String? = null) {
        val sectionParamPair = mutableMapOf(
            "selectedBarIndex" to (barIndex?.toString() ?: "N/A"),
            "selectedBarValue" to (barLabel ?: "N/A"),
            "selectedBarLabel" to (barAxisLabel ?: "N/A")
        )
        analyticsHelper.trackEngagedEvent(
            widgetName,
            "money",
            "chart",
            "chart_bar",
            "clicked",
            sectionParamPair
        )
    }

    /**
     * Reports a swipe on the chart with no extra parameters, unlike the bar click event.
     */
    fun trackChartScrolledEvent() {
        analyticsHelper.trackEngagedEvent(
            widgetName,
            "money",
            "chart",
            "chart_scrolled",
            "swipe"
        )
    }
}
