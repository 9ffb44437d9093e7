package com.intuit.uxfabric.context.interfaces

import android.util.Log

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IContextDelegate"

/**
 * Extension to add a custom IContextDelegate to Sandbox
 * @param delegate is the custom IContextDelegate implementation to the sandbox
 */
fun ISandbox.setContextDelegate(delegate: IContextDelegate?) {
    val contextDelegate = IContextDelegate::class.java
    // A null delegate leaves the sandbox untouched, so an earlier registration stays in place;
    // only a log line is written.
    val d = delegate?.let { registerDelegate(contextDelegate, it) }
    if (d != null) {
        true
    } else {
        Log.d(TAG, "the passed delegate is null for setting context delegate")
    }
}

/**
 * Extension to get the custom IContextDelegate from Sandbox
 * @return IContextDelegate
 */
fun ISandbox.getContextDelegate(): IContextDelegate? {
    // A ClassCastException from the lookup yields null instead of propagating.
    return (try {
        getDelegate(IContextDelegate::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IContextDelegate")
        null
    }) as IContextDelegate?
}
