package com.intuit.time.ui.notes

import kotlinx.coroutines.Job

/**
 * Adapts dismiss to a Unit callback by calling it and discarding the returned Job.
 */
private class NotesScreenDismissAction(private val dismiss: () -> Job) : () -> Unit {
    override fun invoke() {
        dismiss()
    }

}
