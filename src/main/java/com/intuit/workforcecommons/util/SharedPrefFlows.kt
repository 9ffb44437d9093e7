/*
 * Turns entries in the default shared preferences into flows. On collection, each flow emits the
 * stored value only if the key exists, then emits again each time that key changes.
 * getSharedPrefsFlow holds a change listener while the flow is collected and removes it when
 * collection ends; the typed wrappers only supply the read function.
 */
package com.intuit.workforcecommons.util

import android.content.SharedPreferences

import com.intuit.workforcecommons.defaultPrefs
import com.intuit.workforcecommons.getInstant

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

private fun <T> getSharedPrefsFlow(prefKey: String, readPref: () -> T): Flow<T> =
    callbackFlow {
        val listener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if (prefKey == key) {
                    // The listener callback cannot suspend, so trySend is used; the unlimited
                    // buffer below keeps it from failing on capacity.
                    trySend(readPref())
                }
            }
        defaultPrefs.registerOnSharedPreferenceChangeListener(listener)

        // Emit the current value only if one has been stored
        if (defaultPrefs.contains(prefKey)) {
            // The listener is registered before this read, so a change made between reading and
            // registering is not missed.
            send(readPref())
        }

        awaitClose {
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.buffer(Channel.UNLIMITED)

fun getStringSharedPrefFlow(
    key: String,
    defaultValue: String = ""
): Flow<String> = getSharedPrefsFlow(key) { defaultPrefs.getString(key, defaultValue) ?: defaultValue }

fun getBooleanSharedPrefFlow(
    key: String,
    defaultValue: Boolean = false
): Flow<Boolean> = getSharedPrefsFlow(key) { defaultPrefs.getBoolean(key, defaultValue) }

/**
 * The default is evaluated once per call, so a missing key yields the time this flow was created.
 */
fun getInstantSharedPrefFlow(
    key: String,
    defaultValue: Instant = Clock.System.now()
): Flow<Instant> = getSharedPrefsFlow(key) { defaultPrefs.getInstant(key, defaultValue) }

fun getBooleanSharedPrefValue(
    key: String,
    defaultValue: Boolean = false
): Boolean {
    return defaultPrefs.getBoolean(key, defaultValue)
}
