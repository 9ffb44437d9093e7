/*
 * Reads and updates rows of the estimate_items table as BrivaDorEstimateItem objects. Both reads
 * start from STANDARD_SELECT, run the query through rawQuery, and pass each cursor row through
 * mapCursor to createFromCursor. saveTrackedTime changes only the tracked_time column of one row.
 */
package com.brivador.android.rtb.modules.projects

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimateItem
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getLong
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONObject

object EstimateItemDao : BaseDao<BrivaDorEstimateItem>() {
    /**
     * The LEFT JOIN keeps items that have no mapping row; x_id is then NULL, so createFromCursor
     * reads it with getIntOrNull.
     */
    private const val STANDARD_SELECT = """
        SELECT ei.*, m.x_id FROM estimate_items ei
            LEFT JOIN mapping m
        ON ei._id = m.local_id AND m.local_tablename = 'estimate_items'
    """

    override val columnInsertStatement: String = "estimated_seconds, tracked_time, estimate_id, type_id, type, active, ctime, mtime, json_object, synchronized"

    override fun findById(id: Int): BrivaDorEstimateItem? {
        val query = "$STANDARD_SELECT WHERE ei._id = $id"
        // If no row has this _id, the mapped list is empty and firstOrNull returns null.
        return mapCursor(rawQuery(query)) { createFromCursor(it) }.firstOrNull()
    }

    fun saveTrackedTime(id: Int, trackedTime: Int) {
        // Only tracked_time is written, and synchronized and mtime are left as they were.
        execSql("UPDATE estimate_items SET tracked_time = $trackedTime WHERE _id = $id")
    }

    fun getEstimateItemsForEstimateId(estimateId: Int): List<BrivaDorEstimateItem> {
        val query = "$STANDARD_SELECT WHERE estimate_id = $estimateId"
        return mapCursor(rawQuery(query)) { createFromCursor(it) }
    }

    private fun createFromCursor(cursor: Cursor): BrivaDorEstimateItem {
        val tsEstimateItem = BrivaDorEstimateItem(BrivaDorMobile.getContext())
        tsEstimateItem.localId = cursor.getInt("_id")
        tsEstimateItem.brivadorId = cursor.getIntOrNull("x_id")
        tsEstimateItem.estimateId = cursor.getInt("estimate_id")
        tsEstimateItem.estimatedSeconds = cursor.getLong("estimated_seconds")
        tsEstimateItem.type = cursor.getString("type")
        tsEstimateItem.typeId = cursor.getInt("type_id")
        // A NULL tracked_time stays null rather than becoming zero.
        tsEstimateItem.totalTrackedSeconds = cursor.getIntOrNull("tracked_time")
        tsEstimateItem.active = cursor.getBoolean("active")
        tsEstimateItem.cTime = cursor.getDate("ctime")
        tsEstimateItem.mTime = cursor.getDate("mtime")
        tsEstimateItem.setSynchronized(cursor.getBoolean("synchronized"))
        // Text in json_object that is not valid JSON makes the JSONObject constructor throw.
        tsEstimateItem.rawApiJSONObject = JSONObject(cursor.getString("json_object"))

        // This must run after typeId and type are read from the cursor, because xid and xtype copy
        // those values.
        tsEstimateItem.xid = tsEstimateItem.typeId
        tsEstimateItem.xtype = tsEstimateItem.type

        return tsEstimateItem
    }

}
