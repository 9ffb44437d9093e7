/*
 * Collects the settings for a DefaultLoggingDelegate and creates it in build. Setters return the
 * builder for chaining. Most of them throw once isBuilt(true) has been called, while logSource and
 * contextDelegate stay changeable. build checks the three required dependencies and passes them,
 * with the optional JSON config, to the constructor. It then applies the log source and the
 * encryption flag to the new delegate.
 */
package com.intuit.uxfabric.logging

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.logging.interfaces.LogSource
import com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
import com.intuit.uxfabric.utils.config.AppConfig

class LoggingDelegateBuilder {

    /**
     * Changed only through isBuilt(value); build does not set it.
     */
    private var isBuilt: Boolean = false

    /**
     * May stay null; build passes it on unchecked.
     */
    private var jsonConfig: String? = null

    private var logSource: LogSource = LogSource.APP

    /**
     * Encryption stays on unless it is turned off.
     */
    private var enableDBEncryption: Boolean = true

    private var config: AppConfig? = null

    private var iShellAuthClientDelegate: IShellAuthClientDelegate? = null

    private var iContextDelegate: IContextDelegate? = null

    fun jsonConfig(jsonConfig: String?) = apply {
        requireNotBuilt("jsonConfig")
        this.jsonConfig = jsonConfig
    }

    fun appContext(context: AppConfig) = apply {
        requireNotBuilt("appContext")
        this.config = context
    }

    fun shellAuthClientDelegate(
        shellAuthClientDelegate: com.intuit.uxfabric.shellauthclient.interfaces.IShellAuthClientDelegate
    ) = apply {
        requireNotBuilt("shellAuthClientDelegate")
        this.iShellAuthClientDelegate = shellAuthClientDelegate
    }

    fun enableDBEncryption(value: Boolean) = apply {
        requireNotBuilt("enableDBEncryption")
        this.enableDBEncryption = value
    }

    fun build(): DefaultLoggingDelegate {

        // Each missing dependency fails with an IllegalArgumentException naming it; jsonConfig,
        // logSource and encryption have defaults.
        require(config != null) { "appContext is not initialized" }
        require(iShellAuthClientDelegate != null) { "shellAuthClientDelegate is not initialized" }
        require(iContextDelegate != null) { "contextDelegate is not initialized" }

        return DefaultLoggingDelegate(
            jsonConfig,
            config!!,
            iShellAuthClientDelegate!!,
            contextDelegate = iContextDelegate!!
        ).apply {
            logSource = this@LoggingDelegateBuilder.logSource
            enableDBEncryption(this@LoggingDelegateBuilder.enableDBEncryption)
        }
    }

    /**
     * Throws IllegalStateException once isBuilt is true.
     */
    private fun requireNotBuilt(property: String) {
        check(!isBuilt) {
            "DefaultLoggingDelegate has already been initialized, and only contextDelegate and logSource could be reconfigured"
        }
    }

    fun logSource(logSource: LogSource) = apply {
        this.logSource = logSource
    }

    fun contextDelegate(contextDelegate: IContextDelegate) = apply {
        this.iContextDelegate = contextDelegate
    }

    fun isBuilt(value: Boolean) {
        isBuilt = value
    }
}
