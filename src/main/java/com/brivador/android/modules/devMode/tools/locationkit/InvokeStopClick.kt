/*
 * Wraps a callback as a function object; each invoke calls onStopClick once.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private class InvokeStopClick(private val onStopClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onStopClick()
    }
}
