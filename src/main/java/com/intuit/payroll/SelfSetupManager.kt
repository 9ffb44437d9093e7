/*
 * Decides whether to show the self-setup web flow and caches the setup status in memory. getStatus
 * resolves the status from the in-memory cache first, then a stored completion flag, then the
 * repository, reporting progress to SelfSetupStatusWorkflow. getStatusAndShowFlowIfNeeded uses the
 * cached status or that lookup to open the modal. didShowFlow persists in shared preferences, so
 * the flow appears once until resetFlowWasSeenFlag clears it, while the cached status lasts only
 * for the process.
 */
package com.intuit.payroll

import android.content.Context

import com.intuit.payroll.api.PayrollFailureReason
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalCache
import com.intuit.payroll.domain.SelfSetupStatus
import com.intuit.payroll.utils.SelfSetupStatusWorkflow
import com.intuit.payroll.webview.SelfSetupWebViewFragment
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SelfSetupManager {

    /**
     * Null means no status has been resolved yet or the cache was cleared; any non-null value
     * short-circuits getStatus.
     */
    var cachedSelfSetupStatus: SelfSetupStatus? = null

    /**
     * Whether the EESS flow has been shown
     */
    var didShowFlow: Boolean by BooleanSharedPreferenceDelegate(false)

    fun getStatusAndShowFlowIfNeeded(context: Context) {
        if (didShowFlow) {
            return
        }

        cachedSelfSetupStatus?.let {
            showFlowIfNeeded(it)
        } ?: run {
            // In case we were unable to cache the self-setup object,
            // make the call on a background coroutine
            CoroutineScope(Dispatchers.IO).launch {
                // A null status from a desktop user or a failed fetch ends the coroutine silently;
                // showing the modal is switched to the main dispatcher.
                val status = getStatus(context) ?: return@launch
                withContext(Dispatchers.Main) {
                    showFlowIfNeeded(status)
                }
            }
        }
    }

    fun showFlowIfNeeded(status: SelfSetupStatus) {
        if (status == SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED) {
            showFlow()
        }
    }

    fun showFlow() {
        // Set before launching, so the flag becomes true even when no Navigation delegate is
        // registered and nothing opens.
        didShowFlow = true
        Navigation.delegate?.launchModal(SelfSetupWebViewFragment()) { intent ->
            intent.putExtra("fragmentNoToolbar", true)
            intent.putExtra("fragmentNoDividers", true)
        }
    }

    fun shouldShowResumeCard(): Boolean {
        // A null cache yields false rather than starting a lookup.
        return cachedSelfSetupStatus?.let { it == SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED } ?: false
    }

    suspend fun getStatus(context: Context): SelfSetupStatus? {
        // Desktop users get null before the cache is checked, so a cached status is never returned
        // to them.
        if (PayrollCapability.isDesktop) {
            WLog.info("Exiting early, Self Setup is not available for Desktop users")
            return null
        }

        cachedSelfSetupStatus?.let {
            // If we already have a cached status, return that instead of calling the API again
            WLog.info("Returning self setup status from cache: $cachedSelfSetupStatus")
            return cachedSelfSetupStatus
        }

        val selfSetupEntryPoint = PayrollCapability.getEntryPoint(context)
        // A completion stored by an earlier fetch skips the API, and only the completed status can
        // come from preferences.
        if (selfSetupEntryPoint.localPreferences.getBoolean("self_setup_completed")) {
            cachedSelfSetupStatus = SelfSetupStatus.EESS_ENABLED_COMPLETED
            WLog.info("Returning self setup status from prefs: $cachedSelfSetupStatus")
            return cachedSelfSetupStatus
        }

        SelfSetupStatusWorkflow.start()
        val result = selfSetupEntryPoint.repo.getSelfSetupStatus()
        var selfSetupStatus: SelfSetupStatus? = null
        if (result.success) {
            selfSetupStatus =
                selfSetupEntryPoint.selfSetupUseCase.getStatus(result.selfSetup)
            cachedSelfSetupStatus = selfSetupStatus

            // Save selfSetupComplete = true in shared prefs so we don't need to call the API for every get status call if user completes setup
            val selfSetupComplete = selfSetupStatus == SelfSetupStatus.EESS_ENABLED_COMPLETED
            // Any other status writes false, overwriting a stored true when the API reports setup
            // as not completed.
            selfSetupEntryPoint.localPreferences.saveBoolean(
                "self_setup_completed",
                selfSetupComplete
            )

            SelfSetupStatusWorkflow.end()
            WLog.info("Returning self setup status from repo: $selfSetupStatus")

        } else {
            // Failures leave the cache null and return null, so the next call retries the API.
            when (result.failureReason) {
                PayrollFailureReason.NO_CONNECTION -> SelfSetupStatusWorkflow.noConnection()
                PayrollFailureReason.CANCELLATION -> SelfSetupStatusWorkflow.cancel(result.failureReason!!.name)
                else -> SelfSetupStatusWorkflow.fail(
                    result.failureReason?.name ?: "EESS Status failed to load"
                )
            }
        }
        return selfSetupStatus
    }

    fun resetFlowWasSeenFlag() {
        didShowFlow = false
    }

    fun clearCacheOnCompletion() {
        clearCache()
        // Unlike clearCache, this also drops the locally cached self-setup data.
        PayrollLocalCache.selfSetupData = null
    }

    fun clearCache() {
        cachedSelfSetupStatus = null
    }
}
