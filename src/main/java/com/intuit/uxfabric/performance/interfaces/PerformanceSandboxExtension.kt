/*
 * Registers and looks up the performance delegate in a sandbox, keyed by the IPerformanceDelegate
 * class. A null delegate is only logged, never registered. A ClassCastException during lookup is
 * logged and returned as null.
 */
package com.intuit.uxfabric.performance.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IPerformanceDelegate"

fun ISandbox.setPerformanceDelegate(delegate: IPerformanceDelegate?) {
    delegate?.let {
        registerDelegate(IPerformanceDelegate::class.java, it)
    } ?: Log.d(TAG, "the passed delegate is null for setting performance delegate")
}

fun ISandbox.getPerformanceDelegate(): IPerformanceDelegate? {
    return try {
        getDelegate(IPerformanceDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IPerformanceDelegate")
        null
    }
}
