package com.intuit.uxfabric.remoteconfig

import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationService
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationUrlProvider
import com.intuit.uxfabric.remoteconfig.interfaces.AbstractRemoteConfigurationDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * This class is a delegate for fetching remote configurations from a CDN (Content Delivery Network).
 * It extends `AbstractRemoteConfigurationDelegate` and provides methods to fetch
 * configuration data from a CDN based on a configuration application name.
 *
 * Note:
 *
 * This class depends on `RemoteConfigurationUrlProvider` to provide the CDN URL based on the configuration application name
 * and environment type.
 *
 * @property appConfig The `AppConfig` object containing the application context and other app-related information.
 * @property remoteConfigurationUrlProvider The provider used to construct the CDN URL.
 * @property remoteConfigurationServiceConfig The information needed to call the configuration service.
 */
open class RemoteConfigurationDelegate(
    private val appConfig: AppConfig,
    private val remoteConfigurationUrlProvider: RemoteConfigurationUrlProvider = RemoteConfigurationUrlProvider,
    private val remoteConfigurationServiceConfig: RemoteConfigurationServiceConfig
) : AbstractRemoteConfigurationDelegate() {

    companion object {
        private const val TAG = "RemoteConfigDelegate"
    }

    /**
     * Fetches remote configuration data from a given [url] and passes the result to the provided [callback].
     *
     * @param url The URL from which to fetch the configuration data.
     * @param callback The callback to handle the fetched configuration data or any error that occurs.
     */
    override fun fetchConfigurationWithUrl(
        url: String,
        callback: ICompletionCallback<JSONObject>
    ) {
        // Unlike the path-based overloads, this performs no null check on applicationContext and
        // passes it on as it is. Any null handling is left to RemoteConfigurationService.
        RemoteConfigurationService.fetchConfiguration(
            context = appConfig.applicationContext,
            url = url,
            callback
        )
    }

    /**
     * Fetches the remote configuration from the CDN using the configured application name and the given config path.
     *
     * @param configPath The name of the JSON remote configuration file to be fetched.
     * @param callback The callback to handle the result of the asynchronous operation.
     */
    override fun fetchConfiguration(
        configPath: String,
        callback: ICompletionCallback<JSONObject>
    ) {
        if (appConfig.applicationContext != null) {
            // The URL is the CDN base for the configured app name and environment followed
            // directly by configPath, with no separator added. A blank configPath is not rejected
            // here, so it requests the bare base URL.
            val configUrl =
                remoteConfigurationUrlProvider.getCDNUrl(
                    appName = remoteConfigurationServiceConfig.configAppName,
                    env = appConfig.environmentType
                ) + configPath
            fetchConfigurationWithUrl(configUrl, callback)
        } else {
            Logger.logError(TAG, "RemoteConfig configuration is null")
            // Failure is delivered synchronously on the calling thread, and no URL is built or
            // fetched.
            callback.onFailure(
                AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    mMessage = "RemoteConfig configuration not found"
                )
            )
        }
    }

    /**
     * Fetches the remote configuration from a CDN using the provided application name and configuration path.
     *
     * @param appName The name of the application.
     * @param configPath The name of the JSON file to be fetched, which contains the remote configuration.
     * @param callback The callback to be invoked on success or failure of the fetch operation.
     */
    override fun fetchConfiguration(
        appName: String,
        configPath: String,
        callback: ICompletionCallback<JSONObject>
    ) {
        // isBlank treats whitespace-only names or paths as missing. Either one being blank fails
        // the call before any URL is built.
        if (appName.isBlank() || configPath.isBlank()) {
            Logger.logError(TAG, "RemoteConfig configuration is null")
            callback.onFailure(
                AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    mMessage = "AppName or ConfigPath is missing"
                )
            )
        } else {
            // The caller's appName replaces the configured one. The environment still comes from
            // appConfig, so both overloads resolve against the same environment.
            val configUrl =
                remoteConfigurationUrlProvider.getCDNUrl(appName, appConfig.environmentType) + configPath
            fetchConfigurationWithUrl(configUrl, callback)
        }
    }

    /**
     * Suspending variant of [fetchConfiguration] for an explicit application name, run on the IO dispatcher.
     */
    override suspend fun fetchConfigurationWithCoroutine(
        appName: String,
        configPath: String
    ): ICompletion<JSONObject> = withContext(Dispatchers.IO) {
        if (appName.isBlank() || configPath.isBlank()) {
            Logger.logError(TAG, "AppName or ConfigPath is null")
            // The failure is returned as an ICompletion value rather than thrown, matching the
            // callback overload's onFailure path.
            return@withContext ICompletion.Failure(
                AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    mMessage = "AppName or ConfigPath is missing"
                )
            )
        } else {
            val configUrl =
                remoteConfigurationUrlProvider.getCDNUrl(
                    appName,
                    appConfig.environmentType
                ) + configPath
            // The callee also switches to Dispatchers.IO. Because this coroutine is already on
            // that dispatcher, the nested withContext does not change threads.
            return@withContext fetchConfigurationWithUrlWithCoroutine(configUrl)
        }
    }

    /**
     * Suspending variant of [fetchConfiguration] for the configured application name, run on the IO dispatcher.
     */
    override suspend fun fetchConfigurationWithCoroutine(configPath: String): ICompletion<JSONObject> = withContext(Dispatchers.IO) {
        // Only the application context is checked, so a blank configPath is still appended to the
        // base URL as it is.
        if (appConfig.applicationContext != null) {
            val configUrl =
                remoteConfigurationUrlProvider.getCDNUrl(
                    appName = remoteConfigurationServiceConfig.configAppName,
                    env = appConfig.environmentType
                ) + configPath
            return@withContext fetchConfigurationWithUrlWithCoroutine(configUrl)
        } else {
            Logger.logError(TAG, "RemoteConfig configuration is null")
            return@withContext ICompletion.Failure(
                AppShellError(
                    "com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    mMessage = "RemoteConfig configuration not found"
                )
            )
        }
    }

    /**
     * Suspending variant of [fetchConfigurationWithUrl], run on the IO dispatcher.
     */
    override suspend fun fetchConfigurationWithUrlWithCoroutine(url: String): ICompletion<JSONObject> = withContext(Dispatchers.IO) {
        // The suspending path has the same contract as fetchConfigurationWithUrl: any URL is
        // accepted, and the context is forwarded unchecked.
        return@withContext RemoteConfigurationService.fetchConfigurationWithCoroutine(
            context = appConfig.applicationContext,
            url = url
        )
    }
}
