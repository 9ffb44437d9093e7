/*
 * Send callback that discards the message and its flag without acting.
 */
package com.intuit.payroll.payrollAgent.ui

private object PreviewCollectionClosedSend : (String, Boolean) -> Unit {
    override fun invoke(message: String, fromKeyboard: Boolean) {
    }
}
