/*
 * Connects payroll to the app's capability lifecycle as a singleton. loadAsync starts the KMM
 * layer and then requests the worker on a background scope, and it reports success only when
 * worker data comes back. Foregrounding reloads the region and desktop flags from local
 * preferences. Both a successful load and each foreground push the region to the widget manager
 * and install a KMM worker delegate. Backgrounding drops only the in-memory caches, while unload
 * also hides the payroll UI and clears stored preferences.
 */
package com.intuit.payroll

import android.content.Context
import com.intuit.payroll.data.models.PayrollHelpData
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.data.repository.dataSources.local.persistence.PayrollLocalPreferences
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMWorkerDelegate
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.capabilities.Capability
import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.capabilities.CapabilityLoadResult
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.capabilities.StepUpRequirement
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.WidgetManager
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object PayrollCapability : Capability, CoroutineScope {
    /**
     * With a SupervisorJob, one failed load or foreground refresh does not cancel the other
     * coroutines started in this scope.
     */
    private val job = SupervisorJob()

    /**
     * Every coroutine started from this object runs on the IO dispatcher under the shared
     * supervisor job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override var loadOnForeground: Boolean = true
    override var capabilityType: CapabilityType = CapabilityType.PAYROLL
    override val loadErrorText: Int = R.string.payroll_capability_error_title
    override var stepUpRequirement: StepUpRequirement = StepUpRequirement.OPTIONAL
    override var colorScheme: () -> CapabilityColorScheme = { CapabilityColorScheme.default }
    override val surveySettings = PayrollSurveySettings

    /**
     * Stays empty until getLocalData reads it from preferences, and a missing key also yields
     * empty. Any value other than an exact "CA" or "US" makes both region checks false.
     */
    var region: String = ""
    var isDesktop: Boolean = false

    override fun loadAsync(context: Context): Deferred<CapabilityLoadResult> {

        // KMM is initialized before the worker request, and the Deferred resolves to the Boolean
        // returned by getPayrollData.
        return async {
            PayKmmDelegate.initKmm()
            val result = getPayrollData(context)
            CapabilityLoadResult(result)
        }
    }

    override suspend fun unload(context: Context, keepVitals: Boolean) {
        withContext(Dispatchers.IO) {
            // Payroll features are hidden before the caches and persisted preferences are wiped,
            // so the UI stops using data that is about to disappear.
            PayrollManager.uiDelegate?.hidePayrollFeatures()

            PayrollLocalCache.clearCache()
            SelfSetupManager.clearCache()
            PayrollLocalPreferences.clearPreferences(context)
        }
    }

    override fun onLoaded() {
        PayrollManager.uiDelegate?.showPayrollFeatures()
    }

    override fun onAppBackground(context: Context) {
        // Preferences are kept, so getLocalData can restore the region and desktop flags on the
        // next foreground.
        PayrollLocalCache.clearCache()
        SelfSetupManager.clearCache()
    }

    override fun onAppForeground(context: Context) {
        WLog.info("Payroll Capability -- onAppForeground")
        // Runs synchronously so that region is set before the widget property is pushed and before
        // the background refresh starts.
        getLocalData(context)
        setAdditionalWidgetProperties()

        // The caller does not wait for the experiments, self-setup status and KMM init; they run
        // on the IO scope.
        launch(coroutineContext) {
            PayrollManager.uiDelegate?.updateExperiments()
            SelfSetupManager.getStatus(context)
            PayKmmDelegate.initKmm()
        }
    }

    override suspend fun getHelpData(applicationContext: Context): CapabilityHelpViewData {
        val selfSetupItems = SelfSetupManager.getStatus(applicationContext)
        return PayrollHelpData(applicationContext, selfSetupItems)
    }

    suspend fun getPayrollData(context: Context): Boolean {
        val entryPoint = getEntryPoint(context)
        val repo = entryPoint.repo

        // A response counts only if success is set and workerData is non-null. For example, a
        // successful response with null data returns false.
        val response = repo.getWorker(GetWorkerSourceType.CAPABILITY_CHECK)

        if (response.success && response.workerData != null) {
            SelfSetupManager.getStatus(context)

            setAdditionalWidgetProperties()
            updateKMMDelegates(entryPoint)

            return true
        } else {
            WLog.info("Unable to get worker data for Payroll capability!")
            return false
        }
    }

    private fun updateKMMDelegates(entryPoint: PayrollEntryPoint) {
        WLog.info("----- KMM Delegate Set -----")

        KMMCommonSandbox.kMMWorkerDelegate = object : KMMWorkerDelegate {
            override suspend fun getWorkerRealmId(): String? {
                // A null, empty or whitespace-only realm id is reported as null.
                return Auth.realmId.takeUnless { it.isNullOrBlank() }
            }
            // Reads preferences on every call, so the delegate returns whatever employee id is
            // stored at that moment.
            override suspend fun getEmployeeId() = entryPoint.localPreferences.getString("payroll_employee_id")
        }
    }

    private fun getLocalData(context: Context) {
        val entryPoint = getEntryPoint(context)
        region = entryPoint.localPreferences.getString("payroll_region_id_key") ?: ""
        isDesktop = entryPoint.localPreferences.getBoolean("payroll_desktop_id_key")
        setAdditionalWidgetProperties()
        updateKMMDelegates(entryPoint)
    }

    private fun setAdditionalWidgetProperties() {
        WidgetManager.setWidgetProperty("region", region)
    }

    /**
     * Resolves the entry point from the application's Hilt singleton component, so the context
     * must belong to a Hilt-enabled application.
     */
    fun getEntryPoint(context: Context) = EntryPointAccessors.fromApplication(context, PayrollEntryPoint::class.java)

    fun isCanadaUser(): Boolean {
        return region == "CA"
    }

    fun isUSUser(): Boolean {
        return region == "US"
    }
}
