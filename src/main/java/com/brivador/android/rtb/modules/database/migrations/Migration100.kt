/*
 * Moves the schema from 99 to 100 with an empty handler, so no table or row changes.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration100: DbMigration(
    100,
    description = "Fixing room integrity hash",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Nothing to migrate
    }
}
