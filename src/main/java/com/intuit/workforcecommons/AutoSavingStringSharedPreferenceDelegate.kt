package com.intuit.workforcecommons

import androidx.core.content.edit

/**
 * Helper that sets your String preference value in the default shared preferences.
 * @param defaultValue - The default value to return if the key is not present in prefs or if you want the
 * first value to be something other than null. This will be set in the default shared preferences so that it's
 * readable in other places where the property delegate is not used.
 * @param prefKey - The key to look for in the prefs. If not specified, it will default to the field
 * variable name. Note, this needs to match exactly or will fall back to the defaultValue.
 */
class AutoSavingStringSharedPreferenceDelegate<in T>(
    defaultValue: String,
    prefKey: String? = null
) :
    SharedPreferenceDelegate<T, String>(defaultValue = defaultValue,
        prefKey = prefKey,
        getBlock = { key -> defaultPrefs.getString(key, defaultValue) },
        setBlock = { prefs, key, value -> prefs.putString(key, value) }) {

    // Writes the default into the default prefs on construction, so code that reads the key
    // directly sees it too. A value already stored under the key is left untouched.
    init {
        if (!defaultPrefs.contains(prefKey)) {
            defaultPrefs.edit { putString(prefKey, defaultValue) }
        }
    }
}
