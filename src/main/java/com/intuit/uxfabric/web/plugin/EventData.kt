/*
 * Immutable event payload carrying an optional list of plugin configurations.
 */
package com.intuit.uxfabric.web.plugin

data class EventData(val pluginsConfig: List<PluginConfig>?)
