/*
 * Reads custom fields from the local database and builds BrivaDorCustomField objects from the
 * rows. Every lookup starts from STANDARD_SELECT, so each row carries its server id from the
 * mapping table, and createFromCursor turns each row into an object. Inserts go through BaseDao
 * using columnInsertStatement.
 */
package com.brivador.android.rtb.modules.customFields

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor

import org.json.JSONObject

object CustomFieldDao : BaseDao<BrivaDorCustomField>() {

    override val columnInsertStatement =
        "name, type, active, json_object, mtime, synchronized"

    /**
     * LEFT JOIN keeps custom fields that have no server mapping yet. Matching local_tablename
     * stops mapping rows of other tables that share the same local id from joining.
     */
    private const val STANDARD_SELECT = """
        SELECT cf.*, m.x_id
        FROM customfields cf
        LEFT JOIN mapping m
            ON cf._id = m.local_id AND m.local_tablename = 'customfields'
    """

    fun findByIds(ids: Set<Int>): List<BrivaDorCustomField> {

        val cursor = rawQuery(
            """
        $STANDARD_SELECT
     WHERE cf._id IN (${ids.joinToString()})"""
        )

        return cursor.mapCursor { createFromCursor(it) }
    }

    fun findAllActive(): List<BrivaDorCustomField> {

        val cursor = rawQuery(
            """
        $STANDARD_SELECT
     WHERE cf.active = 'true'"""
        )

        return cursor.mapCursor { createFromCursor(it) }
    }

    override fun findById(id: Int): BrivaDorCustomField? =
        findByIds(setOf(id)).firstOrNull()


    internal fun createFromCursor(cursor: Cursor): BrivaDorCustomField =
        BrivaDorCustomField(BrivaDorMobile.getContext()).also {
            // x_id is null when no mapping row joined, so the server id falls back to 0.
            it.brivadorId = cursor.getIntOrNull("x_id") ?: 0
            it.localId = cursor.getInt("_id")
            it.name = cursor.getString("name")
            it.type = cursor.getString("type")
            it.active = cursor.getBoolean("active")
            it.mTime = cursor.getDate("mtime")
            // JSONObject throws if the stored json_object text is not valid JSON.
            it.rawApiJSONObject = JSONObject(cursor.getString("json_object"))
            it.setSynchronized(cursor.getBoolean("synchronized"))
        }

    fun getCustomFieldCount(activeOnly: Boolean): Int {
        val count = rawQuery(
            """
                SELECT COUNT(*)
                FROM customfields
                WHERE ${if (activeOnly) 1 else 0} = 0
                    OR active = 'true'
            """.trimIndent()
        ).mapCursor {
            it.moveToFirst()
            it.getInt(0)
        }.first()


        return count
    }

}
