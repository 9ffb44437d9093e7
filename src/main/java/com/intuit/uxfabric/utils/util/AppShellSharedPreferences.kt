/*
 * Saves, reads and removes long values in one private preferences file, which is looked up by name
 * on every call.
 */
package com.intuit.uxfabric.utils.util

import android.content.Context

object AppShellSharedPreferences {

    private const val PREF_NAME = "App_Shell_Pref"

    @JvmStatic
    fun putLong(key: String, longValue: Long, context: Context) {
        // apply() writes to disk in the background and reports no result to the caller.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(key, longValue)
            .apply()
    }

    @JvmStatic
    fun getLong(key: String, context: Context): Long {
        // An absent key yields -1, the same value a stored -1 returns.
        return context
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getLong(key, -1)
    }

    @JvmStatic
    fun clearKey(key: String, context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(key)
            .apply()
    }
}
