/*
 * Drops the whats_new table at version 113; IF EXISTS keeps it from failing when absent.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration113: DbMigration(
    113,
    description = "Drop whats_new",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS whats_new;")
    }
}
