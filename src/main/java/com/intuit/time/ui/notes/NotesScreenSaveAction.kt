package com.intuit.time.ui.notes

/**
 * Wraps onSave in its own object so it can be cached as a remembered click handler.
 */
private class NotesScreenSaveAction(private val onSave: () -> Unit) : () -> Unit {
    override fun invoke() {
        onSave()
    }
}
