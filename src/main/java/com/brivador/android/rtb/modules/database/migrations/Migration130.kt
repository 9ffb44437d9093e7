/*
 * Sets the stored last sync time of the terms endpoint to a fixed timestamp.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration130: DbMigration(130, description = "Clear terms record in sync status on upgrade") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Only an existing terms row changes; if sync_status has no such row, nothing is inserted.
        db.execSQL("UPDATE sync_status\n" +
                "SET last_sync_time = '2023-06-13T16:15:00.000Z'\n" +
                "WHERE endpoint = 'terms';")
    }
}
