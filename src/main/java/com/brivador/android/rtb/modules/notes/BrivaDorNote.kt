/*
 * Models a note stored in the local SQLite notes table, and links notes to rows of other tables
 * through a separate mapping table. A note is built empty, loaded from a local row by its _id, or
 * parsed from a server JSON object. Parsing also resolves the local ids for the note, its user and
 * an optional flag. save inserts when localId is 0 or below and updates otherwise, with
 * prepForUpsert supplying the column values. The companion functions read and write notes_mapping,
 * and getNotes turns each mapped id back into a note through the local-id constructor.
 */
package com.brivador.android.rtb.modules.notes

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.util.Log

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.components.BrivaDorObjectMap
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashSet

import org.json.JSONException
import org.json.JSONObject

class BrivaDorNote : BrivaDorObject<Int?> {
    /**
     * Holds a local user id, not a server id; the JSON constructor translates it, and
     * toFlagNoteApiJson translates it back.
     */
    var userId: Int? = 0
    var active: Boolean? = false
    var note: String? = null
    var cTime: Date? = null

    /**
     * Local id of a flag row, set only by the JSON constructor; save uses it to link the note to
     * that flag in notes_mapping, on insert only.
     */
    var flagId: Int? = null

    enum class NotesType {
        REQUESTOR,
        APPROVER
    }

    /**
     * Empty note constructor
     *
     * @param context mainContext
     */
    @Throws(BrivaDorNoteException::class)
    constructor(context: Context) : super(context, TABLE_NAME)

    /**
     * Local database constructor
     *
     * @param context mainContext
     * @param localId local database id
     */
    @Throws(BrivaDorNoteException::class)
    constructor(context: Context, localId: Int) : super(
        context, TABLE_NAME
    ) {
        // getWithLocalId gives the row as column-name-to-string values, or null when no row has
        // that _id, which becomes an exception below.
        val map = getWithLocalId(localId)

        map ?: run {
            TLog.error("No local record found with local id: $localId")
            throw BrivaDorNoteException("No local record found with local id: $localId")
        }
        userId = map["user_id"]?.toInt()
        note = map["note"]
        // Stored active text is compared exactly with "true"; any other value, including a missing
        // column, gives false.
        active = map["active"] == "true"
        cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(map["ctime"])
    }

    /**
     * API response constructor
     *
     * @param context  mainContext
     * @param jsonString JSON string response from API containing a single Note object
     */
    constructor(context: Context, jsonString: String) : super(
        context, TABLE_NAME
    ) {
        // All five keys must be present, or construction fails before any field is set; flag_id is
        // optional and checked separately further down.
        val fields = HashSet(
            Arrays.asList(
                "id",
                "user_id",
                "note",
                "active",
                "created"
            )
        )
        try {
            val jsonObject = JSONObject(jsonString)

            for (field in fields) {
                if (!jsonObject.has(field)) {
                    TLog.error("BrivaDorNote - Constructor - Not all required api fields are present ($field).")
                    throw BrivaDorNoteException("Required field missing: $field")
                }
            }
            // The raw JSON is kept for the json_object column, and upsert later reads its id from
            // it.
            setRawApiJSONObject(jsonObject)
            note = jsonObject.getString("note")
            active = jsonObject.getString("active") == "true"
            cTime = DateTimeHelper.getInstance()
                .dateObjectFromISO8601(jsonObject.getString("created"))
            if (jsonObject.has("id")) {
                brivadorId = jsonObject.getInt("id")
            }
            // Finds the local row already mapped to this server id; with no mapping, localId
            // becomes 0, so save inserts instead of updating.
            val localID = dbHelper.getLocalIdFromTsId(
                TABLE_NAME,
                jsonObject.getInt("id")
            )
            localId = localID ?: 0

            // user_id arrives as a server id and is translated to the local user id; a result that
            // is not an Int, such as no match, stores 0.
            userId = when (val user = TimeDatabase.userDao.getLocalIdForApiId(jsonObject.getLong("user_id"))) {
                is Int -> user
                else -> 0
            }

            if (jsonObject.has("flag_id")) {
                // flag_id is translated to a local flag id through the mapping for the flags
                // table.
                flagId = dbHelper.getLocalIdFromTsId("flags", jsonObject.getInt("flag_id"))
            }

            // The data came straight from the server, so the note starts marked as synchronized.
            setSynchronized(true)
        } catch (e: JSONException) {
            TLog.error(
                "BrivaDorNote - BrivaDorNote (Constructor) - stacktrace: \n" +
                        Log.getStackTraceString(e)
            )
            // JSON errors are rethrown as BrivaDorNoteException, so callers handle a single
            // exception type.
            throw BrivaDorNoteException(e.message.toString())
        }
    }

    /**
     * Saves
     *
     * @return long (inserted local _id or -1 if error)
     */
    override fun save(): Long {
        TLog.info("Saving BrivaDorNote object with values: $this")
        // validateFields only logs a blank or null note and returns true, so saving goes on
        // regardless.
        validateFields()
        // The catch below swallows every exception, including the BrivaDorNoteException thrown
        // here. The caller sees -1, or the new row id if the insert already succeeded.
        var saveResult: Long = -1
        try {
            // localId 0 or below means no local row yet; for example, a parsed note with no
            // server-id mapping takes the insert branch.
            if (localId <= 0) {
                saveResult = dbHelper.insert(tableName, prepForUpsert())
                if (saveResult == (-1).toLong()) {
                    TLog.error("Failed to insert new BrivaDorNote object: $this")
                    throw BrivaDorNoteException("Failed to insert new BrivaDorNote object")
                } else {
                    // The new row id becomes localId, so a second save on the same object updates
                    // instead of inserting again.
                    localId = saveResult.toInt()
                    // The id mapping is written only when brivadorId is set.
                    brivadorId?.let { dbHelper.createMapping(tableName, it, localId) }
                    TLog.info("BrivaDorNote - created new note in table ($tableName) with local id $saveResult")

                    // The flag link is written only on insert, so an update never adds a second
                    // mapping row.
                    flagId?.run { addNoteMapping("flags", this, localId) }
                }
            } else {
                val affectedRows = dbHelper.update(
                    tableName,
                    prepForUpsert(),
                    "_id = ?",
                    arrayOf(localId.toString())
                )
                // Zero affected rows means no row had this _id.
                if (affectedRows <= 0) {
                    TLog.error("Unable to update note in table ($tableName) with local id $saveResult")
                    throw BrivaDorNoteException("Unable to update note in table ($tableName) with local id $saveResult")
                }
                saveResult = localId.toLong()
                TLog.info("BrivaDorNote - edited note in table ($tableName) with local id $saveResult")
                // Updates make sure the object map has an entry for this note, adding one only
                // when it is missing.
                if (!BrivaDorObjectMap.hasMappingForObject(this)) {
                    BrivaDorObjectMap.insertMappingForBrivaDorObject(this)
                }
            }
        } catch (ex: Exception) {
            TLog.error(
                "BrivaDorNote - save - stacktrace: \n" +
                        Log.getStackTraceString(ex)
            )
        }
        return saveResult
    }

    /**
     * Notes can't be deleted locally; this only logs and returns null.
     */
    override fun delete(): Any? {
        TLog.info("Object not deleted. Cannot currently delete note objects locally.")
        return null
    }

    /**
     * Inserts or updates a record in the local database for server or response reconciliation.
     *
     * @return long
     */
    fun upsert(): Long {
        // upsert needs a note parsed from API JSON: rawApiJSONObject must be non-null. It sets
        // brivadorId from that JSON's id, so save writes the server-to-local mapping on insert.
        mTime = Date()
        setSynchronized(true)
        brivadorId = rawApiJSONObject!!.getInt("id")
        return save()
    }

    /**
     * Prepare content values to be prepared for insert/update to the db
     *
     * @return ContentValues
     */
    override fun prepForUpsert(): ContentValues {
        val values = ContentValues().apply {
            put("user_id", userId.toString())
            put("note", note)
            // active must be non-null here; it defaults to false, and it is stored as the text
            // "true" or "false" to match how the constructors read it back.
            put("active", when(this@BrivaDorNote.active!!) { true -> "true"; else -> "false"})
            put("ctime", DateTimeHelper.getInstance().dateToISO8601String(cTime))
            // A note with no raw JSON stores the text "null", which still satisfies the NOT NULL
            // column.
            put("json_object", rawApiJSONObject.toString())
            put("synchronized", when(isSynchronized) { true -> "1"; else -> "0"})
        }
        return values
    }

    /**
     * Builds SQL literals in COLUMN_INSERT order, each escaped, with synchronized fixed at '1'.
     * For example, userId 3, note Hi and active true start the string as '3','Hi','true'.
     */
    override fun getValuesInsertStatement(): String {
            var insertStatement = StringBuilder()
            insertStatement.apply {
                append(DatabaseUtils.sqlEscapeString(userId.toString()))
                append(",")
                append(DatabaseUtils.sqlEscapeString(note))
                append(",")
                append(DatabaseUtils.sqlEscapeString(if(active!!) "true" else "false"))
                append(",")
                append(DatabaseUtils.sqlEscapeString(rawApiJSONObject.toString()))
                append(",")
                append(DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(cTime)))
                append(",")
                append(DatabaseUtils.sqlEscapeString("1"))
            }
            return insertStatement.toString()
        }

    /**
     * Delete a note given a localId
     * @param localId
     */
    fun delete(localId: Int): Any? {
        // Loads the note first, so a missing local row throws BrivaDorNoteException; otherwise the
        // instance delete only logs and returns null.
        return BrivaDorNote(context, localId).delete()
    }

    override fun toString(): String {
        return "BrivaDorNote {noteId: $localId, note: $note, userId: $userId, active: $active, cTime: $cTime, " +
                "jsonObject: " + rawApiJSONObject + ", synchronized: " + isSynchronized + "}"
    }

    /**
     * Always returns true; a blank or null note is only logged at critical level.
     */
    override fun validateFields(): Boolean {
        if (note.isNullOrBlank()) {
            TLog.crit("Tried to validate a note that is " + if (note == null) "null" else "blank")
        }
        return true
    }

    /**
     * Builds the API payload for a note on the given flag; the local user id is turned back into
     * the API id, and null properties are left out.
     */
    fun toFlagNoteApiJson(flagId: Int): JSONObject {
        val flagNoteApiJson = JSONObject()
        val helper = BrivaDorDataHelper(context)

        flagNoteApiJson.apply {
            put("flag_id", flagId)
            userId?.run{ put("user_id", TimeDatabase.userDao.getApiIdForLocalId(this)) }
            active?.run { put("active", this) }
            note?.run { put("note", this) }
        }

        return flagNoteApiJson
    }

    override fun toTableJSON(): JSONObject? {
        return null
    }

    companion object {
        const val TABLE_NAME = "notes"
        const val NOTES_MAPPING_TABLE_NAME = "notes_mapping"
        const val END_POINT_NAME = "time_off_request_notes"
        const val PROJECTS_END_POINT_NAME = "project_notes"
        const val PROJECTS_REPLY_END_POINT_NAME = "project_activity_replies"

        /**
         * All the SQL to create the table goes below (escape everything needed)
         */
        const val CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, note TEXT NOT " +
                "NULL, active TEXT NOT NULL, json_object TEXT NOT NULL, ctime TEXT NOT NULL, synchronized INTEGER " +
                "NOT NULL);"

        /**
         * Table creation for note mapping table
         */
        const val CREATE_NOTES_MAPPING_TABLE_QUERY = "CREATE TABLE " + NOTES_MAPPING_TABLE_NAME +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, local_tablename TEXT NOT NULL, " +
                "local_obj_id INTEGER NOT NULL, local_notes_id INTEGER NOT NULL);"
        /**
         * Column order matching the values produced by getValuesInsertStatement.
         */
        const val COLUMN_INSERT = "user_id, note, active, json_object, ctime, synchronized"



        /**
         * Counts mapping rows for this table, object and note; the result is true only when the
         * count is exactly 1. Zero rows, two or more rows, or a query error all give false.
         */
        @JvmStatic
        fun hasMappedNote(localTableName: String, localObjectId: Int, localNoteId: Int):Boolean {
            var totalMappings = 0;
            var cursor : Cursor?= null
            val query = "SELECT COUNT(*) AS count FROM $NOTES_MAPPING_TABLE_NAME" +
                                " WHERE local_tablename = ${DatabaseUtils.sqlEscapeString(localTableName)}" +
                                " AND local_obj_id = $localObjectId" +
                                " AND local_notes_id = $localNoteId";
            try {
                cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, null)
                if (cursor!!.count > 0) {
                    while (cursor.moveToNext()) {
                        totalMappings = cursor.getInt(cursor.getColumnIndex("count"))
                    }
                }
            } catch (ex: Exception) {
                TLog.error("BrivaDorNote - hasMappedNote - stackTrace: \n" + Log.getStackTraceString(ex))
            } finally {
                cursor?.close()
            }

            // A count of 2, from duplicate mapping rows, also returns false.
            return totalMappings == 1;
        }

        /**
         * Inserts without checking for an existing row; an insert failure (-1) is only logged, and
         * nothing is returned to the caller.
         */
        @JvmStatic
        fun addNoteMapping(localTableName: String, localObjectId: Int, localNoteId: Int) {
            val contentValues = ContentValues()
            contentValues.put("local_tablename", localTableName)
            contentValues.put("local_obj_id", localObjectId)
            contentValues.put("local_notes_id", localNoteId)

            val result = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).insert(NOTES_MAPPING_TABLE_NAME,
                    contentValues)
            if (result == -1L) {
                TLog.error("Unable to add notes mapping for localNoteId $localNoteId, localObjectId $localObjectId and localTableName $localTableName")
            } else {
                TLog.info("Successfully saved notes mapping for localNoteId $localNoteId, localObjectId $localObjectId and localTableName $localTableName")
            }
        }

        /**
         * Returns the notes mapped to one row of another table. The JOIN keeps only mapping rows
         * whose note still exists in the notes table.
         */
        @JvmStatic
        fun getNotes(localTableName: String, localObjectId: Int, activeOnly: Boolean): ArrayList<BrivaDorNote> {
            val notes = ArrayList<BrivaDorNote>()
            var cursor : Cursor?= null
            var noteQuery = """
                SELECT nmt.local_notes_id
                FROM $NOTES_MAPPING_TABLE_NAME nmt
                JOIN $TABLE_NAME n
                    ON (nmt.local_obj_id = $localObjectId AND nmt.local_notes_id = n._id)
                WHERE nmt.local_tablename = ${DatabaseUtils.sqlEscapeString(localTableName)}
            """.trimIndent()

            // The filter is appended after the WHERE clause, so it needs the leading AND; active
            // is compared as text, as stored by prepForUpsert.
            if(activeOnly)
                noteQuery += " AND n.active = 'true'"

            // Sorts by the ctime text in descending order.
            noteQuery += " ORDER BY n.ctime DESC"

            try {
                cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(noteQuery, null)

                // Each id is loaded through the local-id constructor; if one load throws, the loop
                // stops and the notes collected so far are returned.
                while (cursor!!.moveToNext()) {
                    val localNotesId = cursor.getInt(cursor.getColumnIndex("local_notes_id"))
                    val note = BrivaDorNote(BrivaDorMobile.getContext(), localNotesId)
                    notes.add(note)
                }
            } catch (ex: Exception) {
                TLog.error("BrivaDorNote - getNotes - stackTrace: \n" + Log.getStackTraceString(ex))
            } finally {
                cursor?.close()
            }
            return notes
        }
    }
}
