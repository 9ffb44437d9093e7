/*
 * Builds analytics events from named fields, logs each one, and forwards it to the configured sink
 * unless a unit or UI test run is detected. Each call fills a string map keyed by BasePropertyKeys
 * values and merges in the caller's properties. At send time, host-app properties and the current
 * network status are added. The sink and the host-property provider are shared mutable state, and
 * they must be set before any events reach the sink.
 */
package com.intuit.workforcecommons.analytics

import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.ACTION_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.OBJECT_DETAIL_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.OBJECT_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.SCOPE_AREA_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.SCREEN_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_ACCESS_POINT_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_ACTION_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_OBJECT_DETAIL_KEY
import com.intuit.workforcecommons.analytics.BasePropertyHelper.BasePropertyKeys.UI_OBJECT_KEY
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import java.util.HashMap

object AnalyticsTracker {
    /**
     * While this is null, events are only logged.
     */
    var segment: AnalyticsService? = null
    /**
     * Invoked on every send, so the host properties reflect the moment the event is sent.
     */
    var getHostAppAnalyticProperties: () -> Map<String, String> = { emptyMap() }

    fun trackEvent(
        scopeArea: String = "workforce",
        screen: String? = null,
        objectName: String? = null,
        objectDetail: String? = null,
        action: String? = null,
        uiObject: String? = null,
        uiObjectDetail: String? = null,
        uiAction: String? = null,
        uiAccessPoint: String? = null,
        properties: Map<String, String>? = null
    ) {
        // Null parts print literally, for example objectName "timesheet" with a null action gives
        // "timesheet:null".
        val event = "$objectName:$action"
        val data = HashMap<String, String>()

        // Always present; the default value is "workforce".
        data[SCOPE_AREA_KEY.value] = scopeArea

        screen?.let {
            data[SCREEN_KEY.value] = it
        }

        objectName?.let {
            data[OBJECT_KEY.value] = it
        }

        objectDetail?.let {
            data[OBJECT_DETAIL_KEY.value] = it
        }

        action?.let {
            data[ACTION_KEY.value] = it
        }

        uiObject?.let {
            data[UI_OBJECT_KEY.value] = it
        }

        uiObjectDetail?.let {
            data[UI_OBJECT_DETAIL_KEY.value] = it
        }

        uiAction?.let {
            data[UI_ACTION_KEY.value] = it
        }

        uiAccessPoint?.let {
            data[UI_ACCESS_POINT_KEY.value] = it
        }

        // Merged after the named fields, so a caller key such as "screen" overrides the screen
        // argument.
        properties?.let {
            data += it
        }

        WLog.info("V4 analytic -> event: $event, objectDetail: $objectDetail, action: $action, scopeArea: $scopeArea, uiObject: $uiObject, uiObjectDetail: $uiObjectDetail, uiAction: $uiAction, uiAccessPoint: $uiAccessPoint, properties: $properties, screen: $screen")

        if (!Utils.isUnitTesting() && !Utils.isUiTesting) {
            // On the right side of +, dynamic properties win over same-named keys in data.
            segment?.trackEvent(event, data + getDynamicEventProperties())
        }
    }

    private fun getDynamicEventProperties(): Map<String, String> {
        // network_status is added last, so it overrides any host property with that name.
        return getHostAppAnalyticProperties() + mapOf(
            Pair(
                "network_status",
                if (NetworkUtil.isNetworkOnline()) "online" else "offline"
            )
        )
    }
}
