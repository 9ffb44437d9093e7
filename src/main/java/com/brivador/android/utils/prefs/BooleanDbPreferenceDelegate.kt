/*
 * Only the exact text "true" or "false" parses, so any other stored text gives the default value.
 */
package com.brivador.android.utils.prefs

import com.brivador.android.rtb.modules.settings.PreferenceService

class BooleanDbPreferenceDelegate<T>(defaultValue: Boolean, prefKey:String? = null): DbPreferenceDelegate<T, Boolean>(
    defaultValue,
    prefKey = prefKey,
    getBlock = { key -> PreferenceService.get(key, "").toBooleanStrictOrNull() },
)
