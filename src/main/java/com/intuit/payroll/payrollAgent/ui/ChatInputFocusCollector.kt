/*
 * Collects a stream of booleans and asks the held FocusRequester for focus each time a true value
 * arrives; false values do nothing.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.flow.FlowCollector

private class ChatInputFocusCollector(
    private val focusRequester: FocusRequester,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            focusRequester.requestFocus()
        }
    }
}
