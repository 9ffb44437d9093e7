package com.intuit.uxfabric.analytics.interfaces

import android.util.Log

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

/**
 * Allows the ability to set an [IAnalyticsDelegate] type, [delegate], directly on a [ISandbox].
 *
 * If [delegate] is null it will not add it to the sandbox as well as log a debug message.
 */
fun ISandbox.setAnalyticsDelegate(delegate: IAnalyticsDelegate?) {
    delegate?.let {
        // Registered under the IAnalyticsDelegate class, which is the key getAnalyticsDelegate
        // looks up. A null delegate registers nothing.
        registerDelegate(IAnalyticsDelegate::class.java, it)
    } ?: Log.d(TAG, "the passed delegate is null for setting analyticsDelegate")
}

/**
 * Returns the [IAnalyticsDelegate] type (if any) that is set on the [ISandbox].
 */
fun ISandbox.getAnalyticsDelegate(): IAnalyticsDelegate? {
    // as? already gives null for a wrong type. The catch covers a ClassCastException thrown from
    // inside getDelegate.
    return try {
        getDelegate(IAnalyticsDelegate::class.java) as? IAnalyticsDelegate
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IAnalyticsDelegate")
        null
    }
}

private const val TAG = "IAnalyticsDelegate"
