/*
 * Rebuilds users with a nullable api_id taken from each user's mapping x_id, and turns the text
 * active column into an integer flag. It then drops the old table and renames the new one to
 * users.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration122 : DbMigration(
    122,
    description = "Add the api_id column to the users table",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE users2 (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
                api_id INTEGER,
                first_name TEXT NOT NULL,
                last_name TEXT NOT NULL,
                display_name TEXT NOT NULL,
                group_id INTEGER NOT NULL,
                username TEXT NOT NULL,
                active INTEGER NOT NULL,
                submitted_to TEXT,
                approved_to TEXT,
                json_object TEXT NOT NULL,
                mtime TEXT NOT NULL,
                synchronized INTEGER NOT NULL
            );
        """.trimIndent())

        // The LEFT JOIN keeps users without a mapping row, with a NULL api_id, and an x_id of 0
        // also becomes NULL. active becomes 1 only for the exact text 'true', so 'True', '1' or
        // NULL all become 0. Two mapping rows for the same user would repeat an _id and fail the
        // primary key.
        db.execSQL("""
            INSERT INTO users2 (
                    _id, 
                    api_id, 
                    first_name,
                    last_name,
                    display_name,
                    group_id,
                    username,
                    active,
                    submitted_to,
                    approved_to,
                    json_object,
                    mtime,
                    synchronized
            )
            SELECT u._id, 
                CASE
                    WHEN x_id = 0 THEN NULL
                    ELSE x_id
                END,
                first_name,
                last_name,
                display_name,
                group_id,
                username,
                CASE
                    WHEN active = 'true' THEN 1
                    ELSE 0
                END,
                submitted_to,
                approved_to,
                json_object,
                mtime,
                synchronized
            FROM users u
            LEFT JOIN mapping m ON (u._id = m.local_id AND m.local_tablename = 'users')
        """.trimIndent())

        // The drop comes after the copy, so a failed INSERT throws before the old rows are
        // removed.
        db.execSQL("DROP TABLE users")
        db.execSQL("ALTER TABLE users2 RENAME TO users")

    }
}
