/*
 * Sends payroll widget analytics (views, engagements, retries and load performance) to
 * AnalyticsTracker. Each public method builds a string property map that starts with the shared
 * widgetType and native entries and then adds caller and event-specific entries. It fixes the
 * action ("viewed" or "engaged") and objectName "widget", picks an objectDetail, and lowercases
 * the UI fields. Every method then funnels into one private call that adds the "workforce" first
 * argument. The class holds no state, so calls can come in any order.
 */
package com.intuit.payroll.utils

import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.PaycheckDetailsState
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.webWidgets.analytics.PerformanceEvent
import javax.inject.Inject

class PayrollNativeAnalyticsHelper @Inject constructor() {

    /**
     * Single exit point for all events: parameters left unset reach AnalyticsTracker.trackEvent as
     * null, and properties default to an empty map.
     */
    private fun trackPayrollAnalyticsEvent(
        screen: String? = null,
        objectName: String? = null,
        objectDetail: String? = null,
        action: String? = null,
        uiObject: String? = null,
        uiObjectDetail: String? = null,
        uiAction: String? = null,
        uiAccessPoint: String? = null,
        properties: Map<String, String> = emptyMap()
    ) {
        AnalyticsTracker.trackEvent(
            "workforce",
            screen,
            objectName,
            objectDetail,
            action,
            uiObject,
            uiObjectDetail,
            uiAction,
            uiAccessPoint,
            properties
        )
    }

    fun trackPerformance(
        widgetType: String,
        performanceEvent: PerformanceEvent,
        uiAccessPoint: String? = null,
        success: Boolean,
        durationMs: Long,
        dataState: DataState? = null,
        fromCache: Boolean,
        additionalProps: Map<String, String>? = null
    ) {
        // Entries are written in order, so a later write wins: the common entries, then
        // additionalProps (which can replace widgetType or native), then the fixed keys. For
        // example, additionalProps {"success":"x"} with success=true is sent as "true".
        val props = mutableMapOf<String, String>()
        props.addCommonProperties(widgetType)
        props.putAll(additionalProps ?: mutableMapOf())
        props["success"] = "$success"
        props["duration"] = "$durationMs"
        props["performanceEvent"] = performanceEvent.name.lowercase()
        // stateShown is added only when a state is given; a state named Error is sent as "error".
        dataState?.let {
            props["stateShown"] = dataState.name.lowercase()
        }
        props["fromCache"] = "$fromCache"

        trackPayrollAnalyticsEvent(
            action = "viewed",
            objectName = "widget",
            objectDetail = "performance",
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = props
        )
    }

    fun trackViewEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        dataState: DataState? = null,
        additionalProps: Map<String, String>? = null
    ) {
        // Error and Empty become screen names; any other state, including null, reports the
        // widgetType itself.
        val objectDetail = when (dataState) {
            DataState.Error -> "error_screen"
            DataState.Empty -> "empty_screen"
            else -> widgetType
        }
        // Passing a String objectDetail selects the String overload below, which lowercases
        // uiAccessPoint again with the same result.
        trackViewEvent(widgetType, uiAccessPoint?.lowercase(), objectDetail, additionalProps)
    }

    /**
     * objectDetail is sent unchanged and may be null; only the UI fields are lowercased.
     */
    fun trackViewEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        objectDetail: String? = null,
        additionalProps: Map<String, String>? = null
    ) {
        val props = mutableMapOf<String, String>()
        props.addCommonProperties(widgetType)
        props.putAll(additionalProps ?: mutableMapOf())
        trackPayrollAnalyticsEvent(
            action = "viewed",
            objectName = "widget",
            objectDetail = objectDetail,
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = props
        )
    }

    /**
     * The engaged event's objectDetail is always the widgetType here; use the overload below to
     * supply a different one.
     */
    fun trackEngagedEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        uiObject: String? = null,
        uiObjectDetail: String? = null,
        uiAction: String? = null,
        additionalProps: Map<String, String>? = null
    ) {
        val props = mutableMapOf<String, String>()
        props.addCommonProperties(widgetType)
        props.putAll(additionalProps ?: mutableMapOf())
        trackPayrollAnalyticsEvent(
            action = "engaged",
            objectName = "widget",
            objectDetail = widgetType,
            uiObject = uiObject?.lowercase(),
            uiObjectDetail = uiObjectDetail?.lowercase(),
            uiAction = uiAction?.lowercase(),
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = props
        )
    }

    /**
     * This is the same as the overload above, except that the caller chooses objectDetail, which
     * may be null.
     */
    fun trackEngagedEvent(
        widgetType: String,
        objectDetail: String? = null,
        uiAccessPoint: String? = null,
        uiObject: String? = null,
        uiObjectDetail: String? = null,
        uiAction: String? = null,
        additionalProps: Map<String, String>? = null
    ) {
        val props = mutableMapOf<String, String>()
        props.addCommonProperties(widgetType)
        props.putAll(additionalProps ?: mutableMapOf())
        trackPayrollAnalyticsEvent(
            action = "engaged",
            objectName = "widget",
            objectDetail = objectDetail,
            uiObject = uiObject?.lowercase(),
            uiObjectDetail = uiObjectDetail?.lowercase(),
            uiAction = uiAction?.lowercase(),
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = props
        )
    }

    /**
     * Retries are reported as an engagement on "error_screen" and carry only the common
     * properties, because no extra map is accepted.
     */
    fun trackRetryEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        uiObject: String? = null,
        uiObjectDetail: String? = null,
        uiAction: String? = null,
    ) {
        val props = mutableMapOf<String, String>()
        props.addCommonProperties(widgetType)
        trackPayrollAnalyticsEvent(
            action = "engaged",
            objectName = "widget",
            objectDetail = "error_screen",
            uiObject = uiObject?.lowercase(),
            uiObjectDetail = uiObjectDetail?.lowercase(),
            uiAction = uiAction?.lowercase(),
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = props
        )
    }

    /**
     * This is called first in every builder, so later puts can overwrite either key.
     */
    private fun MutableMap<String, String>.addCommonProperties(widgetType: String) {
        this["widgetType"] = widgetType
        this["native"] = "true"
    }
    fun trackPaycheckDetailViewEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        dataState: PaycheckDetailsState? = null
    ) {
        val props:MutableMap<String,String> = mutableMapOf()
        props.addCommonProperties(widgetType)
        // The string template turns a null access point into the literal "null". The value goes
        // only into properties, never into the event's uiAccessPoint field.
        props["tabAccessPoint"] = "${uiAccessPoint?.lowercase()}"
        // This writes the same value that addCommonProperties already stored.
        props["widgetType"] = widgetType
        trackPayrollAnalyticsEvent(
            action = "viewed",
            objectName = "widget",
            objectDetail = if (dataState is PaycheckDetailsState.Error) "error_screen" else widgetType,
            properties = props
        )
    }
}
