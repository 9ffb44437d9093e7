package com.intuit.uxfabric.shared.interfaces.sandbox

/**
 * An extension function that runs [checkNotNull] logic on an [IDelegate].
 * Must be used on an object that already implements [IDelegate].
 *
 * @see [checkNotNull]
 *
 * @receiver the object as an [IDelegate]
 * @throws IllegalStateException
 */
inline fun <reified T : IDelegate> T?.required(): T {
    // On null, throws IllegalStateException naming the requested type T rather than a runtime
    // class.
    return checkNotNull(this) {
        "No ${T::class.java.canonicalName} registered with this Sandbox"
    }
}
