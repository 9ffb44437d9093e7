/*
 * Renders the Payroll Agent entry point with the current unread-badge flag and a click handler
 * that tracks the click and opens the modal.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.intuit.payroll.payrollAgent.ui.PayrollAgentEntryPoint

/** Entry point that opens the Payroll Agent modal. */
@Composable
internal fun MoneyFragmentEntryPoint(
    fragment: MoneyFragment,
    shouldShowUnreadBadge: State<Boolean>,
    anchorModifier: Modifier,
) {
    // Reading the badge value here makes badge changes recompose this entry point. The click
    // handler keeps the State itself so it reads the value at click time.
    PayrollAgentEntryPoint(
        shouldShowUnreadBadge.value,
        anchorModifier,
        MoneyFragmentEntryPointClick(fragment, shouldShowUnreadBadge),
    )
}
