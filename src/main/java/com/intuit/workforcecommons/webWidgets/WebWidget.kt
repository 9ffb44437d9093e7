/*
 * Lists each web widget the app can host. Each entry pairs a widget id and version with whether it
 * scrolls, which tracked workflow it reports under, and whether it sends a ready event.
 */
package com.intuit.workforcecommons.webWidgets

import com.intuit.workforcecommons.logging.TrackableWorkflow

/**
 * Arguments are positional. A new entry must keep this order, since swapping the two Booleans
 * still compiles.
 */
enum class WebWidget(
    val widgetId: String,
    var widgetVersion: String,
    val isScrollable: Boolean,
    val workflow: TrackableWorkflow,
    val broadcastsReadyEvent: Boolean
) {
    /**
     * SETTINGS is the only non-scrollable entry, and it reports under the notifications workflow.
     */
    SETTINGS(
        "payroll-employee-portal-ui/settings",
        "1.0.0",
        false,
        PayrollNotificationsWebWorkflow,
        true
    ),
    PAYCHECK_LIST(
        "payroll-employee-portal-ui/paycheckList",
        "1.0.0",
        true,
        PaycheckListWebWorkflow,
        true
    ),
    PROFILE(
        "payroll-employee-portal-ui/profile",
        "1.0.0",
        true,
        PayrollProfileWebWorkflow,
        true
    ),
    W2(
        "payroll-employee-portal-ui/w2",
        "1.0.0",
        true,
        W2WebWorkflow,
        true
    ),
    /**
     * HELP_SYSTEM_OIHS is the only entry with broadcastsReadyEvent set to false.
     */
    HELP_SYSTEM_OIHS(
        "one-intuit-help-system/oihs-orchestrator",
        "1.0.0",
        true,
        HelpWebWorkflow,
        false
    )
}
