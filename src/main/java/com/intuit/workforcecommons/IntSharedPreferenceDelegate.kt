/*
 * Adapts an Int preference to SharedPreferenceDelegate: reads use getDefaultPrefs().getInt with
 * the given default, and writes call putInt on the supplied editor.
 */
package com.intuit.workforcecommons

import android.content.SharedPreferences

class IntSharedPreferenceDelegate<T>(
    defaultValue: Int,
    prefKey: String? = null
) : SharedPreferenceDelegate<T, Int>(
    defaultValue,
    prefKey,
    { key: String -> getDefaultPrefs().getInt(key, defaultValue) },
    { prefs: SharedPreferences.Editor, key: String, value: Int -> prefs.putInt(key, value) }
)
