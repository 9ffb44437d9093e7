/*
 * Returns PayrollIntegrationManager.payrollCardFtuEnabled() unchanged; as a suspend function it
 * needs a coroutine caller.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

suspend fun payrollNotificationCardIxpEnabled() : Boolean = PayrollIntegrationManager.payrollCardFtuEnabled()
