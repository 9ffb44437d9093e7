/*
 * Registers plugin configurations by storing each one under its id in pluginMap and feeding its
 * extensions and widgets to one shared ExtensionManager. It then serves widget descriptor lookups
 * from that manager through the IWidgetSpecService callback. registerPlugins returns only the
 * entries added during that call, grouped by extension point id.
 */
package com.intuit.uxfabric.web

import com.google.gson.JsonObject
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.web.plugin.PluginConfig
import com.intuit.uxfabric.web.widget.IWidgetSpecService
import com.intuit.uxfabric.web.widget.listeners.IWidgetSpecServiceCallback

open class PluginManager : IWidgetSpecService {

    @JvmField
    val pluginMap: MutableMap<String, PluginConfig> = mutableMapOf()
    val extensionManager = ExtensionManager()

    @Throws(Exception::class)
    fun registerPlugins(pluginsConfig: List<PluginConfig>): Map<String, List<JsonObject>> {
        val pluginsToNotify = mutableMapOf<String, MutableList<JsonObject>>()
        // A plugin without an id aborts the loop with IllegalArgumentException, and plugins
        // earlier in the list stay registered. A repeated id replaces the config in pluginMap, but
        // its extensions and widgets are appended again.
        for (pluginConfig in pluginsConfig) {
            val id = pluginConfig.id
            ?: throw IllegalArgumentException("No 'id' specified for plugin configuration")
            pluginMap[id] = pluginConfig
            extensionManager.loadExtensions(pluginConfig.extensions,pluginsToNotify)
            extensionManager.loadWidgets(pluginConfig.widgets,pluginsToNotify)
        }
        return pluginsToNotify
    }

    @Throws(Exception::class)
    protected fun registerPlugin(pluginConfig: PluginConfig): Map<String, List<JsonObject>> {
        return registerPlugins(listOf(pluginConfig))
    }

    /**
     * Calls back on the calling thread: onSuccess with the descriptor, or onFailure with
     * DescriptorNotFound when the id or the requested version is unknown.
     */
    override fun getWidgetSpecs(widgetFqn: String, callback: IWidgetSpecServiceCallback) {
        val widgetDesc = extensionManager.getWidgetDescriptor(widgetFqn)
        if (widgetDesc != null) {
            callback.onSuccess(widgetDesc)
        } else {
            callback.onFailure(
                AppShellError(
                    "com.intuit.appshell.widget",
                    AppShellErrorCodes.WidgetErrorCode.DescriptorNotFound.value,
                    "Unable to find widget: $widgetFqn"
                )
            )
        }
    }
}
