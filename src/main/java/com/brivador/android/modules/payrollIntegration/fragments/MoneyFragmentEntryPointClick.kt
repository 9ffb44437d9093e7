/*
 * Click handler for the Payroll Agent entry point. It tracks the click with the badge flag as it
 * is at that moment, then opens PayrollAgentIntegrationFragment as a modal with slide animations.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.compose.runtime.State

import com.intuit.workforcecommons.navigation.Navigation

internal class MoneyFragmentEntryPointClick(
    private val fragment: MoneyFragment,
    private val shouldShowUnreadBadge: State<Boolean>,
) : () -> Unit {

    override fun invoke() {
        fragment.payrollAgentViewModel.trackEntryPointClick(shouldShowUnreadBadge.value)
        // If Navigation.delegate is null, the click is still tracked but no modal opens.
        Navigation.delegate?.launchModal(
            PayrollAgentIntegrationFragment(),
            MoneyFragmentSetUiIntentAnimation
        )
    }
}
