package com.brivador.android.rtb.modules.files

import android.database.Cursor
import com.intuit.workforcecommons.extensions.toSqlInt
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.escape
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getLong
import com.brivador.android.utils.extensions.getLongOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.getStringOrNull
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONObject

/**
 * Database access for the files table, returning [BrivaDorFile] entries.
 */
object FileDao : BaseDao<BrivaDorFile>() {
    override val columnInsertStatement =
        "uploaded_by_user_brivador_id, local_uri, file_name, description, size, " +
            "json_object, mtime, active, type, synchronized"

    /**
     * Callers append further JOINs and WHERE clauses after this. The LEFT JOIN keeps files that
     * have no server mapping yet, leaving x_id NULL for them. Matching local_tablename = 'files'
     * stops rows from other tables with the same local_id from joining.
     */
    private const val STANDARD_SELECT = """
        SELECT f.*, x_id FROM files f
          LEFT JOIN mapping m 
        ON f._id = m.local_id AND m.local_tablename = 'files'
    """

    /**
     * Gets the file with the specified [id] local database id
     *
     * @param id the id of the file to retrieve from the database
     * @return [BrivaDorFile] file or null if no file exists with the specified id
     */
    override fun findById(id: Int): BrivaDorFile? {
        // Delegates to findByIds. firstOrNull yields null when no row matches.
        return findByIds(listOf(id)).firstOrNull()
    }

    /**
     * Gets a list of files with the specified [ids] local database ids
     *
     * @param ids the ids of the files to retrieve from the database
     * @return a List of [BrivaDorFile]
     */
    fun findByIds(ids: List<Int>): List<BrivaDorFile> {
        return rawQuery(
            """
        $STANDARD_SELECT WHERE f._id IN
        (${ids.joinToString()})
        """
        ).mapCursor { it.createFromCursor() }
    }
    /**
     * Gets all unsynchronized [BrivaDorFile] files
     *
     * @param isPreviouslySynced [Boolean] - if files is being edited and already synced
     * @param isActive [Boolean] - if files is active
     * @param id [Int] - local id of a single file to restrict the result to; null or 0 for all files
     * @return a List of [BrivaDorFile] files
     */
    fun getAllUnsynchronized(
        isPreviouslySynced: Boolean,
        isActive: Boolean,
        id: Int? = null
    ): List<BrivaDorFile> = rawQuery(
        """
            $STANDARD_SELECT
            LEFT JOIN file_mapping fm
              ON (f._id = fm.local_file_id)
            WHERE f.synchronized = 0
            AND f.active = "${isActive.toSqlInt()}"
            AND fm.active = "${isActive.toSqlInt()}"
            ${
        if (isPreviouslySynced) "AND m.x_id > 0\n" +
            "AND fm.is_linked = 1\n" +
            "AND f.local_uri IS NULL"
        else "AND (m.x_id IS NULL OR m.x_id = 0)\n" +
            "AND fm.is_linked = 0\n" +
            "AND f.local_uri IS NOT NULL"
            }
            ${if (id.takeIf { it != 0 } != null) "AND f._id = $id" else ""}
        """.trimIndent()
    ).mapCursor { it.createFromCursor() }

    fun setSynchronized(localIds: List<Int>) {
        // An empty list returns without running SQL, so an "IN ()" statement is never built.
        if (localIds.isEmpty()) return
        // For example, [3, 7] becomes "(3,7)".
        val localIdsString = "(${localIds.joinToString(",")})"

        FileMappingDao.execSql(
            """
            UPDATE files
            SET synchronized = 1
            WHERE _id IN $localIdsString
            """
        )
    }

    /**
     * Gets all active files attached to an object
     *
     * @param localObjectId the local id of the object (timesheet/task/expense) to which the files are attached
     * @param isLinkedOnWeb the [IsLinkedOnWebType] value
     * @param localTableName the name of the local database table of the object which the attachments are to be added
     * @param type the type of attachment
     * @return list of [BrivaDorFile] objects
     */

    fun getAllActiveFiles(
        localObjectId: Int,
        localTableName: String,
        type: String,
        isLinkedOnWeb: BrivaDorFile.IsLinkedOnWebType
    ): List<BrivaDorFile> = rawQuery(
        """
            $STANDARD_SELECT
            LEFT JOIN file_mapping fm 
            ON fm.local_file_id = f._id
            WHERE fm.local_obj_id = $localObjectId
            AND fm.local_tablename = ${localTableName.escape()}
            AND fm.active = '1'
            AND f.active = '1'
            ${
        if (isLinkedOnWeb.value > -1) {
            "AND is_linked = ${isLinkedOnWeb.value}"
        } else ""
            } 
        """.trimIndent()
    ).mapCursor { it.createFromCursor() }
        .filter {
            // Type matching happens in Kotlin after the query and ignores case. "all", in any
            // case, keeps every row.
            type.equals("all", true) || it.type.equals(type, true)
        }

    /**
     * Determines if a Timesheet has any image attachments
     *
     * @param timesheetId the local id of the timesheet
     * @return [Boolean] true if the timesheet has image attachments, false if otherwise
     */
    fun timesheetHasImageAttachments(timesheetId: Int): Boolean {
        val query = rawQuery(
            """
            SELECT COUNT(*) AS attachment_count
             FROM file_mapping fm 
             JOIN files f
             WHERE f._id = fm.local_file_id 
             AND fm.local_obj_id = $timesheetId
             AND fm.local_tablename = 'timesheets'
              AND fm.active = '1'
              AND f.type = 'image'
            """.trimIndent()
        ) ?: return false

        // COUNT(*) always returns exactly one row, so first() takes that count. Any value above 0
        // means at least one active image is attached.
        return query
            .mapCursor {
                it.getInt("attachment_count")
            }?.first()
            ?.let { it > 0 }
            ?: false
    }

    /**
     * The LEFT JOIN with fm._id IS NULL keeps only files that have no file_mapping row at all,
     * whether active or inactive.
     */
    fun getFilesWithoutMappings(): List<BrivaDorFile> = rawQuery(
        """
    $STANDARD_SELECT
    LEFT JOIN file_mapping AS fm ON (fm.local_file_id = f._id)
     WHERE fm._id IS NULL
        """
    ).mapCursor { it.createFromCursor() }

    /**
     * active is written as the text '1' or '0', which is the form the other queries compare
     * against. Every mapping matching the file, object and table triple is updated.
     */
    fun setFileMappingActive(fileId: Int, localObjectId: Int, localTableName: String, active: Boolean) {
        execSql(
            """
            UPDATE file_mapping SET active = '${if (active) "1" else "0"}' WHERE local_file_id = $fileId AND local_obj_id = $localObjectId AND local_tablename = ${localTableName.escape()}
        """.trimIndent()
        )
    }

    /**
     * This counts every row, including inactive and unsynchronized files.
     */
    fun hasAnyFiles(): Boolean {
        val query = rawQuery(
            """
SELECT COUNT(*) AS file_count
FROM files
        """.trimIndent()
        ) ?: return false

        return query
            .mapCursor {
                it.getInt("file_count")
            }?.first()
            ?.let { it > 0 }
            ?: false
    }

    // region Cursor mapping
    private fun Cursor.createFromCursor(): BrivaDorFile {
        // json_object must hold valid JSON, or JSONObject throws JSONException. meta_data is read
        // with optString, so it parses whether it is stored as a string or as a nested object.
        // When it is absent, "{}" yields an empty object.
        val jsonObject = JSONObject(this.getString("json_object"))
        val metaData = JSONObject(jsonObject.optString("meta_data", "{}"))

        return BrivaDorFile(BrivaDorMobile.getContext()).apply {
            this.localId = getInt("_id")
            // This is null when the LEFT JOIN found no mapping row, meaning the file has no server
            // id yet.
            this.brivadorId = getIntOrNull("x_id")
            this.uploadedByUserId = getLong("uploaded_by_user_brivador_id")
            this.fileName = getString("file_name")
            this.localUri = getStringOrNull("local_uri")
            this.active = getBoolean("active")
            this.description = getStringOrNull("description")
            // A NULL size is read as 0.
            this.size = getLongOrNull("size") ?: 0L
            this.mTime = getDate("mtime")
            this.type = getString("type")
            this.setSynchronized(getBoolean("synchronized"))
            // With no metadata, optInt gives 0 and optString gives an empty string.
            this.imageRotation = metaData.optInt("image_rotation")
            this.timeStamp = metaData.optString("timestamp")
            // This is parsed again from the column, so it is a separate instance from jsonObject
            // above.
            this.rawApiJSONObject = JSONObject(getString("json_object"))
        }
    }
    // endregion
}
