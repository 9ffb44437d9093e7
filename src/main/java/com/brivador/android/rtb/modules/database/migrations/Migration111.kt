/*
 * Rebuilds break_rules with an api_id column and integer flags, then deletes the break_rules and
 * geolocations entries from the mapping table. The order is create, copy, drop, rename, then clean
 * mapping. The mapping rows must still exist while the copy reads x_id from them.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration111: DbMigration(
    111,
    description = "Add api_id column and migrate break_rules table to Room. We're also going to remove the mappings for break_rules and geolocations from the mapping table.",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS means a leftover break_rules_temp is reused rather than rejected, and the
        // copy then inserts into it.
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS break_rules_temp(
                  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
                  api_id INTEGER,
                  name TEXT NOT NULL,
                  active INTEGER NOT NULL,
                  jobcode_id INTEGER NOT NULL,
                  paid INTEGER NOT NULL,
                  allow_manual INTEGER NOT NULL,
                  auto_apply INTEGER NOT NULL,
                  config TEXT NOT NULL,
                  json_object TEXT NOT NULL,
                  mtime TEXT NOT NULL,
                  synchronized INTEGER NOT NULL
                );
            """.trimIndent()
        )
        // Text flags become integers: exactly 'true' gives 1, and anything else, including NULL or
        // 'TRUE', gives 0. So a rule with active 'true' and paid 'false' becomes 1 and 0. The LEFT
        // JOIN leaves api_id NULL for unmapped rules.
        db.execSQL(
            """
                INSERT INTO break_rules_temp(_id, api_id, name, active, jobcode_id, paid, allow_manual, auto_apply, config, json_object, mtime, synchronized)
                SELECT 
                    br._id,
                    m.x_id,
                    br.name,
                    CASE
                        WHEN br.active = 'true' THEN 1
                        ELSE 0
                    END,
                    br.jobcode_id,
                    CASE
                        WHEN br.paid = 'true' THEN 1
                        ELSE 0
                    END,
                    CASE
                        WHEN br.allow_manual = 'true' THEN 1
                        ELSE 0
                    END,
                    CASE
                        WHEN br.auto_apply = 'true' THEN 1
                        ELSE 0
                    END,
                    br.config,
                    br.json_object,
                    br.mtime,     
                    br.synchronized
                FROM break_rules br
                LEFT JOIN mapping m
                ON (br._id = m.local_id
                    AND m.local_tablename = 'break_rules');
            """.trimIndent()
        )
        db.execSQL("DROP TABLE IF EXISTS break_rules;")

        db.execSQL("ALTER TABLE break_rules_temp RENAME TO break_rules;")

        // Runs after the copy because the copy reads the break_rules x_id values; geolocations
        // mappings are removed whatever their x_id.
        db.execSQL(
            """
                DELETE FROM mapping WHERE local_tablename IN ('break_rules', 'geolocations');
            """.trimIndent()
        )
    }
}
