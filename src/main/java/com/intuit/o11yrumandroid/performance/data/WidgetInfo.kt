/*
 * Pairs an optional widget identifier with its version, both read-only and defaulting to null.
 */
package com.intuit.o11yrumandroid.performance.data

data class WidgetInfo(val widgetId: String? = null, val widgetVersion: String? = null)
