/*
 * Turns a JSON widget spec into a WidgetDescriptor with Gson, then checks its required fields. Any
 * parse error or failed check is logged with the full JSON string and yields null.
 */
package com.intuit.uxfabric.web.widget

import android.text.TextUtils
import com.google.gson.Gson
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetType

/**
 * Helper class for widget descriptor parsing and validation
 */
object WidgetDescriptorUtils {

    private const val TAG = "WidgetDescriptorUtils"


    @JvmStatic
    fun parseJSONWidgetDescriptor(specJsonString: String) : WidgetDescriptor? {
        val gson = Gson()
        var widgetDescriptor: WidgetDescriptor? = null

        // A parse exception is caught and leaves widgetDescriptor null, so validation rejects it
        // without logging a second message.
        try {
            widgetDescriptor = gson.fromJson(specJsonString, WidgetDescriptor::class.java)
        } catch (e: Exception) {
            Logger.logError(TAG, "Exception parsing JSON description. Full JSON string=" + specJsonString)

        }

        return if (validateWidgetDescriptor(widgetDescriptor, specJsonString)) widgetDescriptor else null
    }

    /**
     * Checks run in order: id, main, widgetType, then the web-only configuration. The first
     * failure logs and returns false.
     */
    private fun validateWidgetDescriptor(widgetDescriptor: WidgetDescriptor?, specJsonString: String) : Boolean {
        if (widgetDescriptor == null) {
            return false
        }

        // TextUtils.isEmpty counts null and "" as empty, but a whitespace-only id still passes.
        if (TextUtils.isEmpty(widgetDescriptor.id)) {
            Logger.logError(TAG, "Widget id is empty. Full widget definition: $specJsonString")
            return false
        }

        if (TextUtils.isEmpty(widgetDescriptor.main)) {
            Logger.logError(TAG, "Widget main is empty. Full widget definition: $specJsonString")
            return false
        }

        // A missing type, or with Gson's enum handling a name that matches no constant, leaves
        // this null.
        if (widgetDescriptor.widgetType == null) {
            Logger.logError(TAG, "Unsupported widget type. Full widget definition: $specJsonString")
            return false
        }

        // Only WEB widgets need a platform configuration with a non-empty hydration strategy and
        // at least one supported web shell. NATIVE descriptors pass without one.
        if (widgetDescriptor.widgetType === WidgetType.WEB && (widgetDescriptor.platformConfiguration == null
                || TextUtils.isEmpty(widgetDescriptor.platformConfiguration.hydrationStrategy)
                || widgetDescriptor.platformConfiguration.supportedWebShells.isEmpty())) {
            Logger.logError(TAG, "Widget context is empty. Full widget definition: $specJsonString")
            return false
        }

        return true
    }
}
