/*
 * Adapts an Instant preference to SharedPreferenceDelegate: reads call
 * getDefaultPrefs().getInstant with the given default as fallback, and writes call putInstant on
 * the editor the base class supplies.
 */
package com.intuit.workforcecommons

import android.content.SharedPreferences
import kotlinx.datetime.Instant

class InstantSharedPreferenceDelegate<T>(
    defaultValue: Instant,
    prefKey: String? = null
) : SharedPreferenceDelegate<T, Instant>(
    defaultValue,
    prefKey,
    { key: String -> getDefaultPrefs().getInstant(key, defaultValue) },
    { prefs: SharedPreferences.Editor, key: String, value: Instant -> prefs.putInstant(key, value) }
)
