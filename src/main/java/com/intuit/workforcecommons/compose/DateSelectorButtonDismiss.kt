/*
 * Hides the date dialog by setting the shared visibility flag to false.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.MutableState

private class DateSelectorButtonDismiss(private val showDateDialog: MutableState<Boolean>) : (() -> Unit) {
    override fun invoke() {
        showDateDialog.value = false
    }
}
