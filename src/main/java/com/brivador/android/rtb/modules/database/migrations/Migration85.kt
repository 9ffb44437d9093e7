/*
 * Drops the payroll_settings table. IF EXISTS makes this do nothing when the table is already
 * absent.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration85 : DbMigration(85, description = "Drop payroll_settings table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS payroll_settings")
    }
}
