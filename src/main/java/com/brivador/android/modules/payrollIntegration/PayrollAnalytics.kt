package com.brivador.android.modules.payrollIntegration

import com.intuit.workforcecommons.analytics.AnalyticsTracker

/**
 * A helper object containing analytics events for Payroll
 */
object PayrollAnalytics {

    /**
     * Fired when the Money tab loads. The tab-view events share screen, action, context and
     * ctaLocator values, so they differ only by category and object value.
     */
    fun trackMoneyTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            category = "money_tab",
            action = "navigated",
            objectField = "tab",
            objectValue = "money_tab",
            context = "loaded",
            ctaLocator = "center"
        )
    }

    /**
     * buttonLabel is sent as the buttonText extended field, so this one event covers every chart
     * toggle option.
     */
    fun trackMoneyTabToggleClick(buttonLabel: String) {
        AnalyticsTracker.trackEvent(
            screen = "widget",
            category = "money_tab",
            action = "engaged",
            objectField = "button",
            objectValue = "chart_toggle_button",
            context = "clicked",
            ctaLocator = "money",
            extendedFields = mapOf("buttonText" to buttonLabel)
        )
    }

    fun trackTimeOffTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            category = "time_off_tab",
            action = "navigated",
            objectField = "tab",
            objectValue = "time_off_tab",
            context = "loaded",
            ctaLocator = "center"
        )
    }

    @JvmStatic
    fun trackOverviewTabView() {
        AnalyticsTracker.trackEvent(
            screen = "center",
            category = "overview_tab",
            action = "navigated",
            objectField = "tab",
            objectValue = "overview_tab",
            context = "loaded",
            ctaLocator = "center"
        )
    }

    /**
     * tabAccessPoint is recorded as an extended field to tell apart where the paycheck details
     * were opened from.
     */
    fun trackPaycheckDetailsView(tabAccessPoint: String) {
        AnalyticsTracker.trackEvent(
            screen = "center",
            category = "native_paycheck_details",
            action = "navigated",
            objectField = "tab",
            objectValue = "native_paycheck_details",
            context = "loaded",
            extendedFields = mapOf("tabAccessPoint" to tabAccessPoint)
        )
    }
}
