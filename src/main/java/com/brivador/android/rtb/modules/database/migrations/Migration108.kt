/*
 * Resets has_seen_track_time_ftu to 'false' when a timesheet_redesign row holding 'false' exists.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration108: DbMigration(
    108,
    description = "set has_seen_track_time_ftu to false if timesheet_redesign is false",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // The EXISTS subquery is not correlated, so it is one global check: if timesheet_redesign
        // is missing or not 'false', no row changes.
        db.execSQL(
            """
                UPDATE preferences
                SET value = 'false'
                WHERE name = 'has_seen_track_time_ftu'
                    AND EXISTS (
                        SELECT 1
                        FROM preferences
                        WHERE name = 'timesheet_redesign'
                            AND value = 'false'
                    )
            """.trimIndent()
        )
    }
}
