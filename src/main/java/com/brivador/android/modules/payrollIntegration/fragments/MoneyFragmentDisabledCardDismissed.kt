/*
 * Handles dismissal of the Payroll Agent disabled card on MoneyFragment. It logs the event, tracks
 * it as a disabled-card click, marks the card dismissed in the view model and then hides its
 * container.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.utils.extensions.gone

internal class MoneyFragmentDisabledCardDismissed(
    private val fragment: MoneyFragment,
) : () -> Unit {

    override fun invoke() {
        WLog.info("Payroll Agent disabled card dismissed on the Money fragment.")
        fragment.payrollAgentViewModel.trackDisabledCardClick()
        fragment.viewModel.markPayrollAgentDisabledCardAsDismissed()
        fragment.binding.payrollAgentDisabledCardContainer.gone()
    }
}
