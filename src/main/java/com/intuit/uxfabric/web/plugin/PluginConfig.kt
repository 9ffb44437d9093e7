/*
 * Per-plugin configuration with an id, extended properties that only this class can set, and
 * mutable string-keyed maps of extensions and widgets.
 */
package com.intuit.uxfabric.web.plugin

import com.google.gson.JsonObject

@Suppress("MemberVisibilityCanBePrivate")
class PluginConfig {
    var id: String? = null
    var extendedProperties: ExtendedProperties? = null
        private set
    val extensions: MutableMap<String, List<JsonObject>> = mutableMapOf()
    val widgets: MutableMap<String, JsonObject> = mutableMapOf()
}
