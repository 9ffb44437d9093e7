package com.intuit.payroll.payrollAgent.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.intuit.payroll.payrollAgent.data.SendMessageState

import kotlinx.coroutines.delay

// Restores the preview input to its default state after a delay.
internal suspend fun resetPreviewChatInput(
    sendMessageState: MutableState<SendMessageState>,
    textFieldValue: MutableState<TextFieldValue>,
) {
    // If the coroutine is cancelled during this 4 s delay, neither state is reset.
    delay(4_000)
    sendMessageState.value = SendMessageState.Default
    textFieldValue.value = TextFieldValue("")
}
