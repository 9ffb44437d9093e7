/*
 * Adds a fixed entry to the front of the stored overview screen display order.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.intuit.workforcecommons.logging.WLog

class Migration133: DbMigration(133, description = "Added TurboTax promotional card to overview screen") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        WLog.info("upgrading the database to version 133, added TurboTax promotional card to overview screen")
        // || joins text, so a value of 'A:1,B:2' gets the fixed prefix in front of A:1. An empty
        // value stays empty because the length check skips it.
        db.execSQL("UPDATE preferences SET value = 'TurboTaxIpd:1,' || value WHERE name = 'TSMPrefKeyOverviewScreenDisplayOrder' AND length(value) > 0")
    }
}
