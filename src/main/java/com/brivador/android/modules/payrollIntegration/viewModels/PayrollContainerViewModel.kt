package com.brivador.android.modules.payrollIntegration.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.intuit.workforcecommons.AALLevel
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.utils.extensions.KtLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class PayrollContainerViewModel @Inject constructor(
    app: Application,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(app) {

    /**
     * Starts as Loading, so observers see a loading state before any check has posted a result.
     */
    private val _dataState = KtLiveData<DataState>(DataState.Loading)
    val dataState: LiveData<DataState> = _dataState

    /**
     * [checkNetworkConnectivity] - checks whether the phone has internet connectivity
     *
     * If there is no internet connectivity, post [DataState.NoInternetState] to [dataState],
     * otherwise continue with [checkWorkforceCompliance]
     * @param stepUpManager passed on to [checkWorkforceCompliance] when the phone is online
     */
    fun checkNetworkConnectivity(stepUpManager: StepUpManager) =
        if (NetworkUtil.isNetworkOnline()) {
            checkWorkforceCompliance(stepUpManager)
        } else {
            // When offline the step-up check is skipped entirely, and Loading is not posted first.
            _dataState.postValue(DataState.NoInternetState)
        }

    /**
     * [checkWorkforceCompliance] - checks if step up is required for payroll section and upon
     * retrieving the value of [isStepUpRequired][StepUpManager.isStepUpRequired]
     * posts the corresponding value to [_dataState], triggering its observers
     * @param stepUpManager - manages step-up logic/flows and determines whether it is necessary
     */
    fun checkWorkforceCompliance(stepUpManager: StepUpManager) {
        // Posted before launching, so the screen shows Loading while isStepUpRequired runs on the
        // dispatcher.
        _dataState.postValue(DataState.Loading)

        // Runs on the injected dispatcher. If the ViewModel is cleared first, viewModelScope
        // cancels the job and no result is posted.
        viewModelScope.launch(dispatcher) {
            if (stepUpManager.isStepUpRequired()) {
                _dataState.postValue(DataState.StepUpRequired)
            } else {
                _dataState.postValue(DataState.Success)
            }
        }
    }

    /**
     * [startStepUpFlow] - starts the step-up flow at [AALLevel.HIGH].
     * @param stepUpManager - manages step-up logic/flows and determines whether it is necessary
     * @param tabAccessPoint - the tab widget that launched step-up. this is used to accurately
     * log analytics.
     */
    fun startStepUpFlow(stepUpManager: StepUpManager, tabAccessPoint: String) {
        // Loading stays until the step-up callback reports a result.
        _dataState.postValue(DataState.Loading)

        // start step up flow
        stepUpManager.startStepUp(AALLevel.HIGH) { success ->
            // report result of step-up: success or failure
            WidgetAnalytics.trackAALEmptyStateStepUpResult(tabAccessPoint, success)

            // postValue is used because the callback's thread is not fixed here. Analytics are
            // logged before the state changes.
            _dataState.postValue(if (success) DataState.StepUpSuccess else DataState.StepUpFailed)
        }
    }
}
