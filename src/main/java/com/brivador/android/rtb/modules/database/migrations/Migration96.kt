/*
 * Puts OnboardingProgress:1 at the front of the overview card order. After Migration94, a value
 * such as 'a:1' becomes 'OnboardingProgress:1,FlaggedActivity:1,a:1'. Empty or null values are
 * skipped.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.TLog

class Migration96 : DbMigration(96, description = "Added Getting Started card to overview screen") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        TLog.info("upgrading the database to version 96, added Getting Started card to overview screen")

        db.execSQL("UPDATE preferences SET value = 'OnboardingProgress:1,' || value WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder' AND length(value) > 0")
    }
}
