/*
 * Reads and updates the file_mapping table, which ties rows in files to the local objects they are
 * attached to, using raw SQL through BaseDao's rawQuery and execSql. Several queries join the
 * files and mapping tables, where a positive x_id marks a file that has a remote id. Id lists are
 * inlined into SQL IN clauses, and empty lists return early. Mapping rows become DbFileMapping
 * values through the private cursor extension.
 */
package com.brivador.android.rtb.modules.files

import android.database.Cursor
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.escape
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import kotlin.NotImplementedError

/**
 * Database access for the file_mapping table, which links files to the objects they are attached to.
 */
object FileMappingDao : BaseDao<Nothing>() {
    override val columnInsertStatement: String =
        "uploaded_by_user_brivador_id, local_uri, file_name, description, size, " +
            "json_object, mtime, active, type, synchronized"

    /**
     * The entity type is Nothing, so lookup by id always throws and callers must use the query
     * methods below.
     */
    override fun findById(id: Int): Nothing =
        throw NotImplementedError("There is no entity type for the FileMapping table")

    /**
     * Returns the local ids of timesheets that have an active, unlinked mapping to an already
     * synchronized file. DISTINCT collapses a timesheet with several such files into one id.
     */
    fun getUnlinkedFileMappingTimesheetIds(): List<Int?> {
        return rawQuery(
            """
            SELECT DISTINCT(fm.local_obj_id)
            FROM files f
            JOIN file_mapping fm
                ON f._id = fm.local_file_id
            WHERE fm.is_linked = 0
                AND f.synchronized = 1
                AND fm.active = "1"
                AND fm.local_tablename = 'timesheets'
            """
        ).mapCursor { it.getInt("local_obj_id") }
    }

    /**
     * The x_id condition in WHERE discards rows the LEFT JOINs left unmatched, so only mappings
     * whose file has a remote id are returned.
     */
    fun getActiveFileMappingsForObjectIds(localObjectIds: List<Int>, tableName: String): List<DbFileMapping> {
        if (localObjectIds.isEmpty()) return emptyList()

        // For example, [3, 7] becomes "(3,7)".
        val localObjectIdsString = "(${localObjectIds.joinToString(",")})"

        return rawQuery(
            """
            SELECT fm.*
            FROM file_mapping fm
            LEFT JOIN files f
              ON (fm.local_file_id = f._id)
            LEFT JOIN mapping m
              ON (f._id = m.local_id AND m.local_tablename = 'files')
            WHERE local_obj_id IN $localObjectIdsString
            AND (m.x_id IS NOT NULL AND m.x_id > 0)
            AND fm.local_tablename = ${tableName.escape()}
            AND fm.active = "1"
            """
        ).mapCursor {
            it.createFromCursor()
        }
    }

    fun setMappingsAsLinked(mappingIds: List<Int>) {
        if (mappingIds.isEmpty()) return
        val mappingIdsString = "(${mappingIds.joinToString(",")})"

        // Marks the mappings with the given _id values as linked.
        execSql(
            """
            UPDATE file_mapping 
            SET is_linked = 1
            WHERE _id IN $mappingIdsString
            """
        )
    }

    /**
     * Reactivates every mapping of the file, whatever object or table it points to.
     */
    fun setMappingAsActiveByFileId(fileId: Int) {
        execSql(
            """
            UPDATE file_mapping 
            SET active = "1"
            WHERE local_file_id = $fileId
            """
        )
    }

    // region Cursor mapping
    private fun Cursor.createFromCursor(): DbFileMapping {
        return DbFileMapping(
            id = getInt("_id"),
            active = getBoolean("active"),
            localFileId = getInt("local_file_id"),
            localObjectId = getInt("local_obj_id"),
            localTableName = getString("local_tablename"),
            isLinked = getBoolean("is_linked")
        )
    }
    // endregion
}
