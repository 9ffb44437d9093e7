package com.intuit.uxfabric.shared.interfaces.sandbox

import java.util.Date

/**
 * Base of the App Fabric delegates: it remembers the [ISandbox] the delegate was last registered
 * in (set by [Sandbox.registerDelegate]) and lets go of it when the sandbox is cleared.
 */
abstract class BaseDelegate<T : BaseDelegate<T>> : IDelegate, Cloneable {

    @Transient
    var sandbox: ISandbox? = null

    /** A shallow copy of this delegate; it shares the delegate's fields, the sandbox included. */
    @Suppress("UNCHECKED_CAST")
    public override fun clone(): T = super.clone() as T

    /** Drops the link to the sandbox. */
    open fun clear() {
        sandbox = null
    }

    /** Called when the app goes to the background; nothing to do by default. */
    open fun onBackground(date: Date?) {}

    /** Called when the app comes to the foreground; nothing to do by default. */
    open fun onForeground(date: Date?) {}
}
