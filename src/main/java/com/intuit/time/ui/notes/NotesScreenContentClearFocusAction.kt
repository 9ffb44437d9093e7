package com.intuit.time.ui.notes

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

/**
 * Keyboard action handler that ignores its scope argument and clears the current focus through the
 * captured focus manager.
 */
private class NotesScreenContentClearFocusAction(private val focusManager: FocusManager) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
    }

}
