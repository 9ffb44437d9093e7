package com.intuit.time.ui.notes

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Draws the sheet's close icon button. It returns early when the changed flags allow skipping.
 * Otherwise it caches a close handler built from the keyboard controller and onDismiss, passes it
 * to IconButton as the click action, and lets a shared lambda draw the icon.
 */
private class NotesScreenContentIconButtonContent(
    private val controller: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
    private val dirty: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Masking with 0xb and comparing to 0x2 decides skipping. changed = 0x6 gives 0x2 and
        // skips if the composer is skipping, while changed = 0x3 gives 0x3 and recomposes. The
        // return comes before traceEventStart, so no trace section is left open.
        if (changed and 0xb == 0x2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -691371494,
                changed,
                -1,
                "com.intuit.time.ui.notes.NotesScreenContent.<anonymous>.<anonymous> (NotesUI.kt:274)"
            )
        }
        composer.startReplaceableGroup(511388516)
        sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
        // Uses or rather than || so that both inputs are always passed to composer.changed, which
        // keeps the composer's slot reads the same on every pass.
        val inputsChanged = composer.changed(controller) or composer.changed(onDismiss)
        var dismissAction = composer.rememberedValue()
        if (inputsChanged || dismissAction === Composer.Empty) {
            dismissAction = NotesScreenContentDismissAction(controller, onDismiss)
            composer.updateRememberedValue(dismissAction)
        }
        composer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        IconButton(
            dismissAction as () -> Unit,
            null,
            false,
            null,
            null,
            `ComposableSingletons$NotesUIKt`.`lambda_2$time_release`,
            composer,
            196608,
            30
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
