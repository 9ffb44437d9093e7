/*
 * Drops the analytics_events table through DbHelper.dropTable. Unlike Migration97, it writes no
 * log line.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration98 : DbMigration(98, description = "Removing analytics table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        DbHelper.dropTable(db, "analytics_events")
    }
}
