/*
 * Keeps per-endpoint sync time overrides in the default shared preferences, stored as one JSON
 * list of endpoint and mTime pairs under a single key. Every public call reads the whole list. The
 * add and delete calls then write a changed copy back. All three are synchronized on this object,
 * so one call's read and write cannot interleave with another call made through this object. Dates
 * pass through GsonUTCDateAdapter, so stored times are UTC strings.
 */
package com.brivador.android.rtb.modules.syncEngine

import android.content.Context

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.utils.TLog

import java.lang.reflect.Type
import java.util.Date

object SyncTimeOverrideService {
    private const val SYNC_TIME_OVERRIDE_KEY = "sync-time-override"

    private data class SyncTimeOverride(val endpoint: String, val mTime: Date)

    /**
     * Describes List<SyncTimeOverride> with its element type kept, which Gson needs to rebuild
     * typed items instead of generic maps.
     */
    private val genericType: Type = TypeToken.getParameterized(List::class.java, SyncTimeOverride::class.java).type

    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonUTCDateAdapter()).create()

    /**
     * associate keeps the last pair for each key: with (a, t1) then (a, t2) stored, a maps to t2.
     */
    @Synchronized fun getOverrides(context: Context): Map<String, Date> {
        return getCurrentOverrides(context).associate { it.endpoint to it.mTime }
    }

    @Synchronized fun addOverride(endpoint: String, mTime: Date, context: Context) {
        val toAdd = SyncTimeOverride(endpoint, mTime)
        TLog.info("Adding a new sync time override for the endpoint: $endpoint at mTime: $mTime")
        // Appends without removing an earlier entry for the same endpoint, and getOverrides then
        // returns the newest one.
        persistNewOverrides(getCurrentOverrides(context) + toAdd, context)
    }

    @Synchronized fun deleteOverride(endpoint: String, context: Context) {
        TLog.info("Removing sync time override for the endpoint: $endpoint")
        val currentOverrides = getCurrentOverrides(context)
        // Removes every entry for the endpoint, duplicates included.
        persistNewOverrides(currentOverrides.filterNot { it.endpoint == endpoint }, context)
    }

    private fun getCurrentOverrides(context: Context): List<SyncTimeOverride> {
        val storedJson = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString(SYNC_TIME_OVERRIDE_KEY, null)
        // A missing key, unparsable JSON and a null parse result all yield an empty list.
        return if (storedJson == null) emptyList() else try {
            gson.fromJson<List<SyncTimeOverride>>(storedJson, genericType)
        } catch (t: Throwable) {
            WLog.error(t)
            null
        } ?: emptyList()
    }

    private fun persistNewOverrides(overrides: List<SyncTimeOverride>, context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()

        // The key is removed instead of an empty array being stored, so later reads take the null
        // path.
        if (overrides.isEmpty()) {
            TLog.debug("All sync time overrides have been removed")
            editor.remove(SYNC_TIME_OVERRIDE_KEY)
        } else {
            val json = gson.toJson(overrides, genericType)
            TLog.debug("Persisting sync time overrides. Full JSON output: $json")
            editor.putString(SYNC_TIME_OVERRIDE_KEY, json)
        }
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }
}
