/*
 * Stores an Instant as ISO-8601 text and writes null as an empty string. Reads parse with
 * toKtInstant and use the default when parsing gives null.
 */
package com.brivador.android.utils.prefs

import com.intuit.workforcecommons.extensions.toKtInstant
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.toISO861Format
import kotlinx.datetime.Instant

class InstantDbPreferenceDelegate<T>(defaultValue: Instant?, prefKey: String? = null): DbPreferenceDelegate<T, Instant?>(
    defaultValue,
    prefKey = prefKey,
    getBlock = { key -> PreferenceService.get(key, "").toKtInstant() },
    setBlock = { key, value ->
        PreferenceService.set(key, value?.toISO861Format().orEmpty())
    }
)
