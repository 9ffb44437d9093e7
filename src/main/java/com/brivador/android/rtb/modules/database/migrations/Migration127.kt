/*
 * Repairs the state where a user has more than one active timesheet at once, by making the
 * timesheets endpoint re-sync from the earliest active start. fixActiveBreaks checks for that
 * state, reads the oldest start, writes it into sync_status and also registers it with
 * SyncTimeOverrideService. migrationHandler wraps the repair so that any exception is logged
 * rather than thrown.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.syncEngine.SyncTimeOverrideService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import com.brivador.android.utils.toDate

class Migration127 : DbMigration(127, description = "Fix bad state from auto-ending break bug") {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        try {
            fixActiveBreaks(db)
        } catch (ex: Exception) {
            TLog.crit("Failed to run Migration127!", ex)
        }
    }

    private fun fixActiveBreaks(db: SupportSQLiteDatabase) {
        val badBreaks = db.query(
            """
            SELECT _id, count(*) as count FROM timesheets
            WHERE active = 1
            GROUP BY user_id
            HAVING count > 1
        """
        )

        // GROUP BY user_id with HAVING count > 1 yields one row per affected user, so count is a
        // number of users, not of breaks. For example, users with 3 and 1 active rows give a count
        // of 1.
        if (badBreaks.count == 0) {
            badBreaks.close()
            TLog.info("No problematic breaks were detected. Not attempting to fix them")
            return
        }

        TLog.info("${badBreaks.count} problematic breaks were detected. Checking for oldest problematic break")
        badBreaks.close()

        // MIN runs over all active timesheets, not only those of the affected users. first() has a
        // row to read because the check above found active rows.
        val oldestStartTstring = db.query(
            "SELECT MIN(start) AS start FROM timesheets WHERE active = 1"
        ).mapCursor { it.getString("start") }.first()

        TLog.info("Updating sync states to re-sync from '$oldestStartTstring'")

        // This is written before the date is parsed, so the sync_status change stays in place even
        // if toDate fails below.
        db.execSQL("UPDATE sync_status SET last_sync_time = ? WHERE endpoint = 'timesheets'", arrayOf<Any?>(oldestStartTstring))

        val d = oldestStartTstring.toDate()
        if (d == null) {
            TLog.crit("Failed to convert date string $oldestStartTstring into Date!")
            return
        }

        SyncTimeOverrideService.addOverride("timesheets", d, BrivaDorMobile.getContext())
    }
}
