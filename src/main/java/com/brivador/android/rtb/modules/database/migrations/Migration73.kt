/*
 * Drops and re-creates the projects and estimates tables with fixed column sets, and creates
 * estimate_items when it is missing. The drops come first so that the IF NOT EXISTS creates below
 * do not find the old projects and estimates tables.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration73 : DbMigration(73, description = "Re-create projects / estimates tables") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {

        DbHelper.dropTable(db, "projects")
        DbHelper.dropTable(db, "estimates")
        // This names estimate_item, not estimate_items, so an estimate_items table that is already
        // present is not removed here.
        DbHelper.dropTable(db, "estimate_item")

        // projects stores active as TEXT, while estimates and estimate_items store it as INTEGER.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS projects(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, ts_project_id INTEGER NOT NULL, name TEXT NOT NULL, jobcode_id INTEGER NOT NULL, description TEXT NOT NULL, status TEXT NOT NULL, start_date TEXT NOT NULL, due_date TEXT NOT NULL, completed_date TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, active TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)"
        )

        db.execSQL("CREATE TABLE IF NOT EXISTS estimates(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, project_id INTEGER NOT NULL, estimate_by_id INTEGER NOT NULL, estimate_by TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, active INTEGER NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)")

        // When estimate_items already exists, its schema and rows stay as they are.
        if (!DbHelper.doesTableExist(db, "estimate_items")) {
            db.execSQL("CREATE TABLE IF NOT EXISTS estimate_items(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, estimated_seconds INTEGER NOT NULL, estimate_id INTEGER NOT NULL, type_id INTEGER NOT NULL, type TEXT NOT NULL, tracked_time INTEGER, active INTEGER NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)")
        }
    }
}
