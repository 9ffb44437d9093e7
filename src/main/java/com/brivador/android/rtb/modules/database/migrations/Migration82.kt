/*
 * Creates the draft_timesheets table, then changes notifications in the combined geofence
 * clock-in/out category to clock-in or clock-out, depending on the draft that their
 * category_table_id points to.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration82 : DbMigration(82, description = "Create draft_timesheets table and categorize notifications") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps an existing table and its rows. If the table is created here, it is
        // empty, and the two updates below change nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS draft_timesheets(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, start_time TEXT, end_time TEXT, location_id INTEGER NOT NULL, notification_id INTEGER NOT NULL, mtime TEXT NOT NULL)")

        // A draft with a null or empty end_time makes its notification a clock-in.
        db.execSQL("update notifications SET category = 'TSMNotificationCategoryGeofenceClockIn' where category = 'TSMNotificationCategoryGeofenceClockInOut' AND exists (select * from draft_timesheets where draft_timesheets._id = notifications.category_table_id and (draft_timesheets.end_time is null or draft_timesheets.end_time = ''))")
        // This runs after the clock-in update, so a draft with neither time has already been moved
        // to clock-in and no longer matches here.
        db.execSQL("update notifications SET category = 'TSMNotificationCategoryGeofenceClockOut' where category = 'TSMNotificationCategoryGeofenceClockInOut' AND exists (select * from draft_timesheets where draft_timesheets._id = notifications.category_table_id and (draft_timesheets.start_time is null or draft_timesheets.start_time = ''))")
    }
}
