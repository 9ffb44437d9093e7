/*
 * Gives top-level access to the app's default SharedPreferences, fetched through the application
 * context on each call, and stores Instant values as epoch-millisecond longs.
 */
@file:JvmName("SharedPreferenceDelegateKt")

package com.intuit.workforcecommons

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlinx.datetime.Instant

fun getDefaultPrefs(): SharedPreferences {
  return PreferenceManager.getDefaultSharedPreferences(WorkforceApplication.appContext)
}

val defaultPrefs: SharedPreferences
  @JvmName("defaultPrefs") get() = getDefaultPrefs()

/**
 * Any precision finer than a millisecond is dropped, so a stored Instant reads back truncated to
 * whole milliseconds.
 */
internal fun SharedPreferences.getInstant(prefKey: String, defaultValue: Instant): Instant {
  return Instant.fromEpochMilliseconds(getLong(prefKey, defaultValue.toEpochMilliseconds()))
}

internal fun SharedPreferences.Editor.putInstant(prefKey: String, instant: Instant) {
  putLong(prefKey, instant.toEpochMilliseconds())
}
