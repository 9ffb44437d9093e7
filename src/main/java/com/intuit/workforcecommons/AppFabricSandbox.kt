/*
 * Holds app-wide delegate references in one mutable singleton that other code assigns and reads.
 * The logging and performance delegates are nullable and may stay unset. Each lateinit delegate
 * must be assigned before its first read, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.intuit.workforcecommons

import com.intuit.uxfabric.abtest.IXPABTestingDelegate
import com.intuit.uxfabric.action.interfaces.AbstractActionDelegate
import com.intuit.uxfabric.analytics.interfaces.IAnalyticsDelegate
import com.intuit.uxfabric.appupdate.IAppUpdateManager
import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.localpubsub.LocalPubSubDelegate
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate
import com.intuit.uxfabric.remoteconfig.interfaces.IRemoteConfigurationDelegate
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate

object AppFabricSandbox {
    /**
     * Nothing in this object sets or reads this flag, so its value reflects only what callers
     * assign.
     */
    var isInitialized = false
    var loggingDelegate: ILoggingDelegate? = null
    var performanceDelegate: IPerformanceDelegate? = null
    /**
     * Callers can't null-check this or the lateinit fields below, so setup must run before any of
     * them is read.
     */
    lateinit var analyticsDelegate: IAnalyticsDelegate
    lateinit var appUpdateManager: IAppUpdateManager
    lateinit var remoteConfigDelegate: IRemoteConfigurationDelegate
    lateinit var contextDelegate: IContextDelegate
    lateinit var authDelegate: IAuthenticationDelegate
    lateinit var shellAuthClientDelegate: IShellAuthClientDelegate
    lateinit var actionDelegate: AbstractActionDelegate
    lateinit var localPubSubDelegate: LocalPubSubDelegate
    lateinit var abTestingDelegate: IXPABTestingDelegate
}
