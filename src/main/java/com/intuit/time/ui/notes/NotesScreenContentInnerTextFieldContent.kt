package com.intuit.time.ui.notes

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Runs the text field's inner content inside the selection-colors provider and forwards only the
 * low bits of the outer dirty flags.
 */
private class NotesScreenContentInnerTextFieldContent(
    private val innerTextField: (Composer, Int) -> Unit,
    private val dirty: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips under the same 0xb / 0x2 rule as the other content lambdas; this check uses
        // changed, not the captured dirty.
        if (changed and 0xb == 0x2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1697338527,
                changed,
                -1,
                "com.intuit.time.ui.notes.NotesScreenContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NotesUI.kt:334)"
            )
        }
        // Only bits 0x2, 0x4 and 0x8 of dirty are kept: dirty = 0x12 forwards 0x2, and dirty =
        // 0x14 forwards 0x4.
        innerTextField(composer, dirty and 0xe)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
