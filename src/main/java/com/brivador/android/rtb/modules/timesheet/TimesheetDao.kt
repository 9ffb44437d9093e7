package com.brivador.android.rtb.modules.timesheet

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.getStringOrNull
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.toISO861Format
import java.util.Date
import org.json.JSONObject

/**
 * Left joins keep timesheets that have no jobcode or mapping row, so jobcode_name, jobcode_type
 * and x_id can be null.
 */
internal const val STANDARD_SELECT = """
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'
"""

/**
 * Produces SQL literal text: null becomes the bare keyword null, and any other value is wrapped in
 * single quotes.
 */
private fun getSqlParam(value: Date?) = if (value == null) "null" else "'$value'"

private fun getSqlParam(value: TimesheetType?) = if (value == null) "null" else "'${value.dbName}'"

/**
 * A null or empty set gives "()", an empty IN list.
 */
private fun getSqlParam(value: Set<JobcodeType>?) = when {
    value == null || value.isEmpty() -> "()"
    else -> "(${value.joinToString(",") {"'${it.dbName}'"}})"
}

/**
 * The DATE column is compared as yyyy-MM-dd and the other columns as ISO 8601. A null date gives
 * an empty string.
 */
internal fun format(date: Date?, dateColumn: TimesheetDateColumn) = when {
    date == null -> ""
    dateColumn == TimesheetDateColumn.DATE -> "'${date.toFormat("yyyy-MM-dd")}'"
    else -> "'${date.toISO861Format()}'"
}

@Suppress("ComplexMethod")
internal fun createTimesheetFromCursor(cursor: Cursor): BrivaDorTimesheet {
    return BrivaDorTimesheet(BrivaDorMobile.context).apply {
        localId = cursor.getInt("_id")
        active = cursor.getBoolean("active")
        userId = cursor.getInt("user_id")
        date = cursor.getDate("date", "yyyy-MM-dd")
        // If 0 length, set to null
        start = if (cursor.getString("start").isNotEmpty()) {
            cursor.getDate("start")
        } else {
            null
        }

        end = if (cursor.getString("end").isNotEmpty()) {
            cursor.getDate("end")
        } else {
            null
        }

        type = cursor.getString("type")
        duration = cursor.getInt("duration")
        rawApiJSONObject = JSONObject(cursor.getString("json_object"))
        immutableApiJson = cursor.getString("immutable_json_object")
        // Missing joined values default to 0 or "". brivadorId is 0 when no mapping row exists.
        jobcodeId = cursor.getIntOrNull("jobcode_id") ?: 0
        jobcodeName = cursor.getStringOrNull("jobcode_name") ?: ""
        jobcodeType = cursor.getStringOrNull("jobcode_type") ?: ""
        mTime = cursor.getDate("mtime")
        startTool = cursor.getStringOrNull("start_tool")
        endTool = cursor.getStringOrNull("end_tool")
        isSynchronized = cursor.getBoolean("synchronized")
        createdByUserId = cursor.getIntOrNull("created_by_user_id")
        brivadorId = cursor.getIntOrNull("x_id") ?: 0
    }
}
