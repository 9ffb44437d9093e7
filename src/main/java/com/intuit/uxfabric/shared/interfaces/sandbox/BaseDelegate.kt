package com.intuit.uxfabric.shared.interfaces.sandbox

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
}
