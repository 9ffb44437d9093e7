/*
 * Deletes the display_general_sentiment_pref row from the preferences table; if that row is
 * absent, nothing changes.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration128 : DbMigration(128, description = "Delete sentiment card pref if it exists") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM preferences WHERE name = 'display_general_sentiment_pref'")
    }
}
