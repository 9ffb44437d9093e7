/*
 * Hides the bottom sheet by writing false into the shared Compose state flag.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.runtime.MutableState

internal class HideBottomSheetAction(
    private val showBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = false
    }
}
