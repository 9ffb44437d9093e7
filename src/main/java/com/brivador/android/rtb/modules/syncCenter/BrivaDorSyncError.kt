package com.brivador.android.rtb.modules.syncCenter

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import org.json.JSONObject

/**
 * Model used to represent any error object we encounter when a request is made to the API.
 * This is used for displaying sync errors to users in the sync center.
 *
 */
class BrivaDorSyncError(context: Context) : BrivaDorObject<Int>(context, BRIVADOR_TABLE_NAME) {

    /**
     * Time in which the error was first created
     */
    var ctime: Date = Date()

    /**
     * The most recent time in which the error was last changed
     */
    var mtime: Date = Date()

    /**
     * Represents the record on the client side that could of cause the error, e.g timesheet
     */
    var blockingItemId: Int = -1

    /**
     * HTTP status code from the response that cause the error
     */
    var statusCode: Int? = null

    /**
     * Actual response from the request
     */
    var response: String? = null

    /**
     * Direction in which the request was made, e.g. up
     */
    var syncDirection: String? = null

    /**
     * Endpoint the request was made to
     */
    var endpoint: String? = null

    /**
     * Standard error message to show to the user
     */
    var message: String? = null

    /**
     * Additional information to include in the standard error message
     */
    var extraMessage: String? = null

    /**
     * Table the record ID on the client side belongs to
     */
    var blockingItemTableName: String? = null

    /**
     * Flag for whether the error has been resolved or not, 0 no 1 yes
     */
    var resolved: Int = 0

    /**
     * Time in which the user reported the error
     */
    var reportedTime: Date? = null

    /**
     * Construct a new BrivaDorSyncError from the database using a local ID
     */
    constructor(context: Context, localId: Int) : this(context) {
        val record = getWithLocalId(localId)
        // With no row found, the object keeps its default field values.
        if (record == null) {
            TLog.error("No local record found with local id: $localId")
            return
        }

        setLocalId(localId)

        // Record keys are column names, so each property name goes through convertName before
        // comparing. Keys that match nothing are skipped.
        for ((key, value) in record) {
            when (key) {
                convertName("statusCode") -> statusCode = value.toInt()
                convertName("response") -> response = value
                convertName("syncDirection") -> syncDirection = value
                convertName("endpoint") -> endpoint = value
                convertName("message") -> message = value
                convertName("extraMessage") -> extraMessage = value
                convertName("blockingItemId") -> blockingItemId = value.toInt()
                convertName("blockingItemTableName") -> blockingItemTableName = value
                convertName("resolved") -> resolved = value.toInt()
                convertName("ctime") -> ctime = DateTimeHelper.getInstance().dateObjectFromISO8601(value)
                convertName("mtime") -> mtime = DateTimeHelper.getInstance().dateObjectFromISO8601(value)
                convertName("reportedTime") -> reportedTime = if (value == null) null else DateTimeHelper.getInstance().dateObjectFromISO8601(value)
            }
        }
    }

    /**
     * Call if a user has ever reported this problem
     */
    fun problemReported() {
        // save writes every field, not only reportedTime.
        reportedTime = Date()
        save()
    }

    override fun save(): Long {
        TLog.debug("Saving sync error to the database")
        // A localId of 0 or below means the row is not stored yet, so it is inserted. Otherwise
        // the row with that _id is updated.
        return if (localId <= 0) {
            val rowId = dbHelper.insert(tableName, prepForUpsert())
            if (rowId < 0) {
                TLog.error("Error inserting BrivaDorSyncError into database")
                return -1
            }
            // Keeping the new row id makes later saves update this row instead of inserting
            // another.
            localId = rowId.toInt()
            rowId
        } else {
            val args = arrayOf(localId.toString())
            // Zero rows affected means no row has this _id, and -1 is returned.
            val rowsAffected = dbHelper.update(tableName, prepForUpsert(), "_id = ?", args)
            if (rowsAffected > 0) {
                TLog.info("BrivaDorSyncError - edited entry in table (" + this.tableName + ") with local id " + localId)
                localId.toLong()
            } else {
                TLog.error("Unable to update entry in table (" + this.tableName + ") with local id " + localId)
                -1L
            }
        }
    }

    /**
     * Returns this object when a row was removed, and null when no row had this _id.
     */
    override fun delete(): Any? {
        val args = arrayOf(localId.toString())
        return if (dbHelper.delete(tableName, "_id = ?", args) > 0) {
            TLog.info("Deleted sync error id $localId")
            this
        } else {
            TLog.error("Problem deleting sync error row for local id $localId")
            null
        }
    }

    override fun getValuesInsertStatement(): String {
        TODO("not implemented")
    }

    override fun toTableJSON(): JSONObject {
        return JSONObject()
    }

    override fun prepForUpsert(): ContentValues {
        val values = ContentValues()
        values.put(convertName("ctime"), DateTimeHelper.getInstance().dateToISO8601String(ctime))
        values.put(convertName("mtime"), DateTimeHelper.getInstance().dateToISO8601String(mtime))
        values.put(convertName("statusCode"), statusCode)
        values.put(convertName("response"), response)
        values.put(convertName("syncDirection"), syncDirection)
        values.put(convertName("endpoint"), endpoint)
        values.put(convertName("message"), message)
        values.put(convertName("extraMessage"), extraMessage)
        values.put(convertName("blockingItemId"), blockingItemId)
        values.put(convertName("blockingItemTableName"), blockingItemTableName)
        values.put(convertName("resolved"), resolved)

        // reported_time is left out when null, so an update never clears a time already stored.
        if (reportedTime != null) {
            values.put(convertName("reportedTime"), DateTimeHelper.getInstance().dateToISO8601String(reportedTime))
        }

        return values;
    }

    override fun toString(): String {
        return "BrivaDorSyncError(statusCode=$statusCode, response=$response, syncDirection=$syncDirection, endpoint=$endpoint, message=$message, blockingItemId=$blockingItemId, blockingItemTableName=$blockingItemTableName, resolved=$resolved)"
    }

    companion object {
        const val BRIVADOR_TABLE_NAME = "sync_log"
        const val END_POINT_NAME = ""
        const val TABLE_NAME = BRIVADOR_TABLE_NAME
        const val DISPLAY_NAME = "Sync Log"
        /**
         * status_code, response, sync_direction and endpoint are NOT NULL. Saving with any of them
         * null fails the insert, and save returns -1.
         */
        const val CREATE_TABLE_QUERY = "CREATE TABLE sync_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, ctime TEXT NOT NULL, mtime TEXT NOT NULL, status_code TEXT NOT NULL, response TEXT NOT NULL, sync_direction TEXT NOT NULL, endpoint TEXT NOT NULL, message TEXT, extra_message TEXT, blocking_item_id INTEGER, blocking_item_table TEXT, resolved INTEGER NOT NULL, reported_time TEXT" + " );"
        /**
         * Same columns and order as CREATE_TABLE_QUERY, without _id.
         */
        const val COLUMN_INSERT = "ctime, mtime, status_code, response, sync_direction, endpoint, message, extra_message, blocking_item_id, blocking_item_table, resolved, reported_time"

        private const val C_TIME = "ctime"
        private const val M_TIME = "mtime"
        private const val STATUS_CODE = "status_code"
        private const val RESPONSE = "response"
        private const val SYNC_DIRECTION = "sync_direction"
        private const val ENDPOINT = "endpoint"
        private const val MESSAGE = "message"
        private const val EXTRA_MESSAGE = "extra_message"
        private const val BLOCKING_ITEM_ID = "blocking_item_id"
        private const val BLOCKING_ITEM_TABLE = "blocking_item_table"
        private const val RESOLVED = "resolved"
        private const val REPORTED_TIME = "reported_time"

        /**
         * Retrieve the current, most recent sync error in the log
         */
        fun getCurrentSyncError(): BrivaDorSyncError? {
            // DATETIME compares mtime as a time rather than as text. LIMIT 1 keeps the count at 0
            // or 1.
            val sql = "SELECT _id, mtime FROM " + TABLE_NAME + " WHERE resolved is 0 ORDER BY DATETIME(mtime) DESC LIMIT 1"
            val error: Cursor? = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null)

            if (error != null && error.getCount() == 1 && error.moveToFirst()) {
                val obj = BrivaDorSyncError(BrivaDorMobile.getContext(), error.getInt(0))
                error.close()
                return obj
            }

            error?.close()
            return null
        }

        /**
         * Retrieves a duplicate sync error given the exact error message and blocking item it belongs to
         */
        fun getDuplicateSyncError(errorMessage: String, blockingItemId: Int, blockingItemTable: String): BrivaDorSyncError? {
            // IS works like = but also treats two nulls as equal. Rows that differ only in message
            // count as duplicates.
            val sql = "SELECT _id, mtime FROM " + TABLE_NAME + " WHERE resolved is 0 AND " + EXTRA_MESSAGE + " is ? AND " + BLOCKING_ITEM_ID + " is ? AND " + BLOCKING_ITEM_TABLE + " is ? ORDER BY DATETIME(mtime) DESC LIMIT 1"
            val params = arrayOf(errorMessage, blockingItemId.toString(), blockingItemTable)
            val error: Cursor? = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, params)

            if (error != null && error.getCount() == 1 && error.moveToFirst()) {
                val obj = BrivaDorSyncError(BrivaDorMobile.getContext(), error.getInt(0))
                error.close()
                return obj
            }

            error?.close()
            return null
        }

        /**
         * Marks all errors in the log as resolved
         */
        fun resolveAllErrors() {
            // Every unresolved row gets resolved = 1 and the same new mtime.
            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).execSQL(
                    "UPDATE " + TABLE_NAME + " SET " + RESOLVED + " = 1, mtime = ? WHERE resolved = 0", arrayOf(DateTimeHelper.getInstance().dateToISO8601String(Date())))
        }

        /**
         * Gets the total number of unresolved errors we have stored in the log
         */
        fun getTotalErrorCount(): Int? {
            // Counts by fetching every unresolved id. Returns null when the query gives no cursor.
            val error = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE " + RESOLVED + " is 0", null)
            val count: Int? = error?.count
            error?.close()
            return count
        }
    }

    /**
     * Converts a model property to it's respective database version
     */
    private fun convertName(name: String): String {
        // This mapping must stay in step with the columns in CREATE_TABLE_QUERY. An unknown name
        // gives an empty string.
        return when (name) {
            "ctime" -> C_TIME
            "mtime" -> M_TIME
            "statusCode" -> STATUS_CODE
            "response" -> RESPONSE
            "syncDirection" -> SYNC_DIRECTION
            "endpoint" -> ENDPOINT
            "message" -> MESSAGE
            "extraMessage" -> EXTRA_MESSAGE
            "blockingItemId" -> BLOCKING_ITEM_ID
            "blockingItemTableName" -> BLOCKING_ITEM_TABLE
            "resolved" -> RESOLVED
            "reportedTime" -> REPORTED_TIME
            else -> ""
        }
    }
}
