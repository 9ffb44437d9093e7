/*
 * Collects extension and widget entries from plugin configurations into two maps. extensionMap
 * groups raw JSON entries by extension point id, and widgetMap holds parsed widget descriptors
 * keyed by widget id and then by version. loadExtensions and loadWidgets append to extensionMap
 * and also to a map the caller supplies, so the caller can see what one registration added.
 * resolvePath reads the "routes" entries of extensionMap and getWidgetDescriptor reads widgetMap,
 * so both see only what earlier load calls stored.
 */
package com.intuit.uxfabric.web

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor

class ExtensionManager {

    /**
     * Maps an extension point id to every JSON entry merged under it so far; mergeAPairIntoMap
     * appends to an existing list instead of replacing it.
     */
    @JvmField
    val extensionMap: MutableMap<String, MutableList<JsonObject>> = mutableMapOf()
    /**
     * Maps a widget id to a LinkedHashMap of version to descriptor. Insertion order matters
     * because getWidgetDescriptor falls back to the last version inserted, and re-storing an
     * existing version keeps its original position.
     */
    @JvmField
    val widgetMap: MutableMap<String, MutableMap<String, IWidgetDescriptor>> = mutableMapOf()

    /**
     * Duplicates are not filtered, so loading the same list twice stores its entries twice in both
     * maps.
     */
    fun loadExtensions(extensions: Map<String, List<JsonObject>>,extensionMapToNotify: MutableMap<String, MutableList<JsonObject>>) {

        for ((extPointId, list) in extensions) {
            // store list in extensionMap
            mergeAPairIntoMap(extPointId, list, extensionMap)
                    // store list in extensionMapToNotify
                mergeAPairIntoMap(extPointId, list, extensionMapToNotify)
        }
    }

    /**
     * Expects widget id mapped to a JsonObject whose keys are versions, each value holding a
     * "descriptor". A parse failure is logged and rethrown, which leaves descriptors stored before
     * it in widgetMap but adds none to the widget extension point, because those merges run after
     * the loop.
     */
    @Throws(Exception::class)
    fun loadWidgets(widgets: Map<String, JsonObject>,extensionMapToNotify : MutableMap<String, MutableList<JsonObject>>) {
        val descriptorMapList = mutableListOf<JsonObject>()
        val gson = Gson()

        for (widgetId in widgets.keys) {
            val widgetVersions = widgets[widgetId] ?: continue
            for (widgetVersion in widgetVersions.keySet()){
                val descriptorString = widgetVersions.get(widgetVersion).asJsonObject.get("descriptor")
                // Only object descriptors are parsed; primitive, array or JSON null descriptors
                // are skipped and reach neither map.
                if (!descriptorString.isJsonPrimitive && descriptorString.isJsonObject) {
                    try {
                        val webWidgetDescriptor = gson.fromJson(descriptorString, WebWidgetDescriptor::class.java)
                        // A descriptor counts as a web widget only when platformConfiguration has
                        // a non-empty supportedWebApp; otherwise the same JSON is parsed again as
                        // a native WidgetDescriptor.
                        if (webWidgetDescriptor.platformConfiguration!=null && !webWidgetDescriptor.platformConfiguration!!.supportedWebApp.isNullOrEmpty())
                        {
                            // The id and version come from the map keys and override any values
                            // parsed from the descriptor JSON.
                            webWidgetDescriptor.id = widgetId
                            webWidgetDescriptor.version = widgetVersion
                            storeWidgetDescriptor(webWidgetDescriptor,widgetId,widgetVersion)

                        } else {
                            //it is a native widget
                            val widgetDescriptor = gson.fromJson(descriptorString, WidgetDescriptor::class.java)
                            widgetDescriptor.id = widgetId
                            widgetDescriptor.version = widgetVersion

                            storeWidgetDescriptor(widgetDescriptor, widgetId, widgetVersion)
                        }
                        val jsonObject = descriptorString.asJsonObject

                        // The raw descriptor JSON is collected, not the parsed object, so it lacks
                        // the overridden id and version unless the JSON already had them.
                        descriptorMapList.add(jsonObject)
                    } catch (ex : Exception) {
                        Logger.logError(TAG, " Exception at loadWidgets "+ex)
                        throw ex
                    }
                }
            }
        }
        // store the widget descriptors under the widget extension in extensionMap
        mergeAPairIntoMap(WIDGET_EXTENSION_NAME_CONST, descriptorMapList, extensionMap)
        // store the widget descriptors under the widget extension in extensionMapToNotify
        mergeAPairIntoMap(WIDGET_EXTENSION_NAME_CONST, descriptorMapList, extensionMapToNotify)
    }

    /**
     * A repeated version for the same widget id replaces the earlier descriptor.
     */
    private fun storeWidgetDescriptor(widgetDesc: IWidgetDescriptor, widgetId: String, widgetVersion: String) {
        if (!widgetMap.containsKey(widgetId) || widgetMap.get(widgetId) == null) {
            val widgetMapVersion : MutableMap<String, IWidgetDescriptor> = LinkedHashMap()
            widgetMapVersion[widgetVersion] = widgetDesc
            widgetMap[widgetId] = widgetMapVersion
        } else {
            widgetMap[widgetId]?.put(widgetVersion, widgetDesc)
        }
    }

    /**
     * Scans routes in order and returns the first exact path match; for example
     * {"path":"/home","widget":{"id":"w1"}} makes "/home" resolve to "w1". Entries lacking path,
     * widget or widget.id are ignored, and no match gives null.
     */
    fun resolvePath(pathToNavigate: String): String? {
        var widgetId: String? = null
        if (pathToNavigate.isEmpty()) {
            return widgetId
        }
        val routesList = extensionMap["routes"]
        if(routesList!= null) {
            for (routesObj in routesList) {
                if (routesObj.has("path") && routesObj.has("widget")) {
                    val path = routesObj["path"].asString
                    val widget = routesObj.getAsJsonObject("widget")
                    if (pathToNavigate == path && widget.has("id")) {
                        widgetId = widget.get("id").asString
                        break
                    }
                }
            }
        }
        return widgetId
    }

    // Look up a descriptor by "id@version", or the last stored version when no version is given
    fun getWidgetDescriptor(widgetFqn: String): IWidgetDescriptor? {
        if (widgetFqn.isEmpty()) {
            return null
        }
        val wName = widgetFqn.split("@").toTypedArray()
        val widgetIdDesc = widgetMap[wName[0]]

        return if (widgetIdDesc != null) {
            if (wName.size == 2) widgetIdDesc[wName[1]] else widgetIdDesc.values.last()
        } else {
            null
        }

    }

    /**
     * toMutableList copies the list for a new key, so the two maps never share the list object
     * that loadExtensions and loadWidgets pass to both.
     */
    private fun mergeAPairIntoMap(key: String, value: List<JsonObject>, map: MutableMap<String, MutableList<JsonObject>>) {
        if (map.containsKey(key) && map.get(key) != null) {
            map.get(key)?.addAll(value)
        } else {
            map[key] = value.toMutableList()
        }
    }

    companion object {

        private const val TAG = "ExtensionManager"
        /**
         * Extension point id under which loadWidgets collects widget descriptor JSON.
         */
        private const val WIDGET_EXTENSION_NAME_CONST = "widget"
    }
}
