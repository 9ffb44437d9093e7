/*
 * Registers and looks up the logging delegate in a sandbox, keyed by the ILoggingDelegate class. A
 * null delegate is only logged, never registered. A ClassCastException during lookup is logged and
 * returned as null.
 */
package com.intuit.uxfabric.logging.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "ILoggingDelegate"

fun ISandbox.setLoggingDelegate(delegate: ILoggingDelegate?) {
    delegate?.let {
        registerDelegate(ILoggingDelegate::class.java, it)
    } ?: Log.d(TAG, "the passed delegate is null for setting logging delegate")
}

fun ISandbox.getLoggingDelegate(): ILoggingDelegate? {
    return try {
        getDelegate(ILoggingDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to ILoggingDelegate")
        null
    }
}
