/*
 * Manages one SQLite database per signed-in user. It picks the database file from shared
 * preferences and builds the full current schema when a file is new. It moves older files forward
 * through numbered schema steps. It also offers thin insert, upsert, update, delete and query
 * wrappers, plus helpers that translate between local row ids and Brivador ids through the mapping
 * table. A static instance and a static SQLiteDatabase handle are shared by every caller.
 * getInstance renames a file named by the older scheme first, then opens the connection, which is
 * when Android runs onCreate or onUpgrade; close() drops both statics so the next getInstance
 * reopens and re-reads the file name.
 */
package com.brivador.android.data;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivador.android.api.BrivaDorAPISyncEngine;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SQLiteOpenHelper extension class that handles all
 * SqLite database interaction.
 *
 */
public class BrivaDorDbHandler extends SQLiteOpenHelper {

    /**
     * Process-wide singleton. The constructor and initializeInstance set it, and close() clears it
     * so that the next getInstance builds a fresh handler.
     */
    private static BrivaDorDbHandler instance = null;
    /**
     * Shared writable handle used by every wrapper method below. It stays null until
     * openConnection runs, points at the file being upgraded while onUpgrade runs, and is nulled
     * again by close(); the five-argument query() returns null instead of using it while it is
     * null.
     */
    private static SQLiteDatabase db = null;
    private Context context = null;
    /**
     * Tag passed to every TLog call. It is the runtime class name, so a subclass would log under
     * its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes Android call onUpgrade with the
     * stored version, so each bump needs a matching oldVersion < N block there and the same table
     * change folded into createDatabase.
     */
    private static final int DATABASE_VERSION = 45;
    /**
     * Default file name, used only until initializeInstance replaces it with the name stored under
     * the current_user key. Because it is static and reassigned, the last name read applies to
     * every handler built afterwards.
     */
    public static String DATABASE_NAME = "BrivaDorMobile.db";
    /**
     * Used by the version 7 upgrade step to parse and format ISO 8601 timestamps.
     */
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
    private Date lastWifiSyncDate = DateTimeHelper.getInstance().dateFromString("1970-01-01", "yyyy-MM-DD");
    /**
     * Private, so instances come only through initializeInstance. It passes DATABASE_NAME as it
     * stands at call time, so the preference lookup must happen before construction. It also gives
     * TLog a static context and logs the current stack trace, which shows which caller created the
     * handler.
     */
    private BrivaDorDbHandler(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = c; instance = this;
        TLog.optionalContext = context;
        TLog.debug(LOG_TAG,"Instantiated BrivaDorDbHandler, with db name of " + DATABASE_NAME + ".  " + Arrays.toString(Thread.currentThread().getStackTrace()));
    }

    /**
     * Synchronized entry point. On the first call it renames any file named by the older scheme
     * before initializeInstance reads the file name, so the rename's preference rewrite decides
     * which file opens. Later calls return the cached instance until close() clears it.
     */
    public static synchronized BrivaDorDbHandler getInstance(Context context) {
        if (instance == null) {
            checkAndRenameDatabase(context);
            instance = initializeInstance(context);
        }
        return instance;
    }

    /**
     * Variant for unit tests: when isUnitTesting is true, the legacy-file rename is skipped and
     * the test file is opened under whatever name the preferences give.
     */
    public static BrivaDorDbHandler getInstance(Context context, Boolean isUnitTesting) {
        if (instance == null) {
            if(!isUnitTesting) {
                checkAndRenameDatabase(context);
            }
            // initializeInstance stores the new handler in the static field itself, so its return
            // value is not needed here.
            initializeInstance(context);
        }
        return instance;
    }

    private static BrivaDorDbHandler initializeInstance(Context context) {
        setIsSyncingDatabaseUpgradePreferenceFlag(context, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String currentUserDbKey = preferences.getString("current_user", null);
        DATABASE_NAME = preferences.getString(currentUserDbKey, DATABASE_NAME);
        // The application context is what the handler keeps, so it does not hold on to an Activity
        // that a caller passed in.
        instance = new BrivaDorDbHandler(context.getApplicationContext());
        // Opening the connection is what triggers onCreate or onUpgrade, so all schema work
        // happens here, inside the first getInstance call.
        openConnection();
        return instance;
    }

    /**
     * Records in the default shared preferences whether the forced sync started by the version 32
     * upgrade step is still running. apply() makes the new value visible in memory at once and
     * writes it to disk in the background.
     */
    public static void setIsSyncingDatabaseUpgradePreferenceFlag(Context context, Boolean isSyncing) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sync_application_upgrade_in_progress", isSyncing);
        editor.apply();
    }

    /**
     * Reads the flag written above; a flag that was never written reads as false.
     */
    public static Boolean isSyncingDatabaseUpgradePreferenceFlag(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sync_application_upgrade_in_progress", false);
    }

    /**
     * Closes the underlying database and drops both statics. The next getInstance therefore reads
     * the preferences again and may open a different user's file, and getDb() returns null until
     * then.
     */
    @Override
    public synchronized void close() {

        super.close();
        db = null; instance = null;

    }

    /**
     * Opens the shared handle only once, and requires instance to be set. getWritableDatabase runs
     * onCreate or onUpgrade as needed; onUpgrade nulls db on its way out, and the assignment here
     * then stores the returned database, so db ends up set either way.
     */
    private static void openConnection() {
        if (db == null) {
            db = instance.getWritableDatabase();
        }

    }

    /**
     * Android calls this only when the file has no schema yet. It builds the latest schema in one
     * go, so no upgrade step runs for a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        TLog.debug(LOG_TAG, "BEGIN: onCreate");
        createDatabase(db);
        TLog.debug(LOG_TAG, "END: onCreate");
    }

    /**
     * Applies every step whose threshold is above oldVersion, in ascending order, all on the
     * database Android passes in. A file at version 10 therefore runs the steps for 11 through 45.
     * The data-copy steps catch and log their own exceptions, so a failure leaves that step partly
     * done and moves on. A schema statement that throws escapes instead; SQLiteOpenHelper runs the
     * upgrade in one transaction, so everything then rolls back and the stored version stays old.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor dbCursor;

        // Points the shared handle at this database, so that helper methods used below, such as
        // resetSyncEndpoint and getLocalIdFromTsId, run against the file being upgraded.
        BrivaDorDbHandler.db = db;
        
        if (oldVersion < 3) {

            TLog.info(LOG_TAG, "Upgrading database to version 3");
            // Every existing deletion is marked synchronized (1); only rows added after this step
            // start at the column default of 0.
            db.execSQL("ALTER TABLE deleted_timesheets ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("UPDATE deleted_timesheets SET synchronized = 1;");
        }

        if (oldVersion < 4) {

            TLog.info(LOG_TAG, "Upgrading database to version 4");
            // Replaces the jobcode index with one that also covers type; this version is UNIQUE on
            // parent, name, type and active together.
            db.execSQL("DROP INDEX by_parent_name_active;");
            db.execSQL("CREATE UNIQUE INDEX by_parent_name_type_active ON jobcodes (parent_id ASC, name ASC, type ASC, active ASC);");
        }

        if (oldVersion < 5) {

            TLog.info(LOG_TAG, "Upgrading database to version 5");
            // Recreates the same four-column index without UNIQUE, so two jobcode rows that share
            // parent, name, type and active can both be stored.
            db.execSQL("DROP INDEX by_parent_name_type_active;");
            db.execSQL("CREATE INDEX by_parent_name_type_active ON jobcodes (parent_id ASC, name ASC, type ASC, active ASC);");
        }

        if (oldVersion < 6) {

            TLog.info(LOG_TAG, "Upgrading database to version 6");
            // Existing location rows get an empty device identifier, zero speed and zero heading
            // through the column defaults.
            db.execSQL("ALTER TABLE locations ADD COLUMN device_identifier TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE locations ADD COLUMN speed REAL NOT NULL DEFAULT 0.0;");
            db.execSQL("ALTER TABLE locations ADD COLUMN heading INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 7) {

            // Moves last_sync_down back to the oldest modification time of any open regular
            // timesheet, and rewrites open clocks whose end is stored as 'false' to ''. For
            // example, with last_sync_down at noon and an open clock modified at 9:00, the stored
            // value becomes 9:00. A later mtime leaves it unchanged.
            TLog.info(LOG_TAG, "Upgrading database to version 7");

            /**
             * Find the last sync down date.  If no preference exists, then use the current date as the default value.
             */
            Date lastSyncDownDate = new Date();
            dbCursor = null;
            try {
                // preferences.name is UNIQUE, so at most one row comes back and the loop sets the
                // date at most once; with no row, the current time stays as the starting value.
                dbCursor = db.rawQuery("SELECT value FROM preferences WHERE name = ?;", new String[]{"last_sync_down"});
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        lastSyncDownDate = dateTimeHelper.dateObjectFromISO8601(dbCursor.getString(dbCursor.getColumnIndex("value")));
                    }
                }

                /**
                 * Search through the timesheets and ensure that if an active clock is found, it has an end value of "" and not "false".
                 */
                dbCursor.close();
                // Both 'false' and '' count as an open clock here, so both take part in choosing
                // the oldest mtime, but only the 'false' rows are rewritten below.
                dbCursor = db.rawQuery("SELECT _id, mtime FROM timesheets WHERE (end = 'false' OR end = '') AND type = 'regular';", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {

                        // If mtime is null, then set to now.
                        Date mtimeDate = dateTimeHelper.dateObjectFromISO8601(dbCursor.getString(dbCursor.getColumnIndex("mtime")));
                        if (mtimeDate == null) {
                            mtimeDate = new Date();
                        }

                        // Keep the oldest of the timesheet mtimes and last_sync_down as the new last_sync_down.
                        if (mtimeDate.before(lastSyncDownDate)) {

                            lastSyncDownDate = mtimeDate;
                        }

                        // Now update the value in the database so that all "end" values refer to the new standard of "".
                        db.execSQL("UPDATE timesheets SET end = '' WHERE end = 'false' AND _id = " + dbCursor.getInt(dbCursor.getColumnIndex("_id")) + ";");
                    }
                }

            } catch (Exception e) {
                // Any failure ends this scan early; whatever lastSyncDownDate holds at that point
                // is still written below.
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            /**
             * Now set the new from the above into the last_sync_down database row.
             */
            String isoLastSyncDown = dateTimeHelper.dateToISO8601String(lastSyncDownDate);
            // This is an UPDATE, so when no last_sync_down row exists nothing is stored, even
            // though a value was computed.
            db.execSQL("UPDATE preferences SET value = '" + isoLastSyncDown + "' WHERE name = 'last_sync_down';");
        }

        if (oldVersion < 8) {

            // Finds the local users row of the logged-in user. The user_id preference holds the
            // Brivador id, and the mapping table turns it into a local id. That id becomes the
            // column default, so every existing timesheet, location and setting row is attributed
            // to that user; with no match, the default stays 0.
            TLog.info(LOG_TAG, "Upgrading database to version 8");

            /**
             * Find the user ID of the logged in user.
             */
            Integer userId = 0;
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT m.local_id FROM preferences p JOIN mapping m ON (m.x_id = p.value AND p.name = ? AND m.local_tablename = ?);", new String[]{"user_id", "users"});
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        userId = Integer.valueOf(dbCursor.getString(dbCursor.getColumnIndex("local_id")));
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
            TLog.info(LOG_TAG, "User id: " + userId);

            /**
             * Add the user_id to timesheets, locations, and settings
             */
            db.execSQL("ALTER TABLE timesheets ADD COLUMN user_id INTEGER NOT NULL DEFAULT " + userId + ";");
            db.execSQL("ALTER TABLE locations ADD COLUMN user_id INTEGER NOT NULL DEFAULT " + userId + ";");
            db.execSQL("ALTER TABLE settings ADD COLUMN user_id INTEGER NOT NULL DEFAULT " + userId + ";");
        }

        if (oldVersion < 9) {

            // Existing users get group 0 through the column default, and the groups table starts
            // empty.
            TLog.info(LOG_TAG, "Upgrading database to version 9");

            /**
             * Add the groups table.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS groups (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, group_name TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL " +
                    ");");

            /**
             * Alter the users table to add a group_id column.
             */
            db.execSQL("ALTER TABLE users ADD COLUMN group_id INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion < 10) {

            // Copies the logged-in user's first and last name out of the stored JSON into new
            // columns, matching the row through the username preference. Only that row is filled
            // and marked active 'true'; every other user keeps '' in all three new columns. If the
            // lookup or JSON parse fails, loggedInUserLocalId stays 0, and because AUTOINCREMENT
            // ids start at 1, the final update changes no row.
            TLog.info(LOG_TAG, "Upgrading database to version 10");

            /**
             * Find the users first and last name, using the current username field.
             */
            String firstName = "";
            String lastName = "";
            Integer loggedInUserLocalId = 0;
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT u._id, u.json_object FROM users u JOIN preferences p ON (p.name = ? AND p.value = u.username);", new String[]{"username"});
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String userString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject userJSONObject = new JSONObject(userString);
                        firstName = userJSONObject.getString("first_name");
                        lastName = userJSONObject.getString("last_name");
                        loggedInUserLocalId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            /**
             * Add the first_name, last_name and active columns to the users table.
             */
            db.execSQL("ALTER TABLE users ADD COLUMN first_name TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE users ADD COLUMN last_name TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE users ADD COLUMN active TEXT NOT NULL DEFAULT \"\";");

            /**
             * Add the logged in users name to the database.
             */
            String whereClause = "_id = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(loggedInUserLocalId);
            ContentValues cvArgs = new ContentValues();
            cvArgs.put("first_name", firstName);
            cvArgs.put("last_name", lastName);
            cvArgs.put("active", "true");
            db.update("users", cvArgs, whereClause, whereArgs);
        }

        if (oldVersion < 11) {

            // Creates empty crew tables with two lookup indexes. The version 23 step drops both
            // indexes again, and the version 26 step recreates them under new names through
            // loadIndexes.
            TLog.info(LOG_TAG, "Upgrading database to version 11");

            /**
             * Add the crews and crew_members tables.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS crews (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_name TEXT NOT NULL, " +
                    "ctime TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL " +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS crew_members (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_id INTEGER NOT NULL, " +
                    "user_id INTEGER NOT NULL, " +
                    "mtime TEXT NOT NULL " +
                    ");");

            /**
             * Add key indexes to the crew_memebers table.
             */
            db.execSQL("CREATE INDEX by_userid ON crew_members (user_id ASC);");
            db.execSQL("CREATE INDEX by_crewid ON crew_members (crew_id ASC);");
        }


        if (oldVersion < 12) {

            // Existing jobcodes and assignments are marked as synchronized, while rows inserted
            // later without a value start at the default of 0.
            TLog.info(LOG_TAG, "Upgrading database to version 12");

            /**
             * Add the synchronized column to jobcodes and jobcode_assignments.
             * Set all existing jobcode and jobcode_assignment records to synchronized.
             */
            db.execSQL("ALTER TABLE jobcodes ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE jobcode_assignments ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 0");
            db.execSQL("UPDATE jobcodes SET synchronized = 1;");
            db.execSQL("UPDATE jobcode_assignments SET synchronized = 1;");
        }

        if (oldVersion < 13) {

            // Fills the new short_code column from each jobcode's JSON, reading the table in pages
            // of 250 rows so that the whole table is never held in one cursor.
            TLog.info(LOG_TAG, "Upgrading database to version 13");

            /**
             * Add the short_code column to jobcodes.
             * Then update all existing jobcode records with the short_code value from json_object.
             */
            db.execSQL("ALTER TABLE jobcodes ADD COLUMN short_code TEXT NOT NULL DEFAULT \"\";");

            int batchSize = 250;
            int batchPosition = 0;
            boolean hasMoreJobcodes = true;
            dbCursor = null;
            try {
                while (hasMoreJobcodes) {
                    // The previous page's cursor is closed before the next query, and the finally
                    // block closes the last one.
                    if (dbCursor != null) {
                        dbCursor.close();
                    }
                    // Pages with LIMIT offset,count. With 600 jobcodes the queries start at 0, 250
                    // and 500; the third returns 100 rows, fewer than 250, so the loop stops after
                    // handling them. With exactly 500 jobcodes, a third query at offset 500
                    // returns 0 rows and ends the loop.
                    dbCursor = db.rawQuery("SELECT * FROM jobcodes LIMIT " + batchPosition + "," + batchSize, null);
                    if (dbCursor.getCount() < batchSize) {
                        hasMoreJobcodes = false;
                    }
                    while (dbCursor.moveToNext()) {
                        String jobcodeJSON = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject jobcodeJSONObject = new JSONObject(jobcodeJSON);

                        // getString throws when short_code is absent from the JSON, and the catch
                        // below then ends the whole pass at that row. Rows with an empty code are
                        // skipped and keep the '' default.
                        String shortCode = jobcodeJSONObject.getString("short_code");
                        if (!shortCode.isEmpty()) {
                            ContentValues cvArgs = new ContentValues();
                            cvArgs.put("short_code", shortCode);
                            String whereClause = "_id = ?";
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                            db.update("jobcodes", cvArgs, whereClause, whereArgs);
                        }
                    }
                    batchPosition += batchSize;
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        // Matches only a database stored at exactly version 13, for which the oldVersion < 13
        // block above did not run. It repeats the same paged short_code copy, with the same
        // 250-row pages and the same stop rule.
        if (oldVersion == 13) {

            TLog.info(LOG_TAG, "Upgrading database to version 14");

            /**
             * Now update all of the short code values that didn't have one before.
             */
            int batchSize = 250;
            int batchPosition = 0;
            boolean hasMoreJobcodes = true;
            dbCursor = null;
            try {
                while (hasMoreJobcodes) {
                    if (dbCursor != null) {
                        dbCursor.close();
                    }
                    dbCursor = db.rawQuery("SELECT * FROM jobcodes LIMIT " + batchPosition + "," + batchSize, null);
                    if (dbCursor.getCount() < batchSize) {
                        hasMoreJobcodes = false;
                    }
                    while (dbCursor.moveToNext()) {
                        String jobcodeJSON = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject jobcodeJSONObject = new JSONObject(jobcodeJSON);

                        String shortCode = jobcodeJSONObject.getString("short_code");
                        if (!shortCode.isEmpty()) {
                            ContentValues cvArgs = new ContentValues();
                            cvArgs.put("short_code", shortCode);
                            String whereClause = "_id = ?";
                            String[] whereArgs = new String[1];
                            whereArgs[0] = String.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                            db.update("jobcodes", cvArgs, whereClause, whereArgs);
                        }
                    }
                    batchPosition += batchSize;
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        if (oldVersion < 15) {

            // Unlike the earlier synchronized columns, these default to 1, so every existing row
            // counts as synchronized without a separate UPDATE.
            TLog.info(LOG_TAG, "Upgrading database to version 15");

            /**
             * Add the synchronized column to some tables, and set it to synchronized.
             */
            db.execSQL("ALTER TABLE users ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE customfields ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE customfielditems ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE settings ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 1;");
            db.execSQL("ALTER TABLE groups ADD COLUMN synchronized INTEGER NOT NULL DEFAULT 1;");
        }

        if (oldVersion < 16) {

            // Copies submitted_to and approved_to from each user's JSON, with '' for a missing
            // key. optString does not throw, but a row whose JSON fails to parse ends the loop
            // through the catch below.
            TLog.info(LOG_TAG, "Upgrading database to version 16");

            /**
             * Add the submitted_to and approved_to columns to the users table.
             */
            db.execSQL("ALTER TABLE users ADD COLUMN submitted_to TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE users ADD COLUMN approved_to TEXT NOT NULL DEFAULT \"\";");
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT * FROM users", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String userJSONObjectString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject userJSONObject = new JSONObject(userJSONObjectString);

                        String whereClause = "_id = ?";
                        String[] whereArgs = new String[1];
                        whereArgs[0] = String.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                        ContentValues cvArgs = new ContentValues();
                        cvArgs.put("submitted_to", userJSONObject.optString("submitted_to", ""));
                        cvArgs.put("approved_to", userJSONObject.optString("approved_to", ""));
                        db.update("users", cvArgs, whereClause, whereArgs);
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

        }

        if (oldVersion < 17) {

            // Creates the two empty effective-settings tables. upsert() later keys the triggers
            // table on app, trigger, jobcode and setting name, and the hooks table on app, hook
            // and setting name.
            TLog.info(LOG_TAG, "Upgrading database to version 17");

            /**
             * Add the effective_settings_a2a_triggers and effective_settings_a2a_hooks
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS effective_settings_a2a_triggers (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, app_name TEXT NOT NULL, " +
                    "trigger_name TEXT NOT NULL, " +
                    "jobcode_id INTEGER NOT NULL, " +
                    "brivador_id INTEGER NOT NULL, " +
                    "setting_name TEXT NOT NULL, " +
                    "setting_value TEXT NOT NULL " +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS effective_settings_a2a_hooks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, app_name TEXT NOT NULL, " +
                    "hook_name TEXT NOT NULL, " +
                    "brivador_id INTEGER NOT NULL, " +
                    "setting_name TEXT NOT NULL, " +
                    "setting_value TEXT NOT NULL " +
                    ");");

        }

        if (oldVersion < 18) {

            // Creates an empty reminders table; the next step leaves reminders out when it seeds
            // sync_status.
            TLog.info(LOG_TAG, "Upgrading database to version 18");

            /**
             * Add the reminders table.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "user_id INTEGER NOT NULL, " +
                    "type TEXT NOT NULL, " +
                    "active TEXT NOT NULL, " +
                    "enabled TEXT NOT NULL, " +
                    "due_time TEXT NOT NULL, " +
                    "due_days_of_week TEXT NOT NULL, " +
                    "distribution_methods TEXT NOT NULL, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ");");
        }

        if (oldVersion < 19) {

            // Rebuilds sync_status from scratch and seeds one row for each supported endpoint and
            // direction except reminders. The old last_sync_down or last_sync_up preference is
            // copied into both time columns. The endpoint lists are read from
            // BrivaDorAPISyncEngine as they stand at run time.
            TLog.info(LOG_TAG, "Upgrading database to version 19");

            /**
             * Recreate the sync_status table.
             */
            db.execSQL("DROP TABLE IF EXISTS sync_status;");
            db.execSQL("CREATE TABLE sync_status (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "endpoint TEXT NOT NULL, " +
                    "direction TEXT NOT NULL, " +
                    "first_sync_time TEXT NOT NULL, " +
                    "last_sync_time TEXT NOT NULL " +
                    ");");

            // Fixed fallback timestamp, used for either direction whose preference row is missing.
            String lastSyncDown = "2000-01-01T00:00:00-07:00"; String lastSyncUp = "2000-01-01T00:00:00-07:00";
            dbCursor = null;
            try {
                // Reads both preferences in one query; the name column tells the two apart,
                // ignoring case.
                dbCursor = db.rawQuery("SELECT * FROM preferences WHERE name IN ('last_sync_down', 'last_sync_up')", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String prefName = dbCursor.getString(dbCursor.getColumnIndex("name"));
                        if (prefName.equalsIgnoreCase("last_sync_down")) {
                            lastSyncDown = dbCursor.getString(dbCursor.getColumnIndex("value"));
                        } else if (prefName.equalsIgnoreCase("last_sync_up")) {
                            lastSyncUp = dbCursor.getString(dbCursor.getColumnIndex("value"));
                        }
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            /**
             * Insert rows for all sync down endpoints.
             */
            List<String> syncDownEndpoints = BrivaDorAPISyncEngine.supportedSyncDownEndpoints;
            for (String syncEndpoint : syncDownEndpoints) {
                // reminders gets no seeded row here in either direction.
                if (!syncEndpoint.equals("reminders")) {
                    ContentValues cvArgs = new ContentValues();
                    cvArgs.put("endpoint", syncEndpoint);
                    cvArgs.put("direction", "down");
                    cvArgs.put("first_sync_time", lastSyncDown);
                    cvArgs.put("last_sync_time", lastSyncDown);
                    db.insert("sync_status", null, cvArgs);
                }
            }

            /**
             * Insert rows for all sync up endpoints.
             */
            List<String> syncUpEndpoints = BrivaDorAPISyncEngine.supportedSyncUpEndpoints;
            for (String syncEndpoint : syncUpEndpoints) {
                if (!syncEndpoint.equals("reminders")) {
                    ContentValues cvArgs = new ContentValues();
                    cvArgs.put("endpoint", syncEndpoint);
                    cvArgs.put("direction", "up");
                    cvArgs.put("first_sync_time", lastSyncUp);
                    cvArgs.put("last_sync_time", lastSyncUp);
                    db.insert("sync_status", null, cvArgs);
                }
            }
        }

        if (oldVersion < 20) {

            // Deleting an endpoint's rows is the same reset that resetSyncEndpoint performs; here
            // it drops the down rows for users and jobcode_assignments.
            TLog.info(LOG_TAG, "Upgrading database to version 20");

            /**
             * Reset the users and jobcode_assignments sync down endpoints.
             */
            String whereSQLBase = "endpoint = ? AND direction = ?";
            db.delete("sync_status", whereSQLBase, new String[]{"users", "down"});
            db.delete("sync_status", whereSQLBase, new String[]{"jobcode_assignments", "down"});

        }

        if (oldVersion < 21) {

            // Creates the versions table that createDatabase writes its install row into on fresh
            // files.
            TLog.info(LOG_TAG, "Upgrading database to version 21");

            /**
             * Add the versions table.  This will track app level upgrades/install/data-clears in order to get a better understanding of the path the user has taken.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS versions (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "version TEXT NOT NULL, " +
                    "type TEXT NOT NULL, " +
                    "ctime TEXT NOT NULL" +
                    ");");
        }

        if (oldVersion < 22) {

            TLog.info(LOG_TAG, "Upgrading database to version 22");

            /**
             * Add the break_rules table.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS break_rules (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "name TEXT NOT NULL, " +
                    "active TEXT NOT NULL, " +
                    "jobcode_id INTEGER NOT NULL, " +
                    "paid TEXT NOT NULL, " +
                    "allow_manual TEXT NOT NULL, " +
                    "auto_apply TEXT NOT NULL, " +
                    "config TEXT NOT NULL, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ");");
        }

        if (oldVersion < 23) {

            // Drop the old indexes.
            TLog.info(LOG_TAG, "Upgrading database to version 23");
            // Each DROP INDEX lacks IF EXISTS, so each named index has to exist in the file being
            // upgraded; otherwise the statement throws out of onUpgrade and the whole upgrade
            // rolls back.
            db.execSQL("DROP INDEX by_parent_name_type_active;");
            db.execSQL("DROP INDEX by_category_name;");
            db.execSQL("DROP INDEX by_active;");
            db.execSQL("DROP INDEX by_userid;");
            db.execSQL("DROP INDEX by_crewid;");

        }

        if (oldVersion < 24) {

            // Drops any existing schedule tables first, so both start empty whatever the file
            // held.
            TLog.info(LOG_TAG, "Upgrading database to version 24");

            /**
             * Add the schedule_calendars and schedule_events table.
             */
            db.execSQL("DROP TABLE IF EXISTS schedule_calendars;");
            db.execSQL("CREATE TABLE schedule_calendars(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "name TEXT NOT NULL, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ")");
            db.execSQL("DROP TABLE IF EXISTS schedule_events;");
            db.execSQL("CREATE TABLE schedule_events(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "user_id INTEGER NOT NULL, " +
                    "schedule_calendar_id INTEGER NOT NULL, " +
                    "jobcode_id INTEGER NOT NULL, " +
                    "start TEXT NOT NULL, " +
                    "end TEXT NOT NULL, " +
                    "active TEXT NOT NULL, " +
                    "draft TEXT NOT NULL, " +
                    "timezone TEXT NOT NULL, " +
                    "title TEXT NOT NULL, " +
                    "notes TEXT NOT NULL, " +
                    "color TEXT NOT NULL, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +

                    ")");

        }

        if (oldVersion < 25) {

            TLog.info(LOG_TAG, "Upgrading database to version 25");

            /**
             * Add the json_object column to the deleted_timesheets table to ensure that we don't lose deletions made while offline.
             */
            db.execSQL("ALTER TABLE deleted_timesheets ADD COLUMN json_object TEXT NOT NULL DEFAULT \"\";");

        }

        // loadIndexes checks each index before creating it, so this step works whichever indexes
        // the file already has.
        if (oldVersion < 26) {

            TLog.info(LOG_TAG, "Upgrading database to version 26");

            /**
             * Index all the key columns we query on.
             */
            loadIndexes(db);

        }

        /**
         * Upgrade the timesheets table to now contain brivador ids as the value for custom fields.
         */
        if (oldVersion < 27) {

            TLog.info(LOG_TAG, "Upgrading database to version 27");

            // For every timesheet, each customfields entry whose field is a managed-list has its
            // stored item name replaced by the item's Brivador id; other field types are left as
            // they are. The entry key is treated as a Brivador custom field id and is mapped to a
            // local id first. If the item cannot be loaded, the value becomes ''. A timesheet
            // whose JSON lacks customfields ends the whole pass through the outer catch.
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT * FROM timesheets", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String timesheetJSONString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject timesheetJSONObject = new JSONObject(timesheetJSONString);

                        // The same customfields string is parsed twice: once into a map to iterate
                        // over, and once into the JSONObject that is edited and written back, so
                        // the edits do not touch the collection being iterated.
                        HashMap<Integer, String> customFieldsHashmap = BrivaDorCustomField.getCustomFieldsHashMapFromCustomFieldsString(timesheetJSONObject.getString("customfields"));
                        JSONObject customFieldsJSONObject = new JSONObject(timesheetJSONObject.getString("customfields"));
                        for (Map.Entry<Integer, String> entry : customFieldsHashmap.entrySet()) {
                            Integer customFieldLocalId = getLocalIdFromTsId("customfields", entry.getKey());
                            try {
                                BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, customFieldLocalId);
                                if (brivaDorCustomField.getType().equals("managed-list")) {

                                    // Get the associated customfielditem.
                                    if (entry.getValue().length() > 0) {

                                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = null;
                                        try {
                                            brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, entry.getValue(), entry.getKey());
                                        } catch (BrivaDorCustomFieldItemException e) {
                                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + entry.getKey() + ") and customFieldItemName (" + entry.getValue() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                        }

                                        if (brivaDorCustomFieldItem != null) {
                                            // The value written is the item's Brivador id as text,
                                            // found by mapping the item's local id through the
                                            // customfielditems mapping rows.
                                            customFieldsJSONObject.put(String.valueOf(entry.getKey()), String.valueOf(getTsIdFromLocalId("customfielditems", Integer.valueOf(brivaDorCustomFieldItem.getLocalId()))));
                                        } else {
                                            customFieldsJSONObject.put(String.valueOf(entry.getKey()), "");
                                        }

                                    }
                                }
                            } catch (BrivaDorCustomFieldException e) {
                                TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                            }

                        }

                        // Now set the modified custom_fields JSONObject back to the timesheet object and update the database.
                        timesheetJSONObject.put("customfields", customFieldsJSONObject);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("json_object", String.valueOf(timesheetJSONObject));
                        // Each timesheet that reaches this point is rewritten, even one with no
                        // managed-list field.
                        db.update("timesheets", contentValues, "_id = ?", new String[]{dbCursor.getString(dbCursor.getColumnIndex("_id"))});
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        if (oldVersion < 28) {

            // Copies all_day from each event's JSON, using 'false' when the key is missing,
            // matching the column default.
            TLog.info(LOG_TAG, "Upgrading database to version 28");

            /**
             * Add the all_day column to the schedule_events table.  (All day events should default to "false")
             */
            db.execSQL("ALTER TABLE schedule_events ADD COLUMN all_day TEXT NOT NULL DEFAULT \"false\";");
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT * FROM schedule_events", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String scheduleEventJSONObjectString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject scheduleEventJSONObject = new JSONObject(scheduleEventJSONObjectString);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("all_day", scheduleEventJSONObject.optString("all_day", "false"));
                        String whereClause = "_id = ?";
                        String[] whereArgs = new String[1];
                        whereArgs[0] = String.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                        db.update("schedule_events", contentValues, whereClause, whereArgs);
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        if (oldVersion < 29) {

            // Only manual timesheets not yet synchronized are touched. For them, a managed-list
            // value is treated as a local customfielditems id and converted to that item's
            // Brivador id; a value of 0 becomes '' and an empty value is left alone. A value that
            // is not a number makes Integer.valueOf throw, and the outer catch turns that into the
            // end of the pass.
            TLog.info(LOG_TAG, "Upgrading database to version 29");

            /**
             * Update unsynchronized manual timesheets to store managed list custom field values as brivador ids.
             */
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT * FROM timesheets WHERE type = 'manual' AND synchronized = 0", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String timesheetJSONObjectString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject timesheetJSONObject = new JSONObject(timesheetJSONObjectString);

                        HashMap<Integer, String> customFieldsHashmap = BrivaDorCustomField.getCustomFieldsHashMapFromCustomFieldsString(timesheetJSONObject.getString("customfields"));
                        JSONObject customFieldsJSONObject = new JSONObject(timesheetJSONObject.getString("customfields"));
                        for (Map.Entry<Integer, String> entry : customFieldsHashmap.entrySet()) {
                            Integer customFieldLocalId = getLocalIdFromTsId("customfields", entry.getKey());
                            try {
                                BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, customFieldLocalId);
                                if (brivaDorCustomField.getType().equals("managed-list")) {

                                    // Get the associated customfielditem.
                                    if (!entry.getValue().isEmpty()) {

                                        Integer mappingId = Integer.valueOf(entry.getValue());
                                        if (mappingId != 0) {
                                            customFieldsJSONObject.put(String.valueOf(entry.getKey()), String.valueOf(getTsIdFromLocalId("customfielditems", mappingId)));
                                        } else {
                                            customFieldsJSONObject.put(String.valueOf(entry.getKey()), "");
                                        }
                                    }
                                }
                            } catch (BrivaDorCustomFieldException e) {
                                TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                            }

                        }

                        // Now set the modified custom_fields JSONObject back to the timesheet object and update the database.
                        timesheetJSONObject.put("customfields", customFieldsJSONObject);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("json_object", String.valueOf(timesheetJSONObject));
                        db.update("timesheets", contentValues, "_id = ?", new String[]{dbCursor.getString(dbCursor.getColumnIndex("_id"))});
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        if (oldVersion < 30) {

            // Creates the sync_log table; a pre-existing one is dropped first, so it starts empty.
            TLog.info(LOG_TAG, "Upgrading database to version 30");

            /**
             * Add synclog table.
             */
            db.execSQL("DROP TABLE IF EXISTS sync_log;");
            db.execSQL("CREATE TABLE sync_log(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                    "date TEXT NOT NULL," +
                    "type TEXT NOT NULL," +
                    "log_level TEXT NOT NULL," +
                    "status_code INTEGER," +
                    "response_results TEXT," +
                    "sync_direction TEXT," +
                    "endpoint TEXT," +
                    "message TEXT NOT NULL" +
                    ")");

        }

        if (oldVersion < 31) {

            // The column default is ''. Each row is then filled from its JSON active value, or
            // 'true' when the key is missing, so only rows after a parse failure, which stops the
            // loop, keep ''.
            TLog.info(LOG_TAG, "Upgrading database to version 31");

            /**
             * Add the active column to the customfields table.  (All customfields should default to "true")
             */
            db.execSQL("ALTER TABLE customfields ADD COLUMN active TEXT NOT NULL DEFAULT \"\";");
            dbCursor = null;
            try {
                dbCursor = db.rawQuery("SELECT * FROM customfields", null);
                if (dbCursor.getCount() > 0) {
                    while (dbCursor.moveToNext()) {
                        String customFieldJSONObjectString = dbCursor.getString(dbCursor.getColumnIndex("json_object"));
                        JSONObject customFieldJSONObject = new JSONObject(customFieldJSONObjectString);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("active", customFieldJSONObject.optString("active", "true"));
                        String whereClause = "_id = ?";
                        String[] whereArgs = new String[1];
                        whereArgs[0] = String.valueOf(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                        db.update("customfields", contentValues, whereClause, whereArgs);
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        if (oldVersion < 32) {

            // Empties schedule_events and its mapping rows before adding three columns, so no row
            // needs backfilling. resetSyncEndpoint then runs through the shared handle set at the
            // top of onUpgrade.
            TLog.info(LOG_TAG, "Upgrading database to version 32");

            /**
             * Delete, force resync, and update schedule_events table.
             */
            db.execSQL("DELETE FROM schedule_events;");
            db.execSQL("DELETE FROM mapping WHERE local_tablename = 'schedule_events';");
            db.execSQL("ALTER TABLE schedule_events ADD COLUMN assigned_user_ids TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE schedule_events ADD COLUMN location TEXT NOT NULL DEFAULT \"\";");
            db.execSQL("ALTER TABLE schedule_events ADD COLUMN unassigned TEXT NOT NULL DEFAULT \"false\";");
            resetSyncEndpoint("schedule_events", "down");

            // When the app has synced before, a forced sync refetches the events right away, and
            // the preference flag marks it as running until the receiver below sees sync_complete.
            // When this is the first sync, nothing is started here.
            if (!new BaseObjectHelper(context).isFirstSync()) {

                TLog.info(LOG_TAG, "Upgrading database to version 32 requires a force sync of schedule events. Initiating Sync now!");

                setIsSyncingDatabaseUpgradePreferenceFlag(context, true);
                // The receiver acts on one sync_complete broadcast: it clears the flag, announces
                // upgrade_application_sync_complete to local listeners, unregisters itself so it
                // runs only once, and then sets up the repeating sync job.
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {

                            // Received a broadcast, go ahead and check to make sure its type.
                            String eventAction = intent.getAction();

                            // If this is the correct type, then process the broadcast request.
                            if (eventAction.equalsIgnoreCase("sync_complete")) {

                                TLog.info(LOG_TAG, "Upgrading database to version 32 - Sync complete!");

                                setIsSyncingDatabaseUpgradePreferenceFlag(context, false);

                                // Send broadcast so that observing activities know that a refresh is required.
                                Intent refreshIntent = new Intent();
                                refreshIntent.setAction("upgrade_application_sync_complete");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                                // Now modify the scheduled jobs for the application.
                                new BrivaDorSyncJob(context).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START,
                                        BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
                            }
                        }
                    }
                };
                // The receiver is registered before forceSync is called, so a completion broadcast
                // that arrives quickly is not missed.
                IntentFilter intentFilter = new IntentFilter("sync_complete");
                LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
                new BrivaDorSyncJob(context).forceSync(false);

            } else {

                TLog.info(LOG_TAG, "Upgrading database to version 32 requires a sync of schedule events. The first sync flag is already in set.");
            }

        }

        if (oldVersion < 33) {

            // Removes the customfields down row from sync_status, the same reset used for schedule
            // events in the version 32 step.
            TLog.info(LOG_TAG, "Upgrading database to version 33");

            /**
             * Reset the customfields sync down endpoint to force a resync.
             */
            resetSyncEndpoint("customfields", "down");
        }

        if (oldVersion < 34) {

            // Creates tours_history without tour_id and active; the next step adds both.
            TLog.info(LOG_TAG, "Upgrading database to version 34");

            /**
             * Add tours_history table.
             */
            db.execSQL("CREATE TABLE tours_history(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                    "tour_name TEXT NOT NULL," +
                    "action TEXT NOT NULL," +
                    "mtime TEXT NOT NULL" +
                    ")");
        }

        if (oldVersion < 35) {

            // Existing tour rows get tour_id -1 and active 'false' through the column defaults.
            TLog.info(LOG_TAG, "Upgrading database to version 35");

            /**
             * Add missing columns.
             */
            db.execSQL("ALTER TABLE tours_history ADD COLUMN tour_id INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE tours_history ADD COLUMN active TEXT NOT NULL DEFAULT \"false\";");
        }

        if (oldVersion < 36) {

            // Creates the analytics_events table and sets the team-event refresh preference to
            // '1'; this step only writes the flag.
            TLog.info(LOG_TAG, "Upgrading database to version 36");

            /**
             * Add analytics_events table.
             */
            db.execSQL("CREATE TABLE analytics_events (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "action TEXT NOT NULL, " +
                    "label TEXT NOT NULL, " +
                    "other TEXT, " +
                    "time TEXT NOT NULL" +
                    ")");


            /**
             * Flag a refresh of the schedule team events.
             */
            BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "1");
        }

        if (oldVersion < 37) {

            // Creates the data_usage table, which deleteDatabase later keeps when it drops
            // everything else.
            TLog.info(LOG_TAG, "Upgrading database to version 37");

            /**
             * Add data_usage table.
             */
            db.execSQL("CREATE TABLE data_usage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "date TEXT NOT NULL, " +
                    "mobile_version TEXT NOT NULL, " +
                    "direction TEXT NOT NULL, " +
                    "count INTEGER NOT NULL, " +
                    "data_usage INTEGER NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ")");
        }

        if (oldVersion < 38) {

            // Both tables use IF NOT EXISTS, so a file that already has them keeps their rows.
            TLog.info(LOG_TAG, "Upgrading database to version 38");

            /**
             * Add files table.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, uploaded_by_user_brivador_id INTEGER NOT NULL, " +
                    "local_uri TEXT, " +
                    "file_name TEXT NOT NULL, " +
                    "description TEXT, " +
                    "size INTEGER, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "active TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ")");

            /**
             * Add file_mapping table.
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS file_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, local_file_id INTEGER NOT NULL, local_obj_id INTEGER NOT NULL, local_tablename TEXT NOT NULL, is_linked INTEGER NOT NULL, active TEXT NOT NULL)");
        }

        if (oldVersion < 39) {

            // Makes no schema change; it only writes the resync flag for timesheet files.
            TLog.info(LOG_TAG, "Upgrading database to version 39");

            /**
             * Set the preference for next update to resync the timesheet file detail from api.
             */
            BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "1");
        }

        if (oldVersion < 40) {

            // Resets the users and timesheets down endpoints only for an approver who cannot
            // manage all timesheets while the approvals installed setting is '1' (it defaults to
            // '0' when absent). For example, an approver with approvals installed and limited
            // timesheet access gets both resets, and anyone else gets none.
            TLog.info(LOG_TAG, "Upgrading database to version 40");

            /**
             * Resync the users and timesheets table to ensure all payroll_manager's have the most up to date information.
             */
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
            int loggedInUserId = BrivaDorUser.getLoggedInUserId();
            String approvalsSetting = BrivaDorSetting.getSetting("approvals", "installed", "0");
            Boolean isUserApprover = BrivaDorUser.checkUserPermission(loggedInUserId, "approve_timesheets");

            // If the user can't manage all timesheets but has permission to approve, trigger the resync of timesheets and users.
            if(!dataHelper.canManageAllTimesheets() && (approvalsSetting.equals("1") && isUserApprover)) {
                TLog.info(LOG_TAG, "Resetting 'users' and 'timesheets' endpoint because user is a Payroll Manager.");
                dataHelper.resetSyncEndpoint("users", "down");
                dataHelper.resetSyncEndpoint("timesheets", "down");
            }
        }

        if (oldVersion < 41) {

            // Creates the location_log table; detail and location_id may be null.
            TLog.info(LOG_TAG, "Upgrading database to version 41");

            /**
             * Add the location_log table.
             */
            db.execSQL("CREATE TABLE location_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "type TEXT NOT NULL, " +
                    "detail TEXT, " +
                    "location_id INTEGER, " +
                    "ctime TEXT NOT NULL" +
                    ")");
        }

        if (oldVersion < 42) {

            // Keeps the existing location fixes by renaming their table to geolocations. It then
            // creates a new, empty locations table for addresses and a location_mapping link
            // table.
            TLog.info(LOG_TAG, "Upgrading database to version 42");

            /**
             * Rename locations to geolocations and add the new locations and location_mapping tables.
             */
            db.execSQL("ALTER TABLE locations RENAME TO geolocations");
            // This first locations table uses a plain INTEGER key and an INTEGER place id; the
            // next step replaces it.
            db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY  NOT NULL, " +
                    "active INTEGER NOT NULL, " +
                    "addr1 TEXT, " +
                    "addr2 TEXT, " +
                    "city TEXT, " +
                    "state TEXT, " +
                    "zip TEXT, " +
                    "country TEXT, " +
                    "label TEXT, " +
                    "notes TEXT, " +
                    "latitude REAL NOT NULL, " +
                    "longitude REAL NOT NULL, " +
                    "google_maps_place_id INTEGER, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "synchronized INTEGER NOT NULL" +
                    ")");
            db.execSQL("CREATE TABLE location_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "local_location_id INTEGER NOT NULL, " +
                    "local_obj_id INTEGER NOT NULL, " +
                    "local_tablename TEXT NOT NULL, " +
                    "is_linked INTEGER NOT NULL, " +
                    "active TEXT NOT NULL" +
                    ")");
        }

        if (oldVersion < 43) {

            // Drops and recreates locations with an AUTOINCREMENT key and a TEXT place id, which
            // discards any rows the version 42 table held. It then flags a resync of jobcode
            // locations.
            TLog.info(LOG_TAG, "Upgrading database to version 43");

            /**
             * Recreate the locations table.
             */
            db.execSQL("DROP TABLE IF EXISTS locations;");
            db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "active INTEGER NOT NULL, " +
                    "addr1 TEXT, " +
                    "addr2 TEXT, " +
                    "city TEXT, " +
                    "state TEXT, " +
                    "zip TEXT, " +
                    "country TEXT, " +
                    "label TEXT, " +
                    "notes TEXT, " +
                    "latitude REAL NOT NULL, " +
                    "longitude REAL NOT NULL, " +
                    "google_maps_place_id TEXT, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    " synchronized INTEGER NOT NULL" +
                    ")");

            /**
             * Flag a resync of the jobcodes with locations.
             */
            BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseResyncJobcodeLocations", "1");
        }

        if (oldVersion < 44) {

            // Creates an empty notifications table whose read column is an integer.
            TLog.info(LOG_TAG, "Upgrading database to version 44");

            /**
             * Add notifications table.
             */
            db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "active TEXT NOT NULL, " +
                    "title TEXT NOT NULL, " +
                    "body TEXT NOT NULL, " +
                    "category TEXT NOT NULL, " +
                    "category_table TEXT NOT NULL, " +
                    "category_table_id INTEGER NOT NULL, " +
                    "read INTEGER NOT NULL, " +
                    "mtime TEXT NOT NULL, " +
                    "ctime TEXT NOT NULL" +
                    ")");
        }

        if (oldVersion < 45) {

            // Cleans up mapping rows in three passes: stale location links, orphaned location
            // links, and geolocation links that carry no Brivador id.
            TLog.info(LOG_TAG, "Upgrading database to version 45");

            // Remove location mappings older than the newest mapping of the lowest local location id
            db.execSQL("DELETE FROM mapping " +
                    "WHERE local_tablename = 'locations' AND _id < (" +
                        "SELECT MAX(_id) FROM mapping " +
                        "WHERE local_tablename = 'locations' AND local_id = (" +
                            "SELECT MIN(_id) FROM locations" +
                        ")" +
                    ")");

            // Find all orphaned mapping table entries for locations and remove their entries
            db.execSQL("DELETE FROM mapping " +
                    "WHERE _id IN (" +
                        "SELECT m._id FROM mapping m " +
                        "LEFT JOIN locations l ON m.local_id = l._id " +
                        "WHERE m.local_tablename = 'locations' AND l._id IS NULL" +
                    ")");

            // Remove geolocation mappings without a brivador id that don't point to an unsynchronized geolocation
            db.execSQL("DELETE FROM mapping " +
                    "WHERE local_tablename = 'geolocations' AND x_id = 0 AND local_id NOT IN (" +
                        "SELECT _id FROM geolocations " +
                        "WHERE synchronized = 0" +
                    ")");
        }

        // Gives the handle back: openConnection stores the database that getWritableDatabase
        // returns once this method finishes.
        BrivaDorDbHandler.db = null;
    }

    private static Boolean checkAndRenameDatabase(Context context) {
        Boolean result = true;
        Boolean isUnitTest = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_unit_testing", false);
        if (!isUnitTest) {
            try {
                // Look for current_user in preferences
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                if (prefs.getString("apiToken", "").isEmpty()) return true;
                JSONObject authResults = new JSONObject(prefs.getString("apiToken", ""));
                String currentUserDbKey = prefs.getString("current_user", null);
                // This is an empty string when current_user has no stored name; an empty string
                // never matches the target, so the rename runs.
                String databaseName = prefs.getString(currentUserDbKey, "");

                // Generate the new database name based on user and client id.
                String userId = String.valueOf(authResults.getString("user_id"));
                String clientId = String.valueOf(authResults.getString("company_id"));

                // Old premise for database name.  Take the new database name (which includes user and client id) and check to see if it matches.
                // If it does'nt match, then rename the database and the current user pointer.
                if (!databaseName.equalsIgnoreCase("BrivaDorMobile-" + userId + "@" + clientId + ".db")) {

                    TLog.info(BrivaDorDbHandler.class.getName(), "------------------------------");
                    TLog.info(BrivaDorDbHandler.class.getName(), "Old database found. Renaming! Prev database name: " + databaseName + " being converted to: BrivaDorMobile-" + userId + "@" + clientId + ".db");
                    TLog.info(BrivaDorDbHandler.class.getName(), "------------------------------");

                    // First grab the old database path.
                    File oldDatabase = context.getDatabasePath("BrivaDorMobile-" + prefs.getString("current_user", "") + ".db");
                    File oldDatabaseJournal = context.getDatabasePath("BrivaDorMobile-" + prefs.getString("current_user", "") + ".db-journal");

                    // Add a new mapping for the new database, start by overwriting the existing preferences.
                    String databaseUserIdentifier = userId + "@" + clientId;
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("current_user", databaseUserIdentifier);
                    prefsEditor.putString(databaseUserIdentifier, "BrivaDorMobile-" + databaseUserIdentifier + ".db");
                    // commit() writes synchronously, so initializeInstance, which runs next in
                    // getInstance, already reads the new current_user and file name.
                    prefsEditor.commit();

                    // Now using that path, move/rename and new database path.
                    File newDatabase = context.getDatabasePath("BrivaDorMobile-" + databaseUserIdentifier + ".db");
                    File newDatabaseJournal = context.getDatabasePath("BrivaDorMobile-" + databaseUserIdentifier + ".db-journal");

                    // Move the old database to the new database location and name.
                    oldDatabaseJournal.renameTo(newDatabaseJournal);
                    // renameTo returns false when, for example, no old file exists. The
                    // preferences already point at the new name either way, so if no file is there
                    // either, opening it finds an empty file and onCreate builds the schema.
                    result = oldDatabase.renameTo(newDatabase);

                }

            } catch (JSONException e) {
                TLog.error(BrivaDorDbHandler.class.getName(), "BrivaDorDbHandler - onUpgrade - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Does the actual work of creating the database
     * @param db	The SQLite database
     * @return		True or false, depending upon success.
     */
    public boolean createDatabase(SQLiteDatabase db) {

        TLog.debug(LOG_TAG, "BEGIN: createDatabase");
        db.execSQL("CREATE TABLE timesheets (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, date TEXT NOT NULL, start TEXT NOT NULL , end TEXT NOT NULL, duration INTEGER NOT NULL, json_object TEXT NOT NULL , jobcode_id INTEGER NOT NULL , mtime TEXT NOT NULL, active INTEGER NOT NULL, type TEXT NOT NULL, synchronized INTEGER NOT NULL  );");
        db.execSQL("CREATE TABLE deleted_timesheets (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "local_timesheet_id INTEGER NOT NULL, " +
                "ts_timesheet_id INTEGER NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE jobcodes (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, parent_id INTEGER NOT NULL, name TEXT NOT NULL , active TEXT NOT NULL, type TEXT NOT NULL, is_favorite INTEGER NOT NULL DEFAULT 0, json_object TEXT NOT NULL , mtime TEXT NOT NULL, synchronized INTEGER NOT NULL, short_code TEXT NOT NULL);");
        db.execSQL("CREATE TABLE jobcode_assignments (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, user_id INTEGER NOT NULL, jobcode_id INTEGER NOT NULL, active TEXT NOT NULL, json_object TEXT NOT NULL, synchronized INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
                "first_name TEXT NOT NULL, " +
                "last_name TEXT NOT NULL, " +
                "group_id INTEGER NOT NULL, " +
                "username TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "submitted_to TEXT NOT NULL, " +
                "approved_to TEXT NOT NULL, " +
                "json_object TEXT NOT NULL , " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE geolocations (_id INTEGER PRIMARY KEY  NOT NULL, user_id INTEGER NOT NULL, lat REAL NOT NULL , long REAL NOT NULL , altitude REAL NOT NULL , accuracy REAL NOT NULL , json_object TEXT NOT NULL , fix_time TEXT NOT NULL, mtime TEXT NOT NULL , fix_age REAL NOT NULL, address TEXT NOT NULL, provider TEXT NOT NULL, device_identifier TEXT NOT NULL, speed REAL NOT NULL, heading INTEGER NOT NULL, synchronized INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE customfields (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, name TEXT NOT NULL, type TEXT NOT NULL, active TEXT NOT NULL, json_object TEXT NOT NULL , mtime TEXT NOT NULL, synchronized INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE customfielditems (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , name TEXT NOT NULL , customfield_id INTEGER NOT NULL , active TEXT NOT NULL, is_favorite INTEGER NOT NULL DEFAULT 0, json_object TEXT NOT NULL , mtime TEXT NOT NULL, synchronized INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "user_id INTEGER NOT NULL, " +
                "category TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "value TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL " +
                ");");

        // mapping links a local row (local_tablename plus local_id) to its Brivador id (x_id);
        // getTsIdFromLocalId, getLocalIdFromTsId and getRecordByTsId all read it.
        db.execSQL("CREATE TABLE mapping (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , x_id INTEGER NOT NULL , local_id INTEGER NOT NULL , local_tablename  NOT NULL );");
        // name is UNIQUE, which lets upsert match a preference by name alone.
        db.execSQL("CREATE TABLE preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name TEXT NOT NULL UNIQUE, value TEXT NOT NULL);");
        db.execSQL("CREATE TABLE auth (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, access_token TEXT NOT NULL, expires_in INTEGER NOT NULL, refresh_token TEXT NOT NULL, scope TEXT NOT NULL, token_type TEXT NOT NULL, access_token_utc_ctime INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE sync_status (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "endpoint TEXT NOT NULL, " +
                "direction TEXT NOT NULL, " +
                "first_sync_time TEXT NOT NULL, " +
                "last_sync_time TEXT NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, group_name TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE crews (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_name TEXT NOT NULL, " +
                "ctime TEXT NOT NULL, " +
                "mtime TEXT NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE crew_members (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, crew_id INTEGER NOT NULL, " +
                "user_id INTEGER NOT NULL, " +
                "mtime TEXT NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE effective_settings_a2a_triggers (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, app_name TEXT NOT NULL, " +
                "trigger_name TEXT NOT NULL, " +
                "jobcode_id INTEGER NOT NULL, " +
                "brivador_id INTEGER NOT NULL, " +
                "setting_name TEXT NOT NULL, " +
                "setting_value TEXT NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE effective_settings_a2a_hooks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, app_name TEXT NOT NULL, " +
                "hook_name TEXT NOT NULL, " +
                "brivador_id INTEGER NOT NULL, " +
                "setting_name TEXT NOT NULL, " +
                "setting_value TEXT NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE schedule_calendars(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "name TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE schedule_events(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "user_id INTEGER NOT NULL, " +
                "schedule_calendar_id INTEGER NOT NULL, " +
                "jobcode_id INTEGER NOT NULL, " +
                "start TEXT NOT NULL, " +
                "end TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "draft TEXT NOT NULL, " +
                "all_day TEXT NOT NULL, " +
                "timezone TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "notes TEXT NOT NULL, " +
                "color TEXT NOT NULL, " +
                "assigned_user_ids TEXT NOT NULL, " +
                "location TEXT NOT NULL, " +
                "unassigned TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "user_id INTEGER NOT NULL, " +
                "type TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "enabled TEXT NOT NULL, " +
                "due_time TEXT NOT NULL, " +
                "due_days_of_week TEXT NOT NULL, " +
                "distribution_methods TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE versions (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "version TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "ctime TEXT NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE break_rules (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "name TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "jobcode_id INTEGER NOT NULL, " +
                "paid TEXT NOT NULL, " +
                "allow_manual TEXT NOT NULL, " +
                "auto_apply TEXT NOT NULL, " +
                "config TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE sync_log(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                "date TEXT NOT NULL," +
                "type TEXT NOT NULL," +
                "log_level TEXT NOT NULL," +
                "status_code INTEGER," +
                "response_results TEXT," +
                "sync_direction TEXT," +
                "endpoint TEXT," +
                "message TEXT NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE tours_history(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
                "tour_id INTEGER NOT NULL," +
                "tour_name TEXT NOT NULL," +
                "action TEXT NOT NULL," +
                "active TEXT NOT NULL," +
                "mtime TEXT NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE analytics_events (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "action TEXT NOT NULL, " +
                "label TEXT NOT NULL, " +
                "other TEXT, " +
                "time TEXT NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, uploaded_by_user_brivador_id INTEGER NOT NULL, " +
                "local_uri TEXT, " +
                "file_name TEXT NOT NULL, " +
                "description TEXT, " +
                "size INTEGER, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL " +
                ");");
        db.execSQL("CREATE TABLE file_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, local_file_id INTEGER NOT NULL, local_obj_id INTEGER NOT NULL, local_tablename TEXT NOT NULL, is_linked INTEGER NOT NULL, active TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS data_usage (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "date TEXT NOT NULL, " +
                "mobile_version TEXT NOT NULL, " +
                "direction TEXT NOT NULL, " +
                "count INTEGER NOT NULL, " +
                "data_usage INTEGER NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE location_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "type TEXT NOT NULL, " +
                "detail TEXT, " +
                "location_id INTEGER, " +
                "ctime TEXT NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "active INTEGER NOT NULL, " +
                "addr1 TEXT, " +
                "addr2 TEXT, " +
                "city TEXT, " +
                "state TEXT, " +
                "zip TEXT, " +
                "country TEXT, " +
                "label TEXT, " +
                "notes TEXT, " +
                "latitude REAL NOT NULL, " +
                "longitude REAL NOT NULL, " +
                "google_maps_place_id TEXT, " +
                "json_object TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                " synchronized INTEGER NOT NULL" +
                ")");
        db.execSQL("CREATE TABLE location_mapping (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "local_location_id INTEGER NOT NULL, " +
                "local_obj_id INTEGER NOT NULL, " +
                "local_tablename TEXT NOT NULL, " +
                "is_linked INTEGER NOT NULL, " +
                "active TEXT NOT NULL" +
                ");");
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "active TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "body TEXT NOT NULL, " +
                "category TEXT NOT NULL, " +
                "category_table TEXT NOT NULL, " +
                "category_table_id INTEGER NOT NULL, " +
                "read INTEGER NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "ctime TEXT NOT NULL" +
                ")");

        // The install insert is wrapped so that a failure here is only logged and the schema
        // created above stays in place.
        try {
            ContentValues cvArgs = new ContentValues();
            cvArgs.put("version", "2.46.2.20180518.1.RELEASE");
            cvArgs.put("type", "install");
            cvArgs.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(null));
            db.insert("versions", null, cvArgs);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Error inserting the install path into the version table.");
            TLog.error(LOG_TAG, "BrivaDorDbHandler - createDatabase - stacktrace: \n" + Log.getStackTraceString(e));
        }

        TLog.debug(LOG_TAG, "END: createDatabase");
        return true;
    }

    /**
     * Drops every table listed in sqlite_master except SQLite's sqlite_sequence, Android's
     * android_metadata and data_usage, so usage counters survive a reset. Indexes go away with the
     * tables they belong to. Errors are logged, and it returns true regardless.
     */
    public boolean deleteDatabase(SQLiteDatabase db) {
        TLog.debug(LOG_TAG, "BEGIN: deleteDatabase");
        Cursor c = null;

        try {

            c = db.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND (name != 'sqlite_sequence' AND name != 'android_metadata');", null);

            while (c.moveToNext()) {

                // Column 1 of a sqlite_master row is the object name, compared ignoring case.
                if (!c.getString(1).equalsIgnoreCase("data_usage")) {
                    db.execSQL("DROP TABLE IF EXISTS " + c.getString(1) + ";");
                } else {
                    TLog.info(LOG_TAG, "App is being reset. Not dropping the data_usage table");
                }
            }

        } catch (Exception e) {

            TLog.error(LOG_TAG, "BrivaDorDbHandler - deleteDatabase - stackTrace: \n" + Log.getStackTraceString(e));

        } finally {

            if (c != null) {

                c.close();

            }
        }

        TLog.debug(LOG_TAG, "END: deleteDatabase");
        return true;
    }

    /**
     * Creates the lookup indexes one at a time, each only if sqlite_master has no index of that
     * name, so it can run again on a file that already has some. The first is UNIQUE on
     * settings(category, name), the same key that upsert uses for settings; creating it fails if
     * duplicate category and name pairs already exist.
     */
    public void loadIndexes(SQLiteDatabase db) {

        String indexName = "by_settings_category_name";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE UNIQUE INDEX " + indexName + " ON settings (category ASC, name ASC);");
        }

        indexName = "by_timesheets_active";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_timesheets_active ON timesheets (active DESC);");
        }

        indexName = "by_timesheets_date";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_timesheets_date ON timesheets (date DESC);");
        }

        indexName = "by_timesheets_user_id";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_timesheets_user_id ON timesheets (user_id);");
        }

        indexName = "by_timesheets_synchronized";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_timesheets_synchronized ON timesheets (synchronized);");
        }

        indexName = "by_mapping_localtable_localid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_mapping_localtable_localid ON mapping (local_tablename, local_id);");
        }

        indexName = "by_jobcodeassignments_synchronized";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_jobcodeassignments_synchronized ON jobcode_assignments (synchronized);");
        }

        indexName = "by_jobcodeassignments_active";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_jobcodeassignments_active ON jobcode_assignments (active);");
        }

        indexName = "by_jobcodes_parentid_name_type_active";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_jobcodes_parentid_name_type_active ON jobcodes (parent_id ASC, name ASC, type ASC, active ASC);");
        }

        indexName = "by_jobcodes_synchronized";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_jobcodes_synchronized ON jobcodes (synchronized);");
        }

        indexName = "by_jobcodes_isfavorite";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_jobcodes_isfavorite ON jobcodes (is_favorite);");
        }

        indexName = "by_customfielditems_customfieldid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_customfielditems_customfieldid ON customfielditems (customfield_id);");
        }

        indexName = "by_crewmembers_userid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_crewmembers_userid ON crew_members (user_id ASC);");
        }

        indexName = "by_crewmembers_crewid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_crewmembers_crewid ON crew_members (crew_id ASC);");
        }

        indexName = "by_files_uploadedbyusertsheetsid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_files_uploadedbyusertsheetsid ON files (uploaded_by_user_brivador_id);");
        }

        indexName = "by_files_synchronized";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_files_synchronized ON files (synchronized);");
        }

        indexName = "by_filemapping_localtablename_localfileid";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_filemapping_localtablename_localfileid ON file_mapping (local_tablename, local_file_id);");
        }

        indexName = "by_filemapping_islinked";
        if(!doesIndexExist(db, indexName)) {
            TLog.info(LOG_TAG, "Creating index (" + indexName + ")...");
            db.execSQL("CREATE INDEX by_filemapping_islinked ON file_mapping (is_linked);");
        }

    }

    /**
     * Reports whether a table of that name exists; a query error is logged and reported as false.
     */
    public boolean doesTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor c = null;

        try {
            String[] args = {tableName};
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", args);
            if (c.moveToNext()) {
                result = true;
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - doesIndexExist - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * The same check for an index, used by loadIndexes. An error counts as not existing, in which
     * case loadIndexes attempts the CREATE.
     */
    public boolean doesIndexExist(SQLiteDatabase db, String indexName) {
        boolean result = false;
        Cursor c = null;

        try {
            String[] args = {indexName};
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name = ?", args);
            if (c.moveToNext()) {
                result = true;
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - doesIndexExist - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Returns the shared handle, which is null before getInstance opens it and after close().
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Inserts one row and returns the new row id, or -1, which SQLiteDatabase.insert reports on
     * failure.
     */
    public Long insert(String table, ContentValues values) {

        long newRecordId = db.insert(table, null, values);
        TLog.debug3(LOG_TAG, "Inserted new record into " + table + " with id: " + String.valueOf(newRecordId));
        return newRecordId;
    }

    /**
     * Chooses, per table, the key that identifies an existing row, and lets upsertContent update
     * or insert. Keys: settings by category and name; preferences by name; triggers by app,
     * trigger, jobcode and setting name; hooks by app, hook and setting name. For any other table
     * the where clause stays empty, which selects every row. Returns the row id, or -1 when the
     * work failed.
     */
    public Long upsert(String table, ContentValues values) {

        // Only _id is fetched, ordered by _id, since upsertContent needs nothing else from the
        // match.
        String[] columns = {"_id"}, whereArgs = null;
        String where = "", orderBy = "_id";
        // For example, values with category 'approvals' and name 'installed' update the single
        // settings row holding that pair, while a new pair is inserted.
        if (table.equals("settings")) {
            String category = values.getAsString("category");
            String name = values.getAsString("name");
            where = "category = ? AND name = ?";
            whereArgs = new String[]{category, name};
        } else if (table.equals("preferences")) {
            String name = values.getAsString("name");
            where = "name = ?";
            whereArgs = new String[]{name};
        } else if (table.equals("effective_settings_a2a_triggers")) {
            String appName = values.getAsString("app_name");
            String triggerName = values.getAsString("trigger_name");
            String settingName = values.getAsString("setting_name");
            String jobcodeId = values.getAsString("jobcode_id");
            where = "app_name = ? AND trigger_name = ? AND jobcode_id = ? AND setting_name = ?";
            whereArgs = new String[]{appName, triggerName, jobcodeId, settingName};
        } else if (table.equals("effective_settings_a2a_hooks")) {
            String appName = values.getAsString("app_name");
            String hookName = values.getAsString("hook_name");
            String settingName = values.getAsString("setting_name");
            where = "app_name = ? AND hook_name = ? AND setting_name = ?";
            whereArgs = new String[]{appName, hookName, settingName};
        }

        long newRecordId = upsertContent(table, values, columns, where, whereArgs, orderBy);
        if (newRecordId == -1) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - upsert error for [" + table + "].");
        } else {
            TLog.debug3(LOG_TAG, "Inserted/Updated new record into " + table + " with id: " + String.valueOf(newRecordId));
        }
        return newRecordId;
    }

    /**
     * Wraps SQLiteDatabase.update and returns the number of changed rows. The loop only builds a
     * comma-separated copy of whereArgs for the debug log, so {"5", "x"} becomes '5, x'. Nothing
     * is logged when no row changed, and exceptions are not caught here.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        String logArgString = "";
        if (whereArgs != null) {
            boolean first = true;
            for (String arg : whereArgs) {
                if (first) {
                    first = false;
                    logArgString = arg;
                } else {
                    logArgString += ", " + arg;
                }
            }
        }
        int numRowsAffected = db.update(table, values, whereClause, whereArgs);
        if (numRowsAffected > 0) {
            TLog.debug3(LOG_TAG, "Updated " + String.valueOf(numRowsAffected) + " record(s) matching where: " + (whereClause == null ? "" : whereClause) + " with args: " + (whereArgs == null ? "" : logArgString));
        }
        return numRowsAffected;
    }

    /**
     * Follows the same logging pattern as update, but any exception is logged and reported as 0
     * deleted rows, the same as a where clause that matched nothing. A null whereClause deletes
     * every row, which clearTable relies on.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {

        int deleteCount = 0;

        try {
            String logArgString = "";
            if (whereArgs != null) {
                boolean first = true;
                for (String arg : whereArgs) {
                    if (first) {
                        first = false;
                        logArgString = arg;
                    } else {
                        logArgString += ", " + arg;
                    }
                }
            }
            deleteCount = db.delete(table, whereClause, whereArgs);
            if (deleteCount > 0) {
                TLog.debug3(LOG_TAG, "Deleted " + String.valueOf(deleteCount) + " record(s) matching where: " + (whereClause == null ? "" : whereClause) + " with args: " + (whereArgs == null ? "" : logArgString));
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - delete - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return deleteCount;

    }

    /**
     * Removes the sync_status rows for one endpoint and direction, for example ('customfields',
     * 'down'). onUpgrade calls it while the shared handle points at the file being upgraded.
     */
    public void resetSyncEndpoint(String endpoint, String direction) {

        String whereClause = "endpoint = ? AND direction = ?";
        String[] whereArgs = {endpoint, direction};
        delete("sync_status", whereClause, whereArgs);
    }

    /**
     * Logs, then queries with no grouping. It returns null instead of throwing when the shared
     * handle is not open, so callers check for null before moving the cursor. The caller owns the
     * returned cursor and has to close it.
     */
    public Cursor query(String table, String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        Cursor c = null;

        if (this.db == null) {
            TLog.debug3(LOG_TAG, "ERROR! Cannot query table - db is null.");
        } else {
            String logArgString = "";
            if (whereArgs != null) {
                boolean first = true;
                for (String arg : whereArgs) {
                    if (first) {
                        first = false;
                        logArgString = arg;
                    } else {
                        logArgString += ", " + arg;
                    }
                }
            }
            TLog.debug3(LOG_TAG, "Querying table " + table + " for records matching where:" + (whereClause == null ? "" : whereClause) + " with args: " + (whereArgs == null ? "" : logArgString) + ", ordered by: " +
                    (orderBy == null ? "" : orderBy));
            c = db.query(table, columns, whereClause, whereArgs, null, null, orderBy);

        }
        return c;
    }

    /**
     * Same as the five-argument query plus a LIMIT string such as '10' or '20,10'. This overload
     * queries the handle directly, so it needs an open connection.
     */
    public Cursor query(String table, String[] columns, String whereClause, String[] whereArgs, String orderBy, String limit) {

        String logArgString = "";
        if (whereArgs != null) {
            boolean first = true;
            for (String arg : whereArgs) {
                if (first) {
                    first = false;
                    logArgString = arg;
                } else {
                    logArgString += ", " + arg;
                }
            }
        }
        TLog.debug3(LOG_TAG, "Querying table " + table + " for records matching where:" + (whereClause == null ? "" : whereClause) + " with args: " + (whereArgs == null ? "" : logArgString) + ", ordered by: " +
                (orderBy == null ? "" : orderBy) + ", limit: " + (limit == null ? "" : limit));
        return db.query(table, columns, whereClause, whereArgs, null, null, orderBy, limit);

    }

    /**
     * Passes the SQL straight to the shared handle; the caller closes the returned cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Adds one mapping row linking a local row id to a Brivador id and returns the new mapping id,
     * or -1. It does not look for an existing link, so two calls for the same row store two rows,
     * and the lookups below use whichever row comes back first.
     */
    public long createMapping(String localTableName, int xId, int localId) {

        ContentValues mappingValues = new ContentValues();
        mappingValues.put("local_tablename", localTableName);
        mappingValues.put("x_id", xId);
        mappingValues.put("local_id", localId);
        return insert("mapping", mappingValues);
    }

    /**
     * Sets the Brivador id on every mapping row for that local row and returns how many changed,
     * which is 0 when no mapping exists.
     */
    public int updateBrivadorIdInMappingTable(String localTableName, int xId, int localId) {

        ContentValues mappingValues = new ContentValues();
        mappingValues.put("x_id", xId);
        String whereClause = "local_tablename = ? AND local_id = ?";
        String[] whereArgs = {localTableName, String.valueOf(localId)};
        return update("mapping", mappingValues, whereClause, whereArgs);
    }

    /**
     * The reverse of the method above: it points every mapping row that has this Brivador id at a
     * new local id.
     */
    public int updateLocalIdInMappingTable(String localTableName, int xId, int localId) {

        ContentValues mappingValues = new ContentValues();
        mappingValues.put("local_id", localId);
        String whereClause = "local_tablename = ? AND x_id = ?";
        String[] whereArgs = {localTableName, String.valueOf(xId)};
        return update("mapping", mappingValues, whereClause, whereArgs);
    }

    /**
     * Fetches one row by primary key as a map from column name to string, or null when no row has
     * that id.
     */
    public HashMap<String, String> getRecordByLocalId(String table, Integer localId) {
        String whereClause = "_id = ?";
        String[] whereArgs = {localId.toString()};
        HashMap<String, String> content = getRecordWithWhereArgs(table, whereClause, whereArgs);
        return content;
    }

    /**
     * Reads every column of the matching rows into strings. Returns null when nothing matches or
     * the query fails; SQL NULLs become null map values.
     */
    public HashMap<String, String> getRecordWithWhereArgs(String table, String whereClause, String[] whereArgs) {
        HashMap<String, String> content = null;
        Cursor c = null;

        try {
            // This goes through query(), so a closed handle gives a null cursor; moveToNext then
            // throws, and the catch returns null.
            c = query(table, null, whereClause, whereArgs, null);

            // Every matching row is read; the last one is returned.
            while (c.moveToNext()) {
                content = new HashMap<String, String>();
                String[] cols = c.getColumnNames();
                for (String col : cols) {

                    // Type code 2 is Cursor.FIELD_TYPE_FLOAT. REAL values are read as doubles and
                    // formatted with String.valueOf, so 12.5 becomes '12.5', while every other
                    // type goes through getString.
                    if (c.getType(c.getColumnIndex(col)) == 2) {

                        content.put(col, String.valueOf(c.getDouble(c.getColumnIndex(col))));

                    } else {

                        content.put(col, c.getString(c.getColumnIndex(col)));

                    }

                }
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - getRecordWithWhereArgs - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return content;
    }

    /**
     * Parses the row's json_object column. Returns null when the row is missing or its text is not
     * valid JSON.
     */
    public JSONObject getRecordJSONObjectByLocalId(String table, Integer localId) {
        HashMap<String, String> record = getRecordByLocalId(table, localId);
        if (record != null) {

            try {

                return new JSONObject(record.get("json_object"));

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDbHandler - getRecordJSONObjectByLocalId - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return null;
    }

    /**
     * Two-step lookup: the first mapping row for this Brivador id and table gives the local id,
     * which is then fetched from the table. Returns null when either step finds nothing or
     * anything throws. Unlike getRecordWithWhereArgs, it reads REAL columns with getString as
     * well.
     */
    public HashMap<String, String> getRecordByTsId(String table, Integer tsId) {
        HashMap<String, String> content = null;
        Cursor c = null;
        Cursor cMapping = null;

        try {
            cMapping = query("mapping", null, "x_id = ? AND local_tablename = ?", new String[]{tsId.toString(), table}, null);
            // The early return still runs the finally block, so the mapping cursor is closed.
            if (cMapping.getCount() == 0) {
                return content;
            }

            // Only the first mapping row is used when several rows link the same Brivador id.
            cMapping.moveToFirst();
            String localId = cMapping.getString(cMapping.getColumnIndex("local_id"));

            c = query(table, null, "_id = ?", new String[]{localId}, null);

            while (c.moveToNext()) {
                content = new HashMap<String, String>();
                String[] cols = c.getColumnNames();
                for (String col : cols) {
                    content.put(col, c.getString(c.getColumnIndex(col)));
                }
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - getRecordByTsId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cMapping != null) {
                cMapping.close();
            }
            if (c != null) {
                c.close();
            }
        }

        return content;
    }


    /**
     * Maps a local row id to its Brivador id using the first matching mapping row. A local id of 0
     * returns 0 without a query, while a missing mapping or a failed lookup returns null. The id
     * must be non-null, because comparing it with 0 unboxes it.
     */
    public Integer getTsIdFromLocalId(String table, Integer id) {
        if (id == 0) {
            return 0;
        }

        Integer ret = null;


        Cursor c = null;
        try {
            c = query("mapping", null, "local_id = ? AND local_tablename = ?", new String[]{id.toString(), table}, null);
            if (c.getCount() == 0) {
                return ret;
            }

            c.moveToFirst();
            String localId = c.getString(c.getColumnIndex("x_id"));

            ret = Integer.valueOf(localId);

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - getTsIdFromLocalId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;


    }

    /**
     * Mirror of getTsIdFromLocalId, from Brivador id to local row id: 0 returns 0 and a missing
     * mapping returns null. For example, with a mapping row (customfields, x_id 17, local_id 3),
     * passing 17 returns 3.
     */
    public Integer getLocalIdFromTsId(String table, Integer id) {
        if (id == 0) {
            return 0;
        }

        Integer ret = null;

        Cursor c = null;
        try {
            c = query("mapping", null, "x_id = ? AND local_tablename = ?", new String[]{id.toString(), table}, null);
            if (c.getCount() == 0) {
                return ret;
            }

            c.moveToFirst();
            String localId = c.getString(c.getColumnIndex("local_id"));

            ret = Integer.valueOf(localId);

        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDbHandler - getLocalIdFromTsId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * True only when at least one row was removed; an empty table and a delete error both give
     * false.
     */
    public boolean clearTable(String table) {

        return delete(table, null, null) > 0 ? true : false;
    }


    /**
     * Updates when the key query finds exactly one row and returns that row's id; with zero
     * matches it inserts. Two or more matches also lead to an insert rather than an update, and
     * any exception yields -1. Example: a preference name stored once is updated in place and
     * keeps its id, while a new name is inserted and its new row id returned.
     */
    private long upsertContent(String table, ContentValues values, String[] columns, String whereClause, String[] whereArgs, String orderBy) {
        Cursor dbc = null;
        long newRecordId = -1;
        try {
            dbc = db.query(table, columns, whereClause, whereArgs, null, null, orderBy);

            // With the empty where clause used for unlisted tables, a table holding exactly one
            // row has that row overwritten, while any other row count leads to an insert.
            if (dbc.getCount() == 1) { // update
                while (dbc.moveToNext()) {
                    String id = dbc.getString(dbc.getColumnIndex( "_id" ));
                    String[] updateArgs = {id};
                    update(table, values, "_id = ?", updateArgs);
                    newRecordId = Long.valueOf(id);
                }
            } else { // insert
                // insert returns -1 on failure, which upsert then logs as an upsert error for the
                // table.
                newRecordId = insert(table, values);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
        } finally {
            if (dbc != null) dbc.close();
        }
        return newRecordId;
    }

}
