/*
 * Loads time-off policies from the repository and publishes the outcome as a LiveData stream of
 * TimeOffResponseData. A caller invokes getTimeOffData, which posts Loading at once. It then
 * launches a coroutine on the injected dispatcher that posts exactly one of Error, Empty or
 * Success. For Success, the policy list goes through the categories use case and the result is
 * wrapped in TimeOffUiData. The repository's fromCache flag, and on failure its reason, code and
 * message, are copied through to observers.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.PayrollManager
import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.IGetAllCategoriesUseCase
import com.intuit.payroll.ui.models.TimeOffUiData
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimeOffViewModel @Inject constructor(
    app: Application,
    private val repository: IPayrollRepository,
    private val useCase: IGetAllCategoriesUseCase,
    private val payrollManager: PayrollManager,
    private val dispatcher: CoroutineDispatcher,
    analyticsHelper: PayrollNativeAnalyticsHelper
)
    : BasePayrollViewModel(app, analyticsHelper) {

    /**
     * Snapshot handed to observers. uiData is non-null only in the Success state, and the failure
     * fields are filled only when the repository reports a failed response.
     */
    data class TimeOffResponseData(
        val dataState: DataState,
        val uiData: TimeOffUiData?,
        val fromCache: Boolean,
        val failureReason: PayrollFailureReason? = null,
        val errorCode: String? = null,
        val errorMessage: String? = null
    )

    private val _uiData = MutableLiveData<TimeOffResponseData>()
    val uiData: LiveData<TimeOffResponseData> get() = _uiData
    override var widgetName: String = "payroll_time_off"

    fun getTimeOffData() {
        _uiData.postValue(TimeOffResponseData(DataState.Loading, null, false))
        // postValue is used rather than setValue because the work runs on the injected dispatcher,
        // which need not be the main thread.
        viewModelScope.launch(dispatcher) {
            // When the manager's flag is set, the repository is never called. After a three-second
            // delay an Error with no failure details is posted, and fromCache is false.
            if (payrollManager.shouldForceErrorStates) {
                delay(3000L)
                _uiData.postValue(TimeOffResponseData(DataState.Error, null, false))
                return@launch
            }
            val response = repository.getTimeOffData()
            if (!response.success) {
                _uiData.postValue(
                    TimeOffResponseData(
                        dataState = DataState.Error,
                        uiData = null,
                        fromCache = response.fromCache,
                        failureReason = response.failureReason,
                        errorCode = response.errorCode,
                        errorMessage = response.errorMessage
                    )
                )
            } else if (response.policies == null || response.policies.isEmpty()) {
                // A successful response whose policy list is null or empty counts as Empty rather
                // than Success, so the categories use case only ever receives a non-empty list.
                _uiData.postValue(
                    TimeOffResponseData(
                        dataState = DataState.Empty,
                        uiData = null,
                    fromCache = response.fromCache
                )
                )
            } else {
                val timeOffData = TimeOffResponseData(
                    dataState = DataState.Success,
                    uiData = TimeOffUiData(useCase.getCategories(response.policies)),
                    fromCache = response.fromCache
                )
                _uiData.postValue(timeOffData)
            }
        }
    }
}
