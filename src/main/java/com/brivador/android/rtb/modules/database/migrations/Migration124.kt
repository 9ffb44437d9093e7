/*
 * Rebuilds the reminders table so that active and enabled are stored as 0/1 integers and the
 * server id sits in an api_id column on each row instead of in the separate mapping table. It
 * creates reminders2, copies every reminders row into it while converting values, drops the old
 * table and renames the new one into its place, and these four statements must run in that order.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration124: DbMigration(124, description = "Migrate Reminders to Room") {

    /**
     * Each row's _id is kept, so local references to reminders still match. api_id comes from the
     * mapping row whose local_tablename is 'reminders'. The LEFT JOIN keeps reminders that have no
     * mapping, and their NULL x_id stays NULL. An x_id of 0 also becomes NULL. active and enabled
     * become 1 only for the exact text 'true', and any other value, such as NULL or '1', becomes
     * 0.
     */
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        //Create reminders2 table
        db.execSQL("CREATE TABLE reminders2 (\n" +
                "    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" + // autoincrement
                "    api_id INTEGER,\n" +

                "    user_id INTEGER NOT NULL,\n" +
                "    type TEXT NOT NULL,\n" +
                "    active INTEGER NOT NULL,\n" +
                "    enabled INTEGER NOT NULL,\n" +
                "    due_time TEXT NOT NULL,\n" +
                "    due_days_of_week TEXT NOT NULL,\n" +
                "    distribution_methods TEXT NOT NULL,\n" +
                "    json_object TEXT NOT NULL,\n" +
                "    mtime TEXT NOT NULL,\n" +
                "    synchronized INTEGER NOT NULL\n" +
                ");")

        // Copy data over from old table to new table
        db.execSQL("INSERT INTO reminders2 (\n" +
                "        _id, \n" +
                "        api_id, \n" +
                "        user_id,\n" +
                "        type,\n" +
                "        active,\n" +
                "        enabled,\n" +
                "        due_time,\n" +
                "        due_days_of_week,\n" +
                "        distribution_methods,\n" +
                "        json_object,\n" +
                "        mtime,\n" +
                "        synchronized\n" +
                ")\n" +
                "SELECT r._id, \n" +
                "    CASE\n" +
                "        WHEN x_id = 0 THEN NULL\n" +
                "        ELSE x_id\n" +
                "    END,\n" +
                "    user_id,\n" +
                "    type,\n" +
                "    CASE\n" +
                "        WHEN active = 'true' THEN 1\n" +
                "        ELSE 0\n" +
                "    END,\n" +
                "    CASE\n" +
                "        WHEN enabled = 'true' THEN 1\n" +
                "        ELSE 0\n" +
                "    END,\n" +
                "    due_time,\n" +
                "    due_days_of_week,\n" +
                "    distribution_methods,\n" +
                "    json_object,\n" +
                "    mtime,\n" +
                "    synchronized\n" +
                "FROM reminders r\n" +
                "LEFT JOIN mapping m ON (r._id = m.local_id AND m.local_tablename = 'reminders')")

        // Drop the old reminders table and rename our new one
        db.execSQL("DROP TABLE reminders")
        // This runs after the DROP because the name reminders must be free before reminders2 can
        // take it.
        db.execSQL("ALTER TABLE reminders2 RENAME TO reminders")
    }
}
