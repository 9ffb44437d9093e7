/*
 * Supplies a zero-argument callback whose invocation has no effect at all.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewConversationInfoRowProcessingStatusFirstClickAction : () -> Unit {
    override fun invoke() = Unit
}
