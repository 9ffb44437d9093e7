/*
 * Moves the client_url preference value into the app's default SharedPreferences under clientURL,
 * then rebuilds the preferences table with a unique index on name.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.extensions.mapCursor

class Migration117 : DbMigration(
    117,
    description = "Add already-existing preferences table to Room",
) {
    /**
     * The rebuild below copies rows with INSERT ... SELECT *, so the old table must have exactly
     * _id, name and value in that order. Any duplicate name makes the insert fail against the new
     * unique index, which stops the migration before the old table is dropped.
     */
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.query("""
                            SELECT value
                            FROM preferences
                            WHERE name = 'client_url';
                        """.trimIndent()
        ).mapCursor {
            // Move the client URL out into Shared Preferences
            it.moveToFirst()
            // moveToFirst positions the cursor on the first result row before column 0, the
            // selected value, is read.
            PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).edit {
                putString("clientURL", it.getString(0))
            }
        }

        // Add in a unique constraint for `name` to the preferences table
        execMultipleSQL(db, """
            CREATE TABLE preferences2 (
                _id INTEGER PRIMARY KEY NOT NULL,
                name TEXT NOT NULL,
                value TEXT NOT NULL
            );

            CREATE UNIQUE INDEX index_preferences_name
            ON preferences2 (name);

            INSERT INTO preferences2
            SELECT *
            FROM preferences;

            DROP TABLE preferences;

            ALTER TABLE preferences2
            RENAME TO preferences;
        """.trimIndent())
    }
}
