/*
 * For each name and category pair, keeps only the settings row with the largest _id and deletes
 * the rest.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration89 : DbMigration(89, description = "Deleting duplicates from settings table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM settings WHERE _id NOT IN (SELECT MAX(_id) FROM settings GROUP BY name, category)")
    }
}
