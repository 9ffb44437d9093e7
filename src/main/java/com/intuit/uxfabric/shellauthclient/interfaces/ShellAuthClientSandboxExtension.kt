/*
 * Adds ISandbox extensions that store and fetch the auth delegate under the
 * IShellAuthClientDelegate class key.
 */
package com.intuit.uxfabric.shellauthclient.interfaces

import android.util.Log
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox

private const val TAG = "IShellAuthClientDelegate"
/**
 * A null delegate is never registered, so any earlier registration stays; only a debug line is
 * logged.
 */
fun ISandbox.setShellauthclientdelegate(delegate: IShellAuthClientDelegate?) {
    delegate?.let {
        registerDelegate(IShellAuthClientDelegate::class.java, it)
    } ?: Log.d(TAG, "the passed delegate is null for setting shell authentication delegate")
}

fun ISandbox.getShellauthclientdelegate(): IShellAuthClientDelegate? {
    // Yields null when nothing is registered and also when the stored object fails the cast, which
    // is logged as an error.
    return try {
        getDelegate(IShellAuthClientDelegate::class.java) as IShellAuthClientDelegate?
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to IShellAuthClientDelegate")
        null
    }
}
