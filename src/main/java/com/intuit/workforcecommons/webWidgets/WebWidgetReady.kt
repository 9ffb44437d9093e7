/*
 * Event object holding only the id of a widget that has become ready.
 */
package com.intuit.workforcecommons.webWidgets

class WebWidgetReady(val widgetId: String)
