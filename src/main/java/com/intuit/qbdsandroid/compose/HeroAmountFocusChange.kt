/*
 * Focus callback that copies the latest focus state into shared mutable state, so composables
 * reading that state recompose when focus changes.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class HeroAmountFocusChange(
        private val isFieldFocusedDelegate: MutableState<Boolean>
): (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        isFieldFocusedDelegate.value = focusState.isFocused
    }
}
