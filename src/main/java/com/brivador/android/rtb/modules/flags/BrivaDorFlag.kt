/*
 * Models one flag row: a user id, a flag type, an active state and creation and modification
 * times, stored in the table that flagTable describes. There are three ways to build one. The
 * context constructor makes a fresh flag. The JSON constructor parses an API object, marks it
 * synchronized and finds the matching local row. The id constructor loads an existing row. upsert
 * saves with the synchronized mark set, while markUpdated saves with it cleared. mappings reads
 * the active rows in flags_map that point at this flag's local id.
 */
package com.brivador.android.rtb.modules.flags

import android.content.Context
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.components.BrivaDorObjectException
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.ColumnType
import com.brivador.android.utils.BrivaDorTable
import com.brivador.android.utils.BrivaDorTableColumn
import com.brivador.android.utils.escape
import com.brivador.android.utils.toDate
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class BrivaDorFlag: BrivaDorObject<Int>
{
    var active = true
    var userId: Int = 0
    var flagType: String = ""
    var ctime = Date()

    /**
     * A new flag gets its modification time set to the moment it is built.
     */
    constructor(context: Context): super(context, flagTable)
    {
        this.mTime = Date()
    }

    @Throws(JSONException::class)
    constructor(context: Context, jsonString: String): this (context)
    {
        val jObj = JSONObject(jsonString)
        this.rawApiJSONObject = jObj
        // getInt and getString throw JSONException when the key is missing, which is why this
        // constructor is declared @Throws.
        this.brivadorId = jObj.getInt("id")
        // Only the exact text "true" sets active; "false", "1" or any other text leaves it false.
        this.active = jObj.getString("active") == "true"
        // user_id holds the API id and is turned into the local user id. A missing or unknown user
        // gives 0, which makes validateFields fail.
        this.userId = TimeDatabase.userDao.getLocalIdForApiId(jObj.optLong("user_id", 0)) ?: 0
        this.flagType = jObj.getString("type")
        // When toDate yields null, the current time is used instead.
        this.ctime = jObj.getString("created").toDate() ?: Date()
        this.mTime = jObj.getString("last_modified").toDate() ?: Date()

        setSynchronized(true)
        // The local row is found by matching brivadorId in this table, and localId becomes 0 when
        // no row matches.
        this.localId = dbHelper.getLocalIdFromTsId(getTableName(), this.brivadorId) ?: 0
    }

    constructor(context: Context, id: Int): super(context, flagTable)
    {
        this.initWithLocalId(id)
    }

    /**
     * A flag is valid only when a local user was resolved (above 0) and the type is not empty.
     */
    override fun validateFields() =
        userId > 0 && flagType.isNotEmpty()

    @Throws(BrivaDorObjectException::class, JSONException::class)
    fun upsert(): Long {
        this.mTime = Date()
        this.setSynchronized(true)

        val jObj = rawApiJSONObject

        this.brivadorId = jObj.getInt("id")

        return save()
    }

    companion object {
        @Deprecated(message = "This does not populate the BrivaDor ID. Use createFromCursor() in FlagMappingDao")
        fun create(dbValues: Map<String, Any?>): BrivaDorFlag
        {
            val flag = BrivaDorFlag(BrivaDorMobile.getContext())
            flag.table.hydrate(flag, dbValues)
            return flag
        }

        const val END_POINT_NAME = "flags"
        const val FLAG_NOTES_END_POINT_NAME = "flag_notes"
        const val BRIVADOR_TABLE_NAME = END_POINT_NAME
        const val TABLE_NAME = BRIVADOR_TABLE_NAME
        const val DISPLAY_NAME = "Flags"

        /**
         * Each column pairs a database column name with the property it fills; for example, the
         * column "type" fills flagType.
         */
        val flagTable: BrivaDorTable = run {
                val columns =
                    listOf(
                        BrivaDorTableColumn.localId,
                        BrivaDorTableColumn("user_id", "userId", ColumnType.INTEGER),
                        BrivaDorTableColumn("type", "flagType", ColumnType.TEXT, true),
                        BrivaDorTableColumn("ctime", "ctime", ColumnType.TEXT, true, defaultValue = "0000-00-00 00:00:00".escape()),
                        BrivaDorTableColumn.mTime,
                        BrivaDorTableColumn("active", "active", ColumnType.TEXT, true, defaultValue = "true".escape()),
                        BrivaDorTableColumn.jsonObject,
                        BrivaDorTableColumn.synchronized
                    )
                BrivaDorTable(TABLE_NAME, BrivaDorFlag::class.java, columns)
            }
    }

    /**
     * Each active flags_map row whose flag_id equals this flag's localId becomes one
     * BrivaDorFlagMapping, loaded by its local id. The list is empty when no rows match.
     */
    fun mappings(): List<BrivaDorFlagMapping> {
        val db = BrivaDorMobile.getContext()
        val mappings = mutableListOf<BrivaDorFlagMapping>()
        BrivaDorDbHandler.getInstance().rawQuery("Select ${BrivaDorTableColumn.localId.fieldName} from flags_map where flag_id = ${this.localId} and active = \'true\'", null).apply {
            while (moveToNext()) {
                val localId = getInt(0)
                mappings.add(BrivaDorFlagMapping(db, localId))
            }
            // The cursor is closed only after every row has been read.
            close()
        }

        return mappings
    }

    @Throws(BrivaDorObjectException::class)
    fun markUpdated() {
        this.mTime = Date()
        this.setSynchronized(false)
        this.save()
    }
}
