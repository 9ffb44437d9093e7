package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration79 : DbMigration(79, description = "Add display_name column to users table and I guess add a confidence column at the same time (???)") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Add a display name column, blank for existing rows
        db.execSQL("ALTER TABLE users ADD COLUMN display_name TEXT NOT NULL DEFAULT \"\";")

        // Reset the users sync endpoint so display names get synced
        DbHelper.resetSyncEndpoint(db, "users", "down")

        // Add the confidence column
        DbHelper.addColumnIfNotExists(db, "geolocations", "confidence", "INTEGER", true, "100")
    }
}
