/*
 * Removes the effective_settings row from sync_status.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.intuit.workforcecommons.logging.WLog

class Migration134: DbMigration(134, description = "Reset effective settings sync status") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        WLog.info("upgrading the database to version 134, resetting effective setting sync status so that we re-sync effective settings")
        // Deleting the row, rather than updating it, leaves the endpoint with no stored sync time
        // at all until a new one is written.
        db.execSQL("DELETE\n" +
                "FROM sync_status\n" +
                "WHERE endpoint = 'effective_settings';")
    }
}
