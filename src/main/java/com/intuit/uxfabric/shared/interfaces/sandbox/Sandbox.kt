package com.intuit.uxfabric.shared.interfaces.sandbox

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Default concrete implementation of a sandbox container object
 *
 * @see ISandbox
 * @constructor Creates an [ISandbox]
 *
 * @param source Optional, default is [SandboxSource.APP]
 */
open class Sandbox(
    override var source: SandboxSource = SandboxSource.APP
) : ISandbox {
    /**
     * A hash map containing all the allowed delegates implementing a case of IDelegate
     */
    val delegates = ConcurrentHashMap<String, IDelegate>()

    /**
     * Creates an exact copy of the [ISandbox]
     *
     * @return the [ISandbox] object with the same contents
     */
    override fun clone(): Sandbox {
        val clone = Sandbox(source)
        // Shallow copy: the clone shares the delegate instances, and each BaseDelegate's sandbox
        // still points at this sandbox.
        clone.delegates.putAll(delegates)
        return clone
    }

    /**
     * Return the registered [IDelegate]
     *
     * @param clazz the class of the [IDelegate]
     * @return the [IDelegate]
     */
    override fun <T : IDelegate> getDelegate(clazz: Class<T>): T? {
        return try {
            // Keyed by clazz.name, so a lookup matches only the exact class used at registration,
            // not a supertype.
            delegates[clazz.name] as? T
        } catch (e: ClassCastException) {
            Log.e(TAG, "Failed to cast delegate to ${clazz.name}")
            null
        }
    }

    /**
     * Register a [IDelegate] which is an object conforming to an [IDelegate] protocol
     *
     * @param delegate delegate object
     * @param clazz the class of the delegate
     *
     * @return the registered delegate
     */
    override fun <T : IDelegate> registerDelegate(clazz: Class<T>, delegate: T): T {
        val className = clazz.name
        // Checked at runtime because erased generics or Java callers can pass a delegate that is
        // not an instance of clazz.
        if (!clazz.isInstance(delegate)) {
            throw IllegalArgumentException("Failed to register delegate $delegate. It is not an instance of $className")
        }

        if (delegates.containsKey(className)) {
            Log.d(TAG, "Overriding delegate for $className")
        }
        // The delegate keeps a reference to the sandbox it was last registered in. Registering it
        // elsewhere moves that link.
        if (delegate is BaseDelegate<*>) {
            delegate.sandbox = this
        }

        // Replaces any earlier delegate under this key. The replaced one is not cleared.
        delegates[className] = delegate

        return delegate
    }

    /**
     * Unregister a [IDelegate]
     *
     * @param clazz the class of the [IDelegate] to be unregistered
     */
    override fun <T : IDelegate> unregisterDelegate(clazz: Class<T>): IDelegate? {
        val className = clazz.name
        // Returns null when nothing was registered. The removed delegate is not cleared.
        return delegates.remove(className)
    }

    /**
     * Clears all delegates in the sandbox
     */
    override fun clear() {
        // BaseDelegates are cleared before the map is emptied. Plain IDelegates are only dropped.
        delegates.values.forEach { if (it is BaseDelegate<*>) it.clear() }
        delegates.clear()
    }

    companion object {
        const val TAG = "Sandbox"
    }
}
