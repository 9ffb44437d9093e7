/*
 * Reads jobcode assignments from the local database and turns each row into a
 * BrivaDorJobcodeAssignment. Most lookups share STANDARD_SELECT, pass SQL built by string
 * interpolation to rawQuery, and map every row through createFromCursor. isJobcodeAssignment reads
 * a single boolean instead of mapping rows.
 */
package com.brivador.android.rtb.modules.jobcode

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONObject
import java.util.Date

object JobcodeAssignmentDao : BaseDao<BrivaDorJobcodeAssignment>() {

    /**
     * The LEFT JOIN keeps assignments that have no mapping row; their x_id is then null.
     */
    private const val STANDARD_SELECT = """
        SELECT ja.*, m.x_id FROM jobcode_assignments ja
            LEFT JOIN mapping m
        ON ja._id = m.local_id AND m.local_tablename = 'jobcode_assignments'
    """

    override fun findById(id: Int): BrivaDorJobcodeAssignment? {
        // Returns null when no row has this local id.
        return rawQuery("$STANDARD_SELECT WHERE ja._id = $id")
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    fun findAllModifiedSince(modifiedSince: Date): List<BrivaDorJobcodeAssignment> {
        // Uses a strict greater-than, so a row whose mtime equals modifiedSince is left out.
        return rawQuery("$STANDARD_SELECT WHERE ja.mtime > '${modifiedSince.toISO861Format()}'")
            .mapCursor { createFromCursor(it) }
    }

    /**
     * Returns only the first row if several assignments share this jobcode and user.
     */
    fun findByJobcodeAndUserId(localJobcodeId: Int, localUserId: Int): BrivaDorJobcodeAssignment? {
        return rawQuery(
            """
            $STANDARD_SELECT
            WHERE ja.jobcode_id = $localJobcodeId
            AND ja.user_id = $localUserId
            """
        ).mapCursor { createFromCursor(it) }.firstOrNull()
    }

    /**
     * True only when the jobcode exists, its type is in JobcodeType.all, and both the jobcode and
     * an assignment of it are active.
     */
    fun isJobcodeAssigned(localJobcodeId: Int): Boolean {
        return rawQuery(
            """
            SELECT COUNT(*) > 0 as count
            FROM jobcodes
            JOIN jobcode_assignments ON jobcode_assignments.jobcode_id = jobcodes._id
            WHERE jobcodes._id = $localJobcodeId 
                AND type IN (${JobcodeType.all.joinToString(separator = ",") { "'${it.dbName}'" }})
                AND jobcode_assignments.active = 'true'
                AND jobcodes.active = 'true'
            ORDER BY name COLLATE NOCASE;
        """.trimIndent()
        ).mapCursor {
            // COUNT(*) always yields one row, so first() has a value even when nothing matches,
            // and the result is then false.
            it.moveToFirst()
            it.getBoolean("count")
        }.first()
    }

    internal fun createFromCursor(cursor: Cursor): BrivaDorJobcodeAssignment {
        return cursor.let {
            BrivaDorJobcodeAssignment(BrivaDorMobile.getContext()).apply {
                localId = it.getInt("_id")
                // An assignment with no server mapping gets brivadorId 0.
                brivadorId = it.getIntOrNull("x_id") ?: 0
                userId = it.getInt("user_id")
                jobcodeId = it.getInt("jobcode_id")
                active = it.getBoolean("active")
                setSynchronized(it.getBoolean("synchronized"))
                // JSONObject throws a JSONException if json_object is not valid JSON.
                rawApiJSONObject = JSONObject(it.getString("json_object"))
                mTime = it.getDate("mtime")
            }
        }
    }

    /**
     * Lists the columns written on insert; _id is not among them.
     */
    override val columnInsertStatement: String
        get() = "user_id, jobcode_id, active, mtime, json_object, synchronized"
}
