/*
 * Sends fixed analytics events for payroll screens through AnalyticsTracker.trackEvent, with one
 * call per method and hardcoded screen, object and UI fields. The object keeps no state, so its
 * methods can be called in any order and as often as needed. Only the toggle click and paycheck
 * details methods add a value from the caller, as a properties map.
 */
package com.brivador.android.modules.payrollIntegration

import com.intuit.workforcecommons.analytics.AnalyticsTracker

/**
 * A helper object containing analytics events for Payroll
 */
object PayrollAnalytics {

    fun trackMoneyTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            objectName = "money_tab",
            action = "navigated",
            uiObject = "tab",
            uiObjectDetail = "money_tab",
            uiAction = "loaded",
            uiAccessPoint = "center"
        )
    }

    /**
     * buttonLabel is sent as the buttonText property, so each toggle label is recorded as its own
     * value under the same event.
     */
    fun trackMoneyTabToggleClick(buttonLabel: String) {
        AnalyticsTracker.trackEvent(
            screen = "widget",
            objectName = "money_tab",
            action = "engaged",
            uiObject = "button",
            uiObjectDetail = "chart_toggle_button",
            uiAction = "clicked",
            uiAccessPoint = "money",
            properties = mapOf("buttonText" to buttonLabel)
        )
    }

    fun trackTimeOffTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            objectName = "time_off_tab",
            action = "navigated",
            uiObject = "tab",
            uiObjectDetail = "time_off_tab",
            uiAction = "loaded",
            uiAccessPoint = "center"
        )
    }

    @JvmStatic
    fun trackOverviewTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            objectName = "overview_tab",
            action = "navigated",
            uiObject = "tab",
            uiObjectDetail = "overview_tab",
            uiAction = "loaded",
            uiAccessPoint = "center"
        )
    }

    /**
     * Unlike the tab views, this passes no uiAccessPoint, and the caller's tabAccessPoint goes
     * into properties instead.
     */
    fun trackPaycheckDetailsView(tabAccessPoint: String) {
        AnalyticsTracker.trackEvent(
            screen = "center",
            objectName = "native_paycheck_details",
            action = "navigated",
            uiObject = "tab",
            uiObjectDetail = "native_paycheck_details",
            uiAction = "loaded",
            properties = mapOf("tabAccessPoint" to tabAccessPoint)
        )
    }
}
