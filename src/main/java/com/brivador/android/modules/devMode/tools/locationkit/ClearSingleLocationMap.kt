/*
 * Writes null into the single-point map state on each call, which drops the coordinate pair it
 * held.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.runtime.MutableState

private class ClearSingleLocationMap(private val showSingleLocationMap: MutableState<Pair<Double, Double>?>) :
        () -> Unit {
    override fun invoke() {
        showSingleLocationMap.value = null
    }
}
