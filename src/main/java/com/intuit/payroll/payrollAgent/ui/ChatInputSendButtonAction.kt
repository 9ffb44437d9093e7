/*
 * Send action that passes the current field text to the send callback, with true as the second
 * argument, and reports whether it sent.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.ui.text.input.TextFieldValue

private class ChatInputSendButtonAction(
    private val inputValue: TextFieldValue,
    private val onSendMessage: (String, Boolean) -> Unit,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Empty or whitespace-only text returns false without calling the callback.
        val message = inputValue.text.takeIf(String::isNotBlank) ?: return false
        onSendMessage(message, true)
        return true
    }
}
