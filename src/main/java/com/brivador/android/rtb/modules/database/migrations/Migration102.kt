/*
 * Prepends the FlaggedActivity and OnboardingProgress cards to the stored overview display order
 * when the value read from preferences lacks them.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getString

class Migration102: DbMigration(
    102,
    description = "Fixing missing Overview cards",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Stays empty when no preference row exists, so both checks pass and both updates run, but
        // their length(value) > 0 filter makes them change nothing.
        var value = ""
        val query = "SELECT value FROM preferences WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder'"
        db.query(query).use {
            if(it.moveToFirst()) {
                value = it.getString("value")
            }
        }

        if (!value.contains("FlaggedActivity")) {
            TLog.info("User was missing the 'FlaggedActivity' overview card. Adding it.")
            db.execSQL("UPDATE preferences SET value = 'FlaggedActivity:1,' || value WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder' AND length(value) > 0")
        }

        // Tests the value read before the first update, so when both cards are missing the result
        // begins 'OnboardingProgress:1,FlaggedActivity:1,' followed by the old order.
        if (!value.contains("OnboardingProgress")) {
            TLog.info("User was missing the 'OnboardingProgress' overview card. Adding it.")
            db.execSQL("UPDATE preferences SET value = 'OnboardingProgress:1,' || value WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder' AND length(value) > 0")
        }
    }
}
