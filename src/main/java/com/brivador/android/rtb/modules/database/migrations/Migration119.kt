package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.mapCursor

/**
 * We need to clean up duplicate entries (x_id = 0) in the location_mapping table.
 * Bad entries can be identified as having a cleared mapping entry in the mapping
 * table as a sign that the location_mapping table has a duplicate.
 *
 * We should delete these entries.
 */
class Migration119 : DbMigration(
    119,
    description = "Cleaning duplicate location_mappings",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Picks synchronized rows whose mapping entry is missing or has x_id 0. toSet drops
        // repeats when one row matches several mapping entries.
        val ids = db.query("""
            SELECT lm._id
            FROM location_mapping lm
            LEFT JOIN mapping m
              ON lm._id = m.local_id AND m.local_tablename = 'location_mapping'
            WHERE (m.x_id IS NULL OR m.x_id = 0)
            AND lm.synchronized = 1
        """).mapCursor { it.getInt("_id") }.toSet()

        // With nothing to delete, the log and both DELETE statements are skipped.
        if (ids.isEmpty()) {
            return
        }

        TLog.info("Deleting bad location_mapping entries: $ids")

        // Integer ids from the query, for example {4, 9} becomes "4,9".
        val idList = ids.joinToString(",")

        db.execSQL("""
            DELETE FROM location_mapping WHERE _id IN ($idList)
        """.trimIndent())

        // Make sure these aren't used in the mapping table
        db.execSQL("""
            DELETE FROM mapping WHERE local_id IN ($idList) AND local_tablename = 'location_mapping'
        """.trimIndent())

    }
}
