/*
 * Holds one estimate line: a row in the local estimate_items table that is also turned into API
 * JSON with Gson. An instance is built blank with defaults, loaded from a local row by its local
 * ID, or parsed from a server JSON string. When parsed from the server, server IDs are mapped to
 * local IDs. save() then writes the fields through prepForUpsert(), inserting and mapping
 * brivadorId to the new row ID, or updating by local ID. The hour helpers work only from
 * estimatedSeconds and totalTrackedSeconds, in seconds.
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
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemException
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import kotlin.math.abs

/**
 * Parent and type references are local row IDs, not server IDs, once the JSON constructor has
 * mapped them.
 */
class BrivaDorEstimateItem : BrivaDorObject<Int> {
    /**
     * When null, getHoursRemaining() counts it as 0, but the NOT NULL column in CREATE_TABLE_QUERY
     * means such a row cannot be inserted.
     */
    @Expose
    @SerializedName("estimated_seconds")
    var estimatedSeconds: Long? = null

    /**
     * Local ID of the parent estimate; save() writes nothing while this is 0 or below.
     */
    @Expose
    @SerializedName("estimate_id")
    var estimateId: Int = -1

    /**
     * For customfields and tag_clouds this is a custom field item's local ID, with 0 meaning none;
     * getName() only looks it up when it is above 0.
     */
    @Expose
    @SerializedName("type_id")
    var typeId: Int = -1

    @Expose
    var type: String = ""

    /**
     * Stored in the tracked_time column even though the JSON key is tracked_seconds; the value -1
     * makes getHoursOffline() return true.
     */
    @Expose
    @SerializedName("tracked_seconds")
    var totalTrackedSeconds: Int? = null

    @Expose
    var active = false

    @Expose
    @SerializedName("created")
    var cTime: Date? = null

    @Deprecated(
            "This value exists because we abuse this DB model as an API entity. This is " +
                    "duplicate data", ReplaceWith("typeId")
    )
    /**
     * Only the local-ID constructor fills this, copying typeId.
     */
    @Expose
    @SerializedName("x_id")
    var xid: Int? = null

    @Deprecated(
            "This value exists because we abuse this DB model as an API entity. This is " +
                    "duplicate data", ReplaceWith("type")
    )
    /**
     * Only the local-ID constructor fills this, copying type.
     */
    @Expose
    @SerializedName("x_type")
    var xtype: String? = null

    /**
     * The blank item has estimateId 0, so save() returns -1 until a parent estimate is assigned.
     */
    constructor(context: Context) : super(context, TABLE_NAME) {
        // The same date goes into both mTime and cTime, so a new item starts with equal
        // timestamps.
        val date = DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")
        localId = 0
        brivadorId = 0
        mTime = date
        setSynchronized(false)
        setRawApiJSONObject(JSONObject())
        estimateId = 0
        typeId = 0
        type = ""
        active = true
        cTime = date
        estimatedSeconds = 0
    }

    @Throws(BrivaDorEstimateItemException::class)
    constructor(context: Context, localId: Int) : super(
            context,
            TABLE_NAME
    ) {
        // A null result means no row has this local ID.
        val fields = getWithLocalId(localId)

        if (fields == null) {
            TLog.error("No local record found with local ID: $localId")
            throw BrivaDorEstimateItemException("No local record found with local ID: $localId")
        } else {
            // A non-numeric estimated_seconds throws NumberFormatException, while tracked_time
            // uses toIntOrNull so bad text becomes null.
            estimatedSeconds = fields["estimated_seconds"]?.toLong()
            totalTrackedSeconds = fields["tracked_time"]?.toIntOrNull()

            estimateId = fields["estimate_id"]?.toInt() ?: -1
            typeId = fields["type_id"]?.toInt() ?: -1
            type = fields["type"] ?: ""
            xid = typeId
            xtype = type
            cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(fields["ctime"])

            // prepForUpsert() stores "true" or "false" text, which toBoolean reads back; any other
            // text gives false, and a missing value gives true.
            active = fields["active"]?.toBoolean() ?: true
        }
    }

    @Throws(BrivaDorEstimateItemException::class, JSONException::class)
    constructor(context: Context, jsonString: String) : super(context, TABLE_NAME) {
        // The insertion order decides which missing field is reported first; type_id is optional.
        val requiredFields: MutableSet<String> = LinkedHashSet()
        requiredFields.add("id")
        requiredFields.add("estimated_seconds")
        requiredFields.add("estimate_id")
        requiredFields.add("type")
        requiredFields.add("active")
        requiredFields.add("created")
        requiredFields.add("last_modified")

        val _jsonObject = JSONObject(jsonString)

        for (requiredField in requiredFields) {
            if (!_jsonObject.has(requiredField)) {
                TLog.error(
                        "BrivaDorEstimateItem - Constructor - Not all required fields are present ($requiredField)"
                )
                throw BrivaDorEstimateItemException("Required field missing: $requiredField")
            }
        }

        setRawApiJSONObject(_jsonObject)

        // Wrongly typed values make these getters throw JSONException.
        estimatedSeconds = _jsonObject.getLong("estimated_seconds")
        active = _jsonObject.getBoolean("active")
        cTime =
                DateTimeHelper.getInstance().dateObjectFromISO8601(_jsonObject.getString("created"))
        mTime = DateTimeHelper.getInstance()
                .dateObjectFromISO8601(_jsonObject.getString("last_modified"))
        // Data that came from the server counts as already synchronized.
        setSynchronized(true)

        if (_jsonObject.has("id")) {
            brivadorId = _jsonObject.getInt("id")
        }

        // For example, server estimate_id 57 mapped to local row 3 gives estimateId 3. With no
        // mapping, or one below 1, estimateId stays -1, type stays "" and localId is not set, so
        // save() later returns -1.
        val estimateId = dbHelper.getLocalIdFromTsId("estimates", _jsonObject.getInt("estimate_id"))

        estimateId?.let {
            if (it < 1) return@let

            this.estimateId = it
            type = _jsonObject.getString("type")

            // Custom field and tag cloud estimates point at a custom field item, stored by its local ID
            if (type == "customfields" || type == "tag_clouds") {
                if (_jsonObject.has("type_id")) {
                    val typeId = dbHelper.getLocalIdFromTsId("customfielditems", _jsonObject.getInt("type_id"))
                    // Types other than customfields, tag_clouds and none leave typeId at -1.
                    this.typeId = if (typeId != null && typeId > 0) typeId else 0
                } else {
                    this.typeId = 0
                }
            } else if (type == "none") {
                this.typeId = 0
            }

            // With no local mapping, localId is 0, so save() inserts instead of updating.
            localId = dbHelper.getLocalIdFromTsId("estimate_items", _jsonObject.getInt("id")) ?: 0
        }
    }

    @Throws(BrivaDorEstimateItemException::class)
    override fun save(): Long {
        TLog.info("Saving BrivaDorEstimateItem with values: $this")

        // This only logs; the estimateId check below is what stops the write.
        validateAllFields()

        return if (estimateId <= 0) {
            TLog.debug("Invalid estimate_id: $estimateId, not saving project")
            -1
        } else {
            try {
                if (localId <= 0) {
                    // The new row ID becomes localId, so a second save() updates that row instead
                    // of inserting again.
                    val rowId = dbHelper.insert(TABLE_NAME, prepForUpsert())

                    if (rowId != -1L) {
                        // Throws NullPointerException if brivadorId is null. The catch below does
                        // not intercept it.
                        dbHelper.createMapping(TABLE_NAME, brivadorId!!, rowId.toInt())
                        localId = rowId.toInt()
                        rowId
                    } else {
                        TLog.error("Failed to insert new BrivaDorEstimateItem: $this")
                        throw BrivaDorEstimateItemException("Failed to insert new BrivaDorEstimateItem")
                    }
                } else {
                    // The row is matched by _id against localId; on success the return value is
                    // localId as a Long.
                    val rowsUpdated = dbHelper.update(
                            TABLE_NAME,
                            prepForUpsert(),
                            "_id = ?",
                            arrayOf(localId.toString())
                    )

                    if (rowsUpdated > 0) {
                        TLog.info("BrivaDorEstimateItem - edited entry in table ($tableName) with local ID $localId")
                        localId.toLong()
                    } else {
                        TLog.error("Unable to update entry in table ($tableName) with local ID -1")
                        throw BrivaDorEstimateItemException(
                                "Unable to update entry in table ($tableName) with local ID -1"
                        )
                    }
                }
            } catch (e: BrivaDorEstimateItemException) {
                // Both failure branches above throw this exception and end here, so callers get -1
                // instead of an exception.
                TLog.error("BrivaDorEstimateItem - save - stacktrace: \n${Log.getStackTraceString(e)}")
                -1
            }
        }
    }

    @Throws(BrivaDorEstimateItemException::class)
    override fun delete(): Any? {
        // A localId of 0 or below matches no row, so the result is null; success returns this
        // item.
        val rowsDeleted = dbHelper.delete(tableName, "_id = ?", arrayOf(localId.toString()))

        return if (rowsDeleted > 0) {
            TLog.info("Deleted local BrivaDorEstimateItem ID $localId")
            this
        } else {
            TLog.error("Problem deleting BrivaDorEstimateItem row for local ID $localId")
            null
        }
    }

    override fun toApiJSONObject(): JSONObject {
        // Only @Expose fields are written, under their SerializedName keys, for example cTime as
        // "created"; the removals below drop keys that are not sent.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        var json = JSONObject(gson.toJson(this))
        json.remove("created")
        json.remove("isSynchronized")
        json.remove("localId")
        json.remove("last_modified")

        return json
    }

    fun toCreateApiJSONObject(): JSONObject {
        var json = toApiJSONObject()
        // A create request leaves out "id".
        json.remove("id")

        return json
    }

    @Throws(BrivaDorEstimateItemException::class)
    override fun toTableJSON(): JSONObject? {
        return null
    }

    override fun prepForUpsert(): ContentValues {
        val cv = ContentValues()

        cv.put("estimated_seconds", this.estimatedSeconds)
        cv.put("tracked_time", this.totalTrackedSeconds)
        cv.put("estimate_id", this.estimateId)
        cv.put("type_id", this.typeId)
        cv.put("type", this.type)
        // Text is stored even though the column is declared INTEGER; the local-ID constructor
        // relies on this text form.
        cv.put("active", if (this.active) "true" else "false")
        cv.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(this.cTime))
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.mTime))
        cv.put("json_object", this.rawApiJSONObject.toString())
        // This is "1" or "0" text, unlike active.
        cv.put("synchronized", if (this.isSynchronized) "1" else "0")

        return cv
    }

    /**
     * For example, a null totalTrackedSeconds becomes unquoted NULL, while type tag_clouds becomes
     * 'tag_clouds'.
     */
    override fun getValuesInsertStatement(): String {
        // Order must match COLUMN_INSERT. Each non-null value is quoted by sqlEscapeString, and
        // synchronized is always written as "1".
        return mutableListOf(
                this.estimatedSeconds.toString(),
                this.totalTrackedSeconds?.toString(),
                this.estimateId.toString(),
                this.typeId.toString(),
                this.type,
                if (this.active) "true" else "false",
                DateTimeHelper.getInstance().dateToISO8601String(this.cTime),
                DateTimeHelper.getInstance().dateToISO8601String(this.mTime),
                this.rawApiJSONObject.toString(),
                "1"
        ).joinToString(",") { if (it == null) "NULL" else DatabaseUtils.sqlEscapeString(it) }
    }

    override fun toString(): String {
        return "BrivaDorEstimateItem {" +
                "local_id: $localId" +
                ", brivador_id: $brivadorId" +
                ", mtime: $mTime" +
                ", synchronized: $isSynchronized" +
                ", json_object: $rawApiJSONObject" +
                ", estimate_id: $estimateId" +
                ", parent_id: $typeId" +
                ", active: $active" +
                ", ctime: $cTime" +
                ", estimated_seconds: " + estimatedSeconds +
                " parent_type: " + type +
                "}"
    }

    /**
     * Equality ignores localId, brivadorId, totalTrackedSeconds, xid, xtype and the raw JSON.
     */
    override fun equals(other: Any?): Boolean {
        // Only the exact class matches, so a subclass instance is never equal.
        return if (other?.javaClass == BrivaDorEstimateItem::class.java) {
            other as BrivaDorEstimateItem

            mTime == other.mTime &&
                    isSynchronized == other.isSynchronized &&
                    estimateId == other.estimateId &&
                    typeId == other.typeId &&
                    active == other.active &&
                    cTime == other.cTime &&
                    estimatedSeconds == other.estimatedSeconds &&
                    type == other.type
        } else {
            false
        }
    }

    @Throws(BrivaDorEstimateItemException::class)
    private fun validateAllFields() {
        if (estimateId < 1) {
            TLog.error("BrivaDorEstimateItem - validateAllFields - estimate_id not set")
        }
    }

    fun getLocalTypeId(): Int? {
        return typeId
    }

    fun isOver(): Boolean {
        // True only when tracked time exceeds the estimate; with no tracked time, remaining is 0,
        // so this is false.
        return getHoursRemaining() < 0
    }

    fun getHoursOver(): Float {
        // For example, 9000 tracked against 7200 estimated gives -0.5 remaining and 0.5 here.
        return abs(getHoursRemaining())
    }

    fun getName(): String {
        // Each call loads the custom field item from storage using the app context, and any lookup
        // failure gives "".
        return if (typeId > 0) {
            try {
                BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), typeId).name
            } catch (e: BrivaDorCustomFieldItemException) {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * The result is (estimated - tracked) / 3600, for example (7200 - 1800) / 3600 = 1.5. It is 0
     * when nothing is tracked, even if an estimate exists.
     */
    fun getHoursRemaining(): Float {
        var hours: Float = 0F

        totalTrackedSeconds?.let {
            val totalHours = estimatedSeconds?.toFloat() ?: 0F
            hours = (totalHours - it) / 60 / 60
        }

        return hours
    }

    fun getHoursTracked(): Int? {
        // Integer division drops partial hours, so 5400 seconds gives 1.
        return totalTrackedSeconds?.let { it / 60 / 60 }
    }

    fun getHoursOffline(): Boolean {
        // A tracked value of -1 means offline; null gives false.
        return totalTrackedSeconds?.let { it == -1 } ?: false
    }

    companion object {
        /**
         * The table, the ID mapping and the raw column list all use this name.
         */
        const val TABLE_NAME = "estimate_items"
        const val BRIVADOR_TABLE_NAME = "estimate_items"
        const val END_POINT_NAME = "estimate_items"
        /**
         * The column order must match the value order in getValuesInsertStatement().
         */
        const val COLUMN_INSERT =
                "estimated_seconds, tracked_time, estimate_id, type_id, type, active, ctime, mtime, json_object, synchronized"
        /**
         * Every column except tracked_time is NOT NULL, so a null estimatedSeconds or an
         * unformattable date would make a write fail.
         */
        const val CREATE_TABLE_QUERY =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                        "estimated_seconds INTEGER NOT NULL, " +
                        "estimate_id INTEGER NOT NULL, " +
                        "type_id INTEGER NOT NULL, " +
                        "type TEXT NOT NULL, " +
                        "tracked_time INTEGER, " +
                        "active INTEGER NOT NULL, " +
                        "ctime TEXT NOT NULL, " +
                        "mtime TEXT NOT NULL, " +
                        "json_object TEXT NOT NULL, " +
                        "synchronized INTEGER NOT NULL" +
                        ")"
    }

    /**
     * This exception is thrown by the constructors and by the write paths in save(), where it is
     * caught.
     */
    class BrivaDorEstimateItemException(override var message: String) : BrivaDorObjectException(message)
}
