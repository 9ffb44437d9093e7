/*
 * Adds immutable_json_object to timesheets and fills it from each row's current json_object.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration114 : DbMigration(
    114,
    description = "Add the immutable_json_object column to timesheets",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE timesheets ADD COLUMN immutable_json_object TEXT NOT NULL DEFAULT \"{}\";")
        // The DEFAULT only satisfies NOT NULL for existing rows, and this copy then replaces it.
        db.execSQL("UPDATE timesheets SET immutable_json_object = json_object;")
    }
}
