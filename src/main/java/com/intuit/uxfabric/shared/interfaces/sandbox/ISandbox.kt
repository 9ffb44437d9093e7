package com.intuit.uxfabric.shared.interfaces.sandbox

/**
 * Defines a generic sandbox object type which can be used as a container for the internal
 * delegates
 *
 */
interface ISandbox {
    /**
     * Where an [ISandbox] was created
     */
    var source: SandboxSource

    /**
     * Register a [IDelegate] which is an object conforming to an [IDelegate] protocol
     *
     * @param delegate delegate object
     * @param clazz the class of the delegate
     *
     * @return the registered delegate
     */
    fun <T : IDelegate> registerDelegate(clazz: Class<T>, delegate: T): T

    /**
     * Return the registered [IDelegate]
     *
     * @param clazz the class of the [IDelegate]
     * @return the [IDelegate]
     */
    fun <T : IDelegate> getDelegate(clazz: Class<T>): T?

    /**
     * Unregister a [IDelegate]
     *
     * @param clazz the class of the [IDelegate] to be unregistered
     */
    fun <T : IDelegate> unregisterDelegate(clazz: Class<T>): IDelegate?

    /**
     * Clears all delegates in the sandbox
     */
    fun clear()

    /**
     * Creates an exact copy of the [ISandbox]
     *
     * @return the [ISandbox] object with the same contents
     */
    fun clone(): ISandbox
}
