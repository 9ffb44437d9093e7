/*
 * Creates the subscription table, which holds a trial expiration time and two integer flags,
 * is_paying and is_exempt_from_billing.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration78 : DbMigration(78, description = "Create subscription table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS leaves an existing subscription table and its rows untouched, even if its
        // columns differ.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS subscription(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                        "trial_expiration_datetime TEXT NOT NULL," +
                        "is_paying INTEGER NOT NULL," +
                        "is_exempt_from_billing INTEGER NOT NULL" +
                        ")")
    }
}
