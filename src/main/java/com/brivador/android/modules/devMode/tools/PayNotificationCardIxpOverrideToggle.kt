/*
 * Acts as a Boolean callback that stores its argument in
 * PayrollIntegrationManager.payNotificationCardIxpOverride, replacing any earlier value.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

class PayNotificationCardIxpOverrideToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        PayrollIntegrationManager.payNotificationCardIxpOverride = enabled
    }
}
