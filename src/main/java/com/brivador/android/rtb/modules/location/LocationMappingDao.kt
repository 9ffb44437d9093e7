/*
 * Reads and writes local location_mapping rows that link a location to a jobcode, joining each row
 * to the mapping table to pick up its server id. Every query starts from STANDARD_SELECT and turns
 * rows into BrivaDorLocationMapping objects through createFromCursor. Active is stored as the text
 * 'true' or 'false' and synchronized as 1, so the filters compare against those literals.
 */
package com.brivador.android.rtb.modules.location

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.geofence.BrivaDorLocationMapping
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import java.util.Date
import org.json.JSONObject

object LocationMappingDao : BaseDao<BrivaDorLocationMapping>() {
    /**
     * The LEFT JOIN keeps rows that have no mapping entry yet, and for those x_id comes back NULL.
     * The table-name check stops mapping rows of other tables that share the same local id from
     * matching.
     */
    private const val STANDARD_SELECT = """
        SELECT lm.*, m.x_id FROM location_mapping lm
            LEFT JOIN mapping m
        ON lm._id = m.local_id AND m.local_tablename = 'location_mapping'
    """

    override val columnInsertStatement: String
        get() = "active, local_location_id, local_obj_id, local_tablename, json_object, mtime, synchronized"

    override fun findById(id: Int): BrivaDorLocationMapping? = (
        rawQuery(
            "$STANDARD_SELECT WHERE lm._id = $id"
        )
    ).mapCursor { createFromCursor(it) }.firstOrNull()

    /**
     * Sets active to 'false' on every active jobcode mapping for this location and jobcode pair
     * through LocationDao's execSql, so the rows stay in the table.
     */
    fun archiveLocationMappingsForJobcode(
        location: BrivaDorLocation,
        jobcode: BrivaDorJobcode
    ) = LocationDao.execSql(
        """
            UPDATE location_mapping 
                SET active = 'false'
                WHERE local_tablename = 'jobcodes'
                AND local_location_id = ${location.localId}
                AND local_obj_id = ${jobcode.localId}
                and active = 'true'
        """.trimIndent()
    )

    /**
     * Returns the first active mapping for the pair if one exists, so a second call does not add
     * another row. Otherwise it builds, saves and returns a new mapping.
     */
    fun createLocationMappingsForJobcode(
        location: BrivaDorLocation,
        jobcode: BrivaDorJobcode
    ) = (
        rawQuery(
            """
            $STANDARD_SELECT
            WHERE lm.local_tablename = 'jobcodes'
            AND lm.local_location_id = ${location.localId}
            AND lm.local_obj_id = ${jobcode.localId}
            AND lm.active = 'true'
        """.trimIndent()
        )
    ).mapCursor { createFromCursor(it) }.firstOrNull() ?: run {
        val newLocationMapping = BrivaDorLocationMapping(
            BrivaDorMobile.getContext()
        ).apply {
            localObjectId = jobcode.localId
            localTablename = "jobcodes"
            localLocationId = location.localId
            // The new mapping is marked synchronized and stamped with the current time before the
            // save; no server id is set here.
            isSynchronized = true
            mTime = Date()
        }
        newLocationMapping.save()
        newLocationMapping
    }

    /**
     * Unlike the create path, this query has no active filter, so archived mappings for the pair
     * are returned too.
     */
    fun getLocationMappingsForLocationAndJobcode(
        locationId: Int,
        jobcodeId: Int
    ): List<BrivaDorLocationMapping> = (
        rawQuery(
            """
            $STANDARD_SELECT
            WHERE lm.local_location_id = $locationId
            AND lm.local_tablename = 'jobcodes'
            AND lm.local_obj_id = $jobcodeId
        """
        )
    ).mapCursor { createFromCursor(it) }

    /**
     * Finds active, synchronized mappings that still lack a server id, whether the mapping row is
     * missing (NULL x_id) or holds 0.
     */
    fun getUnmappedSynchronizedMappings(): List<BrivaDorLocationMapping> = (
        rawQuery(
            """
            $STANDARD_SELECT
            WHERE lm.synchronized = 1
            AND lm.active = 'true'
            AND (m.x_id IS NULL OR m.x_id = 0)
        """
        )
    ).mapCursor { createFromCursor(it) }

    fun createFromCursor(cursor: Cursor): BrivaDorLocationMapping {
        val resultItem = BrivaDorLocationMapping(BrivaDorMobile.getContext()).also {
            it.localId = cursor.getInt("_id")
            // A missing mapping row yields 0, the same value getUnmappedSynchronizedMappings
            // treats as unmapped.
            it.brivadorId = cursor.getIntOrNull("x_id") ?: 0
            it.active = cursor.getBoolean("active")
            it.mTime = cursor.getDate("mtime")
            it.isSynchronized = cursor.getBoolean("synchronized")
            it.rawApiJSONObject = JSONObject(cursor.getString("json_object"))
            it.localLocationId = cursor.getInt("local_location_id")
            it.localObjectId = cursor.getInt("local_obj_id")
            it.localTablename = cursor.getString("local_tablename")
        }
        return resultItem
    }
}
