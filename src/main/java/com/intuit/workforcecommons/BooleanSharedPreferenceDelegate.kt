package com.intuit.workforcecommons

/**
 * Helper that sets your Boolean preference value in the default shared preferences.
 * @param defaultValue - The default value to return if the key is not present in prefs or if you want the
 * first value to be something other than false.
 * @param prefKey - The key to look for in the prefs. If not specified, it will default to the field
 * variable name. Note, this needs to match exactly or will fall back to the defaultValue.
 */
class BooleanSharedPreferenceDelegate<in T>(
    defaultValue: Boolean,
    prefKey: String? = null,
    commit: Boolean = false
) :
    SharedPreferenceDelegate<T, Boolean>(defaultValue = defaultValue,
        prefKey = prefKey,
        getBlock = { key -> defaultPrefs.getBoolean(key, defaultValue) },
        setBlock = { prefs, key, value -> prefs.putBoolean(key, value) },
        commit = commit)
