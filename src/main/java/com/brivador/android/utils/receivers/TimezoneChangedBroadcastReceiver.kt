/*
 * Handles time zone change broadcasts by comparing the zone id stored in default shared
 * preferences with the current default zone. Only when their UTC offsets differ at this instant,
 * or no zone was stored yet, does it save the new id and rebuild the DateTimeHelper instance.
 */
package com.brivador.android.utils.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper

import java.util.TimeZone

class TimezoneChangedBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Key under which the last handled time zone id is kept in default shared preferences.
         */
        const val PREF_TIMEZONE = "com.brivador.android.utils.receivers.timezone"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        TLog.info("onReceive: Timezone Changed")
        if (intent == null || intent.action == null) {
            TLog.info("Action is null.")
            return
        }
        if (!intent.action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            TLog.info("Action does not match Action Timezone Changed.")
            return
        }
        if (context == null) return

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val oldTimeZoneString = sharedPreferences.getString(PREF_TIMEZONE, null)
        val newTimeZoneString = TimeZone.getDefault().id
        val time = System.currentTimeMillis()

        // With nothing stored the comparison is skipped and the new zone is always saved. Example:
        // moving between two zone ids both at UTC+1 right now returns early and keeps the old id
        // stored.
        if (oldTimeZoneString != null) {
            val oldTimeZoneOffset = TimeZone.getTimeZone(oldTimeZoneString).getOffset(time)
            val newTimeZoneOffset = TimeZone.getTimeZone(newTimeZoneString).getOffset(time)

            if (oldTimeZoneOffset == newTimeZoneOffset) {
                return
            }
        }

        // apply() writes asynchronously, and the helper is rebuilt right after, only on a first
        // run or a real offset change.
        sharedPreferences.edit().putString(PREF_TIMEZONE, newTimeZoneString).apply()
        TLog.info("Changing from $oldTimeZoneString to $newTimeZoneString")
        DateTimeHelper.reinstantiateInstance()
    }
}
