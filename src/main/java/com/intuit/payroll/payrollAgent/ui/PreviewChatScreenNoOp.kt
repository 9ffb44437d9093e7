/*
 * Callback that takes no input and does nothing when invoked.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewChatScreenNoOp : () -> Unit {
    override fun invoke() {
    }
}
