package com.intuit.uxfabric.web

import com.intuit.uxfabric.utils.AppShell
import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.web.WebApp.IWebConfig
import com.intuit.uxfabric.web.WebApp.WebAppConfig
import com.intuit.uxfabric.web.hydration.HydrationConfig
import com.intuit.uxfabric.web.hydration.WebSessionConfig
import com.intuit.uxfabric.web.hydration.WebShellConfig

object WebMetricUtils {

    /**
     * This function generates a hashmap of WebConfig, Hydration strategy key to its value(Name of the WebService/Hydration Strategy).
     * @param webConfig, hydrationConfig : WebConfig and HydrationConfig whose names need to be extracted
     * @return a hashmap(WebConfig, Hydration strategy Name key to its values)
     */

    fun getWebConfigAndHydrationNames(webConfig: IWebConfig?, hydrationConfig: HydrationConfig?): Map<String, String?> {
        val resultHashMap = HashMap<String, String?>()
        // With SHELL_INTERNAL_TIMING off, the result is always empty, whatever configs are passed.
        if (!isShellInternalTimingEnabled())
            return resultHashMap;

        if (webConfig != null) {
            // Other IWebConfig types still add "WebShell", with a null value.
            val webName = when (webConfig) {
                is WebShellConfig -> {
                    webConfig.webShellType.name
                }
                is WebAppConfig -> {
                    webConfig.webAppName
                }
                else -> {
                    null
                }
            }
            resultHashMap["WebShell"] = webName
        }

        // "Hydration" is added only when a strategy is set. Example: a WebAppConfig named "home"
        // with no strategy gives {"WebShell": "home"}.
        if (hydrationConfig != null && hydrationConfig.hydrationStrategy != null) {
            val hydrationName = hydrationConfig.hydrationStrategy?.name
            resultHashMap["Hydration"] = hydrationName
        }

        return resultHashMap
    }

    /**
     * This function is an overload of the 'getWebConfigAndHydrationNames(webConfig, hydrationConfig)', it takes argument as 'WebSessionConfig'.
     * @param webSessionConfig : WebSessionConfig whose WebConfig and HydrationConfig names need to be extracted
     * @return a hashmap(WebConfig, Hydration strategy Name key to its values)
     */
    fun getWebConfigAndHydrationNames(webSessionConfig: WebSessionConfig?): Map<String, String?> {

        // A disabled flag or a null session config gives an empty map.
        if (!isShellInternalTimingEnabled())
            return HashMap<String, String?>();

        if(webSessionConfig != null) {
           return getWebConfigAndHydrationNames(webSessionConfig?.webConfig, webSessionConfig?.hydrationConfig)
        }
        return HashMap<String, String?>()
    }

    private fun isShellInternalTimingEnabled() : Boolean {

        return AppShell.getFeatureFlag().isEnabled(Feature.SHELL_INTERNAL_TIMING)
    }

}
