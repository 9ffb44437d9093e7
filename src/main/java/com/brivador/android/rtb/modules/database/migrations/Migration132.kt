/*
 * Sets the terms endpoint's last sync time in sync_status to a fixed timestamp, using the same
 * statement as Migration130 with a later value.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration132: DbMigration(132, description = "Resetting Terms LMT") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("UPDATE sync_status\n" +
                "SET last_sync_time = '2024-05-13T16:15:00.000Z'\n" +
                "WHERE endpoint = 'terms';")
    }
}
