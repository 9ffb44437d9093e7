package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.logging.WLog

/** Logs that the Payroll Agent tooltip was dismissed. */
internal object MoneyFragmentTooltipDismissed : () -> Unit {

    override fun invoke() {
        // Only logs; the dismissal is not stored or tracked here.
        WLog.info("Dismissed Payroll Agent tooltip on MoneyFragment")
    }
}
