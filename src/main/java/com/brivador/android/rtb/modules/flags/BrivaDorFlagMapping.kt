/*
 * Models one row of the flags_map table, which ties a flag (flagId, a local flag id) to a record
 * in any other table, named by its local table name in type and its local row id in typeId. The
 * constructors fill those fields either from local objects or from an API JSON payload, where
 * remote ids are translated to local ids and the row is marked synchronized. Before a row is
 * stored, validateFields rejects a zero typeId, a zero flagId or an empty type. upsert and
 * markUpdated both stamp mTime and save, but set the synchronized flag differently.
 */
package com.brivador.android.rtb.modules.flags

import android.content.Context
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.database.MultiReferenceMappingService
import com.brivador.android.utils.ColumnType
import com.brivador.android.utils.TLog
import com.brivador.android.utils.BrivaDorTable
import com.brivador.android.utils.BrivaDorTableColumn
import com.brivador.android.utils.escape
import com.brivador.android.utils.toDate
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class BrivaDorFlagMapping : BrivaDorObject<Int> {

    /**
     * Leaves typeId, flagId and type at their defaults (0, 0, empty), so validateFields refuses
     * this mapping until all three are set.
     */
    constructor(context: Context) : super(context, flagMappingTable)

    constructor(context: Context, localId: Int) : super(context, flagMappingTable) {
        initWithLocalId(localId)
    }

    constructor(context: Context, brivadorObject: BrivaDorObject<*>, flag: BrivaDorFlag) : super(
        context,
        flagMappingTable
    ) {
        ctime = Date()
        mTime = Date()
        // Links to any BrivaDorObject by storing its table name and local id, not a typed
        // reference.
        type = brivadorObject.tableName
        typeId = brivadorObject.localId
        flagId = flag.localId
    }

    @Throws(JSONException::class)
    constructor(context: Context, jsonString: String) : super(context, flagMappingTable) {
        val dataHelper = BrivaDorDataHelper(context)
        val jObject = JSONObject(jsonString)

        setRawApiJSONObject(jObject)

        // Only the exact string "true" counts as active: "1", "TRUE" or any other value gives
        // false, and a missing key throws JSONException.
        active = jObject.getString("active") == "true"
        val typeString = jObject.getString("type")
        val typeApiId = jObject.getLong("type_id")
        // The API's table name is turned into the local table name first, because the remote
        // type_id is looked up per local table.
        val localTablename = dataHelper.getLocalTablenameFromTsTablename(typeString)
        val typeLocalId = MultiReferenceMappingService.getLocalIdForApiId(
            localTablename,
            typeApiId
        )
        // When no local row matches the remote type_id, typeId falls back to 0, which
        // validateFields later rejects.
        this.typeId = typeLocalId ?: 0
        type = localTablename
        brivadorId = jObject.getInt("id")
        flagId = dataHelper.getLocalIdFromTsId("flags", jObject.getInt("flag_id"))
        val ctimeString = jObject.getString("created")
        // A timestamp that toDate cannot parse is replaced by the current time, so the whole parse
        // does not fail.
        ctime = ctimeString.toDate() ?: Date()
        val mtimeString = jObject.getString("last_modified")
        mTime = mtimeString.toDate() ?: Date()
        active = jObject.getString("active") == "true"
        // Rows built from server JSON are flagged as already synchronized.
        setSynchronized(true)
        // Reuses the local id already stored for this server id, or 0 when this mapping has no
        // local row yet.
        localId = dbHelper.getLocalIdFromTsId(tableName, brivadorId) ?: 0

    }

    constructor(context: Context, tableName: String, typeId: Int, flag: BrivaDorFlag) :
            super(context, flagMappingTable) {
        ctime = Date();
        mTime = Date()
        type = tableName
        this.typeId = typeId
        flagId = flag.localId

    }

    companion object {
        const val TABLE_NAME = "flags_map"
        const val BRIVADOR_TABLE_NAME = "flags_map"
        const val END_POINT_NAME = "flags_map"
        const val DISPLAY_NAME = "Flag Mappings"

        val flagMappingTable = BrivaDorTable(
            tableName = TABLE_NAME,
            clazz = BrivaDorFlagMapping::class.java,
            columns = listOf(
                BrivaDorTableColumn.localId,
                BrivaDorTableColumn(
                    name = "type",
                    tsName = "type",
                    type = ColumnType.TEXT,
                    nullable = true
                ),
                BrivaDorTableColumn(
                    name = "type_id",
                    tsName = "typeId",
                    type = ColumnType.INTEGER,
                    nullable = true
                ),
                BrivaDorTableColumn(
                    name = "flag_id",
                    tsName = "flagId",
                    type = ColumnType.INTEGER,
                    nullable = true
                ),
                BrivaDorTableColumn(
                    name = "ctime",
                    tsName = "ctime",
                    type = ColumnType.TEXT,
                    nullable = true,
                    defaultValue = "0000-00-00 00:00:00".escape()
                ),
                BrivaDorTableColumn.mTime,
                BrivaDorTableColumn(
                    name = "active",
                    tsName = "active",
                    type = ColumnType.TEXT,
                    nullable = true,
                    defaultValue = "true".escape()
                ),
                BrivaDorTableColumn.jsonObject,
                BrivaDorTableColumn.synchronized
            )
        )
    }

    var type: String = ""
    var ctime: Date = Date()
    var active = true

    var typeId: Int = 0
    var flagId: Int = 0

    /**
     * Builds a new BrivaDorFlag from flagId on every read.
     */
    val flag: BrivaDorFlag
        get() = BrivaDorFlag(context, flagId)

    /**
     * Checks run in order and only the first failing one is logged: with typeId 0 and flagId 0,
     * just the type_id message appears. False is returned whenever any check fails.
     */
    override fun validateFields(): Boolean {
        when {
            typeId == 0 -> TLog.crit("Tried to save a flag mapping with a type_id of 0, error!")
            flagId == 0 -> TLog.crit("Tried to save a flag mapping with a flag_id of 0, error!")
            type.isEmpty() -> TLog.crit("Tried to save a flag mapping with an empty type, error!")
            else -> return true
        }
        return false
    }

    @Throws(BrivaDorObjectException::class)
    fun upsert(): Long {
        mTime = Date()
        setSynchronized(true)
        return save()
    }

    @Throws(BrivaDorObjectException::class)
    fun markUpdated() {
        mTime = Date()
        setSynchronized(false)
        save()
    }
}
