package com.intuit.identity.internal.analytics

import android.content.Context

/**
 * Numbers the metrics events of the app across processes: the last number is kept in the app's
 * shared preferences, so the sequence continues after a restart.
 */
internal object MetricsEventSequencer {
    private const val PREFERENCES_NAME = "com.intuit.identity.analytics.sequence"
    private const val KEY_LAST_VALUE = "metricsEventSequenceId"

    @Synchronized
    fun nextValue(context: Context): Int {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val next = preferences.getInt(KEY_LAST_VALUE, 0) + 1
        preferences.edit().putInt(KEY_LAST_VALUE, next).commit()
        return next
    }
}
