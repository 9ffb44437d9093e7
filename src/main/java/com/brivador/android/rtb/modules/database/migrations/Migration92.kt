/*
 * Rebuilds terms, as created by Migration88, under the name terms_new with NOT NULL defaults. It
 * copies every row across with its _id, drops the old table and renames the new one to terms.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration92 : DbMigration(92, description = "Alter terms table to have non-nullable columns for Room implementation") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // IFNULL maps a null decision, version, type or json_object to '', 1, 'user' or '' so that
        // each copied row meets the new NOT NULL rules. mtime was already NOT NULL, and
        // review_start and review_end stay nullable.
        execMultipleSQL(db, """
            CREATE TABLE IF NOT EXISTS terms_new(
              _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
              decision TEXT NOT NULL DEFAULT "",
              review_start TEXT,
              review_end TEXT,
              version INTEGER NOT NULL DEFAULT 1,
              type TEXT NOT NULL DEFAULT "user",
              json_object TEXT NOT NULL DEFAULT "",
              mtime TEXT NOT NULL DEFAULT ""
            );

            INSERT INTO terms_new(_id, decision, review_start, review_end, version, type, json_object, mtime)
                SELECT _id, IFNULL(decision, ''), review_start, review_end, IFNULL(version, 1), IFNULL(type, 'user'), IFNULL(json_object, ''), mtime
                FROM 'terms';

            DROP TABLE 'terms';

            ALTER TABLE 'terms_new' RENAME TO 'terms';
    """)
    }
}
