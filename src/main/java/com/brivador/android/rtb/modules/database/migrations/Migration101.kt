/*
 * Moves the schema to 101 by dropping performance_events; IF EXISTS lets it succeed when the table
 * is absent.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration101: DbMigration(
    101,
    description = "Removing performance_events table",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS performance_events")
    }
}
