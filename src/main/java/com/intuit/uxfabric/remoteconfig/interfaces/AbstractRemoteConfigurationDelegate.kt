/*
 * Declares an abstract base that joins BaseDelegate's sandbox support with the
 * IRemoteConfigurationDelegate contract, restating all six fetch methods as abstract so a subclass
 * must implement every one. Sandbox.registerDelegate sets `sandbox` on any BaseDelegate it
 * registers, so a subclass registered there gets that back-reference. Three fetch methods report
 * through an ICompletionCallback and three are suspend functions.
 */
package com.intuit.uxfabric.remoteconfig.interfaces

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate
import org.json.JSONObject

/**
 * Abstract class for providing implementation of IRemoteConfigurationDelegate
 * Includes support for BaseDelegate functionality to encourage safe usage within a [ISandbox]
 *
 * @see BaseDelegate
 * @see IRemoteConfigurationDelegate
 */
abstract class AbstractRemoteConfigurationDelegate : BaseDelegate<AbstractRemoteConfigurationDelegate>(),
    IRemoteConfigurationDelegate {

    abstract override fun fetchConfiguration(
        configPath: String,
        callback: ICompletionCallback<JSONObject>
    )

    abstract override fun fetchConfiguration(
        appName: String,
        configPath: String,
        callback: ICompletionCallback<JSONObject>
    )

    /**
     * Suspend variants return the outcome as an ICompletion, either Success with the JSONObject or
     * Failure with an AppShellError, instead of invoking a callback.
     */
    abstract override suspend fun fetchConfigurationWithCoroutine(configPath: String): ICompletion<JSONObject>

    abstract override suspend fun fetchConfigurationWithCoroutine(
        appName: String,
        configPath: String
    ): ICompletion<JSONObject>

    abstract override fun fetchConfigurationWithUrl(
        url: String,
        callback: ICompletionCallback<JSONObject>
    )

    abstract override suspend fun fetchConfigurationWithUrlWithCoroutine(url: String): ICompletion<JSONObject>
}
