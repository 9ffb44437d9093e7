package com.intuit.workforcekmm.time.common

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import kotlinx.datetime.Clock

/**
 * Every event gets the organization properties plus widgetType and native set to "true";
 * uiAccessPoint is lowercased before sending.
 */
object TimeAnalyticsHelper {
    const val TIMESHEET_CREATION_TYPE = "timesheet_creation_type"
    const val DYNAMIC_ID = "dynamic_id"
    const val UI_OBJECT = "button"
    const val UI_ACCESS_POINT = "center"
    const val UI_ACTION = "clicked"

    /**
     * Track widget performance
     *
     * @param widgetType Name of the widget
     * @param performanceEvent Sub event related to performance
     * @param uiAccessPoint Where did the event occur
     * @param success Was this event a success
     * @param durationMs Duration of the event in milliseconds
     * @param dataState DataState shown
     * @param fromCache Whether the data came from the cache
     */
    private fun trackPerformance(
        widgetType: String,
        performanceEvent: PerformanceEvent,
        uiAccessPoint: String? = null,
        success: Boolean,
        durationMs: Long,
        dataState: DataState? = null,
        fromCache: Boolean
    ) {
        val widgetPerformanceProperties = mutableMapOf<String, String>()
        addCommonProperties(widgetPerformanceProperties, widgetType)
        widgetPerformanceProperties["success"] = success.toString()
        widgetPerformanceProperties["duration"] = durationMs.toString()
        // The enum name is lowercased, so TIME_TO_LOAD is sent as "time_to_load".
        widgetPerformanceProperties["performanceEvent"] = performanceEvent.name.lowercase()
        // stateShown is left out entirely when no data state is given.
        dataState?.let {
            widgetPerformanceProperties["stateShown"] =
                it.name.lowercase()
        }
        widgetPerformanceProperties["fromCache"] = fromCache.toString()
        trackTimeAnalyticsEvent(
            action = "viewed",
            objectName = "widget",
            objectDetail = "performance",
            uiAccessPoint = uiAccessPoint?.lowercase(),
            properties = widgetPerformanceProperties
        )
    }


    /**
     * Track view event
     *
     * @param widgetType Name of widget
     * @param uiAccessPoint Where did the event occur
     * @param dataState DataState shown
     */
    fun trackViewEvent(
        widgetType: String,
        uiAccessPoint: String? = null,
        dataState: DataState? = null
    ) {
        val objectDetail: String = when (dataState) {
            DataState.Error -> {
                "error_screen"
            }

            DataState.Empty -> {
                "empty_screen"
            }

            else -> {
                widgetType
            }
        }
        return trackViewedEvent(
            widgetName = widgetType,
            panelName = uiAccessPoint?.lowercase(),
            objectDetail = objectDetail
        )
    }

    /**
     * Track custom viewed event
     *
     * @param widgetName Name of widget, also sent as the object detail when none is given
     * @param panelName Where did the event occur
     * @param objectDetail More information on the widget
     * @param properties Any additional properties
     */
    fun trackViewedEvent(
        widgetName: String,
        panelName: String? = null,
        objectDetail: String? = null,
        properties: Map<String, String>? = null
    ) {
        val viewedEventProperties = mutableMapOf<String, String>()
        addCommonProperties(viewedEventProperties, widgetName)
        // This runs after addCommonProperties, so an additional property keyed widgetType or
        // native replaces the common value.
        viewedEventProperties.putAll(properties ?: emptyMap())
        trackTimeAnalyticsEvent(
            action = "viewed",
            objectName = "widget",
            objectDetail = objectDetail ?: widgetName,
            uiAccessPoint = panelName?.lowercase(),
            properties = viewedEventProperties
        )
    }

    /**
     * Track engaged event with named parameters
     *
     * @param widgetName Name of the widget in time view
     * @param panelName Access point performed on the event
     * @param actionType Name of ui object on event
     * @param actionName More details on the object
     * @param actionValue Action performed
     * @param properties Other properties for event
     */
    fun trackEngagedEvent(
        widgetName: String,
        panelName: String? = null,
        actionType: String? = null,
        actionName: String? = null,
        actionValue: String? = null,
        properties: Map<String, String>? = null
    ) {
        val engagedEventProperties = mutableMapOf<String, String>()
        addCommonProperties(engagedEventProperties, widgetName)
        // Added after the common properties, so these can replace widgetType and native.
        engagedEventProperties.putAll(properties ?: emptyMap())
        // This overload always sends widgetType as the object detail.
        trackTimeAnalyticsEvent(
            action = "engaged",
            objectName = "widget",
            objectDetail = widgetName,
            properties = engagedEventProperties,
            uiAccessPoint = panelName?.lowercase(),
            uiObject = actionType?.lowercase(),
            uiObjectDetail = actionName?.lowercase(),
            uiAction = actionValue?.lowercase()
        )
    }

    /**
     * Track engaged event
     *
     * @param widgetName Name of the widget in time view
     * @param objectDetail More detail on object
     * @param panelName Access point performed on the event
     * @param actionType Name of ui object on event
     * @param actionName More details on the object
     * @param actionValue Action performed
     * @param properties Other properties for event
     */
    fun trackEngagedEvent(
        widgetName: String,
        objectDetail: String? = null,
        panelName: String? = null,
        actionType: String? = null,
        actionName: String? = null,
        actionValue: String? = null,
        properties: Map<String, String>? = null
    ) {
        val engagedEventProperties = mutableMapOf<String, String>()
        addCommonProperties(engagedEventProperties, widgetName)
        // Added after the common properties, so these can replace widgetType and native.
        engagedEventProperties.putAll(properties ?: emptyMap())
        // Unlike the other overload, objectDetail may be null, and then the object detail key is
        // not sent at all.
        trackTimeAnalyticsEvent(
            action = "engaged",
            objectName = "widget",
            objectDetail = objectDetail,
            properties = engagedEventProperties,
            uiAccessPoint = panelName?.lowercase(),
            uiObject = actionType?.lowercase(),
            uiObjectDetail = actionName?.lowercase(),
            uiAction = actionValue?.lowercase()
        )
    }


    /**
     * Track event for time analytics
     *
     * @param screen Name of screen that has the event
     * @param objectName Name of object
     * @param objectDetail More information on the object
     * @param action Action performed
     * @param uiObject Ui object that was interacted with
     * @param uiObjectDetail More information on the ui object
     * @param uiAction Ui action performed
     * @param uiAccessPoint Where did the event occur
     * @param properties Other properties
     */
    private fun trackTimeAnalyticsEvent(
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
        // Every shown caller passes both parts, so the event name reads like "widget:viewed" or
        // "widget:engaged".
        val baseMessage = "$objectName:$action"
        // toMutableMap gives a fresh copy, so the keys added below never touch the organization
        // map.
        val baseProps = AnalyticsPropertyHelper.organizationProperties.toMutableMap()
        // Null arguments are skipped rather than sent as empty values.
        screen?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.SCREEN_KEY.value] = it
        }
        objectName?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.OBJECT_KEY.value] = it
        }
        objectDetail?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.OBJECT_DETAIL_KEY.value] = it
        }
        action?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.ACTION_KEY.value] = it
        }
        uiObject?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.UI_OBJECT_KEY.value] = it
        }
        uiObjectDetail?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.UI_OBJECT_DETAIL_KEY.value] = it
        }
        uiAction?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.UI_ACTION_KEY.value] = it
        }
        uiAccessPoint?.let {
            baseProps[AnalyticsPropertyHelper.BasePropertyKeys.UI_ACCESS_POINT_KEY.value] = it
        }
        properties?.let {
            // Applied last, so a caller property with the same key replaces an organization or
            // base value.
            baseProps.putAll(it)
        }

        CommonSandbox.analyticsDelegate.trackEvent(
            baseMessage,
            baseProps
        )
    }

    /**
     * Add common properties to event
     *
     * @param eventProperties place to add properties
     * @param widgetType Name of widget
     */
    private fun addCommonProperties(
        eventProperties: MutableMap<String, String>,
        widgetType: String
    ) {
        // Written first so that later additional properties can replace them.
        eventProperties["widgetType"] = widgetType
        eventProperties["native"] = "true"
    }

    /**
     * When getting widget data from the API it is important to see the loading time and status
     *
     * @param startTime starting time of the network call
     * @param eventName which widget is performing the call
     * @param success status of the network call
     */
    fun trackNetworkLoadingTimeAndStatus(
        startTime: Long,
        eventName: String,
        success: Boolean
    ) {
        // startTime must be epoch milliseconds from the same clock; a startTime in the future
        // gives a negative duration.
        val callDuration = Clock.System.now().toEpochMilliseconds() - startTime
        WLog.info(
            "Time_2_0 n/w call:widgetName: $eventName",
            mapOf(
                "callDuration" to callDuration.toString(),
                "widgetName" to eventName,
                "callSuccess" to success.toString()
            )
        )
        // Always reported as not from cache because this measures a network call.
        trackPerformance(
            widgetType = eventName,
            performanceEvent = PerformanceEvent.TIME_TO_LOAD,
            success = success,
            durationMs = callDuration,
            fromCache = false
        )
    }
}
