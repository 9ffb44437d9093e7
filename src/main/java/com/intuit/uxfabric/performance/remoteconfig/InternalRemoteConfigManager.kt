/*
 * Holds the performance settings fetched from remote config and the delegate used to fetch them.
 * setAppConfig must run first, because it stores the app config and creates the delegate.
 * refreshInternalConfiguration then builds a JSON URL for the environment and fetches it. On
 * success it parses the JSON into RemoteConfigData and replaces the cached remoteConfigData. Until
 * a refresh succeeds, readers see the defaults from RemoteConfigData's constructor. A failed fetch
 * or parse leaves the previous value in place.
 */
package com.intuit.uxfabric.performance.remoteconfig

import com.google.gson.Gson
import com.intuit.uxfabric.remoteconfig.RemoteConfigurationDelegate
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationServiceConfig
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.EnvironmentType
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.AppConfig
import org.json.JSONObject
import java.util.Locale

/**
 * InternalRemoteConfigManager to control Observability/Performance using remote config
 */
internal object InternalRemoteConfigManager {

    /**
     * Only generateRemoteConfigUrl reads this field; it stays null until setAppConfig runs.
     */
    private var appConfig: AppConfig? = null

    // Required
    lateinit var remoteConfigurationDelegate: RemoteConfigurationDelegate

    internal const val TAG = "InternalRemoteConfigManager"

    /**
     * Cached performance related config, replaced on each successful refresh
     */
    var remoteConfigData = RemoteConfigData()
        private set
    private const val REMOTE_CONFIG_APP_NAME = "appShellConfig"
    private const val APP_SHELL_CONFIG_PATH_JSON = ".json"

    /**
     * Set app config for current library/app to operate
     *
     * @param appConfig a [AppConfig] for current library/app
     */
    fun setAppConfig(appConfig: AppConfig) {
        this.appConfig = appConfig
        // Calling setAppConfig again replaces both the stored config and the delegate.
        this.remoteConfigurationDelegate = RemoteConfigurationDelegate(
            appConfig = appConfig,
            remoteConfigurationServiceConfig = RemoteConfigurationServiceConfig(appConfig.appName)
        )
    }

    /**
     * Refresh Internal config to fetch latest config parameters
     *
     */
    fun refreshInternalConfiguration() {
        try {
            val internalConfigurationUrl = generateRemoteConfigUrl()
            // If setAppConfig has not run, reading the lateinit delegate throws here. The outer
            // catch logs that instead of letting it propagate.
            remoteConfigurationDelegate.fetchConfigurationWithUrl(
                internalConfigurationUrl,
                object : ICompletionCallback<JSONObject> {
                    override fun onSuccess(obj: JSONObject) {
                        Logger.logInfo(
                            TAG,
                            "Internal remote config values:$obj"
                        )
                        val gson = Gson()
                        try {
                            // The cache is only replaced if fromJson returns, so a payload that
                            // fails to parse keeps the previous value.
                            remoteConfigData = gson.fromJson(
                                obj.toString(),
                                RemoteConfigData::class.java
                            )
                            Logger.logInfo(
                                TAG, "Internal remote config values:$remoteConfigData"
                            )
                        } catch (e: Exception) {
                            Logger.logError(
                                TAG,
                                " Exception at refreshInternalConfiguration " + e.fillInStackTrace()
                            )
                        }
                    }

                    // The failure is only logged; remoteConfigData keeps whatever it held before.
                    override fun onFailure(obj: AppShellError) {
                        Logger.logError(
                            TAG,
                            "Could not retrieve remote config:${obj.mMessage}"
                        )
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logError(
                TAG,
                "Exception while fetching RemoteConfig in AppShell:" + e.localizedMessage
            )
        }
    }

    /**
     * Based on current environment type, generate remote config URL for fetching performance related
     * data
     *
     * @return a string URL including remote config JSON
     */
    private fun generateRemoteConfigUrl(): String {
        // With no app config set, the production file is requested.
        val env = appConfig?.environmentType ?: EnvironmentType.PROD
        val envName = env.name.lowercase(Locale.getDefault())
        // For example, QA gives "appShellConfig-qa.json", which is served from the e2e host. Only
        // PROD uses the production host.
        val configFileName = REMOTE_CONFIG_APP_NAME + "-" + envName + APP_SHELL_CONFIG_PATH_JSON
        if (env == EnvironmentType.PROD) {
            return "https://appshellconfig.config-cdn.vendor.example/" + configFileName
        }
        return "https://appshellconfig-e2e.config-cdn.vendor.example/" + configFileName
    }
}
