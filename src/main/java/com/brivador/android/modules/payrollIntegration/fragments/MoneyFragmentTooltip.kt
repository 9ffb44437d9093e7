/*
 * Payroll Agent tooltip helpers on MoneyFragment. One asks the view model whether to show the
 * tooltip and logs the answer. The other marks the tooltip seen and then tracks a tooltip view.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.logging.WLog

internal suspend fun MoneyFragment.checkPayrollAgentTooltip(): Boolean {
    val shouldShowPayrollAgentTooltip = viewModel.shouldShowPayrollAgentTooltip()
    WLog.info("Checking if we should show Payroll Agent tooltip on MoneyFragment, should show: $shouldShowPayrollAgentTooltip")
    return shouldShowPayrollAgentTooltip
}

internal suspend fun MoneyFragment.markPayrollAgentTooltipSeen() {
    WLog.info("Showing Payroll Agent tooltip on MoneyFragment")
    // If marking seen throws, the tooltip view is never tracked.
    viewModel.markPayrollAgentTooltipAsSeen()
    payrollAgentViewModel.trackTooltipView()
}
