/*
 * Resets the timesheet_creation_count preference row to '0', but only when the viewedPaycheckIds
 * key in the default SharedPreferences is missing or empty.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.preference.PreferenceManager
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class Migration131: DbMigration(131, description = "Reset timesheet_creation_count preference to 0 to slow down Time-only PRS submissions") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // The default of "" makes a missing key read as empty, so a missing key takes the same
        // path as an empty stored value.
        val viewedPaycheckIds = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).getString("viewedPaycheckIds", "")

        if (viewedPaycheckIds.isNullOrEmpty()) {
            db.execSQL(
                "UPDATE preferences\n" +
                        "SET value = '0'\n" +
                        "WHERE name = 'timesheet_creation_count'"
            )
        }
    }
}
