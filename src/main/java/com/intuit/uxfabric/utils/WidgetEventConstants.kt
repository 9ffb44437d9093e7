/*
 * Holds string keys used only within this module: widget event names, plus names and field keys
 * for the help-message and widget-lifecycle broadcasts. It also holds one numeric experiment id.
 */
package com.intuit.uxfabric.utils

internal object WidgetEventConstants {

    internal const val WIDGET_CANCEL = "cancel"

    internal const val WIDGET_ERROR = "error"

    internal const val WIDGET_WAIT_START = "waitStart"

    internal const val WIDGET_WAIT_FINISH = "waitFinish"

    internal const val WIDGET_DONE = "done"

    internal const val HELP_MESSAGE_BROADCAST = "help-message-broadcast"

    internal const val HELP_MESSAGE_WIDGET_ID = "help-message-widget-id"

    internal const val HELP_MESSAGE_DATA = "help-message-data"

    internal const val WIDGET_LIFECYCLE_EVENT_BROADCAST = "widget-lifecycle-event-broadcast"

    internal const val WIDGET_LIFECYCLE_EVENT_WIDGET_ID = "widget-lifecycle-widget_id"

    internal const val WIDGET_LIFECYCLE_EVENT_NAME = "widget-lifecycle-event-name"

    internal const val ABTESTING_EXPERIMENT_ID = 4278
}
