/*
 * Reads time off entries from the local database and rebuilds BrivaDorTimeOffEntry objects from
 * the rows. Every lookup runs STANDARD_SELECT, which adds the server id from the mapping table and
 * the owning request's local id from time_off_mapping. Each cursor row is then turned into an
 * entry by createFromCursor.
 */
package com.brivador.android.rtb.modules.timeOffRequests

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

internal object TimeOffRequestEntryDao: BaseDao<BrivaDorTimeOffEntry>() {
    /**
     * The LEFT JOINs keep entries that have no mapping rows and leave x_id and local_request_id
     * null for them. An entry linked to several time_off_mapping rows comes back once per row.
     */
    private const val STANDARD_SELECT: String = """
        SELECT timeOffRequestEntries.*, mapping.x_id, timeOffMapping.local_request_id
        FROM time_off_entries timeOffRequestEntries
        LEFT JOIN mapping
            ON timeOffRequestEntries._id = mapping.local_id
                AND mapping.local_tablename = 'time_off_entries'
        LEFT JOIN time_off_mapping timeOffMapping
            ON timeOffRequestEntries._id = timeOffMapping.local_entry_id
    """

    override fun findById(id: Int): BrivaDorTimeOffEntry? {
        // Returns null when no row has that _id.
        return findByIds(setOf(id)).firstOrNull()
    }

    fun findByIds(ids: Set<Int>): List<BrivaDorTimeOffEntry> {
        // Ids are joined with ", ", so {3, 7} becomes IN (3, 7). They are Ints, so no quoting is
        // needed.
        return rawQuery("$STANDARD_SELECT WHERE timeOffRequestEntries._id IN (${ids.joinToString()})").mapCursor {
            createFromCursor(it)
        }
    }

    private fun createFromCursor(cursor: Cursor): BrivaDorTimeOffEntry {
        val entry = BrivaDorTimeOffEntry(BrivaDorMobile.getContext())
        // x_id is null when no mapping row matched, and the entry then gets brivadorId 0.
        entry.brivadorId = cursor.getIntOrNull("x_id") ?: 0
        entry.localId = cursor.getInt("_id")
        entry.requestId = cursor.getInt("local_request_id")
        entry.status = cursor.getString("status")
        entry.approverUserId = cursor.getInt("approver_user_id")
        entry.entryMethod = cursor.getString("entry_method")
        entry.date = cursor.getString("date")
        entry.startTime = cursor.getString("start_time")
        entry.endTime = cursor.getString("end_time")
        entry.duration = cursor.getInt("duration")
        entry.jobcodeId = cursor.getInt("jobcode_id")
        entry.approvedTimesheetId = cursor.getInt("approved_timesheet_id")
        entry.active = cursor.getBoolean("active")
        entry.mTime = cursor.getDate("mtime")
        // JSONObject throws JSONException if the stored json_object text is not valid JSON.
        entry.rawApiJSONObject = JSONObject(cursor.getString("json_object"))
        return entry
    }

    /**
     * local_request_id is not among these columns, because the link to a request is read from
     * time_off_mapping.
     */
    override val columnInsertStatement: String = "jobcode_id, entry_method, start_time, end_time, date, duration, active, status, approver_user_id, approved_timesheet_id, json_object, mtime"

}
