package com.intuit.time.ui.notes

/**
 * No-op callback used by the notes preview.
 */
private fun NotesComposablePreviewDismissAction() {
}
