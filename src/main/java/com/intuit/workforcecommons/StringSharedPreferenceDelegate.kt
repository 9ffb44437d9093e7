/*
 * String-typed SharedPreferenceDelegate whose lambdas read with getString, falling back to
 * defaultValue, and write with putString.
 */
package com.intuit.workforcecommons

class StringSharedPreferenceDelegate<T>(defaultValue: String, prefKey: String? = null, commit: Boolean = false)
    : SharedPreferenceDelegate<T, String>(defaultValue, prefKey, {
                key -> defaultPrefs.getString(key, defaultValue)
    }, {
                prefs, key, value -> prefs.putString(key, value)
    }, commit)
