/*
 * Creates a WorkforceWidgetFragment and passes it the widget, auth-check flag, card title, access
 * point, colours and preload callback through initialize before returning it. This keeps
 * construction and configuration in one call.
 */
package com.intuit.workforcecommons.webWidgets

object WorkforceWidgetProvider {
    fun createWidgetFragment(
        webWidget: WebWidget,
        requiresAuthCheck: Boolean = true,
        accessPoint: String? = null,
        cardTitle: String? = null,
        widgetColors: WidgetColors = defaultWidgetColors,
        preload: () -> Unit = {},
    ): WorkforceWidgetFragment {
        val fragment = WorkforceWidgetFragment()
        fragment.initialize(webWidget, requiresAuthCheck, cardTitle, accessPoint, widgetColors, preload)
        return fragment
    }
}
