package com.brivador.android.rtb.modules.database

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.syncStatus.DbSyncStatus
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * TimeDatabase opens a database file of the oldest version its migrations start from (72), runs
 * every migration up to the current version, passes Room's schema check, and then stores and reads
 * rows through its DAOs.
 */
@RunWith(RobolectricTestRunner::class)
class TimeDatabaseMigrationTest {

    @After
    fun tearDown() {
        TimeDatabase.close()
    }

    @Test
    fun migratesFromVersion72AndStores() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        TimeDatabase.close()
        val name = DbHelper.getDatabaseFileName()
        context.deleteDatabase(name)
        val file = context.getDatabasePath(name)
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            VERSION_72_TABLES.forEach { db.execSQL(it) }
            db.execSQL("INSERT INTO users (first_name, last_name, group_id, username, active, submitted_to, approved_to, json_object, mtime, synchronized) VALUES ('Ann', 'Lee', 1, 'alee', 'true', '', '', '{\"email\":\"ann@example.com\",\"created\":\"2020-01-02T03:04:05Z\"}', '2020-01-02T03:04:05Z', 1)")
            db.execSQL("INSERT INTO preferences (name, value) VALUES ('has_ever_paid', 'true')")
            db.execSQL("INSERT INTO sync_status (endpoint, direction, first_sync_time, last_sync_time) VALUES ('effective_settings', 'down', '2020-01-01T00:00:00Z', '2020-01-01T00:00:00Z')")
            db.version = 72
        }

        val database = TimeDatabase.getDatabase()
        assertEquals(134, database.openHelper.writableDatabase.version)

        // Migration123 moved the user's e-mail out of json_object into its own column.
        val user = TimeDatabase.userDao.getAll().single()
        assertEquals("ann@example.com", user.email)
        assertTrue(user.active)
        // Migration134 removed the effective_settings sync status.
        assertEquals(null, TimeDatabase.syncStatusDao.findByEndpoint("effective_settings"))

        val status = DbSyncStatus(
            endpoint = "users",
            direction = SyncDirection.values().first(),
            firstSyncTime = Instant.parse("2024-01-01T00:00:00Z"),
            lastSyncTime = Instant.parse("2024-02-01T00:00:00Z")
        )
        TimeDatabase.syncStatusDao.save(status)
        val stored = TimeDatabase.syncStatusDao.findByEndpoint("users")
        assertNotNull(stored)
        assertEquals(status.lastSyncTime, stored!!.lastSyncTime)
        assertTrue(TimeDatabase.syncStatusDao.endpointsExistSyncedDown(listOf("users")))
    }

    private companion object {
        /** The tables the migrations from version 72 on read or change, as they stood at 72. */
        val VERSION_72_TABLES = listOf(
            "CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, first_name TEXT NOT NULL, last_name TEXT NOT NULL, group_id INTEGER NOT NULL, username TEXT NOT NULL, active TEXT NOT NULL, submitted_to TEXT NOT NULL, approved_to TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, group_name TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL, json_object TEXT NOT NULL)",
            "CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, category TEXT NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name TEXT NOT NULL UNIQUE, value TEXT NOT NULL)",
            "CREATE TABLE sync_status (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, endpoint TEXT NOT NULL, direction TEXT NOT NULL, first_sync_time TEXT NOT NULL, last_sync_time TEXT NOT NULL)",
            "CREATE TABLE crews (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_name TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL)",
            "CREATE TABLE crew_members (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_id INTEGER NOT NULL, user_id INTEGER NOT NULL, mtime TEXT NOT NULL)",
            "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, type TEXT NOT NULL, active TEXT NOT NULL, enabled TEXT NOT NULL, due_time TEXT NOT NULL, due_days_of_week TEXT NOT NULL, distribution_methods TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE versions (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, version TEXT NOT NULL, type TEXT NOT NULL, ctime TEXT NOT NULL)",
            "CREATE TABLE break_rules (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name TEXT NOT NULL, active TEXT NOT NULL, jobcode_id INTEGER NOT NULL, paid TEXT NOT NULL, allow_manual TEXT NOT NULL, auto_apply TEXT NOT NULL, config TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE geolocations (_id INTEGER PRIMARY KEY NOT NULL, user_id INTEGER NOT NULL, lat REAL NOT NULL, long REAL NOT NULL, altitude REAL NOT NULL, accuracy REAL NOT NULL, json_object TEXT NOT NULL, fix_time TEXT NOT NULL, mtime TEXT NOT NULL, fix_age REAL NOT NULL, address TEXT NOT NULL, provider TEXT NOT NULL, device_identifier TEXT NOT NULL, speed REAL NOT NULL, heading INTEGER NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, x_id INTEGER NOT NULL, local_id INTEGER NOT NULL, local_tablename NOT NULL)",
            "CREATE TABLE timesheets (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, date TEXT NOT NULL, start TEXT NOT NULL, end TEXT NOT NULL, duration INTEGER NOT NULL, json_object TEXT NOT NULL, jobcode_id INTEGER NOT NULL, mtime TEXT NOT NULL, active INTEGER NOT NULL, type TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE jobcodes (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, parent_id INTEGER NOT NULL, name TEXT NOT NULL, active TEXT NOT NULL, type TEXT NOT NULL, is_favorite INTEGER NOT NULL DEFAULT 0, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL, short_code TEXT NOT NULL)",
            "CREATE TABLE jobcode_assignments (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, jobcode_id INTEGER NOT NULL, active TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL)",
            "CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, title TEXT NOT NULL, body TEXT NOT NULL, category TEXT NOT NULL, category_table TEXT NOT NULL, category_table_id INTEGER NOT NULL, read INTEGER NOT NULL, mtime TEXT NOT NULL, ctime TEXT NOT NULL, action_enabled TEXT NOT NULL)",
            "CREATE TABLE location_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, local_location_id INTEGER NOT NULL, local_obj_id INTEGER NOT NULL, local_tablename TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)",
        )
    }
}
