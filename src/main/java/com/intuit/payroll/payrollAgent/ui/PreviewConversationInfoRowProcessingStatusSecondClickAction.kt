/*
 * Supplies another zero-argument callback that simply returns Unit without doing anything.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewConversationInfoRowProcessingStatusSecondClickAction : () -> Unit {
    override fun invoke() = Unit
}
