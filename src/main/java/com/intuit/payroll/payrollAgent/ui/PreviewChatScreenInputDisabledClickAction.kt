/*
 * Supplies a zero-argument callback that does nothing when invoked and returns Unit.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewChatScreenInputDisabledClickAction : () -> Unit {
    override fun invoke() = Unit
}
