/*
 * Stores boolean settings on Android in a private SharedPreferences file named TimePreferences.
 */
package com.intuit.workforcekmm.core

import android.content.Context
import android.content.SharedPreferences

class UserPreferences(context: Context) : UserPreferencesInterface {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("TimePreferences", Context.MODE_PRIVATE)

    override fun setBoolean(key: String, value: Boolean) {
        // apply() writes to disk asynchronously, but the new value can be read back at once.
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }
}
