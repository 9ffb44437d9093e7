/*
 * Draws one row of a lazy list of chat items, choosing a timestamp row, an info row or a message
 * bubble by the item's MessageType subtype. Before drawing, it folds change checks for the scope
 * and index into the flags and may skip the whole call. When tracing is on, the drawing is wrapped
 * in trace start and end events.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.intuit.payroll.payrollAgent.data.MessageType

private class ChatScreenItemContent(
    private val items: List<Any?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(lazyItemScope: LazyItemScope, index: Int, composer: Composer, arg: Int) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var flags = arg
        // The composer's own change check sets these bits only when the caller left them empty: 4
        // if the scope changed, else 2.
        if ((flags and 0xe) == 0) {
            flags = flags or if (composer.changed(lazyItemScope)) 4 else 2
        }
        // The index works the same way: 32 if it changed, else 16. With arg 0 and nothing changed,
        // flags become 18, and 18 masked by 0x2db stays 18, not 146, so skipping also needs bit
        // 128 from the caller.
        if ((flags and 0x70) == 0) {
            flags = flags or if (composer.changed(index)) 32 else 16
        }
        // Skip when the scope and index are unchanged and the composer allows skipping.
        if ((flags and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, flags, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // Every item must be a MessageType and index must lie inside items, or this lookup or
            // cast throws.
            val message = items[index] as MessageType
            if (message is MessageType.ConversationTimestamp) {
                // Each branch has its own group key, so a row whose item changes type gets fresh
                // slots instead of reusing the other branch's.
                composer.startReplaceableGroup(-704538180)
                PayrollAgentChatComposablesKt.ConversationTimestampRow(message.timestamp, message.text, null, composer, 0, 4)
                composer.endReplaceableGroup()
            } else if (message is MessageType.ConversationInfo) {
                composer.startReplaceableGroup(-704537994)
                PayrollAgentChatComposablesKt.ConversationInfoRow(message.text, null, false, composer, 0, 6)
                composer.endReplaceableGroup()
            } else if (message is MessageType.Message) {
                composer.startReplaceableGroup(-704537855)
                PayrollAgentChatComposablesKt.ChatMessage(message, null, composer, 0, 2)
                composer.endReplaceableGroup()
            } else {
                // Other subtypes draw nothing but still open and close a group.
                composer.startReplaceableGroup(-704537755)
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
