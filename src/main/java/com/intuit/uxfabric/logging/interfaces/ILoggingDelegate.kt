package com.intuit.uxfabric.logging.interfaces

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

/**
 * The sandbox stores and returns this contract under ILoggingDelegate::class.java through
 * setLoggingDelegate and getLoggingDelegate. It can also travel inside a Bundle as a binder via
 * putLoggingDelegate. Implementations must therefore work when reached through a
 * DelegateBinderWrapper rather than only by direct reference.
 */
interface ILoggingDelegate : IDelegate {

    /**
     * Get or set context delegate that will be used for logging.
     */
    var contextDelegate: IContextDelegate

    /**
     * Get or set type of the logging source.
     */
    var logSource: LogSource

    /**
     * Register an App destination alias for the AppContext used in Logging.
     * All the logs from AppContext would be stored under [assetAlias].
     */
    fun registerAppDestinationAlias(assetAlias: String)

    /**
     * Unregister the App destination alias used for the current AppContext
     * and fall back to using the default alias.
     */
    fun unregisterAppDestinationAlias()

    /**
     * Register a Widget destination alias for the current AppContext used in Logging.
     * All the logs from the current AppContext combined with [widgetId] would be stored under [assetAlias].
     */
    fun registerWidgetDestinationAlias(widgetId: String, assetAlias: String)

    /**
     * Unregister the Widget destination alias for the current AppContext combined with [widgetId]
     * and fall back to using the default alias.
     */
    fun unregisterWidgetDestinationAlias(widgetId: String)

    /**
     * Log a single message.
     */
    fun log(logLevel: LogLevelType, message: String?, additionalInfo: Map<String, Any?>?)

    /**
     * Log multiple throwables as a list.
     */
    fun logMultipleThrowables(logLevel: LogLevelType, throwables: List<Throwable?>, additionalInfo: Map<String, Any?>?);

    /**
     * Flush all log messages.
     */
    fun flush()
}
