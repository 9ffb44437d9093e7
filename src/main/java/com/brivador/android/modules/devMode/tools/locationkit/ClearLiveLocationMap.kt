/*
 * Writes null into the shared live-map MutableState on each call, so its readers recompose with no
 * session id.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

private class ClearLiveLocationMap(private val showLiveLocationMap: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        showLiveLocationMap.value = null
    }
}
