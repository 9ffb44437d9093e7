package com.intuit.identity.internal.analytics

import android.content.Context
import com.intuit.iip.common.GlobalConstants

/**
 * Numbers the metrics events of this installation; the last number is kept in the auth client's
 * preferences, so the sequence goes on across process restarts.
 */
object MetricsEventSequencer {
    @Synchronized
    fun nextValue(context: Context): Int {
        val preferences = context.getSharedPreferences(GlobalConstants.AUTH_CLIENT_PREFERENCES_FILE_KEY, Context.MODE_PRIVATE)
        val next = preferences.getInt(GlobalConstants.EVENT_SEQUENCE_ID, 0) + 1
        preferences.edit().putInt(GlobalConstants.EVENT_SEQUENCE_ID, next).apply()
        return next
    }
}
