package com.intuit.time.ui.notes

import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Close handler that hides the software keyboard when a controller is present and then calls
 * onDismiss; a null controller skips only the hide.
 */
private class NotesScreenContentDismissAction(
    private val controller: SoftwareKeyboardController?,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        onDismiss()
    }

}
