/*
 * Reads and writes rows of the local flags_map table, which link a flag to a row of another table
 * named by type and type_id, and turns each row into a BrivaDorFlagMapping. Most lookups start
 * from STANDARD_SELECT, append their own joins and filters, and pass the cursor through mapCursor
 * with createFromCursor. Ids and type values are written straight into the SQL text; only
 * flaggedTable has its quotes doubled.
 */
package com.brivador.android.rtb.modules.flags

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

object FlagMappingDao : BaseDao<BrivaDorFlagMapping>() {
    override fun findById(id: Int): BrivaDorFlagMapping? {
        // The filter is on the local _id, and firstOrNull yields null when no row matches.
        return mapCursor(rawQuery("""$STANDARD_SELECT WHERE fm._id = $id"""), block = ::createFromCursor).firstOrNull()
    }

    fun findAll(): List<BrivaDorFlagMapping> {
        return mapCursor(rawQuery(STANDARD_SELECT), block = ::createFromCursor)
    }

    fun findByBrivaDorId(id: Int): BrivaDorFlagMapping? {
        // Matches the server id from the mapping join, so rows that were never sent to the server,
        // whose x_id is null, never match.
        return mapCursor(rawQuery("""$STANDARD_SELECT WHERE m.x_id = $id"""), block = ::createFromCursor).firstOrNull()
    }

    /**
     * Removes every mapping of the flag at once and passes back execSql's result.
     */
    fun deleteByFlagId(flagId: Int): Boolean {
        val cmd = "DELETE FROM flags_map WHERE flag_id = $flagId"
        return execSql(cmd)
    }

    /**
     * count(*) always returns exactly one row, so first() cannot fail on an empty match; active is
     * compared as the text 'true'.
     */
    fun isEntityFlagged(flaggedTable: String, typeId: Int): Boolean {
        return mapCursor(rawQuery("""
            SELECT count(*) AS count
            FROM flags_map
            WHERE type = '${flaggedTable.replace("'", "''")}'
            AND type_id = $typeId
            AND active = 'true'
        """), block = { cursor -> cursor.getInt("count") }).first() > 0
    }

    /**
     * The join with flags keeps only mappings whose flag has the given type.
     */
    fun findFlagMappingsForFlag(flag: BrivaDorFlag, type: FlagType): List<BrivaDorFlagMapping> {
        return mapCursor(rawQuery("""
                $STANDARD_SELECT
                JOIN flags f 
                  ON fm.flag_id = f._id
                WHERE fm.flag_id = ${flag.localId}
                AND f.type = '${type.value}'
            """.trimIndent()), block = ::createFromCursor)
    }

    /**
     * Picks unsynchronized rows whose flag has a server id and whose target has one, via mapping
     * or a geolocation api_id. A null argument renders NULL IS NULL, so no filter applies; true
     * renders 'true' IS NULL OR x_id > 0, keeping rows uploaded before; false renders 'false' IS
     * NULL OR x_id IS NULL, keeping rows never uploaded.
     */
    fun getUnsyncedFlagMappings(hasBeenSyncedBefore: Boolean? = null): List<BrivaDorFlagMapping> {
        return mapCursor(rawQuery("""
            $STANDARD_SELECT
            LEFT JOIN mapping fm_mapping
              ON fm_mapping.local_id = fm._id AND fm_mapping.local_tablename = 'flags_map'
            LEFT JOIN mapping fm_object_mapping
              ON fm_object_mapping.local_id = fm.type_id AND fm_object_mapping.local_tablename = fm.type
            LEFT JOIN geolocations g
              ON fm.type = 'geolocations' AND fm.type_id = g._id
            JOIN mapping f_mapping
              ON f_mapping.local_id = fm.flag_id AND f_mapping.local_tablename = 'flags'
            WHERE fm.synchronized = 0
            AND fm.type_id != 0
            AND fm.flag_id != 0
            AND (fm_object_mapping.x_id > 0 OR (g.api_id IS NOT NULL AND g.api_id != 0))
            AND f_mapping.x_id > 0
            AND (${hasBeenSyncedBefore?.let { "'$it'" }} IS NULL OR fm_mapping.x_id ${
                if (hasBeenSyncedBefore == true) {
                    "> 0"
                } else {
                    "IS NULL"
                }
            })
        """.trimIndent()), block = ::createFromCursor)
    }

    /**
     * This is the same as findFlagMappingsForFlag, but it also restricts fm.type to 'timesheets'.
     */
    fun findTimesheetFlagMappingsForFlag(flag: BrivaDorFlag, type: FlagType): List<BrivaDorFlagMapping> {
        return mapCursor(rawQuery("""
                $STANDARD_SELECT
                JOIN flags f 
                  ON fm.flag_id = f._id
                WHERE fm.flag_id = ${flag.localId}
                AND fm.type = 'timesheets'
                AND f.type = '${type.value}'
            """.trimIndent()), block = ::createFromCursor)
    }

    /**
     * Callers rely on the aliases fm and m and append joins or WHERE clauses after this text, so
     * it must end without a WHERE.
     */
    private const val STANDARD_SELECT = """
        SELECT fm.*, m.x_id FROM flags_map fm
            LEFT JOIN mapping m
        ON fm._id = m.local_id AND m.local_tablename = 'flags_map'
    """

    override val columnInsertStatement = BrivaDorFlagMapping.flagMappingTable.columnInsert


    /**
     * This expects the columns of STANDARD_SELECT, including x_id. An invalid json_object makes
     * the JSONObject constructor throw.
     */
    internal fun createFromCursor(c: Cursor): BrivaDorFlagMapping {
        return BrivaDorFlagMapping(BrivaDorMobile.getContext()).apply {
            localId = c.getInt("_id")
            // The LEFT JOIN leaves x_id null for mappings never sent to the server; those get
            // brivadorId 0.
            brivadorId = c.getIntOrNull("x_id") ?: 0
            active = c.getBoolean("active")
            type = c.getString("type")
            typeId = c.getInt("type_id")
            flagId = c.getInt("flag_id")
            ctime = c.getDate("ctime")
            mTime = c.getDate("mtime")
            setSynchronized(c.getBoolean("synchronized"))
            rawApiJSONObject = JSONObject(c.getString("json_object"))
        }
    }
}
