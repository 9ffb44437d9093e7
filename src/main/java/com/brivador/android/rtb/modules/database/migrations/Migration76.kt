/*
 * Repeats the projects and estimates rebuild. This time each of the three tables, estimate_items
 * included, goes through DbHelper.dropTableAndResetEndpoint, and then all three are created with
 * the same column sets Migration73 uses. The class also passes startVersion = 73 to DbMigration.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration76 : DbMigration(76, startVersion = 73, description = "Re-re-create projects / estimates tables") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Each call pairs a table with the sync endpoint of the same name, and all three calls run
        // before any create.
        DbHelper.dropTableAndResetEndpoint(db, "projects", "projects")
        DbHelper.dropTableAndResetEndpoint(db, "estimates", "estimates")
        DbHelper.dropTableAndResetEndpoint(db, "estimate_items", "estimate_items")

        db.execSQL(
            "CREATE TABLE IF NOT EXISTS projects(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, ts_project_id INTEGER NOT NULL, name TEXT NOT NULL, jobcode_id INTEGER NOT NULL, description TEXT NOT NULL, status TEXT NOT NULL, start_date TEXT NOT NULL, due_date TEXT NOT NULL, completed_date TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, active TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)"

        )

        db.execSQL("CREATE TABLE IF NOT EXISTS estimates(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, project_id INTEGER NOT NULL, estimate_by_id INTEGER NOT NULL, estimate_by TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, active INTEGER NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)")

        // There is no separate existence check here as in Migration73; IF NOT EXISTS alone keeps
        // this statement from failing if the table remains.
        db.execSQL("CREATE TABLE IF NOT EXISTS estimate_items(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, estimated_seconds INTEGER NOT NULL, estimate_id INTEGER NOT NULL, type_id INTEGER NOT NULL, type TEXT NOT NULL, tracked_time INTEGER, active INTEGER NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)")
    }
}
