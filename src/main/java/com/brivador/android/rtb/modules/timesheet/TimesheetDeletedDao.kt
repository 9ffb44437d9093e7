/*
 * Maps rows of the deleted_timesheets table to BrivaDorTimesheetDeleted objects and removes rows
 * by local id. Every query goes through rawQuery and builds its results with createFromCursor, so
 * the column names there must match the table; ids are written straight into the SQL text.
 */
package com.brivador.android.rtb.modules.timesheet

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getLong
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONObject

object TimesheetDeletedDao : BaseDao<BrivaDorTimesheetDeleted>() {
    override val columnInsertStatement: String = ""

    /**
     * Builds one record from the cursor's current row; json_object must hold valid JSON text,
     * since the JSONObject constructor throws on anything else.
     */
    private fun createFromCursor(cursor: Cursor): BrivaDorTimesheetDeleted {
        val timesheetDeleted = BrivaDorTimesheetDeleted(BrivaDorMobile.getContext())
        timesheetDeleted.localId = cursor.getInt("_id")
        timesheetDeleted.rawApiJSONObject = JSONObject(cursor.getString("json_object"))
        timesheetDeleted.mTime = cursor.getDate("mtime")
        timesheetDeleted.isSynchronized = cursor.getBoolean("synchronized")
        timesheetDeleted.localTimesheetId = cursor.getInt("local_timesheet_id")
        timesheetDeleted.tsTimesheetId = cursor.getLong("ts_timesheet_id")
        return timesheetDeleted
    }

    /**
     * Yields null when no row has this _id.
     */
    override fun findById(id: Int) =
        rawQuery("""
            SELECT * FROM deleted_timesheets
                WHERE _id = $id
        """.trimIndent())
            .mapCursor { createFromCursor(it) }
            .firstOrNull()

    /**
     * Picks rows not yet synchronized that carry a positive ts_timesheet_id.
     */
    fun findTimesheetsToDelete(): List<BrivaDorTimesheetDeleted> =
        rawQuery("""SELECT * FROM deleted_timesheets
    WHERE synchronized = 0
    AND ts_timesheet_id > 0""")
            .mapCursor() { createFromCursor(it) }

    fun findAll(): List<BrivaDorTimesheetDeleted> =
        rawQuery("""SELECT * FROM deleted_timesheets""")
            .mapCursor { createFromCursor(it) }

    /**
     * Only counts matching rows; use closes the cursor, and a null cursor yields false. With the
     * default, id 42 matches rows where synchronized = 0 and ts_timesheet_id = 42.
     */
    fun deletedTimesheetExistsForTsTimesheetId(tsTimesheetId: Long, synchronized: Boolean = false): Boolean =
        rawQuery("""
                SELECT * FROM deleted_timesheets
                    WHERE synchronized = ${if (synchronized) 1 else 0}
                    AND ts_timesheet_id = $tsTimesheetId
            """.trimIndent())?.use { it.count > 0 } ?: false

    fun removeDeletedTimesheet(id: Int) =
        execSql("""
            DELETE FROM deleted_timesheets
                WHERE _id = $id
        """.trimIndent())


}
