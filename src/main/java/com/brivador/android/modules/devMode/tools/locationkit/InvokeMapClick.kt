/*
 * Wraps a callback as a function object; each invoke calls onMapClick once.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private class InvokeMapClick(private val onMapClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onMapClick()
    }
}
