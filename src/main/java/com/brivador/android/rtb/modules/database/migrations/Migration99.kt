/*
 * The handler is empty, so applying version 99 runs no statements against db.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration99 : DbMigration(99, description = "Adding the pre-existing version table to Room") {
    override fun migrationHandler(db: SupportSQLiteDatabase) { }
}
