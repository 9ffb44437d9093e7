package com.brivador.android.modules.payrollIntegration.viewModels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.domain.SelfSetupStatus
import com.intuit.payroll.payrollAgent.data.ConversationsListSource
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel
import com.intuit.workforcecommons.AALLevel
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.utils.extensions.KtLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoneyViewModel : ViewModel() {

    private val _dataState =
        KtLiveData<MoneyDataState>(MoneyDataState.Loading)

    private val _eligibleForPayrollAgent = KtLiveData<Boolean>(false)

    /**
     * Null means no open-directly decision has been made yet; it stays null unless
     * openFeatureDirectly is true.
     */
    private val _shouldOpenDirectlyToPayrollAgent = KtLiveData<Boolean?>(null)

    private val _payrollAgentStatusIsDisabled = KtLiveData<Boolean>(false)

    var isNavTransparent = false

    private val _payrollAgentUnreadBadge = mutableStateOf(false)

    private val _earlyWageIxpEnabled = mutableStateOf(false)

    val dataState: LiveData<MoneyDataState>
        get() = _dataState

    val eligibleForPayrollAgent: LiveData<Boolean>
        get() = _eligibleForPayrollAgent

    val shouldOpenDirectlyToPayrollAgent: LiveData<Boolean?>
        get() = _shouldOpenDirectlyToPayrollAgent

    val payrollAgentStatusIsDisabled: LiveData<Boolean>
        get() = _payrollAgentStatusIsDisabled

    val payrollAgentUnreadBadge: State<Boolean>
        get() = _payrollAgentUnreadBadge

    /**
     * Whether the Early Wage Access IXP flag is enabled.
     * Initialized via initEarlyWageAccess() and exposed as Compose State.
     */
    val earlyWageIxpEnabled: State<Boolean>
        get() = _earlyWageIxpEnabled

    companion object {
        /**
         * Access point label sent with step-up analytics events.
         */
        const val TAB_ACCESS_POINT = "MONEY"
    }

    /**
     * Posts [MoneyDataState.NoInternetState] when the device is offline,
     * otherwise checks whether the user needs to be stepped up.
     *
     * @param stepUpManager the Workforce Commons StepUpManager
     */
    fun checkNetworkConnectivity(stepUpManager: StepUpManager) {
        // postValue keeps only the latest value until the main thread runs, so observers may see
        // NoInternetState without ever seeing this Loading.
        _dataState.postValue(MoneyDataState.Loading)
        if (!NetworkUtil.isNetworkOnline()) {
            _dataState.postValue(MoneyDataState.NoInternetState)
        } else {
            checkWorkforceCompliance(stepUpManager)
        }
    }

    /**
     * Checks with workforce commons to determine whether the
     * user needs to be requested for step up authentication.
     *
     * @param stepUpManager the Workforce Commons StepUpManager
     */
    private fun checkWorkforceCompliance(stepUpManager: StepUpManager) {
        _dataState.postValue(MoneyDataState.Loading)
        // isStepUpRequired runs on the IO dispatcher, so results go out through postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val isStepUpRequiredResult = stepUpManager.isStepUpRequired()
            if (!isStepUpRequiredResult) {
                _dataState.postValue(MoneyDataState.StepUpNotRequired)
            } else {
                _dataState.postValue(MoneyDataState.StepUpRequired)
            }
        }
    }

    /**
     * This will begin a Workforce Commons step up auth flow at [AALLevel.HIGH]
     * and post the result.
     *
     * @param stepUpManager the Workforce Commons StepUpManager
     */
    fun startStepUpFlow(stepUpManager: StepUpManager) {
        _dataState.postValue(MoneyDataState.Loading)
        // postValue is used because it works from whatever thread the step-up callback runs on.
        stepUpManager.startStepUp(AALLevel.HIGH) { isSuccess ->
            WidgetAnalytics.trackAALEmptyStateStepUpResult(
                TAB_ACCESS_POINT,
                isSuccess
            )

            if (isSuccess) {
                _dataState.postValue(MoneyDataState.StepUpSuccess)
            } else {
                _dataState.postValue(MoneyDataState.StepUpFailed)
            }
        }
    }

    fun getSelfSetupStatus() {
        _dataState.postValue(MoneyDataState.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            val selfSetupStatus = SelfSetupManager.getStatus(BrivaDorMobile.context)
            // Only an enabled but unfinished self setup resumes; every other status counts as
            // Success.
            if (selfSetupStatus == SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED) {
                _dataState.postValue(MoneyDataState.ResumeSelfSetup)
            } else {
                _dataState.postValue(MoneyDataState.Success)
            }
        }
    }

    fun shouldShowTurboTaxBYPCard(): Boolean = PayrollIntegrationManager.turboTaxBYPDevOverride

    /**
     * Returns the dev override for displaying the TurboTax IPD promotion card.
     */
    fun shouldShowTurboTaxPromotionIpd(): Boolean = PayrollIntegrationManager.turboTaxIpdDevOverride

    /**
     * Determines whether the company has access to the Payroll Agent feature and updates
     * the eligibility, disabled status, open-directly and unread badge state accordingly.
     * Eligibility requires, in order:
     * - the payroll agent ixp flag being enabled
     * - capability check of PayrollCapability.isDesktop
     * - capability check of PayrollCapability.isUSUser
     * - response of isPayrollAgentFeatureEnabled call
     */
    fun checkPayrollAgentAccessAsync(
        payrollAgentViewModel: PayrollAgentViewModel,
        openFeatureDirectly: Boolean = false
    ) {
        // viewModelScope launches on the main dispatcher, so the Compose state write at the end
        // happens on the main thread.
        viewModelScope.launch {
            val isEligible = checkPayrollAgentAccess(payrollAgentViewModel)
            _eligibleForPayrollAgent.postValue(isEligible)

            val feature = payrollAgentViewModel.fetchPayrollAgentData(
                source = ConversationsListSource.Money
            )
            val isCollectionDisabled = payrollAgentViewModel.isCollectionDisabled(feature)
            _payrollAgentStatusIsDisabled.postValue(isCollectionDisabled)

            if (openFeatureDirectly) {
                // When the feature is ineligible or disabled, false is posted instead of leaving
                // null, so observers get a definite answer.
                val userEligibleToOpenFeature = isEligible && !isCollectionDisabled
                _shouldOpenDirectlyToPayrollAgent.postValue(userEligibleToOpenFeature)
            }

            // Badge is hidden only when nothing is unread and the intro sheet has been seen
            val unreadBadge = if (
                PayrollIntegrationManager.payrollAgentUnreadBadge == false &&
                PayrollIntegrationManager.payrollAgentIntroSheetSeen == true
            ) {
                // Comparing with false and true means a null flag counts as unread or unseen,
                // which shows the badge.
                false
            } else {
                true
            }
            _payrollAgentUnreadBadge.value = unreadBadge
        }
    }

    /**
     * Reads the Early Wage Access flag from [PayrollIntegrationManager] and stores it in
     * [_earlyWageIxpEnabled].
     */
    fun initEarlyWageAccess() {
        _earlyWageIxpEnabled.value = PayrollIntegrationManager.earlyWageAccessIxpEnabled
    }

    private suspend fun checkPayrollAgentAccess(
        payrollAgentViewModel: PayrollAgentViewModel
    ): Boolean {
        // A null flag counts as disabled.
        val ixpGoldenGate = PayrollIntegrationManager.payrollAgentIxpEnabled == true
        // Both capabilities must be set explicitly: a null isDesktop or isUSUser fails the check.
        val desktopGoldenGate = PayrollCapability.isDesktop == false && PayrollCapability.isUSUser() == true
        // Returns before fetchPayrollAgentData, so no service call is made when the local checks
        // fail.
        if (!ixpGoldenGate || !desktopGoldenGate) {
            WLog.info("Eligibility for Payroll Agent feature based on initial checks: false (ixp result: $ixpGoldenGate), (is desktop company: ${PayrollCapability.isDesktop}), (is US company: ${PayrollCapability.isUSUser()})")
            return false
        } else {
            WLog.info("Eligibility for Payroll Agent feature based on initial checks: true")
        }
        val feature = payrollAgentViewModel.fetchPayrollAgentData(source = ConversationsListSource.Money)
        val hasAccessToPayrollAgent = payrollAgentViewModel.isPayrollAgentFeatureEnabled(feature)
        WLog.info("Eligibility for Payroll Agent feature based on service result: $hasAccessToPayrollAgent")
        return hasAccessToPayrollAgent
    }

    fun shouldShowPayrollAgentEntryPoint(): Boolean {
        // Given the same flags, this and shouldShowPayrollAgentDisabledCard are never both true.
        return _eligibleForPayrollAgent.value && !_payrollAgentStatusIsDisabled.value
    }

    /**
     * Shown only while disabled and not yet dismissed; a null dismissed flag also hides it.
     */
    fun shouldShowPayrollAgentDisabledCard(): Boolean {
        return _eligibleForPayrollAgent.value &&
            _payrollAgentStatusIsDisabled.value &&
            PayrollIntegrationManager.payrollAgentDisabledCardDismissed == false
    }

    fun markPayrollAgentTooltipAsSeen() {
        PayrollIntegrationManager.payrollAgentEntryTooltipSeen = true
    }

    fun shouldShowPayrollAgentTooltip(): Boolean {
        return false
    }

    fun markPayrollAgentDisabledCardAsDismissed() {
        PayrollIntegrationManager.payrollAgentDisabledCardDismissed = true
    }
}
