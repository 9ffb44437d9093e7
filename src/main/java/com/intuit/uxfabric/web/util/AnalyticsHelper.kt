/*
 * String constants naming analytics events in success and failure pairs for preloading and
 * hydrating a web session and for preloading, creating and loading a widget. Every value shares
 * the "IntuitAppShell." prefix, so one name maps to one event.
 */
package com.intuit.uxfabric.web.util

object AnalyticsHelper {
    const val PRELOAD_WEBSESSION_SUCCESS = "IntuitAppShell.preloadWebSessionSuccess"
    const val PRELOAD_WEBSESSION_FAILED = "IntuitAppShell.preloadWebSessionFailed"

    const val HYDRATE_WEBSESSION_SUCCESS = "IntuitAppShell.hydrateWebSessionSuccess"
    const val HYDRATE_WEBSESSION_FAILED = "IntuitAppShell.hydrateWebSessionFailed"

    const val PRELOAD_WIDGET_SUCCESS = "IntuitAppShell.preloadWidgetSuccess"
    const val PRELOAD_WIDGET_FAILED = "IntuitAppShell.preloadWidgetFailed"

    const val CREATE_WIDGET_SUCCESS = "IntuitAppShell.createWidgetSuccess"
    const val CREATE_WIDGET_FAILED = "IntuitAppShell.createWidgetFailed"

    const val LOAD_WIDGET_SUCCESS = "IntuitAppShell.loadWidgetSuccess"
    const val LOAD_WIDGET_FAILED = "IntuitAppShell.loadWidgetFailed"
}
