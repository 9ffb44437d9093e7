/*
 * Reads a parcelable from a Bundle with the typed getter on Android 13 and later. It falls back to
 * the untyped lookup on older versions or when the typed read throws.
 */
package com.intuit.workforcecommons.extensions

import android.os.Build
import android.os.Bundle

import com.intuit.workforcecommons.logging.WLog

fun Bundle.getParcelableCompat(key: String, clazz: Class<*>) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        try {
            this.getParcelable(key, clazz)
        } catch (exception: Exception) {
            WLog.crit("Error trying to parce class: ${clazz.name}")
            this[key]
        }
    } else this[key]
