package com.intuit.time.ui.notes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import kotlinx.coroutines.Job

/**
 * Renders the notes sheet body inside an animated visibility scope by passing the captured notes
 * state, timesheet state and save text on to NotesScreenContent. On each call it opens a trace
 * section when tracing is active. It then reuses or rebuilds two cached click handlers, one
 * wrapping onSave and one wrapping dismiss, and hands both on. The two remember groups read the
 * composer's slots in a fixed order, so that order must stay the same across recompositions.
 */
private class NotesScreenAnimatedContent(
    /** Mutable state for the notes text. */
    private val notesState: MutableState<String>,
    /** Callback triggered when saving notes. */
    private val onSave: () -> Unit,
    /** Ui state for the timesheet. */
    private val state: TimesheetState,
    /** Text used for the save button. */
    private val saveButtonText: String,
    /** Callback triggered when dismissing the sheet. */
    private val dismiss: () -> Job,
    private val dirty: Int,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                -2138563130,
                changed,
                -1,
                "com.intuit.time.ui.notes.NotesScreen.<anonymous>.<anonymous> (NotesUI.kt:231)"
            )
        }
        composer.startReplaceableGroup(1157296644)
        sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
        val saveChanged = composer.changed(onSave)
        var saveAction = composer.rememberedValue()
        // The save wrapper is rebuilt only when onSave differs from the last composition or
        // nothing is stored yet. Otherwise the same instance is reused, so callers further down
        // see a stable handler.
        if (saveChanged || saveAction === Composer.Empty) {
            saveAction = NotesScreenSaveAction(onSave)
            composer.updateRememberedValue(saveAction)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(1157296644)
        sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
        val dismissChanged = composer.changed(dismiss)
        var dismissAction = composer.rememberedValue()
        // The dismiss wrapper follows the same rule, keyed on the dismiss lambda.
        if (dismissChanged || dismissAction === Composer.Empty) {
            dismissAction = NotesScreenDismissAction(dismiss)
            composer.updateRememberedValue(dismissAction)
        }
        composer.endReplaceableGroup()
        // The flags passed on are derived from dirty. For dirty = 0x70, (0x70 shr 3) and 0xE gives
        // 0xE, and or 0x1000 gives 0x100E. (0x70 shr 6) and 0xE000 adds 0, so the result is
        // 0x100E.
        @Suppress("UNCHECKED_CAST")
        NotesScreenContent(
            notesState,
            saveAction as () -> Unit,
            dismissAction as () -> Unit,
            state,
            saveButtonText,
            composer,
            (this.dirty shr 3) and 0xE or 0x1000 or ((this.dirty shr 6) and 0xE000),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
