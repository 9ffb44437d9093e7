/*
 * Sets the shared tab-index state to 0 on each call, the counterpart of SelectTabOne.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

private class SelectTabZero(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
