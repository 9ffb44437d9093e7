/*
 * Turns a web widget's lifecycle timings and user actions into events sent through
 * AnalyticsTracker. An instance is bound to one WebWidget and an optional access point. Callers
 * first stamp start times with setTimeToReadyStartTime and setTotalStartTime, then later call the
 * matching track method, which measures elapsed wall-clock milliseconds and passes the result to
 * trackPerformance. Create and load timings take their start time from the caller instead of
 * stored state. The companion object holds stateless event builders that each fill a fresh
 * string-keyed attribute map and pass fixed object, action and UI labels to trackEvent; the
 * @JvmStatic ones can be called from Java without going through Companion.
 */
package com.intuit.workforcecommons.webWidgets.analytics

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.WebWidget

/**
 * accessPoint is sent lowercased as tabAccessPoint on error events and as aalAccessPoint on the
 * AAL view; when it is null, the error events leave that key out and the AAL view is not sent at
 * all.
 */
class WidgetAnalytics(private val webWidget: WebWidget,
                      private val accessPoint: String?) {
    /**
     * Used only as the reported total time when a timeout is flagged: 60 seconds becomes 60000 ms,
     * which replaces the measured duration.
     */
    val timeoutSeconds: Long = 60
    /**
     * Null until setTimeToReadyStartTime runs; while it is null, trackAnalyticTimeToReady sends
     * nothing.
     */
    private var timeToReadyStart: Long? = null
    /**
     * Null until setTotalStartTime runs; while it is null, trackAnalyticTotalTime sends nothing.
     */
    private var totalTimeStart: Long? = null

    /**
     * A later call overwrites the stamp, so the next time-to-ready measurement counts from the
     * most recent call.
     */
    fun setTimeToReadyStartTime() {
        timeToReadyStart = System.currentTimeMillis()
    }

    fun setTotalStartTime() {
        totalTimeStart = System.currentTimeMillis()
    }

    /**
     * The success flag comes only from hasLoaded; hasTimedOut affects only the duration.
     */
    fun trackAnalyticTotalTime(hasTimedOut: Boolean, hasLoaded: Boolean) {
        totalTimeStart?.let { startTime ->
            val totalTime = if (hasTimedOut) timeoutSeconds * 1000 else System.currentTimeMillis() - startTime
            WLog.info("Widget ${webWidget.widgetId} total time: ${totalTime}ms")
            trackPerformance(webWidget, PerformanceEvent.TOTAL_TIME_TO_VIEW, hasLoaded, totalTime)
        }
    }

    /**
     * Unlike the total-time path, a timeout does not replace the duration here. It only turns
     * success to false, so the event still carries the real elapsed time.
     */
    fun trackAnalyticTimeToReady(hasTimedOut: Boolean) {
        // The start stamp is not cleared after sending, so repeated calls measure from the same
        // start and report growing durations.
        timeToReadyStart?.let {
            val timeToReadyElapsedTime = System.currentTimeMillis() - it
            WLog.info("Widget ${webWidget.widgetId} time to ready: ${timeToReadyElapsedTime}ms")
            trackPerformance(webWidget, PerformanceEvent.TIME_TO_READY, !hasTimedOut, timeToReadyElapsedTime)
        }
    }

    /**
     * startTime must come from System.currentTimeMillis, the same clock read here, for the
     * difference to be a duration in milliseconds.
     */
    fun trackPerformanceCreate( success: Boolean, startTime:Long) {
        val createTime = System.currentTimeMillis() - startTime
        WLog.info("Widget ${webWidget.widgetId} create time: $createTime ms")
        trackPerformance(webWidget, PerformanceEvent.TIME_TO_CREATE, success, createTime)
    }

    /**
     * Same computation as trackPerformanceCreate, tagged TIME_TO_LOAD; success is whatever the
     * caller reports.
     */
    fun trackPerformanceLoad( success: Boolean, startTime:Long) {
        val loadTime = System.currentTimeMillis() - startTime
        WLog.info("Widget ${webWidget.widgetId} load time: $loadTime ms")
        trackPerformance(webWidget, PerformanceEvent.TIME_TO_LOAD, success, loadTime)
    }

    /**
     * Forwards this instance's access point and widget to the companion builder.
     */
    fun trackAnalyticErrorStateView() {
        trackErrorEmptyStateView(accessPoint, webWidget)
    }

    fun trackAnalyticErrorStateRetry() {
        trackErrorEmptyStateRetry(accessPoint, webWidget)
    }

    /**
     * The let skips the event when accessPoint is null, because trackAALEmptyStateView requires a
     * non-null value.
     */
    fun trackAnalyticAALEmptyStateView() {
        accessPoint?.let { trackAALEmptyStateView(it) }
    }

    /**
     * The builders keep no state; each call builds its own map, so events never share attributes.
     */
    companion object {
        /**
         * Attributes are the lowercased tabAccessPoint when present, plus widgetType taken from
         * the widget's name in lowercase.
         */
        fun trackErrorEmptyStateView(tabAccessPoint: String?, widget: WebWidget) {
            val attributes = mutableMapOf<String, String>()
            tabAccessPoint?.let {
                attributes["tabAccessPoint"] = it.lowercase()
            }
            attributes["widgetType"] = widget.name.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "error_screen",
                action = "viewed",
                properties = attributes
            )
        }

        /**
         * Builds the same attributes as the error-screen view event; only the engaged action and
         * the refresh-button UI fields differ.
         */
        fun trackErrorEmptyStateRetry(tabAccessPoint: String?, widget: WebWidget) {
            val attributes = mutableMapOf<String, String>()
            tabAccessPoint?.let {
                attributes["tabAccessPoint"] = it.lowercase()
            }
            attributes["widgetType"] = widget.name.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "error_screen",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "refresh_button",
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Every value is stored as a string. success becomes true or false, duration becomes
         * decimal milliseconds, performanceEvent becomes the lowercased enum name
         * (TOTAL_TIME_TO_VIEW becomes total_time_to_view), and native is always false. Example:
         * 2500 ms with success gives duration=2500 and success=true.
         */
        fun trackPerformance(webWidget: WebWidget, performanceEvent: PerformanceEvent, success: Boolean, durationMs: Long) {
            val attributes = mutableMapOf<String, String>()
            attributes["widgetType"] = webWidget.name.lowercase()
            attributes["success"] = success.toString()
            attributes["duration"] = durationMs.toString()
            attributes["performanceEvent"] = performanceEvent.name.lowercase()
            attributes["native"] = false.toString()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "performance",
                action = "viewed",
                properties = attributes
            )
        }

        /**
         * Called from trackAnalyticAALEmptyStateView. It shares objectDetail aal_step_up with the
         * continue and result events below, but this one uses action started.
         */
        @JvmStatic
        fun trackAALEmptyStateView(aalAccessPoint: String) {
            val attributes = mutableMapOf<String, String>()
            attributes["aalAccessPoint"] = aalAccessPoint.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = "aal_step_up",
                action = "started",
                uiObject = "page",
                uiObjectDetail = "aal_not_compliant",
                uiAction = "loaded",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Tracks user click on AAL Step Up Workflow Continue button.
         * AAL Step Up Prompt is shown with a "Continue" button and this will execute when it is clicked on.
         */
        @JvmStatic
        fun trackAALEmptyStateStepUpButton(aalAccessPoint: String) {
            val attributes = mutableMapOf<String, String>()
            attributes["aalAccessPoint"] = aalAccessPoint.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = "aal_step_up",
                action = "continued",
                uiObject = "button",
                uiObjectDetail = "continue_button",
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Captures the result from the AAL Step Workflow
         */
        @JvmStatic
        fun trackAALEmptyStateStepUpResult(aalAccessPoint: String, didStepUp: Boolean) {
            // didStepUp is sent as success true or false, which is the only attribute besides the
            // lowercased access point.
            val attributes = mutableMapOf<String, String>()
            attributes["aalAccessPoint"] = aalAccessPoint.lowercase()
            attributes["success"] = didStepUp.toString()
            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = "aal_step_up",
                action = "completed",
                uiObject = "page",
                uiObjectDetail = "aal_step_up",
                uiAction = "loaded",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Tracks user click on "View All Paychecks" button of "Latest Paycheck Card"
         */
        @JvmStatic
        fun trackViewAllPaychecksClick() {
            // widgetType is a fixed literal here because no WebWidget is passed in.
            val attributes = mutableMapOf<String, String>()
            attributes["widgetType"] = "latest_paycheck_card"
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "latest_paycheck_card",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "view_all_button",
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Track view events for the Realm List screen
         */
        @JvmStatic
        fun trackRealmListViewed(source: String, numRealms: Int) {
            // source is sent exactly as given and is not lowercased, unlike page and access-point
            // values elsewhere; numRealms is sent as its decimal string.
            val attributes = mutableMapOf<String, String>()
            attributes["source"] = source
            attributes["numRealms"] = numRealms.toString()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "realm_list",
                action = "viewed",
                properties = attributes
            )
        }

        /**
         * Track engaged events for Realm List screen
         */
        @JvmStatic
        fun trackRealmListEngaged(uiObjectDetail: String, source: String, numRealms: Int) {
            // uiObjectDetail is chosen by the caller and passed straight through as the button's
            // name.
            val attributes = mutableMapOf<String, String>()
            attributes["source"] = source
            attributes["numRealms"] = numRealms.toString()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "realm_list",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = uiObjectDetail,
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = attributes
            )
        }

        /**
         * Track FTU screen view
         */
        @JvmStatic
        fun trackFTUView(pageName: String) {
            // pageName is lowercased, so page names that differ only in case are reported the
            // same.
            val attributes = mutableMapOf<String, String>()
            attributes["page"] = pageName.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "thrive_ftu",
                action = "viewed",
                properties = attributes
            )
        }

        /**
         * These three wrappers differ only in the uiObjectDetail they pass to trackFTUEngaged.
         */
        @JvmStatic
        fun trackFTUContinueClick(pageName: String) {
            trackFTUEngaged(pageName, "continue_button")
        }

        @JvmStatic
        fun trackFTUSignOutClick(pageName: String) {
            trackFTUEngaged(pageName, "sign_out")
        }

        @JvmStatic
        fun trackFTUViewFAQClick(pageName: String) {
            trackFTUEngaged(pageName, "view_faq")
        }
        /**
         * Routes to the wf_notifications_ftu builder rather than the thrive_ftu one.
         */
        @JvmStatic
        fun trackNotificationFTUTurnOnClick(pageName: String) {
            trackNotificationFTUEngaged(pageName, "turn_on_button")
        }
        @JvmStatic
        fun trackNotificationFTUNoThanksClick(pageName: String) {
            trackNotificationFTUEngaged(pageName, "no_thanks_button")
        }

        /**
         * Passes no properties argument, so trackEvent's default value for that parameter applies.
         */
        @JvmStatic
        fun trackFTUFaqView() {
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "thrive_ftu_faq",
                action = "viewed"
            )
        }

        private fun trackFTUEngaged(pageName: String, object_detail: String) {
            val attributes = mutableMapOf<String, String>()
            attributes["page"] = pageName.lowercase()
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "thrive_ftu",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = object_detail,
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = attributes
            )
        }
        /**
         * Same shape as trackFTUView but under objectDetail wf_notifications_ftu.
         */
        @JvmStatic
        fun trackNotificationFTUView(pageName: String){
            val attributes = mutableMapOf<String, String>()
            attributes["page"] = pageName.lowercase()
            AnalyticsTracker.trackEvent(
                    objectName = "widget",
                    objectDetail = "wf_notifications_ftu",
                    action = "viewed",
                    properties = attributes
            )
        }
        /**
         * Private and reached only through the notification turn-on and no-thanks wrappers.
         */
        private fun trackNotificationFTUEngaged(pageName: String, object_detail: String){
            val attributes = mutableMapOf<String, String>()
            attributes["page"] = pageName.lowercase()
            AnalyticsTracker.trackEvent(
                    objectName = "widget",
                    objectDetail = "wf_notifications_ftu",
                    action = "engaged",
                    uiObject = "button",
                    uiObjectDetail = object_detail,
                    uiAction = "clicked",
                    uiAccessPoint = "center",
                    properties = attributes
            )
        }

        fun trackTurboTaxBYPCardClick() {
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "qbwf_byp_taxes_done_for_less_card",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "card_button",
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = emptyMap()
            )
        }

        /**
         * Same pattern as the card click, with a different sheet and button name and no
         * attributes.
         */
        fun trackTurboTaxBYPBottomSheetClick() {
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "qbwf_byp_save_money_sheet",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "beat_my_price_button",
                uiAction = "clicked",
                uiAccessPoint = "center",
                properties = emptyMap()
            )
        }

        /**
         * The only builder here whose uiAccessPoint comes from the caller; properties are left to
         * trackEvent's default.
         */
        fun trackTurboTaxPromotionIpdCardClick(uiAccessPoint: String) {
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "qbwf_file_and_save_25_percent",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "card_button",
                uiAction = "clicked",
                uiAccessPoint = uiAccessPoint
            )
        }
    }

}
