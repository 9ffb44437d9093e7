package com.intuit.uxfabric.shared.interfaces.sandbox

/**
 * Base of the app fabric's delegates: knows the sandbox it was last registered in; clear() drops
 * that link when the sandbox is cleared.
 */
abstract class BaseDelegate<T : BaseDelegate<T>> : IDelegate {
    @Transient
    var sandbox: ISandbox? = null

    open fun clear() {
        sandbox = null
    }
}
