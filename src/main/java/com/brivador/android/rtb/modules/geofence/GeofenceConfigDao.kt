/*
 * Reads geofence configs from the local geofence_configs table and builds records from them. Each
 * row is joined to the mapping table so that its server id (x_id) comes along. The DAO also
 * overrides BaseDao's insert column list.
 */
package com.brivador.android.rtb.modules.geofence

import android.database.Cursor

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getBooleanOrNull
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getFloatOrNull
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor

import org.json.JSONObject

object GeofenceConfigDao : BaseDao<BrivaDorGeofenceConfig>() {

    /**
     * Server ids are not listed here; they come only through the mapping join.
     */
    override val columnInsertStatement get() = "active, type, type_id, enabled, radius, loitering_delay, json_object, mtime, synchronized"
    /**
     * The LEFT JOIN keeps configs with no mapping row, and x_id is null for them.
     */
    private const val STANDARD_SELECT = """
        SELECT g.*, m.x_id FROM geofence_configs g
            LEFT JOIN mapping m
        ON g._id = m.local_id AND m.local_tablename = 'geofence_configs'
    """

    override fun findById(id: Int): BrivaDorGeofenceConfig? {
        // Gives null when no row has this _id.
        return rawQuery("$STANDARD_SELECT WHERE g._id = $id")
            .mapCursor(::createFromCursor).firstOrNull()
    }

    /**
     * Reads the row the cursor is on, by column name.
     */
    fun createFromCursor(cursor: Cursor) = BrivaDorGeofenceConfig(BrivaDorMobile.getContext()).apply {
        localId = cursor.getInt("_id")
        // An unmapped row gets brivadorId 0, which makes pushUpGeofenceConfigs create it rather
        // than update it.
        brivadorId = cursor.getIntOrNull("x_id") ?: 0
        type = cursor.getString("type")
        typeId = cursor.getInt("type_id")
        active = cursor.getBoolean("active")
        // enabled, radius and loitering_delay may be null in the table, and they stay null on the
        // record.
        enabled = cursor.getBooleanOrNull("enabled")
        radius = cursor.getFloatOrNull("radius")
        loiteringDelay = cursor.getIntOrNull("loitering_delay")
        mTime = cursor.getDate("mtime")
        isSynchronized = cursor.getBoolean("synchronized")
        // json_object must hold valid JSON text, or the JSONObject constructor throws
        // JSONException.
        rawApiJSONObject = JSONObject(cursor.getString("json_object"))
    }
}
