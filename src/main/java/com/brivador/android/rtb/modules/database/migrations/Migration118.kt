/*
 * Rebuilds groups with a nullable api_id taken from each group's mapping x_id, then swaps the new
 * table in under the old name.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration118 : DbMigration(
    118,
    description = "Add the api_id column to the groups table",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE groups2 (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
                api_id INTEGER,
                group_name TEXT NOT NULL,
                mtime TEXT NOT NULL,
                synchronized INTEGER NOT NULL,
                json_object TEXT NOT NULL
            );
        """.trimIndent())

        // The LEFT JOIN keeps groups that have no mapping row, and gives them a NULL api_id. An
        // x_id of 0 is also stored as NULL. Two mapping rows for one group would repeat its _id
        // and fail the insert.
        db.execSQL("""
            INSERT INTO groups2 (_id, api_id, group_name, mtime, synchronized, json_object)
            SELECT g._id, 
                   CASE
                       WHEN x_id = 0 THEN NULL
                       ELSE x_id
                   END,
                   group_name,
                   mtime,
                   synchronized,
                   json_object
            FROM groups g
            LEFT JOIN mapping m ON (g._id = m.local_id AND m.local_tablename = 'groups')
        """.trimIndent())

        db.execSQL("DROP TABLE groups")
        db.execSQL("ALTER TABLE groups2 RENAME TO groups")

    }
}
