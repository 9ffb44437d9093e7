/*
 * Models a project's estimate both as a row in the local estimates table and as the JSON the API
 * sends and receives. Three constructors fill the fields: a fresh unsynchronized estimate, a load
 * of the local row with a given local id, or a parse of an API response that maps the remote
 * project, breakdown item and estimate ids onto local ids. save() turns the fields into column
 * values through prepForUpsert, then inserts a new row or updates the existing one depending on
 * whether localId is positive. toApiJSONObject and toCreateApiJSONObject build outgoing JSON, and
 * getEstimateFromProjectId finds the estimate stored for a local project.
 */
package com.brivador.android.rtb.modules.projects.model

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a project's estimate from BrivaDor
 */
class BrivaDorEstimate : BrivaDorObject<Int> {

    /**
     * Required Elements
     */

    /**
     * The local id of the project this estimate belongs to
     */
    @SerializedName("project_id")
    @Expose
    var projectId: Int = -1

    /**
     * The local id of the item the estimate is broken down by
     */
    @SerializedName("estimate_by__id")
    @Expose
    var estimateById: Int = -1

    /**
     * What the estimate is broken down by (e.g. customfields, tag_clouds or none)
     */
    @SerializedName("estimate_by")
    @Expose
    var estimateBy: String = ""

    /**
     * Time the object was created locally
     */
    @SerializedName("created")
    @Expose
    lateinit var cTime: Date

    /**
     * Whether the estimate is active
     */
    @Expose
    var active: Boolean = false

    /**
     * public constructor - used to create a new, not yet synchronized estimate.
     */
    constructor(context: Context) : super(context, TABLE_NAME) {
        // The same timestamp becomes both mTime and cTime, so a new estimate starts with equal
        // created and modified times.
        val currentTime = DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")
        // A projectId of 0 makes save() return -1 without writing, so a project must be assigned
        // before the estimate can be stored.
        projectId = 0
        estimateById = 0
        estimateBy = ""
        setMTime(currentTime)
        cTime = currentTime
        // Marked unsynchronized because the server has not seen this estimate yet.
        setSynchronized(false)
        active = true
    }

    /**
     * public constructor - used to instantiate a local version of the object with a localId for updating.
     */
    @Throws(BrivaDorEstimateException::class)
    constructor(context: Context, localId: Int) : super(context, TABLE_NAME) {
        // A null result means no row has this local id, and construction fails with
        // BrivaDorEstimateException instead of leaving fields half set.
        val cursor = super.getWithLocalId(localId) ?: run {
            TLog.error("No local record found with local id: $localId")
            throw BrivaDorEstimateException("No local record found with local id: $localId")
        }

        this.projectId = cursor["project_id"]?.toInt() ?: 0
        this.estimateById = cursor["estimate_by_id"]?.toInt() ?: 0
        // A missing breakdown column is read as "none", the value that means the estimate is not
        // broken down.
        this.estimateBy = cursor["estimate_by"] ?: "none"
        this.cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(cursor["ctime"])
            ?: throw BrivaDorEstimateException("No local record found with local id: $localId")
        // Active is stored as the text "true" or "false" by prepForUpsert, and String.toBoolean
        // gives true only for "true" in any letter case, so any other text loads as false.
        this.active = cursor["active"]?.toBoolean() ?: throw BrivaDorEstimateException("No local record found with local id: $localId")
    }

    /**public constructor - used to instantiate the object with a raw json response from the API*/
    @Throws(BrivaDorEstimateException::class, JSONException::class)
    constructor(context: Context, jsonString: String) : super(context, TABLE_NAME) {
        // All six keys must be present, so an id is always available for the id lookups below.
        val requiredFields = setOf("id", "project_id", "estimate_by", "active", "last_modified", "created")
        val jsonObject = JSONObject(jsonString)
        val missingFields = requiredFields.filterNot { jsonObject.has(it) }

        // Only the first missing key is named in the log and in the exception, for example
        // "Required field missing: created".
        if (missingFields.isNotEmpty()) {
            val field = missingFields.first()
            TLog.error("BrivaDorProjects - Constructor - Not all required fields are present ($field)")

            throw BrivaDorEstimateException("Required field missing: $field")
        }

        super.setRawApiJSONObject(jsonObject)

        this.active = jsonObject.getBoolean("active")


        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("last_modified")))
        this.cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("created"))

        // Data parsed from an API response already matches the server, so it counts as
        // synchronized.
        super.setSynchronized(true)

        if (jsonObject.has("id")) {
            this.setBrivadorId(jsonObject.getInt("id"))
        }

        // When the remote project has no local mapping, construction stops here and projectId,
        // estimateBy, estimateById and the local id keep their defaults (-1, "", -1, unset);
        // save() then refuses to store it because projectId is not positive.
        val local_project_id = this.getDbHelper().getLocalIdFromTsId("projects", jsonObject.getInt("project_id")) ?: return

        if (local_project_id < 1) return

        this.projectId = local_project_id

        estimateBy = jsonObject.getString("estimate_by")

        // For both breakdown kinds the remote estimate_by__id is translated through the
        // customfields mapping; an absent key, no mapping or a non-positive result all give 0. Any
        // value other than these two or "none" leaves estimateById at -1.
        if (estimateBy == "customfields" || estimateBy == "tag_clouds") {
            this.estimateById = if (jsonObject.has("estimate_by__id")) {
                val local_estimate_by_id = getDbHelper().getLocalIdFromTsId("customfields", jsonObject.getInt("estimate_by__id")) ?: 0
                if (local_estimate_by_id > 0) local_estimate_by_id else 0
            } else 0
        } else if (estimateBy == "none") {
            estimateById = 0
        }

        // An existing mapping makes this object point at the local row already holding the
        // estimate, so save() updates it; otherwise the local id is 0 and save() inserts a new
        // row.
        val local_estimate_id = this.getDbHelper().getLocalIdFromTsId(TABLE_NAME, jsonObject.getInt("id"))
        super.setLocalId(local_estimate_id ?: 0)
    }

    /**
     * public method to update values in the database
     */
    @Throws(BrivaDorEstimateException::class)
    override fun save(): Long {
        TLog.info("Saving Estimate with Values: $this")

        // Validation only logs and never throws, so the projectId check below is what actually
        // blocks the write.
        validateAllFields()

        if (projectId <= 0) {
            TLog.debug("Invalid project_id: $projectId, not saving project")
            return -1
        }

        var returnId: Long = -1

        try {
            // A non-positive local id means no local row exists yet, so a new one is inserted.
            if (localId <= 0) {
                val values: ContentValues = prepForUpsert()

                returnId = dbHelper.insert(tableName, values).toLong()

                if (returnId == -1L) {
                    TLog.error("Failed to insert new BrivaDorEstimate object: $this")
                    throw BrivaDorEstimateException("Failed to insert new BrivaDorEstimate object")
                }

                // The insert must come first because the new row id is needed to record which
                // local row belongs to this object's remote id.
                dbHelper.createMapping(BRIVADOR_TABLE_NAME, brivadorId, returnId.toInt())
                super.setLocalId(returnId.toInt())
            } else {
                val values: ContentValues = prepForUpsert()

                val whereString = "_id = ?"

                // Exactly the row whose _id equals the local id is updated; 0 updated rows means
                // that row no longer exists.
                val updated = dbHelper.update(tableName, values, whereString, arrayOf(super.getLocalId().toString()))
                if (updated <= 0) {
                    TLog.error("Unable to update entry in table ($tableName) with local id $returnId")
                    throw BrivaDorEstimateException("Unable to update entry in table ($tableName) with local id $returnId")
                }
                returnId = super.getLocalId().toLong()
                TLog.debug("BrivaDorEstimate - edited entry in table ($tableName) with local id $returnId")
            }
        } catch (e: Exception) {
            TLog.error("BrivaDorEstimate - save - stacktrace: \n${Log.getStackTraceString(e)}")
        }

        return returnId
    }

    /**
     * public method to delete a row in the database
     */
    @Throws(BrivaDorEstimateException::class)
    override fun delete(): Any? {
        // Returns this object when at least one row was removed and null when no row had this
        // local id.
        val rows = dbHelper.delete(tableName, "_id = ?", arrayOf(super.getLocalId().toString()))

        if (rows > 0) {
            TLog.info("Deleted local estimate id $localId")
            return this
        } else {
            TLog.error("Problem deleting estimate row for local id $localId")
            return null
        }
    }

    /**
     * deletes the estimate stored with the given local id
     */
    @Throws(BrivaDorEstimateException::class)
    fun delete(localId: Int): Any? {
        // Loading first throws BrivaDorEstimateException when no row has this local id, so nothing
        // is deleted in that case.
        return BrivaDorEstimate(context, localId).delete()
    }

    /**
     * Returns a JSONObject of the API version of the object
     * @return JSONObject
     */
    override fun toApiJSONObject(): JSONObject {
        // Only fields marked @Expose are serialized, such as project_id, estimate_by__id,
        // estimate_by, created and active.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val jsonObject = JSONObject(gson.toJson(this))
        // Timestamps and local bookkeeping keys are stripped from the outgoing JSON;
        // JSONObject.remove does nothing when a key is absent.
        jsonObject.remove("created")
        jsonObject.remove("isSynchronized")
        jsonObject.remove("localId")
        jsonObject.remove("last_modified")
        return jsonObject
    }

    /**
     * Returns a JSONObject for table storage
     * @return JSONObject
     */
    @Throws(BrivaDorEstimateException::class)
    override fun toTableJSON(): JSONObject? {
        return null
    }

    /**
     * Returns a JSONObject for create storage
     * @return JSONObject
     */
    fun toCreateApiJSONObject(): JSONObject {
        val jsonObject = this.toApiJSONObject()
        // A create request carries no id, because the object does not yet exist on the server.
        jsonObject.remove("id")
        return jsonObject
    }

    /**
     * Returns the values required to insert or update this estimate in the database
     */
    override fun prepForUpsert(): ContentValues {
        // The column names match CREATE_TABLE_QUERY, and json_object keeps the raw API response
        // alongside the parsed fields.
        val values = ContentValues()
        values.put("project_id", projectId)
        values.put("estimate_by_id", estimateById)
        values.put("estimate_by", estimateBy)
        values.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(cTime))
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(mTime))
        // Active is written as text, and the local-id constructor reads it back with toBoolean.
        values.put("active", if (active) "true" else "false")
        values.put("json_object", rawApiJSONObject.toString())
        values.put("synchronized", isSynchronized)
        return values
    }

    /**
     * Returns the statement portion of an insert query
     * @return the escaped, comma separated column values of this object
     */
    override fun getValuesInsertStatement(): String {
        var returnString = ""
        val values = java.lang.StringBuilder(returnString)

        // Values are appended in COLUMN_INSERT order; sqlEscapeString wraps each in single quotes
        // and doubles any quote inside, so projectId 5 becomes '5' and O'Neil becomes 'O''Neil'.
        values.append(DatabaseUtils.sqlEscapeString(projectId.toString()))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(estimateById.toString()))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(estimateBy))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(cTime)))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(mTime)))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(if (active) "true" else "false"))
        values.append(",")
        values.append(DatabaseUtils.sqlEscapeString(rawApiJSONObject.toString()))
        values.append(",")

        // rows inserted this way are marked as synchronized
        values.append(DatabaseUtils.sqlEscapeString("1"))
        returnString = values.toString()
        return returnString
    }

    /**
     * logs an error if the project id is not set
     */
    @Throws(BrivaDorEstimateException::class)
    private fun validateAllFields() {
        // Only logs; save() separately returns -1 for a projectId below 1.
        if (projectId < 1) {
            TLog.error("BrivaDorEstimate - validateAllFields - projectId not set")
        }
    }

    /**
     * returns a string representation of the object
     * @return String
     */
    override fun toString(): String {
        return "BrivaDorEstimate {customFieldItemId: " + projectId + ", " +
                "description: " + estimateById + ", " +
                "status: " + estimateBy + ", " +
                "cTime: " + cTime + ", " +
                "mTime: " + mTime + ", " +
                "active: " + active + " " +
                "synchronized: " + isSynchronized + " }"
    }

    /**
     * returns true if this object is exactly like another BrivaDorEstimate object
     * @return Boolean
     */
    override fun equals(other: Any?): Boolean {

        // Comparing exact classes means a subclass instance is never equal to a BrivaDorEstimate.
        if (other?.javaClass != BrivaDorEstimate::class.java)
            return false

        val weatherObject = other as BrivaDorEstimate
        return projectId == weatherObject.projectId &&
                estimateById == weatherObject.estimateById &&
                estimateBy == weatherObject.estimateBy &&
                cTime == weatherObject.cTime &&
                mTime == weatherObject.mTime &&
                active == weatherObject.active

    }

    /**
     * Only fields that equals also compares are hashed, so equal estimates always get equal hash
     * codes; projectId 2 with estimateById 3 gives 31 * 2 + 3 = 65 before the remaining terms are
     * folded in.
     */
    override fun hashCode(): Int {
        var result = projectId
        result = 31 * result + estimateById
        result = 31 * result + estimateBy.hashCode()
        result = 31 * result + cTime.hashCode()
        result = 31 * result + active.hashCode()
        return result
    }

    companion object {

        const val BRIVADOR_TABLE_NAME = "estimates"
        const val TABLE_NAME = "estimates"
        /**
         * The autoincrement _id column is the local id used by save(), delete() and the local-id
         * constructor.
         */
        const val CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, project_id INTEGER NOT NULL, estimate_by_id INTEGER NOT NULL, estimate_by TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, active INTEGER NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)"
        /**
         * Leaves out _id, which SQLite assigns, and lists columns in the same order
         * getValuesInsertStatement emits values.
         */
        const val COLUMN_INSERT = "project_id, estimate_by_id, estimate_by, ctime, mtime, active, json_object, synchronized"

        const val END_POINT_NAME = "estimates"

        @JvmStatic
        fun getEstimateFromProjectId(localProjectId: Int): BrivaDorEstimate? {

            val estimateQuery = "SELECT _id FROM $TABLE_NAME WHERE project_id = ?"
            // Matches on the local project id, not the server's id.
            val cursor = BrivaDorDbHandler.getInstance().rawQuery(estimateQuery, arrayOf<String>().plus(localProjectId.toString()))

            try {
                // Only the first matching row is used; a project with several estimates returns
                // the one the query yields first.
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.count > 0) {
                        val localEstimateId = cursor.getInt(cursor.getColumnIndex("_id"))
                        // Loading by local id can throw BrivaDorEstimateException, and the !!
                        // throws if no application context is available; the finally block still
                        // closes the cursor in both cases.
                        return BrivaDorEstimate(BrivaDorMobile.getContext()!!, localEstimateId)
                    }
                }
            } finally {
                cursor?.close()
            }
            // Reached when the cursor is null or no estimate row references the project.
            return null
        }
    }
}
