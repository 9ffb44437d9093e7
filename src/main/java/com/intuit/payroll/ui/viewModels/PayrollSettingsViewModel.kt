/*
 * Holds payroll notification settings as Compose state for a screen. initialize loads settings and
 * the user's email, update sends one toggle, and clearErrors drops the mutation result; updating
 * starts true so loading shows before initialize runs.
 */
package com.intuit.payroll.ui.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.intuit.payroll.data.PayrollNotificationType
import com.intuit.payroll.data.PayrollSettingsService
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService

class PayrollSettingsViewModel : ViewModel() {
    var payrollSettingsData: MutableState<PayrollSettingsData?> = mutableStateOf(null)
    var updating: MutableState<Boolean> = mutableStateOf(true)

    suspend fun initialize() {
        // A held success skips reloading, while a failed load is retried on the next call.
        if (payrollSettingsData.value?.latestSuccessResult != null) {
            return
        }
        updating.value = true
        payrollSettingsData.value = null
        payrollSettingsData.value = PayrollSettingsData(
            PayrollSettingsService.getNotificationSettings(),
            null,
            currentUserEmail = try {
                // A failed or missing email lookup gives an empty email instead of failing the
                // load.
                IdentityApiService.getAccountDetails().email?.address ?: ""
            } catch (e: Exception) {
                ""
            }
        )
        updating.value = false
    }

    suspend fun update(type: PayrollNotificationType, enabled: Boolean) {
        val current = payrollSettingsData.value ?: return
        val lastSuccess = current.latestSuccessResult
        lastSuccess ?: return
        updating.value = true
        // The prior success becomes queryResult, so a failed mutation still leaves
        // latestSuccessResult pointing at it.
        payrollSettingsData.value = payrollSettingsData.value?.copy(
            queryResult = lastSuccess,
            mutateResult = PayrollSettingsService.updateNotificationSetting(type, enabled)
        )
        AnalyticsTracker.trackEvent(
            "workforce",
            objectName = "widget",
            objectDetail = "wf_notifications_payroll_settings",
            action = "engaged",
            uiObjectDetail = "${type.name} $enabled"
        )
        updating.value = false
    }

    fun clearErrors() {
        // latestSuccessResult then falls back to queryResult.
        payrollSettingsData.value = payrollSettingsData.value?.copy(
            mutateResult = null
        )
    }
}
