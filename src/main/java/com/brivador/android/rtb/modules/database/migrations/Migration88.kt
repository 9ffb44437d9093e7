/*
 * Creates the terms table with only _id and mtime required. Migration92 later rebuilds this table
 * with NOT NULL defaults.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration88 : DbMigration(88, description = "Create the terms table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // There is no IF NOT EXISTS, so this statement fails if terms already exists.
        db.execSQL("CREATE TABLE terms (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, mtime TEXT NOT NULL, decision TEXT, review_start TEXT, review_end TEXT, version INTEGER, json_object TEXT, type TEXT)")
    }
}
