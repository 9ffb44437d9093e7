/*
 * Callback that sets the shared checkmark flag to false; repeated calls leave it false.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState

internal class QbdsSelectionControlHideCheckmark(private val isShowCheckmarkOverlay: MutableState<Boolean>) :
    () -> (Unit) {
    override fun invoke() {
        isShowCheckmarkOverlay.value = false
    }
}
