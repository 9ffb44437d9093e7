package com.intuit.time.ui.notes

import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Wraps the text field decoration so that the inner field is composed with the transparent
 * selection colors, provided through LocalTextSelectionColors. It works out its own dirty flags
 * from the inner field it is given and may skip. Otherwise it delegates to a cached composable
 * lambda around NotesScreenContentInnerTextFieldContent.
 */
private class NotesScreenContentSelectionColorsContent(
    private val transparentTextSelectionColors: TextSelectionColors,
) : ((Composer, Int) -> Unit, Composer, Int) -> Unit {
    override fun invoke(innerTextField: (Composer, Int) -> Unit, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left the low flag bits empty, the inner field's identity sets them: 0x4
        // if it changed since the last composition, 0x2 if it did not.
        if (dirty and 0xe == 0) {
            dirty = dirty or if (composer.changedInstance(innerTextField)) 0x4 else 0x2
        }
        // Skipping needs dirty and 0x5b to equal 0x12. dirty = 0x12 skips if the composer allows
        // it, while dirty = 0x2 gives 0x2 and recomposes.
        if (dirty and 0x5b == 0x12 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                574335009,
                dirty,
                -1,
                "com.intuit.time.ui.notes.NotesScreenContent.<anonymous>.<anonymous>.<anonymous> (NotesUI.kt:331)"
            )
        }
        CompositionLocalProvider(
            LocalTextSelectionColors.provides(transparentTextSelectionColors),
            composableLambda(
                composer,
                -1697338527,
                true,
                NotesScreenContentInnerTextFieldContent(innerTextField, dirty)
            ),
            composer,
            ProvidedValue.`$stable` or 0x30
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
