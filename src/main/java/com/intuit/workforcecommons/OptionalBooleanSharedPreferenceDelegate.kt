/*
 * Nullable Boolean preference whose commit flag is forwarded to SharedPreferenceDelegate.
 */
package com.intuit.workforcecommons

/**
 * Returns [defaultValue] if key DNE. Otherwise, returns key's value.
 */
class OptionalBooleanSharedPreferenceDelegate<T>(defaultValue: Boolean?, prefKey: String? = null, commit: Boolean = false) : SharedPreferenceDelegate<T, Boolean?>(
    defaultValue,
    prefKey,
    { key ->
        if (!getDefaultPrefs().contains(key))
            /**
             * Only an absent key yields defaultValue or null; the setter stores null as false, so
             * null never round-trips.
             */
            defaultValue
        else
            getDefaultPrefs().getBoolean(key, defaultValue ?: false)
    },
    { prefs, key, value -> prefs.putBoolean(key, value ?: false) },
    commit
)
