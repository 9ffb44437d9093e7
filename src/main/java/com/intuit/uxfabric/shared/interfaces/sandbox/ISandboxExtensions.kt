@file:JvmName("ISandboxKt")

package com.intuit.uxfabric.shared.interfaces.sandbox

import android.util.Log

/**
 * Registers [delegate] under its reified type [T].
 */
inline fun <reified T : IDelegate> ISandbox.registerDelegate(delegate: T): T {
    // The static type T is the key, so an instance of a subclass is stored under T.
    return registerDelegate(T::class.java, delegate)
}

/**
 * Returns the delegate registered for the reified type [T], or null if none or of the wrong type.
 */
inline fun <reified T : IDelegate> ISandbox.getDelegate(): T? {
    // A ClassCastException from a mismatched stored entry is logged and turned into null.
    return try {
        getDelegate(T::class.java)
    } catch (e: ClassCastException) {
        Log.e("ISandbox", "Failed to cast delegate to ${T::class.java.simpleName}")
        null
    }
}

/**
 * Unregisters the delegate registered for the reified type [T].
 */
inline fun <reified T : IDelegate> ISandbox.unregisterDelegate(): IDelegate? {
    return unregisterDelegate(T::class.java)
}
