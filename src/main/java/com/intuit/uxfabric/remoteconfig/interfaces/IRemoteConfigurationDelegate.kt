package com.intuit.uxfabric.remoteconfig.interfaces

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate
import org.json.JSONObject

/**
 * Defines intended functionality of a component which will allow for remote app configurations directly at the app layer.
 *
 * @see IDelegate
 */
interface IRemoteConfigurationDelegate : IDelegate {
    /**
     * Fetches the remote configuration using the config application JSON and environment.
     *
     * @param configPath Path to the config/environment json of the shell app.
     * @param callback the JSONObject of the config or an error message should the JSONObject from configFile is not found.
     */
    fun fetchConfiguration(
        configPath: String,
        callback: ICompletionCallback<JSONObject>,
    )

    /**
     * Fetches the remote configuration using the passed app name and config environment json.
     *
     * @param appName Name of the app.
     * @param configPath Path to the config/environment json of the app.
     * @param callback the JSONObject of the config or an error message should the JSONObject from configFile is not found.
     */
    fun fetchConfiguration(
        appName: String,
        configPath: String,
        callback: ICompletionCallback<JSONObject>,
    )

    /**
     * Fetches the remote configuration using the config application JSON and environment.
     *
     * @param configPath Path to the config/environment json of the shell app.
     * @return Completion containing JSONObject of the config.
     */
    suspend fun fetchConfigurationWithCoroutine(configPath: String): ICompletion<JSONObject>

    /**
     * Fetches the remote configuration using the passed app name and config environment json.
     *
     * @param appName Name of the app.
     * @param configPath Path to the config/environment json of the app.
     * @return Completion containing JSONObject of the config.
     */
    suspend fun fetchConfigurationWithCoroutine(
        appName: String,
        configPath: String,
    ): ICompletion<JSONObject>

    /**
     * Fetches the remote configuration with the designated url.
     *
     * @param url Path to the config/environment json of the shell app.
     * @param callback the JSONObject of the config or an error message should the JSONObject from configFile is not found.
     */
    fun fetchConfigurationWithUrl(
        url: String,
        callback: ICompletionCallback<JSONObject>,
    )

    /**
     * Fetches the remote configuration with the designated url.
     *
     * @param url the path to the config/environment json of the shell app.
     * @return Completion containing JSONObject of the config.
     */
    suspend fun fetchConfigurationWithUrlWithCoroutine(url: String): ICompletion<JSONObject>
}
