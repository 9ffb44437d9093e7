/*
 * Stores a Long preference in the default prefs; an absent key reads as defaultValue.
 */
package com.intuit.workforcecommons

class LongSharedPreferenceDelegate<T>(
    defaultValue: Long,
    prefKey: String? = null)
    : SharedPreferenceDelegate<T, Long>(
        defaultValue,
        prefKey,
        { key -> getDefaultPrefs().getLong(key, defaultValue) },
        { prefs, key, value -> prefs.putLong(key, value) }

)
