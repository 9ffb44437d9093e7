/*
 * Runs the wrapped onDismiss action each time it is called, unchanged.
 */
package com.intuit.workforcecommons.compose

internal class TimePickerDialogDismiss(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
