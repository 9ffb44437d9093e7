/*
 * Reads and deletes rows of the custom_field_item_filters table using the BaseDao helpers rawQuery
 * and execSql. findById appends an id condition to the shared select and maps the cursor rows with
 * createFromCursor, keeping only the first. bulkDelete clears all filters for one applies-to
 * target and custom field in a single statement. columnInsertStatement gives the base class its
 * column list; _id is not in it.
 */
package com.brivador.android.rtb.modules.customFields

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor

object CustomFieldItemFilterDao : BaseDao<BrivaDorCustomFieldItemFilter>() {

    /**
     * The cfif alias lets callers append WHERE clauses that name columns as cfif.<column>.
     */
    private const val STANDARD_SELECT = """
        SELECT *
        FROM custom_field_item_filters cfif
    """

    override val columnInsertStatement: String = "applies_to, applies_to_id, customfield_id, customfielditem_id, mtime"

    /**
     * The id is an Int, so it is put into the SQL unquoted. The result is null when no row has
     * that _id.
     */
    override fun findById(id: Int): BrivaDorCustomFieldItemFilter? {
        val cursor = rawQuery("$STANDARD_SELECT WHERE cfif._id = $id")
        return cursor.mapCursor { createFromCursor(it) }.firstOrNull()
    }

    /**
     * The two ids are Ints and go in unquoted. The result is whatever execSql reports for the
     * statement.
     */
    fun bulkDelete(appliesTo: String, appliesToId: Int, customFieldId: Int): Boolean {
        // Single quotes are doubled so the value cannot end the SQL string literal
        val query = """
            DELETE FROM custom_field_item_filters
            WHERE applies_to = '${appliesTo.replace("'", "''")}'
                AND applies_to_id = $appliesToId
                AND customfield_id = $customFieldId
        """.trimIndent()

        return execSql(query)
    }

    /**
     * Each column is read by name, so the result does not depend on column order. mtime goes
     * through the getDate extension.
     */
    private fun createFromCursor(cursor: Cursor): BrivaDorCustomFieldItemFilter {
        val customFieldItemFilter = BrivaDorCustomFieldItemFilter(BrivaDorMobile.getContext())
        customFieldItemFilter.localId = cursor.getInt("_id")
        customFieldItemFilter.appliesTo = cursor.getString("applies_to")
        customFieldItemFilter.appliesToId = cursor.getInt("applies_to_id")
        customFieldItemFilter.customFieldId = cursor.getInt("customfield_id")
        customFieldItemFilter.customFieldItemId = cursor.getInt("customfielditem_id")
        customFieldItemFilter.mTime = cursor.getDate("mtime")

        return customFieldItemFilter
    }

}
