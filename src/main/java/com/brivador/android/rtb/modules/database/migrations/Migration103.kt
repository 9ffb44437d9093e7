/*
 * Moves the schema from 102 to 103 with an empty handler, so no rows or tables change.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration103: DbMigration(
    103,
    description = "Set user sentiment display pref if user is a worker (not admin or manager)",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Nothing to migrate
    }
}
