/*
 * Drops geofence_configs through DbHelper, which also resets its endpoint, and recreates the table
 * with a new schema. It also puts the FlaggedActivity:1 entry at the front of the stored overview
 * card order.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.utils.TLog

class Migration94 : DbMigration(94,
    description = "Reset geofence configs endpoint, Add FlaggedActivity to overview cards") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        TLog.info("upgrading the database to version 94, dropping geofence configs and resetting endpoint, Adding FlaggedActivity overview card")

        DbHelper.dropTableAndResetEndpoint(db, "geofence_configs", "geofence_configs")
        db.execSQL("CREATE TABLE geofence_configs (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, type TEXT NOT NULL, type_id INTEGER NOT NULL, enabled TEXT, radius REAL, loitering_delay INTEGER, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)")

        // For example, 'a:1,b:1' becomes 'FlaggedActivity:1,a:1,b:1'. Rows with an empty or null
        // value are left unchanged, so no lone trailing comma is written.
        db.execSQL("UPDATE preferences SET value = 'FlaggedActivity:1,' || value WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder' AND length(value) > 0")
    }
}
