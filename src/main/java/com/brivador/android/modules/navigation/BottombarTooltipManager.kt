package com.brivador.android.modules.navigation

import com.intuit.workforcecommons.MapSharedPreferenceDelegate

/**
 * Backed by shared preferences; reads fall back to an empty map when nothing is stored.
 */
private var seenTooltips: Map<String, String> by MapSharedPreferenceDelegate(defaultValue = emptyMap())
