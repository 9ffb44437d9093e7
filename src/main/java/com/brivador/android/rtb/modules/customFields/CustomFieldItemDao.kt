/*
 * Reads custom field items from the local database into BrivaDorCustomFieldItem objects. Each
 * lookup builds SQL on STANDARD_SELECT, which attaches the server id from the mapping table, and
 * hands every row to createFromCursor. Single-item lookups keep only the first row.
 * getFavoritesCount runs its own query over active items marked as favorites.
 */
package com.brivador.android.rtb.modules.customFields

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.escape
import com.brivador.android.utils.toList
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor

import java.util.ArrayList

import org.json.JSONObject

object CustomFieldItemDao : BaseDao<BrivaDorCustomFieldItem>() {

    override val columnInsertStatement =
        "name, customfield_id, active, is_favorite, json_object, mtime, synchronized"

    /**
     * LEFT JOIN keeps items not yet mapped to a server id. The table-name match keeps mappings of
     * other tables with equal local ids out.
     */
    private const val STANDARD_SELECT = """
        SELECT cfi.*, m.x_id
        FROM customfielditems cfi
        LEFT JOIN mapping m
            ON cfi._id = m.local_id AND m.local_tablename = 'customfielditems'
    """

    override fun findById(id: Int): BrivaDorCustomFieldItem? {
        val cursor = rawQuery(
            """
        $STANDARD_SELECT
     WHERE cfi._id = $id"""
        )

        return cursor.mapCursor { createFromCursor(it) }.firstOrNull()
    }

    /**
     * The name goes through escape before it is placed in the SQL. When several items match, the
     * first row returned wins, and null means none matched.
     */
    fun findByNameAndCustomFieldId(name: String, customFieldId: Int):
            BrivaDorCustomFieldItem? {
        val cursor = rawQuery(
            """
        $STANDARD_SELECT
     WHERE cfi.customfield_id = $customFieldId AND cfi.name = ${name.escape()}"""
        )

        return cursor.mapCursor { createFromCursor(it) }.firstOrNull()
    }

    /**
     * COUNT(*) yields one row even when nothing matches, giving 0. The ?: 0 covers the case where
     * no row is mapped.
     */
    fun getFavoritesCount(): Int =
        rawQuery(
            """
            SELECT COUNT(*)
            FROM customfielditems cfi
            WHERE cfi.active = 'true'
                AND cfi.is_favorite = 1
            """.trimIndent()
        ).mapCursor {
            it.moveToFirst()
            it.getInt(0)
        }.firstOrNull() ?: 0


    internal fun createFromCursor(cursor: Cursor): BrivaDorCustomFieldItem =
        BrivaDorCustomFieldItem(BrivaDorMobile.getContext()).also {
            // With no mapping row, x_id is null, so brivadorId becomes 0.
            it.brivadorId = cursor.getIntOrNull("x_id") ?: 0
            it.localId = cursor.getInt("_id")
            it.name = cursor.getString("name")
            it.customFieldId = cursor.getInt("customfield_id")
            it.isFavorite = cursor.getBoolean("is_favorite")
            it.active = cursor.getBoolean("active")
            it.mTime = cursor.getDate("mtime")
            val jsonString = cursor.getString("json_object")
            it.rawApiJSONObject = JSONObject(jsonString)
            // Required custom field ids come from the stored JSON's required_customfields array. A
            // missing array gives an empty list, and either result is copied into a mutable
            // ArrayList.
            it.requiredCustomFieldTsIds = ArrayList(it.rawApiJSONObject.optJSONArray("required_customfields")?.toList<Int>() ?: emptyList<Int>())
            it.setSynchronized(cursor.getBoolean("synchronized"))
        }

}
