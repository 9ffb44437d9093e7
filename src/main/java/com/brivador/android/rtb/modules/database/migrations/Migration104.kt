/*
 * Deletes the display_general_sentiment_pref row from preferences at version 104; the delete
 * changes nothing when no such row exists.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration104: DbMigration(
    104,
    description = "Delete sentiment card pref if it exists",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM preferences WHERE name = 'display_general_sentiment_pref'")
    }
}
