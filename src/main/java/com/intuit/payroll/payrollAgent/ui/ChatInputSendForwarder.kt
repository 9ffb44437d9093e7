/*
 * Passes each message and its flag, unchanged, to the wrapped send callback.
 */
package com.intuit.payroll.payrollAgent.ui

private class ChatInputSendForwarder(
    private val onSendMessage: (String, Boolean) -> Unit,
) : (String, Boolean) -> Unit {
    override fun invoke(message: String, fromKeyboard: Boolean) = onSendMessage(message, fromKeyboard)
}
