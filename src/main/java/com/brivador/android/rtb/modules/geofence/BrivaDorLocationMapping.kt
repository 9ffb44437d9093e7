package com.brivador.android.rtb.modules.geofence

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.util.Log
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.ArrayList
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * ORM for BrivaDorLocationMapping
 *  - handles basic CRUD ops
 *  - handles reading in From/Writing to JSON objects
 */
class BrivaDorLocationMapping : BrivaDorObject<Int> {

    /**
     * Stored as the text "true" or "false"; queries match rows with active = 'true'.
     */
    var active: Boolean = true
    /**
     * -1 means unset; validateAllFields rejects it before any save.
     */
    var localLocationId = -1
    var localObjectId = -1
    /**
     * Empty means unset; validateAllFields rejects it before any save.
     */
    var localTablename: String = ""

    /**
     * Builds the VALUES list in COLUMN_INSERT order, with synchronized always "1". Each value is
     * quoted and escaped, so O'Neil becomes 'O''Neil'.
     */
    override fun getValuesInsertStatement(): String {
        var returnValString = ""
        val values: List<String?>

        values = kotlin.collections.listOf(active.toString(),
                localLocationId.toString(),
                localObjectId.toString(),
                localTablename,
                rawApiJSONObject.toString(),
                DateTimeHelper.getInstance().dateToISO8601String(mTime),
                "1")

        for (value in values) {
            returnValString += DatabaseUtils.sqlEscapeString(value)
            returnValString += ","
        }

        // remove trailing ,
        returnValString = returnValString.substring(0, returnValString.length - 1)

        return returnValString
    }

    /**
     * No JSON form is produced for this type; callers get null.
     */
    @Throws(BrivaDorLocationMappingException::class)
    override fun toTableJSON(): JSONObject? = null

    /**
     * Default Constructor
     *
     *
     * Creates a default BrivaDorLocationMapping object
     *
     * @param context default application context so we can get a database instance
     */
    constructor(context: Context) : super(context, TABLE_NAME) {
        // A new object is stamped with the current time and starts unsynchronized until upsert
        // sets it.
        this.mTime = Date()
        this.isSynchronized = false
    }

    /**
     * Constructor - from local id
     *
     * @param context application context so we can get a database instance
     * @param localId local id to fetch object from
     */
    @Throws(BrivaDorLocationMappingException::class)
    constructor(context: Context, localId: Int) : super(context, TABLE_NAME) {

        // fetch from the db
        val objectData: HashMap<String, String?>? = super.getWithLocalId(localId)

        // if not found in the db, throw a location mapping exception
        if (objectData == null) {
            // Fails loudly so no object exists for a missing row.
            TLog.error("No local record found with local id: $localId")
            throw BrivaDorLocationMappingException("No local record found with local id: $localId")
        }

        this.localId = localId

        // Load up the objects state
        this.active = java.lang.Boolean.parseBoolean(objectData["active"])
        // Missing columns fall back to -1, which save then rejects.
        this.localLocationId = Integer.valueOf(objectData["local_location_id"] ?: "-1")
        this.localObjectId = Integer.valueOf(objectData["local_obj_id"] ?: "-1")
        this.localTablename = objectData["local_tablename"] ?: ""
        // Read as ISO 8601, the same format prepForUpsert writes.
        this.mTime = DateTimeHelper.getInstance().dateObjectFromISO8601(objectData["mtime"])

    }

    /**
     * Constructor - from JSON object
     *
     * @param context application context so we can pull data from the db
     * @param jsonString a JSON string representing a location mapping object to create
     */
    @Throws(BrivaDorLocationMappingException::class, JSONException::class)
    constructor(context: Context, jsonString: String?) : super(context, TABLE_NAME) {

        // create a new data helper object
        val dataHelper = BrivaDorDataHelper(context)

        // create a json object out of the string passed in
        val jsonObject: JSONObject

        // A null string becomes an empty object, which then fails the required-field check on
        // location_id.
        if (jsonString != null) {
            jsonObject = JSONObject(jsonString)
        } else {
            jsonObject = JSONObject()
        }

        // check for required fields
        for (field in BrivaDorLocationMapping.apiRequiredFields) {

            if (!jsonObject.has(field)) {
                TLog.error("Missing required field: $field")

                throw BrivaDorLocationMappingException("Required field missing: $field")
            }

        }

        // Kept as-is so it can be stored unchanged in json_object.
        this.rawApiJSONObject = jsonObject

        // Load up the objects state
        this.active = jsonObject.getBoolean("active")
        // Must be resolved before localObjectId, since x_id is looked up in this local table.
        this.localTablename = dataHelper.getLocalTablenameFromTsTablename(jsonObject.getString("x_table"))
        this.localLocationId = dataHelper.getLocalIdFromTsId("locations", jsonObject.getInt("location_id"))
        this.localObjectId = dataHelper.getLocalIdFromTsId(localTablename, jsonObject.getInt("x_id"))
        // last_modified is not in apiRequiredFields, but getString throws JSONException if it is
        // absent.
        this.mTime = DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("last_modified"))

        if (jsonObject.has("id")) {
            brivadorId = jsonObject.getInt("id")
        }

        // fetch the local id
        localId = if (jsonObject.has("id")) dbHelper.getLocalIdFromTsId(tableName, jsonObject.getInt("id")) ?: 0 else 0
    }

    /**
     * Inserts a new record or updates the existing one.
     * Errors are logged and -1 is returned.
     */
    @Throws(BrivaDorLocationMappingException::class)
    override fun save(): Long {

        // Validation runs outside the try, so its exception reaches the caller. Failures inside
        // the try, including the ones thrown there, are logged and -1 is returned.
        validateAllFields()

        var savedId = -1L

        try {
            // 0 or less means the row was never stored; the JSON constructor uses 0 when no local
            // id is known.
            if (localId <= 0) {
                // new record
                val insertValues = prepForUpsert()
                savedId = dbHelper.insert(tableName, insertValues)

                if (savedId == -1L) {
                    TLog.error("Failed to insert new BrivaDorLocationMapping object: $this")
                    throw BrivaDorLocationMappingException("Failed to insert new BrivaDorLocationMapping object")
                }

                localId = savedId.toInt()
                // Links the remote id to the new local id so later server data resolves to this
                // row.
                dbHelper.createMapping(TABLE_NAME, brivadorId, localId)
            } else {
                // existing record
                val updateValues = prepForUpsert()

                // Matches on the primary key only.
                if (dbHelper.update(tableName, updateValues, "_id = ?", arrayOf(localId.toString())) <= 0) {
                    TLog.error("Unable to update entry in table ($tableName) with local id -1")
                    throw BrivaDorLocationMappingException("Unable to update entry in table ($tableName) with local id -1")
                }

                savedId = localId.toLong()
                TLog.debug("BrivaDorLocationMapping - edited entry in table ($tableName) with local id $savedId")
            }
        } catch (e: Exception) {
            TLog.error("BrivaDorLocationMapping - save - stacktrace: \n" + Log.getStackTraceString(e))
        }

        return savedId
    }

    /**
     * Deletes this location mapping, returning it on success or null otherwise
     */
    @Throws(BrivaDorLocationMappingException::class)
    override fun delete(): Any? {

        // the id mapping entry is only removed when the brivador id is not 0
        val remoteId: Int? = brivadorId
        // A null or non-zero brivadorId needs a mapping row; if none is deleted, the record itself
        // is kept and null returned. When the id is 0 this step is skipped.
        if (remoteId != 0 && dbHelper.delete("mapping", "local_id = ? AND local_tablename = '$TABLE_NAME'", arrayOf(localId.toString())) == 0) {
            TLog.info("No mapping entry for local location mapping id $localId")
            return null
        }

        var deletedMapping: BrivaDorLocationMapping? = null

        // Returns this only when a row was actually removed.
        if (dbHelper.delete(TABLE_NAME, "_id = ?", arrayOf(localId.toString())) > 0) {
            TLog.info("Deleted local location mapping id $localId")
            deletedMapping = this
        } else {
            TLog.error("Problem deleting local location mapping id $localId")
        }

        return deletedMapping
    }

    @Throws(BrivaDorLocationMappingException::class)
    fun delete(localId: Int): Any? {
        // Loads the row first, so an unknown local id throws before anything is deleted.
        return BrivaDorLocationMapping(context, localId).delete()
    }

    /**
     * active is written as text so the 'true' filters in the queries match it.
     */
    public override fun prepForUpsert(): ContentValues {

        val values = ContentValues()

        values.put("local_location_id", localLocationId)
        values.put("local_obj_id", localObjectId)
        values.put("local_tablename", localTablename)
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(mTime))
        values.put("active", if (active) "true" else "false")
        values.put("json_object", rawApiJSONObject.toString())
        values.put("synchronized", isSynchronized)

        return values
    }

    override fun toString(): String {
        return "BrivaDorLocationMapping {" +
                "localLocationId: " + localLocationId +
                ", localObjectId: " + localObjectId +
                ", localTablename: " + localTablename +
                ", active: " + active +
                " ,mTime: " + mTime +
                "synchronized: " + isSynchronized +
                "}"
    }

    /**
     * Compares the local ids, table name, active flag and mTime; localId, brivadorId and the raw
     * JSON are ignored.
     */
    override fun equals(other: Any?): Boolean {

        if (other?.javaClass != BrivaDorLocationMapping::class.java) {
            return false
        }

        val locationMapping = other as BrivaDorLocationMapping?

        return locationMapping != null &&
                this.localLocationId == locationMapping.localLocationId &&
                this.localObjectId == locationMapping.localObjectId &&
                this.localTablename == locationMapping.localTablename &&
                this.active == locationMapping.active &&
                this.mTime == locationMapping.mTime

    }

    /**
     * Uses a subset of the fields compared in equals (mTime is left out), so equal objects still
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = active.hashCode()
        result = 31 * result + localLocationId
        result = 31 * result + localObjectId
        result = 31 * result + localTablename.hashCode()
        return result
    }

    @Throws(BrivaDorLocationMappingException::class)
    fun upsert(): Long {
        // Unlike a plain save, this marks the record as synchronized first.
        isSynchronized = true
        return save()
    }

    @Throws(BrivaDorLocationMappingException::class)
    private fun validateAllFields() {

        // -1 is the constructor default, meaning the field was never set.
        if (localLocationId == -1) {
            TLog.error("No localLocationId was set")
            throw BrivaDorLocationMappingException("Looks like you didn't set a local location id." + " Please fix and try again.")
        }

        if (localObjectId == -1) {
            TLog.error("No localObjectId was set")
            throw BrivaDorLocationMappingException("Looks like you didn't set a local object id." + " Please fix and try again.")
        }

        if (localTablename.isEmpty()) {
            TLog.error("No localTablename was set")
            throw BrivaDorLocationMappingException("Looks like you didn't set a local tablename." + " Please fix and try again.")
        }
    }

    companion object {

        const val DISPLAY_NAME = "Location Mapping"
        const val TABLE_NAME = "location_mapping"
        const val BRIVADOR_TABLE_NAME = "locations_map"
        const val END_POINT_NAME = BRIVADOR_TABLE_NAME

        /**
         * active is TEXT and holds "true" or "false"; synchronized is an INTEGER flag.
         */
        const val CREATE_TABLE_QUERY =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                        "active TEXT NOT NULL, " +
                        "local_location_id INTEGER NOT NULL, " +
                        "local_obj_id INTEGER NOT NULL, " +
                        "local_tablename TEXT NOT NULL, " +
                        "json_object TEXT NOT NULL, " +
                        "mtime TEXT NOT NULL, " +
                        "synchronized INTEGER NOT NULL)"

        /**
         * The order must match the value list in getValuesInsertStatement.
         */
        const val COLUMN_INSERT = "active, local_location_id, local_obj_id, local_tablename, json_object, mtime, synchronized"

        /**
         * Only these are checked up front; active, last_modified and id are read but not checked
         * here.
         */
        val apiRequiredFields = arrayOf("location_id", "x_id", "x_table")

        /**
         *
         * Has location mappings for object type
         *
         * Returns whether the object type passed in has any active location mappings
         *
         * @param context an application context so we can get a db instance
         * @param localTablename table name associated with the object type we're looking for locations for
         * @return true or false
         */
        @JvmStatic
        fun hasLocationsForObjectType(context: Context, localTablename: String): Boolean {

            // Becomes true when at least one active row matches; only the count is used.
            var deleted = false

            // query the db for the _ids matching our object type
            val selectionArgs: Array<String?> = arrayOf(localTablename)
            // The table name is bound as an argument rather than concatenated.
            val result = BrivaDorDbHandler.getInstance(context).rawQuery("SELECT _id FROM $TABLE_NAME WHERE local_tablename = ? and active = 'true'", selectionArgs)

            if (result.count > 0) {
                deleted = true
            }

            // clean up
            result.close()

            return deleted
        }

        /**
         * Get location mappings for object
         *
         *
         * Returns a list containing all local location mappings for the object supplied
         *
         * @param context        an application context so we can get a db instance
         * @param localObjectId  the local object id for the object we're getting locations for
         * @param localTablename the tablename we're pulling locations for
         * @param activeOnly     true if we want to pull active only
         * @return a list of location mappings
         */
        @JvmStatic
        fun getLocationMappingsForObject(context: Context, localObjectId: Int, localTablename: String, activeOnly: Boolean): List<BrivaDorLocationMapping> {

            // create a location mappings array to return
            val locationMappings = ArrayList<BrivaDorLocationMapping>()

            val columns = arrayOf("_id")

            // create a where string based on whether or not we want only active ones or all ids
            val selectionArgs: Array<String?>
            val selectionCriteria: String?

            if (activeOnly) {

                selectionArgs = arrayOf(localObjectId.toString(), localTablename)
                selectionCriteria = "local_obj_id = ? AND local_tablename = ? AND active = 'true'"

            } else {

                selectionArgs = arrayOf(localObjectId.toString(), localTablename)
                selectionCriteria = "local_obj_id = ? AND local_tablename = ?"
            }

            var cursor: Cursor? = null

            try {

                // select all ids for the location return
                cursor = BrivaDorDbHandler.getInstance(context).query(TABLE_NAME, columns, selectionCriteria, selectionArgs, null)

                // create a new location mapping with each returned local id and add to the array
                while (cursor.moveToNext()) {
                    // Each row is reloaded by id, which costs one extra query per mapping.
                    locationMappings.add(BrivaDorLocationMapping(context, cursor.getInt(cursor.getColumnIndex("_id"))))
                }
            } catch (e: Exception) {
                // On error, whatever was collected so far is returned; the cursor is still closed
                // in finally.
                TLog.error("BrivaDorLocation - getLocalObjectIdsForLocation - stackTrace: \n" + Log.getStackTraceString(e))
            } finally {
                cursor?.close()
            }

            // return the location mappings
            return locationMappings
        }

        /**
         * Set all Mappings For Object Inactive
         *
         * Sets all location mappings for an object inactive
         *
         * @param context        an application context so we can get a db instance
         * @param localObjectId  the local object id for the object we're setting mappings inactive for
         * @param localTablename the object type for the object we're setting mappings inactive for
         */
        @JvmStatic
        @Throws(BrivaDorLocationMappingException::class)
        fun setAllMappingsForObjectInactive(context: Context, localObjectId: Int, localTablename: String) {

            // get all active mappings for the object
            val locationMappings = getLocationMappingsForObject(context, localObjectId, localTablename, true)

            // loop through all active location mappings for the object and set inactive
            for (locationMapping in locationMappings) {
                // Save logs its own database errors, but a validation failure throws and stops the
                // loop partway.
                locationMapping.active = false
                locationMapping.save()
            }
        }
    }

}
