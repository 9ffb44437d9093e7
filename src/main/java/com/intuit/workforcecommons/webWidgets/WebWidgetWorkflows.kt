/*
 * Shared key and value used to tag a workflow's source as a web widget event.
 */
package com.intuit.workforcecommons.webWidgets

const val KEY_WORKFLOW_SOURCE = "source"
const val SOURCE_WEB_WIDGET_EVENT = "webWidgetEvent"
