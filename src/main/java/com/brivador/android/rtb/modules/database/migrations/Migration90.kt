/*
 * Creates performance_events, where each row records an event_name, an elapsed time in
 * milliseconds and a ctime text. IF NOT EXISTS leaves an existing table and its rows untouched.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration90 : DbMigration(90, description = "Creating performance_events table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("""
           CREATE TABLE IF NOT EXISTS performance_events (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
                event_name TEXT NOT NULL,
                elapsed_time_millis INTEGER NOT NULL,
                ctime TEXT NOT NULL
            )
        """)
    }
}
