/*
 * Sets the preference_onboarding_analytics_already_saved row to 'true' when any preferences value
 * contains OnboardingProgress:0.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration115 : DbMigration(
    115,
    description = "set preference_onboarding_analytics_already_saved if user completed the onboarding cards"
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // The EXISTS subquery is not tied to the outer row, so the result is all-or-nothing: one
        // match anywhere sets the flag. If the flag row is absent, nothing is inserted.
        db.execSQL(
            """
                UPDATE preferences 
                SET value = 'true' 
                WHERE name = 'preference_onboarding_analytics_already_saved' 
                    AND EXISTS (
                        SELECT *
                        FROM preferences
                        where value LIKE '%OnboardingProgress:0%'
                )
                """.trimIndent()
        )
    }
}
