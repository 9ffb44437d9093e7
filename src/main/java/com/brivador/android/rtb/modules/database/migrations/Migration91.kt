/*
 * Rewrites each negative mapping.x_id as its unsigned 32-bit value, one update per row.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration91 : DbMigration(91, description = "Fixing negative mapping values") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.query("select _id, x_id from mapping where mapping.x_id < 0").apply {
            while (moveToNext()) {
                val id = getInt(getColumnIndex("_id"))
                // getInt reads a 32-bit int, and toUInt().toLong() reinterprets its bits, so -1
                // becomes 4294967295.
                val xId = getInt(getColumnIndex("x_id")).toUInt().toLong()
                db.execSQL("update mapping set x_id = $xId where _id = $id")
            }
        }.close()
    }
}
