/*
 * Used as a Boolean-to-Unit callback: it stores the pay notification override flag, then launches
 * a coroutine in the given scope that refreshes Braze traits and flushes Braze data.
 */
package com.brivador.android.modules.devMode.tools

import com.braze.Braze
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.notifications.BrazeService
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback class for the pay notification IXP override toggle
 */
internal class NotificationOverrideToggle(
    private val coScope: CoroutineScope
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Set synchronously before the launch, so code run in the coroutine already sees the new
        // value.
        PayrollIntegrationManager.payNotificationIxpOverride = enabled
        coScope.launch {
            BrazeService.identifyBrazeTraits()
            // Runs after the traits call in the same coroutine, asking Braze to send queued data
            // now instead of waiting for its own schedule.
            Braze.getInstance(BrivaDorMobile.context).requestImmediateDataFlush()
        }
    }
}
