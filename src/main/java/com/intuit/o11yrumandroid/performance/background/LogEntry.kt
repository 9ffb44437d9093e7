/*
 * Events for the lifecycle log. The data classes compare by activity class and the objects are
 * singletons, so list comparisons can match them.
 */
package com.intuit.o11yrumandroid.performance.background

import android.app.Activity

sealed class LogEntry {
    data class ActivityCreated(val activityClass: Class<out Activity>) : LogEntry()

    data class ActivityStarted(val activityClass: Class<out Activity>) : LogEntry()

    object AppStarted : LogEntry()

    object AppStopped : LogEntry()

    data class ActivityStopped(val activityClass: Class<out Activity>) : LogEntry()
}
