package com.brivador.android.modules.payrollIntegration.viewModels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.domain.SelfSetupStatus
import com.brivador.android.utils.extensions.KtLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebWidgetHostViewModel: ViewModel() {

    private val _dataState = KtLiveData<WebWidgetHostState>(WebWidgetHostState.Loading)
    val dataState: LiveData<WebWidgetHostState> = _dataState

    /**
     * [isNavTransparent] Checks whether the [dataState] is in a state that
     * requires the navbar to be transparent for WebWidgets.
     */
    fun isNavTransparent(): Boolean {
        // Plain equality works because ResumeSelfSetup is a singleton. This returns false while
        // Loading, before the status lookup's result arrives.
        return dataState.value == WebWidgetHostState.ResumeSelfSetup
    }

    /**
     * [initialize] initializes [_dataState] based on whether the self-setup is required;
     * if so, its status is looked up, otherwise the web widget is shown directly
     */
    fun initialize(context: Context, payrollSelfSetupRequired: Boolean, isResuming: Boolean) {
        if (payrollSelfSetupRequired) {
            // Reset to Loading so a repeated initialize hides any earlier state until the new
            // status arrives.
            _dataState.value = WebWidgetHostState.Loading
            getSelfSetupStatus(context, isResuming)
        } else {
            _dataState.value = WebWidgetHostState.ShowWebWidget(isResuming)
        }
    }

    /**
     * [getSelfSetupStatus] Asynchronously retrieves the self-setup status from [SelfSetupManager].
     * If it is [enabled but not completed][SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED],
     * [WebWidgetHostState.ResumeSelfSetup] is posted to [_dataState], otherwise
     * [WebWidgetHostState.ShowWebWidget].
     */
    private fun getSelfSetupStatus(context: Context, isResuming: Boolean) {
        // getStatus runs on IO, so results go through postValue instead of setting value directly.
        viewModelScope.launch(Dispatchers.IO) {
            val status = SelfSetupManager.getStatus(context)
            if (status == SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED) {
                _dataState.postValue(WebWidgetHostState.ResumeSelfSetup)
            } else {
                // Any status other than enabled-but-not-completed shows the widget, keeping
                // isResuming from initialize.
                _dataState.postValue(WebWidgetHostState.ShowWebWidget(isResuming))
            }
        }
    }
}
