/*
 * Returns PayrollIntegrationManager.payrollNotificationsEnabled() unchanged; being suspend, it
 * must be called from a coroutine.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

suspend fun payNotificationsIxpEnabled(): Boolean = PayrollIntegrationManager.payrollNotificationsEnabled()
