/*
 * Adds the TEXT columns type and additional_data to notifications through
 * DbHelper.addColumnIfNotExists. Each call passes true and the literal two-double-quote string as
 * its last two arguments.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper

class Migration86 : DbMigration(86, description = "Add 'type' and 'additional_data' columns to the notifications table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        DbHelper.addColumnIfNotExists(db, "notifications", "type", "TEXT", true, "\"\"")
        DbHelper.addColumnIfNotExists(db, "notifications", "additional_data", "TEXT", true, "\"\"")
    }
}
