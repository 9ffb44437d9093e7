package com.brivador.android.rtb.modules.database.migrations

import androidx.preference.PreferenceManager
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.extensions.mapCursor

class Migration107: DbMigration(
    107,
    description = "Setting time off filter preferences to false for beta users",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Set only when timesheet_redesign is 'true'. It gates the insert below, so non-beta users
        // never get an include_timeoff_timesheets row.
        var betaEnabled = false

        /**
         * For beta users, turn off the time off filter both in the preferences table
         * and in the default shared preferences.
         */
        db.query("SELECT p.value\n" +
                "FROM preferences p\n" +
                "WHERE p.name = 'timesheet_redesign'").mapCursor {
            it.moveToFirst()
            val betaDisplayPreference = it.getString(0)
            // Only the exact text 'true' counts. Any other value leaves the user unchanged.
            if(betaDisplayPreference == "true") {
                betaEnabled = true

                // This only changes an existing row. A missing row is added after this block.
                db.execSQL("UPDATE preferences\n" +
                        "SET value = 'false'\n" +
                        "WHERE preferences.name = 'include_timeoff_timesheets'")

                // Shared preferences are written too, so the filter flag there matches the
                // preferences table.
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
                val editor = sharedPrefs.edit()
                editor.putBoolean("filter_timeoff_timesheets_timeoff_", false).apply()
                editor.apply()
            }
        }

        // Verify that an include_timeoff_timesheets preference exists within the preferences table, if not, insert it
        if(betaEnabled) {
            // count is the number of matching rows. Zero means the UPDATE above changed nothing.
            val timeOffDisplayPreference = db.query("SELECT p.value\n" +
                    "FROM preferences p\n" +
                    "WHERE p.name = 'include_timeoff_timesheets'").use { it.count }

            // Insert the default value of 'false' for 'include_timeoff_timesheets' if it doesn't exist
            if(timeOffDisplayPreference < 1) {
                val insertQuery = "INSERT INTO preferences (name, value)\n" +
                        "VALUES ('include_timeoff_timesheets', 'false')"

                db.execSQL(insertQuery)
            }
        }
    }
}
