/*
 * Deletes location_mapping rows that have no usable server id in the mapping table, along with
 * their mapping rows. It collects the ids with one query, returns early when there are none, then
 * runs two DELETE statements built from the same id list.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.mapCursor

class Migration125 : DbMigration(125, description = "fix location mappings") {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // A row counts as unmapped when the LEFT JOIN finds no mapping row, so x_id is NULL, or
        // finds one whose x_id is 0. toSet drops ids that several matching mapping rows repeat.
        val unmappedLocationIds = db.query("""
            SELECT lm._id
            FROM location_mapping lm
            LEFT JOIN mapping m
              ON lm._id = m.local_id AND m.local_tablename = 'location_mapping'
            WHERE (m.x_id IS NULL OR m.x_id = 0)
        """).mapCursor { it.getInt("_id") }.toSet()

        // With nothing to delete, neither the log line nor the DELETE statements run.
        if (unmappedLocationIds.isEmpty()) {
            return
        }

        TLog.info("Deleting bad location_mapping entries: $unmappedLocationIds")

        // Build comma-separated string of ids to be deleted
        val idIn = unmappedLocationIds.joinToString(",")

        // The ids are integers, so the list holds only digits and commas; for example {4, 9} gives
        // "4,9".
        db.execSQL("DELETE FROM location_mapping WHERE _id IN ($idIn)")
        db.execSQL("DELETE FROM mapping WHERE local_id IN ($idIn) AND local_tablename = 'location_mapping'")
    }
}
