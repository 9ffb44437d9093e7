/*
 * Acts as the single process-wide sandbox that hands out delegates by interface class. A delegate
 * registered in the concurrent map takes priority; otherwise a fixed table maps known interfaces
 * to AppFabricSandbox fields. Unregistering a class makes lookups fall back to that table again.
 * Because clone returns this same object, every holder shares the registrations and the effect of
 * clear().
 */
package com.intuit.workforcecommons

import com.intuit.uxfabric.abtest.IXPABTestingDelegate
import com.intuit.uxfabric.abtest.interfaces.IABTestingDelegate
import com.intuit.uxfabric.action.interfaces.AbstractActionDelegate
import com.intuit.uxfabric.action.interfaces.IActionDelegate
import com.intuit.uxfabric.analytics.interfaces.IAnalyticsDelegate
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.localpubsub.LocalPubSubDelegate
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.remoteconfig.interfaces.IRemoteConfigurationDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.shared.interfaces.sandbox.SandboxSource
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import java.util.concurrent.ConcurrentHashMap

object WebShellSandbox : ISandbox {
    /**
     * ConcurrentHashMap rejects null values, and registerDelegate takes a non-null delegate, so a
     * key present in the map always maps to a non-null delegate.
     */
    private val delegateMap = ConcurrentHashMap<Class<out IDelegate>, IDelegate?>()

    override fun clear() {
        delegateMap.clear()
    }

    /**
     * T is erased at runtime, so the cast cannot check the delegate's type; the annotation
     * silences that warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: IDelegate> getDelegate(clazz: Class<T>): T? {
        return if (delegateMap.containsKey(clazz)) {
            delegateMap[clazz] as? T?
        } else {
            // The match uses class equality, so an implementation class or sub-interface that was
            // never registered gets null, not the fallback.
            when (clazz) {
                IABTestingDelegate::class.java -> AppFabricSandbox.abTestingDelegate as? T?
                IAuthenticationDelegate::class.java -> AppFabricSandbox.authDelegate as? T?
                IContextDelegate::class.java -> AppFabricSandbox.contextDelegate as? T?
                LocalPubSubDelegate::class.java -> AppFabricSandbox.localPubSubDelegate as? T?
                ILoggingDelegate::class.java -> AppFabricSandbox.loggingDelegate as? T?
                IPerformanceDelegate::class.java -> AppFabricSandbox.performanceDelegate as? T?
                IRemoteConfigurationDelegate::class.java -> AppFabricSandbox.remoteConfigDelegate as? T?
                IShellAuthClientDelegate::class.java -> AppFabricSandbox.shellAuthClientDelegate as? T?
                IAnalyticsDelegate::class.java -> AppFabricSandbox.analyticsDelegate as? T?
                IActionDelegate::class.java -> AppFabricSandbox.actionDelegate as? T?
                else -> null
            }
        }
    }

    override fun <T: IDelegate> registerDelegate(clazz: Class<T>, delegate: T): T {
        // A second registration for the same class replaces the first one.
        delegateMap[clazz] = delegate

        return delegate
    }

    override fun <T: IDelegate> unregisterDelegate(clazz: Class<T>): IDelegate? {
        // Returns the removed delegate, or null if none was registered; the fallback table is left
        // untouched.
        return delegateMap.remove(clazz)
    }

    override fun clone(): ISandbox {
        return this
    }
    override var source = SandboxSource.APP
}
