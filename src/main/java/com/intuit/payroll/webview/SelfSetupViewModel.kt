/*
 * Holds two LiveData streams for the self-setup web view: one says whether the flow should close,
 * the other carries the user name loaded after completion. Both the status check and the refresh
 * run on the injected dispatcher inside viewModelScope and publish with postValue, so observers
 * get results on the main thread whatever that dispatcher is. The two tracking methods pass events
 * to the analytics helper, tagged with widgetName.
 */
package com.intuit.payroll.webview

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.ISelfSetupUseCase
import com.intuit.payroll.domain.SelfSetupStatus
import com.intuit.payroll.ui.viewModels.BasePayrollViewModel
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.logging.WLog

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class SelfSetupViewModel @Inject constructor(
    app: Application,
    private val repository: IPayrollRepository,
    private val useCase: ISelfSetupUseCase,
    private val dispatcher: CoroutineDispatcher,
    private val analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper) {
    /**
     * Sent as widgetType in both view and click tracking events.
     */
    override var widgetName = "self_setup_web_view"

    /**
     * Starts false, so an observer that attaches before the first status check sees no request to
     * dismiss.
     */
    private val _shouldDismissFlow = MutableLiveData(false)
    val shouldDismissFlow: LiveData<Boolean> = _shouldDismissFlow

    /**
     * Starts as Loading until refreshInfoOnCompletion posts Success or Error.
     */
    private val _userInfoDataState = MutableLiveData<UserInfoState>(UserInfoState.Loading)
    val userInfoDataState: LiveData<UserInfoState> = _userInfoDataState

    fun getSelfSetUpStatusInOnResume(context: Context) {
        viewModelScope.launch(dispatcher) {
            val status = SelfSetupManager.getStatus(context = context)
            WLog.info("Updated SelfSetupStatus during onResume of web view fragment: $status")
            // Only EESS_ENABLED_NOT_COMPLETED keeps the flow open; any other status, such as a
            // completed one, posts true.
            val shouldDismiss = status != SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED
            _shouldDismissFlow.postValue(shouldDismiss)
        }
    }

    fun refreshInfoOnCompletion() {
        // Loading is posted before the fetch, so an observer holding an old Success or Error shows
        // loading again until the new result arrives.
        _userInfoDataState.postValue(UserInfoState.Loading)
        // The cache is cleared on the caller's thread before the coroutine starts.
        SelfSetupManager.clearCacheOnCompletion()
        viewModelScope.launch(dispatcher) {
            WLog.info("Refreshing EESS status and info on completion of web view flow")
            val response = repository.getSelfSetupStatus()

            if (response.success) {
                // The use case picks which name to show from userInfo, and the result may be null,
                // which Success allows.
                _userInfoDataState.postValue(UserInfoState.Success(useCase.getNameToShow(response.userInfo)))
            } else {
                // failureReason may be null, in which case the log shows "null" as the reason.
                WLog.error("Failed to retrieve EESS user info as API call was unsuccessful (with reason: ${response.failureReason?.name})")
                _userInfoDataState.postValue(UserInfoState.Error)
            }
        }
    }

    /**
     * uiAccessPoint is lowercased, for example "Card" becomes "card"; a null value stays null.
     */
    fun trackViewEvent(objectDetail: String? = null, uiAccessPoint: String? = null) {
        analyticsHelper.trackViewEvent(
            widgetType = widgetName,
            uiAccessPoint = uiAccessPoint?.lowercase(),
            objectDetail = objectDetail
        )
    }

    /**
     * Click events always send "button" as uiObject and "clicked" as uiAction; only the detail
     * fields and access point vary.
     */
    fun trackClickEvent(objectDetail: String? = null, uiObjectDetail: String? = null, uiAccessPoint: String? = null) {
        analyticsHelper.trackEngagedEvent(
            widgetType = widgetName,
            objectDetail = objectDetail,
            uiAccessPoint = uiAccessPoint?.lowercase(),
            uiObject = "button",
            uiObjectDetail = uiObjectDetail,
            uiAction = "clicked"
        )
    }
}
