/*
 * Reads and writes settings keyed by a category and name pair and stored through the settings DAO,
 * with typed getters layered on one string get. Once initializeCache has run, get answers only
 * from an in-memory map, so a pair missing there reads as null, and set and delete keep the map in
 * step. Before that, or after clearCache, every get reads the database. The cacheInitialized flag
 * and the map change together under the object's lock.
 */
package com.brivador.android.rtb.modules.settings

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.TLog
import java.util.Collections

object SettingService {

    const val CATEGORY_GENERAL = "general"
    const val CATEGORY_JOBCODES = "job_codes"
    const val CATEGORY_INTERNAL_BETA_OPTIONS = "internal_beta_options"

    private var cacheInitialized = false
    /**
     * Keyed by the (category, name) Pair. synchronizedMap guards single calls such as the remove
     * in delete, which runs outside the object lock.
     */
    private var cache: MutableMap<Pair<String, String>, String> = Collections.synchronizedMap(mutableMapOf())

    fun delete(
        category: String,
        name: String,
    ) {
        TimeDatabase.settingDao.deleteByCategoryAndName(
            category = category,
            name = name,
        )
        // Harmless when the cache is off: the map is then empty, and initializeCache rebuilds it
        // from the database.
        cache.remove(category to name)
    }

    fun get(
        category: String,
        name: String,
    ): String? {
        // Only the flag check and the map read hold the lock, so the database fallback below does
        // not block other cache users.
        synchronized(this) {
            if (cacheInitialized) {
                return cache[category to name]
            }
        }
        // Any Throwable from the lookup, not just a missing row, is logged and becomes null, so
        // the default-taking overloads return their default.
        return try {
            TimeDatabase.settingDao.findByCategoryAndName(
                category = category,
                name = name,
            )?.value
        } catch (e: Throwable) {
            WLog.error(e)
            null
        }
    }

    fun get(
        category: String,
        name: String,
        defaultValue: String,
    ) = get(category, name) ?: defaultValue

    fun getBoolean(
        category: String,
        name: String,
    ): Boolean? {
        // Only a case-insensitive "true" yields true; other stored text such as "1" reads as
        // false, not null.
        return get(category, name)?.toBoolean()
    }

    fun getBoolean(
        category: String,
        name: String,
        defaultValue: Boolean,
    ) = getBoolean(category, name) ?: defaultValue

    fun getDouble(
        category: String,
        name: String,
    ): Double? {
        return get(category, name)?.let {
            // A stored "12.5" parses, while "abc" is logged and becomes null, so the default
            // overload returns its default.
            try {
                it.toDouble()
            } catch (e: NumberFormatException) {
                TLog.crit(
                    "The \"$category>$name\" setting is storing the non-double value \"$it\", defaulting to null",
                )
                null
            }
        }
    }

    fun getDouble(
        category: String,
        name: String,
        defaultValue: Double,
    ) = getDouble(
        category,
        name,
    )
        ?: defaultValue

    fun getInt(
        category: String,
        name: String,
    ): Int? {
        return get(category, name)?.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                TLog.crit(
                    "The \"$category>$name\" setting is storing the non-integer value \"$it\", defaulting to null",
                )
                null
            }
        }
    }

    fun getInt(
        category: String,
        name: String,
        defaultValue: Int,
    ) = getInt(category, name) ?: defaultValue

    /**
     * Missing or non-integer options read as 0.
     */
    fun getInternalBetaOption(name: String) = getInt(CATEGORY_INTERNAL_BETA_OPTIONS, name, 0)

    fun getTimeFormat(): Int {
        // Returns 12 when unset or unparseable; uses24HourTimeFormat is true only for exactly 24.
        return getInt(CATEGORY_GENERAL, "time_format", 12)
    }

    @JvmStatic
    fun uses24HourTimeFormat(): Boolean {
        return getTimeFormat() == 24
    }

    fun initializeCache() {
        // Each row becomes (category to name) to value. If two rows share a pair, putAll keeps the
        // later one in getAll's order.
        val settings = TimeDatabase.settingDao.getAll().map { it.category to it.name to it.value }
        // Refilled under the lock get reads it with, so a get meanwhile (a sync's reload while the
        // cache is in use) sees the old or the new settings, never an emptied cache.
        synchronized(this) {
            cache.clear()
            cache.putAll(settings)
            cacheInitialized = true
        }
    }

    fun clearCache() {
        synchronized(this) {
            // Both steps sit in one lock, so no reader sees a true flag beside an emptied map.
            cacheInitialized = false
            cache.clear()
        }
    }

    fun require(
        category: String,
        name: String,
    ): String {
        // Unlike get, this throws EntityNotFoundException when no value is found.
        return get(category, name) ?: throw EntityNotFoundException("No setting found with category \"$category\" and name \"$name\"!")
    }

    fun set(
        userId: Int,
        category: String,
        name: String,
        value: String,
    ): Long {
        // The row is saved first, so a save that throws leaves the cache unchanged.
        val rowId =
            TimeDatabase.settingDao.save(
                DbSetting(
                    userId = userId,
                    category = category,
                    name = name,
                    value = value,
                ),
            )
        synchronized(this) {
            // When the cache is off the map is left alone, since initializeCache reloads every row
            // anyway.
            if (cacheInitialized) {
                cache[category to name] = value
            }
        }
        return rowId
    }

    fun noGlobalCustomFields(): Boolean {
        val commaDelimitedGlobalFields =
            get(
                CATEGORY_GENERAL,
                "timecard_fields",
                "",
            )

        // Blank text gives an empty list rather than the single empty element that split would
        // return.
        val globalFieldsList =
            if (commaDelimitedGlobalFields.isBlank()) emptyList<String>() else commaDelimitedGlobalFields.split(",").map { it.trim() }
        // Example: " JOBCODE " trims to a match and gives true, while "JOBCODE,NOTES" gives false.
        return globalFieldsList.isEmpty() || (globalFieldsList.size == 1 && globalFieldsList[0] == "JOBCODE")
    }

    fun qboConnectedJobcodesAssignedCount(): Int {
        // -1 marks a missing or unparseable count, kept apart from a real zero.
        return getInt(
            CATEGORY_JOBCODES,
            "qbo_connected_jobcodes_assigned_count",
            -1,
        )
    }

    fun qboConnectedJobcodesCount(): Int {
        return getInt(CATEGORY_JOBCODES, "qbo_connected_jobcodes_count", -1)
    }
}
