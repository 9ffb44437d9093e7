/*
 * Holds one geofence setting (an active flag, an enabled flag, a radius and a loitering delay)
 * tied to a row of another local table named by type and typeId, and stores it in the
 * geofence_configs SQLite table. Instances come from five constructors: blank, copied, loaded by
 * local row id, chosen by type and typeId with a default fallback, or parsed from API JSON with
 * ids translated to local ids. save runs validateAllFields, builds column values with
 * prepForUpsert, and inserts when localId is not positive or updates otherwise; upsert marks the
 * object synchronized before saving. The companion holds the table schema, the bulk insert column
 * order that getValuesInsertStatement must follow, and factories for jobcode and location configs.
 */
package com.brivador.android.rtb.modules.geofence

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.util.Log

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.DelicateApi
import com.brivador.android.rtb.modules.database.MultiReferenceMappingService
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import org.json.JSONException
import org.json.JSONObject

import java.util.Date

/**
 * mTime, localId, brivadorId, isSynchronized, rawApiJSONObject and dbHelper used below are not
 * declared here and come from the BrivaDorObject superclass.
 */
class BrivaDorGeofenceConfig : BrivaDorObject<Int> {
    /**
     * Stored as the text 'true' or 'false'; the type/typeId lookup constructor only matches rows
     * whose stored text is 'true'.
     */
    var active = false

    /**
     * Mobile table needed to determine endpoint to hit for the object id
     */
    var type = ""

    /**
     * Id of the object this config maps to
     */
    var typeId = -1
    /**
     * enabled, radius and loiteringDelay are nullable to mean unset: prepForUpsert omits null
     * ones, so an insert leaves those columns NULL and an update keeps the stored value.
     */
    var enabled: Boolean? = null
    var radius: Float? = null
    var loiteringDelay: Int? = null

    /**
     * Stamps mTime with the current time so the mtime check in validateAllFields passes; type and
     * typeId must still be set before save.
     */
    constructor(context: Context) : super(context, TABLE_NAME) {
        mTime = Date()
    }

    /**
     * mTime, localId, brivadorId and the raw JSON are not copied.
     */
    constructor(context: Context, geofenceConfig: BrivaDorGeofenceConfig) : super(
        context,
        TABLE_NAME
    ) {
        active = geofenceConfig.active
        enabled = geofenceConfig.enabled
        loiteringDelay = geofenceConfig.loiteringDelay
        radius = geofenceConfig.radius
        typeId = geofenceConfig.typeId
        type = geofenceConfig.type
    }

    /**
     * Local object constructor. Throws if the object doesn't exist.
     *
     * @param context BrivaDorObject context
     * @param localId Geofence config's local id
     */
    @Throws(BrivaDorGeofenceConfigException::class)
    constructor(context: Context, localId: Int) : super(context, TABLE_NAME) {
        // The row comes back as a column-to-text map, or null when absent; every value below is
        // parsed from text.
        val configMap = super.getWithLocalId(localId)
        if (configMap == null) {
            val errorMessage = "No local record found with local id: $localId"
            TLog.error(errorMessage)
            throw BrivaDorGeofenceConfigException(errorMessage)
        } else {
            setLocalId(localId)
            type = configMap["type"] ?: ""
            // Missing or non-numeric text falls back to -1, which validateAllFields rejects on
            // save; radius and loiteringDelay fall back to null instead.
            typeId = configMap["type_id"]?.toIntOrNull() ?: -1
            radius = configMap["radius"]?.toFloatOrNull()
            loiteringDelay = configMap["loitering_delay"]?.toIntOrNull()
            mTime = DateTimeHelper.getInstance().dateObjectFromISO8601(configMap["mtime"])
            // String.toBoolean is true only for 'true' ignoring case; a missing column leaves the
            // field default, false for active and null for enabled.
            configMap["active"]?.let { active = it.toBoolean() }
            configMap["enabled"]?.let { enabled = it.toBoolean() }
        }
    }

    /**
     * Get the geofence config data from the geofence_configs table where type / type_id match.
     * If no matching geofence config found, then create a default. If multiple found, pick most relevant one.
     *
     * @param context BrivaDorObject context
     * @param type    value of type column to search by
     * @param type_id value of type_id column to search by
     */
    constructor(
        context: Context,
        type: String,
        type_id: Int
    ) : super(context, TABLE_NAME) {
        val columns = arrayOf("_id")
        // Only active rows with the exact type and type_id match, and active is compared against
        // its stored text.
        val where = "active = 'true' AND type = ? AND type_id = ?"
        val whereArgs = arrayOf(type, type_id.toString())

        val geofenceConfigCursor =
            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(
                TABLE_NAME,
                columns,
                where,
                whereArgs,
                null
            )

        // There can be multiple entries
        var bestConfigGuess: BrivaDorGeofenceConfig? = null
        try {
        // Each matching row is reloaded through the local id constructor, which is one extra query
        // per row.
        while (geofenceConfigCursor.moveToNext()) {
            val existingConfig = BrivaDorGeofenceConfig(
                BrivaDorMobile.getContext(),
                geofenceConfigCursor.getInt(geofenceConfigCursor.getColumnIndex("_id"))
            )

            // The where clause already fixes the type, so either every row qualifies here or none
            // does; for any other type bestConfigGuess stays null and the default below is used.
            when (existingConfig.type) {
                "locations", "jobcodes" -> {
                    // Only location and jobcode level configs are taken, the last one found wins
                    bestConfigGuess = existingConfig
                }
                else -> {
                }
            }
        }
        } finally {
            // Closing in finally releases the cursor even when a row load throws
            // BrivaDorGeofenceConfigException.
            geofenceConfigCursor.close()
        }

        // The default path leaves type as '', typeId as -1 and active false, so validateAllFields
        // rejects a save until the caller sets type and typeId.
        if (bestConfigGuess == null) {
            TLog.info("Failed creating GeofenceConfig with type: $type type_id: $type_id. using default config")

            // Create default geofence config
            loiteringDelay = 60
            radius = 100f
            enabled = false
            mTime = Date()
        } else {
            // Identity fields are copied too (brivadorId, localId, isSynchronized), so a later
            // save updates the matched row instead of inserting a new one.
            active = bestConfigGuess.active
            this.type = bestConfigGuess.type
            typeId = bestConfigGuess.typeId
            enabled = bestConfigGuess.enabled
            radius = bestConfigGuess.radius
            loiteringDelay = bestConfigGuess.loiteringDelay
            mTime = bestConfigGuess.mTime
            brivadorId = bestConfigGuess.brivadorId
            localId = bestConfigGuess.localId
            isSynchronized = bestConfigGuess.isSynchronized
        }
    }

    /**
     * Additive constructor for the geofence configs
     *
     * @param context BrivaDorObject context
     * @param jsonString API version of object
     * @throws BrivaDorGeofenceConfigException Throws when a required field is not found
     */
    @DelicateApi
    @Throws(BrivaDorGeofenceConfigException::class)
    constructor(context: Context, jsonString: String) : super(context, TABLE_NAME) {
        val dataHelper = BrivaDorDataHelper(context)
        val apiJSON: JSONObject
        try {
            apiJSON = JSONObject(jsonString)

            // Check for required fields
            for (apiRequiredField in apiRequiredFields) {
                if (!apiJSON.has(apiRequiredField)) {
                    TLog.error("Not all required fields are present ($apiRequiredField).")
                    throw BrivaDorGeofenceConfigException("Required field missing: $apiRequiredField")
                }
            }
            rawApiJSONObject = apiJSON
            active = apiJSON.getBoolean("active")
            // optBoolean yields false for a value that is neither a boolean nor the text
            // true/false.
            enabled = apiJSON.optBoolean("enabled")
            val typeString = apiJSON.optString("type", "")
            // type has to be assigned first, because the typeId lookup below uses the mapped local
            // table name.
            type = when (typeString) {
                "clients", "global" ->
                    typeString
                else ->
                    // Need to map from api table name to local table name
                    dataHelper.getLocalTablenameFromTsTablename(typeString)
            }

            // For type 'clients' with type_id 42, typeId becomes 42; any other type has its API id
            // mapped to a local id, and 0 is used when no mapping exists, which still passes
            // validation.
            typeId = when (typeString) {
                "clients", "global" ->
                    // 1:1 mapping
                    apiJSON.getInt("type_id")
                else ->
                    // Need to map from api version to local id
                    MultiReferenceMappingService
                        .getLocalIdForApiId(type, apiJSON.getLong("type_id")) ?: 0
            }

            if (apiJSON.has("id")) {
                brivadorId = apiJSON.getInt("id")
            }
            if (apiJSON.has("radius") && !apiJSON.isNull("radius")) {
                radius = apiJSON.getDouble("radius").toFloat()
            }
            if (apiJSON.has("loitering_delay") && !apiJSON.isNull("loitering_delay")) {
                loiteringDelay = apiJSON.getInt("loitering_delay")
            }
            mTime = DateTimeHelper.getInstance().dateObjectFromISO8601(apiJSON.getString("last_modified"))
            // The result is 0 when this API id has no local row yet, which makes save insert;
            // otherwise save updates the mapped row.
            localId = dbHelper.getLocalIdFromTsId(TABLE_NAME, apiJSON.getInt("id")) ?: 0
        } catch (jsonException: JSONException) {
            val errorMessage = "Unable to create geofence config from json: $jsonString\n" +
                    Log.getStackTraceString(jsonException)
            TLog.error(errorMessage)
            // Only the JSON message travels with the exception; the full stack trace goes to the
            // log.
            throw BrivaDorGeofenceConfigException(jsonException.message)
        }
    }

    @Throws(BrivaDorGeofenceConfigException::class)
    override fun save(): Long {
        // Validation runs outside the try, so its failures reach the caller as
        // BrivaDorGeofenceConfigException.
        validateAllFields()
        var rowId = -1L
        try {
            // A non-positive localId means there is no local row yet.
            if (localId <= 0) {
                val values = prepForUpsert()

                rowId = dbHelper.insert(TABLE_NAME, values)
                if (rowId == -1L) {
                    TLog.error("Failed to insert new BrivaDorGeofenceConfig object: $this")
                    throw BrivaDorGeofenceConfigException("Failed to insert new BrivaDorGeofenceConfig object")
                } else {
                    // Records brivadorId against the new row id so later API JSON with the same id
                    // resolves to this row through getLocalIdFromTsId.
                    dbHelper.createMapping(
                        TABLE_NAME, brivadorId,
                        rowId.toInt()
                    )
                    localId = rowId.toInt()
                    TLog.debug(
                        "Created new entry in table ($TABLE_NAME) with id " +
                                rowId +
                                " and mapped it to BrivaDor id " + brivadorId
                    )
                }
            } else {
                val values = prepForUpsert()
                val criteria = arrayOf(localId.toString())

                if (dbHelper.update(TABLE_NAME, values, "_id = ?", criteria) <= 0) {
                    TLog.error("Unable to update entry in table ($TABLE_NAME) with local id $rowId")
                    throw BrivaDorGeofenceConfigException("Unable to update entry in table ($TABLE_NAME) with local id $rowId")
                }

                rowId = localId.toLong()
                TLog.debug("BrivaDorGeofenceConfig - edited entry in table ($TABLE_NAME) with local id $rowId")
            }
            TLog.info("Saved geofence config with id $rowId with values: $this")
        } catch (exception: Exception) {
            // Exceptions from the insert, the mapping or the update are logged, not rethrown; the
            // caller then gets -1, or the new row id if only the mapping step failed.
            TLog.error("BrivaDorGeofenceConfig - save - stacktrace: \n" + Log.getStackTraceString(exception))
        }
        return rowId
    }

    override fun delete(): Boolean {
        // With localId 0 or below no row matches, so the result is false.
        val criteria = arrayOf(localId.toString())
        val success: Boolean

        if (dbHelper.delete(TABLE_NAME, "_id = ?", criteria) > 0) {
            success = true
            TLog.info("Deleted local geofence config id $localId")
        } else {
            success = false
            TLog.error("Problem deleting geofence configs row for local geofence config id $localId")
        }
        return success
    }

    /**
     * Returns an empty object; no fields are serialized here.
     */
    override fun toTableJSON(): JSONObject = JSONObject()

    /**
     * type and typeId are labelled localTableName and localObjectId; equals compares this text, so
     * adding or removing fields here changes equality.
     */
    override fun toString(): String =
        "BrivaDorGeofenceConfig {" +
        "active='" + active + '\''.toString() +
                ", localTableName='" + type + '\''.toString() +
                ", localObjectId='" + typeId + '\''.toString() +
                ", enabled='" + enabled + '\''.toString() +
                ", radius='" + radius + '\''.toString() +
                ", loiteringDelay='" + loiteringDelay + '\''.toString() +
                ", mtime='" + mTime + '\''.toString() +
                ", synchronized='" + isSynchronized + '\''.toString() +
                '}'.toString()

    override fun prepForUpsert(): ContentValues {
        val values = ContentValues()
        // Booleans are written as text to match the TEXT columns and the 'true' filter in the
        // lookup constructor.
        values.put("active", if (active) "true" else "false")
        values.put("type", type)
        values.put("type_id", typeId)
        enabled?.let { values.put("enabled", if (it) "true" else "false") }
        radius?.let { values.put("radius", it) }
        loiteringDelay?.let { values.put("loitering_delay", it) }
        values.put("json_object", rawApiJSONObject.toString())
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(mTime))
        // upsert sets this flag to true right before calling save; other callers of save write
        // whatever it currently holds.
        values.put("synchronized", isSynchronized)
        return values
    }

    /**
     * Produces one VALUES tuple in COLUMN_INSERT order, with each value quoted, nulls written as
     * SQL NULL and synchronized fixed at '1'. For active true, type 'locations', typeId 5, enabled
     * null, radius 100.0 and loiteringDelay 60 it starts 'true','locations','5',NULL,'100.0','60',
     * followed by the JSON and mtime.
     */
    override fun getValuesInsertStatement(): String {
        fun String.escapeDec(): String {
            return DatabaseUtils.sqlEscapeString(this)
        }

        return active.toString().escapeDec() + "," +
            type.escapeDec() + "," +
            typeId.toString().escapeDec() + "," +
            (enabled?.toString()?.escapeDec() ?: "NULL") + "," +
            (radius?.toString()?.escapeDec() ?: "NULL") + "," +
            (loiteringDelay?.toString()?.escapeDec() ?: "NULL") + "," +
            rawApiJSONObject.toString().escapeDec() + "," +
            DateTimeHelper.getInstance().dateToISO8601String(mTime).escapeDec() + "," +
            "1".escapeDec()
    }

    /**
     * Equal means same toString, which covers mtime and synchronized but not localId or brivadorId.
     * A null argument compares as the text "null".
     */
    override fun equals(other: Any?): Boolean {
        // Just do simple string comparison on the data values
        return toString() == other.toString()
    }

    /**
     * Combines only the six config fields with multiplier 31, leaving out mtime, synchronized and
     * the ids; a null enabled, radius or delay counts as 0.
     */
    override fun hashCode(): Int {
        var result = active.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + typeId
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (radius?.hashCode() ?: 0)
        result = 31 * result + (loiteringDelay ?: 0)
        return result
    }

    /**
     * Quick check on if object fields are set and sane
     */
    @Throws(BrivaDorGeofenceConfigException::class)
    private fun validateAllFields() {
        // Checks run in order and the first failure throws; typeId 0 passes because only negative
        // values are rejected.
        when {
            type.isBlank() -> {
                val errorMessage = "BrivaDorGeofenceConfig - validateAllFields - No local table name was set"
                TLog.error(errorMessage)
                throw BrivaDorGeofenceConfigException(
                    "Looks like you didn't set a table name. Please fix and try again."
                )
            }
            typeId < 0 -> {
                val errorMessage = "BrivaDorGeofenceConfig - validateAllFields - Local object id is negative"
                TLog.error(errorMessage)
                throw BrivaDorGeofenceConfigException(
                    "Looks like the local object id is negative. Please fix and try again."
                )
            }
            mTime == null -> {
                // Check for null mtime
                val errorMessage = "BrivaDorGeofenceConfig - validateAllFields - No mtime was set"
                TLog.error(errorMessage)
                throw BrivaDorGeofenceConfigException(
                    "Looks like you didn't set the modified time. Please fix and try again."
                )
            }
        }
    }

    @Throws(BrivaDorGeofenceConfigException::class)
    fun upsert(): Long {
        // Set before save so the written row carries synchronized true; the flag stays true even
        // if save fails.
        this.isSynchronized = true
        return this.save()
    }

    companion object {
        const val END_POINT_NAME = "geofence_configs"

        const val DISPLAY_NAME = "Geofence Configs"

        /**
         * Fields required in the API json
         */
        val apiRequiredFields = setOf(
            "id",
            "active",
            "type",
            "type_id",
            "enabled",
            "last_modified"
        )

        const val TABLE_NAME = "geofence_configs"

        /**
         * Sql to create the table
         */
        const val CREATE_TABLE_QUERY: String = "CREATE TABLE $TABLE_NAME (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "active TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "type_id INTEGER NOT NULL, " +
                "enabled TEXT, " +
                "radius REAL, " +
                "loitering_delay INTEGER, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL)"

        const val BRIVADOR_TABLE_NAME = TABLE_NAME
        /**
         * This column order must match getValuesInsertStatement value by value.
         */
        const val COLUMN_INSERT: String = "active" + ", " +
            "type" + ", " +
            "type_id" + ", " +
            "enabled" + ", " +
            "radius" + ", " +
            "loitering_delay" + ", " +
            "json_object" + ", " +
            "mtime" + ", " +
            "synchronized"

        /**
         * Radius and loiteringDelay stay null, and mTime comes from the context constructor.
         */
        fun create(jobcode: BrivaDorJobcode, geofenceEnabled: Boolean = true): BrivaDorGeofenceConfig =
            BrivaDorGeofenceConfig(BrivaDorMobile.getContext()).apply {
                active = true
                type = "jobcodes"
                typeId = jobcode.localId
                enabled = geofenceEnabled
            }


        /**
         * A saved location (localId > 0) reuses any active stored config through the lookup
         * constructor; otherwise a fresh config is built.
         */
        fun create(location: BrivaDorLocation, geofenceRadius: Float = 100f): BrivaDorGeofenceConfig {
            return if (location.localId > 0) {
                BrivaDorGeofenceConfig(
                    BrivaDorMobile.getContext(),
                    "locations",
                    location.localId
                ).apply {
                    active = true
                    // The lookup constructor's default path sets radius to 100f, so this block
                    // only fills a matched config that had no stored radius.
                    if (radius == null) {
                        type = "locations"
                        typeId = location.localId
                        radius = geofenceRadius
                    }
                }
            } else {
                BrivaDorGeofenceConfig(BrivaDorMobile.getContext()).apply {
                    active = true
                    type = "locations"
                    typeId = location.localId
                    radius = geofenceRadius
                }
            }
        }
    }
}
