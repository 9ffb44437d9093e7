/*
 * Wraps a no-argument callback as a function object; invoking it simply runs onSave.
 */
package com.intuit.time.ui.notes

class OnSaveAction(private val onSave: () -> Unit) : () -> Unit {

    override operator fun invoke() {
        onSave()
    }
}
