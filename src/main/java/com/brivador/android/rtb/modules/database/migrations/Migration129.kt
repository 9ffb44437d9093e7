/*
 * Rebuilds break_rules so that its config column accepts NULL. It creates a copy, fills it, drops
 * the old table and renames the copy, because SQLite's ALTER TABLE cannot relax a NOT NULL
 * constraint in place.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration129: DbMigration(129, description = "Allow BreakRuleConfig to be nullable") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS break_rules_temp(\n" +
                "  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,\n" +
                "  api_id INTEGER,\n" +
                "  name TEXT NOT NULL,\n" +
                "  active INTEGER NOT NULL,\n" +
                "  jobcode_id INTEGER NOT NULL,\n" +
                "  paid INTEGER NOT NULL,\n" +
                "  allow_manual INTEGER NOT NULL,\n" +
                "  auto_apply INTEGER NOT NULL,\n" +
                "  config TEXT,\n" +
                "  json_object TEXT NOT NULL,\n" +
                "  mtime TEXT NOT NULL,\n" +
                "  synchronized INTEGER NOT NULL\n" +
                ");")

        // SELECT * maps columns by position, so the old table must have these twelve columns in
        // this same order.
        db.execSQL("INSERT INTO break_rules_temp(_id, api_id, name, active, jobcode_id, paid, allow_manual, auto_apply, config, json_object, mtime, synchronized)\n" +
                "SELECT * FROM break_rules")

        db.execSQL("DROP TABLE IF EXISTS break_rules;")

        // Renaming last gives the copied rows back the break_rules name with their _id values
        // unchanged.
        db.execSQL("ALTER TABLE break_rules_temp RENAME TO break_rules;")
    }
}
