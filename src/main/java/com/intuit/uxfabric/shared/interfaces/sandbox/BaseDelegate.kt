package com.intuit.uxfabric.shared.interfaces.sandbox

import java.util.Date

/**
 * Base of the App Fabric delegates: it remembers the [ISandbox] the delegate was last registered
 * in (set by [Sandbox.registerDelegate]) and lets go of it when the sandbox is cleared.
 */
abstract class BaseDelegate<T : BaseDelegate<T>> : IDelegate {

    @Transient
    var sandbox: ISandbox? = null

    /** Drops the link to the sandbox. */
    open fun clear() {
        sandbox = null
    }

    /** Called when the app goes to the background; nothing to do by default. */
    open fun onBackground(date: Date?) {}

    /** Called when the app comes to the foreground; nothing to do by default. */
    open fun onForeground(date: Date?) {}
}
