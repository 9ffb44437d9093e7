/*
 * Represents one record of a deleted timesheet, stored in the deleted_timesheets table defined by
 * CREATE_TABLE_QUERY. prepForUpsert writes the two id fields as ContentValues. Alongside them it
 * writes the modification time, the sync flag and the raw API JSON, all held by the base class.
 * The keys match every schema column except the autoincrement _id.
 */
package com.brivador.android.rtb.modules.timesheet

import android.content.ContentValues
import android.content.Context
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.utils.helpers.DateTimeHelper
import org.json.JSONObject

class BrivaDorTimesheetDeleted constructor(context: Context) : BrivaDorObject<Int>(context, TABLE_NAME) {

    /**
     * Id of the timesheet row on this device; stays 0 until set.
     */
    var localTimesheetId: Int = 0
    /**
     * Server-side timesheet id, kept as a Long to fill the INTEGER ts_timesheet_id column.
     */
    var tsTimesheetId = 0L

    /**
     * Always throws BrivaDorObjectException.
     */
    override fun delete(): Int {
        throw BrivaDorObjectException("Not implemented")
    }

    override fun toString(): String {
        return "_id: $localId, localTimesheetId: $localTimesheetId, tsTimesheetId: $tsTimesheetId, isSynchronized: ${isSynchronized()}"
    }

    override fun toTableJSON(): JSONObject {
        throw BrivaDorObjectException("Not implemented")
    }

    override fun prepForUpsert(): ContentValues {
        val values = ContentValues()

        values.put("local_timesheet_id", localTimesheetId)
        values.put("ts_timesheet_id", tsTimesheetId)
        // mtime goes into a TEXT column, so it is stored as an ISO 8601 string rather than a Date.
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(mTime))
        values.put("synchronized", isSynchronized())
        values.put("json_object", rawApiJSONObject.toString())

        return values
    }

    override fun getValuesInsertStatement(): String {
        return ""
    }

    companion object {
        const val END_POINT_NAME = "timesheets_deleted"
        const val TABLE_NAME = "deleted_timesheets"
        /**
         * Every column except _id is NOT NULL, so each value prepForUpsert puts must be non-null
         * for an insert to succeed.
         */
        const val CREATE_TABLE_QUERY = "CREATE TABLE $TABLE_NAME (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, local_timesheet_id INTEGER NOT NULL, ts_timesheet_id INTEGER NOT NULL, mtime TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL );"
    }
}
