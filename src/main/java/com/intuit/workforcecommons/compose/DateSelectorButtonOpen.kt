/*
 * Shows the date dialog by setting the shared visibility flag to true.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.MutableState

internal class DateSelectorButtonOpen(private val showDateDialog: MutableState<Boolean>) : (() -> Unit) {
    override fun invoke() {
        showDateDialog.value = true
    }
}
