/*
 * Reads schedule calendars from the local database into BrivaDorScheduleCalendar objects. Each
 * query joins the mapping table, so a row carries its server id alongside the local one.
 * createFromCursor turns one cursor row into an object, and findById runs the shared select for a
 * single local id.
 */
package com.brivador.android.rtb.modules.schedule

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor

import org.json.JSONObject

object ScheduleCalendarDao : BaseDao<BrivaDorScheduleCalendar>() {
    override val columnInsertStatement = listOf("name", "json_object", "mtime", "synchronized").joinToString(", ")
    /**
     * The LEFT JOIN keeps calendars that have no mapping row, and their x_id is then null.
     */
    private const val STANDARD_SELECT = """
        SELECT sc.*, m.x_id FROM schedule_calendars sc
            LEFT JOIN mapping m
        ON sc._id = m.local_id AND m.local_tablename = 'schedule_calendars'
    """


    override fun findById(id: Int): BrivaDorScheduleCalendar? {
        // Returns null when no row has this local id.
        return rawQuery("""$STANDARD_SELECT WHERE sc._id = $id""")
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    fun createFromCursor(cursor: Cursor): BrivaDorScheduleCalendar {
        return BrivaDorScheduleCalendar(BrivaDorMobile.getContext()).apply {
            this.localId = cursor.getInt("_id")
            // A calendar without a mapping gets a brivadorId of 0.
            this.brivadorId = cursor.getIntOrNull("x_id") ?: 0
            this.name = cursor.getString("name")
            this.mTime = cursor.getDate("mtime")
            this.setSynchronized(cursor.getBoolean("synchronized"))
            // json_object must hold valid JSON text, or the JSONObject constructor throws.
            this.rawApiJSONObject = JSONObject(cursor.getString("json_object"))
        }
    }
}
