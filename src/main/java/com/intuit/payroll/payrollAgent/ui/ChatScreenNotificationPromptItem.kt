/*
 * Draws the list item that holds the processing status row, passing it the captured visibility
 * flag and a click handler. The handler is a remembered lambda that calls
 * onNotificationsActionClicked and is rebuilt only when that callback changes. The whole call is
 * skipped when the flags allow it and the composer is skipping.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class ChatScreenNotificationPromptItem(
    private val shouldShowNotificationPrompt: Boolean,
    private val onNotificationsActionClicked: () -> Unit,
    private val dirty1: Int,
    private val dirty: Int,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, i: Int) {
        if ((i and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1155205079, i, -1, "com.intuit.payroll.payrollAgent.ui.ChatScreen.<anonymous>.<anonymous>.<anonymous> (PayrollAgentChatComposables.kt:143)")
            }
            val isVisible = shouldShowNotificationPrompt
            val onClick = onNotificationsActionClicked
            // The changed check and the rememberedValue read must stay in this order inside the
            // markers, since the composer reads its stored slots in sequence.
            sourceInformationMarkerStart(composer, 1157296644, "CC(remember)P(1):Composables.kt#9igjgp")
            val changed = composer.changed(onClick)
            val rememberedValue = composer.rememberedValue()
            // A new lambda is stored when the callback differs or nothing is stored yet; otherwise
            // the cached one is reused.
            val value = if (changed || rememberedValue === Composer.Empty) {
                val action: () -> Unit = { onClick() }
                composer.updateRememberedValue(action)
                action
            } else {
                rememberedValue
            }
            sourceInformationMarkerEnd(composer)
            // The flags come from (dirty shr 12) and 0x70, for example dirty 0x70000 gives 0x70.
            PayrollAgentChatComposablesKt.ProcessingStatusRow(null, isVisible, value as () -> Unit, composer, dirty shr 12 and 0x70, 1)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
