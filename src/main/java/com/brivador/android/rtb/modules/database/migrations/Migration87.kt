package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration87 : DbMigration(87, description = "Create whats_new table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS leaves an existing whats_new table and its rows as they are. The flags
        // active, viewed and synchronized are INTEGER columns. brivador_id and app_version are the
        // only nullable columns.
        execMultipleSQL(db, """
            CREATE TABLE IF NOT EXISTS `whats_new` (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, 
                brivador_id INTEGER, 
                title TEXT NOT NULL, 
                body TEXT NOT NULL, 
                active INTEGER NOT NULL, 
                ctime TEXT NOT NULL, 
                mtime TEXT NOT NULL, 
                start_date TEXT NOT NULL,
                end_date TEXT NOT NULL,
                platform TEXT NOT NULL,
                app_version TEXT NULL,
                help_link TEXT NOT NULL,
                viewed INTEGER NOT NULL,
                json_object TEXT NOT NULL,
                synchronized INTEGER NOT NULL
            )
    """)
    }
}
