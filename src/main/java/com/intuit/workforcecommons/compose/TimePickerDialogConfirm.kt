/*
 * Forwards each call straight to the wrapped onConfirm action and adds nothing else.
 */
package com.intuit.workforcecommons.compose

internal class TimePickerDialogConfirm(private val onConfirm: () -> Unit) : () -> Unit {

    override fun invoke() {
        onConfirm()
    }
}
