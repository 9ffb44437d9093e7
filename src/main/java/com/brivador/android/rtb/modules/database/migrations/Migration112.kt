/*
 * Moves the schema from 111 to 112 without running any SQL; sync_status is not created here.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration112: DbMigration(
    112,
    description = "Add already-existing sync_status table to Room",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // already exists
    }
}
