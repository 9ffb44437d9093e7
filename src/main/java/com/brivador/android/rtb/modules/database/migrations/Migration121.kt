/*
 * Rebuilds settings with a unique index on (category, name), copies every row with its _id, and
 * swaps the new table in under the old name.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration121 : DbMigration(
    121,
    description = "Migrates the settings table to Room. Add the api_id column and migrate all mapping table entries for settings.",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Rows that share a category and name make the INSERT fail against the unique index, which
        // stops the migration before the old table is dropped.
        execMultipleSQL(db, """
            CREATE TABLE IF NOT EXISTS settings_tmp(
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                user_id INTEGER NOT NULL,
                category TEXT NOT NULL,
                name TEXT NOT NULL,
                value TEXT NOT NULL
            );

            CREATE UNIQUE INDEX index_settings_category_name
            ON settings_tmp (category, name);

            INSERT INTO settings_tmp(_id, user_id, category, name, value)
            SELECT _id, user_id, category, name, value
            FROM settings;

            DROP TABLE IF EXISTS settings;

            ALTER TABLE settings_tmp
            RENAME TO settings;
        """.trimIndent())
    }
}
