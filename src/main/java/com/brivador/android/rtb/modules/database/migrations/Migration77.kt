/*
 * Drops geofence_configs through dropTableAndResetEndpoint and creates it again with a fixed
 * column set.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration77 : DbMigration(77, description = "Recreate geofence table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        DbHelper.dropTableAndResetEndpoint(db, "geofence_configs", "geofence_configs")

        // Without IF NOT EXISTS, this statement fails if geofence_configs still exists, so the
        // drop above must remove it first. Here active and enabled are TEXT columns.
        db.execSQL("CREATE TABLE geofence_configs (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, type TEXT NOT NULL, type_id INTEGER NOT NULL, enabled TEXT, radius REAL, loitering_delay INTEGER, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)")
    }
}
