/*
 * Sets the shared tab-index state to 1 on each call, the counterpart of SelectTabZero.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

private class SelectTabOne(private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 1
    }
}
