/*
 * Owns the app's single, process-wide connection to the non-Room SQLite database and offers read
 * and write helpers on top of it. getInstance builds the singleton lazily. Building it opens the
 * connection through TimeDatabase: migrations run first, and every table is created when the file
 * did not exist on entry. close and resetDatabase tear that shared static state down again. Writes
 * go through insert, update, delete and upsertContent; upsertContent chooses between update and
 * insert by first querying with a key clause. Server ids are translated to local row ids and back
 * through the mapping and brivadorId_string_mapping tables, and the mapping helpers first pass the
 * table name to MappingDao.INSTANCE.assertValidTable, except for geolocations and groups, which go
 * to Room DAOs.
 */
package com.brivador.android.rtb.modules.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.flags.BrivaDorFlag;
import com.brivador.android.rtb.modules.flags.BrivaDorFlagMapping;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance reads the static db field, so all instance methods act on whichever connection is
 * currently open. After close they see null, even on an instance obtained earlier.
 */
public class BrivaDorDbHandler {
    /**
     * Shared connection, set by openConnection and cleared by close. It stays null when
     * openConnection returns early after DatabaseTooOldException, and query checks for that case
     * and returns null.
     */
    protected static SupportSQLiteDatabase db = null;
    /**
     * Lazily created singleton. getInstance, close and resetDatabase read and write it while
     * holding the class lock, because the two synchronized static methods and the synchronized
     * block in close all lock BrivaDorDbHandler.class.
     */
    protected static BrivaDorDbHandler instance = null;

    /**
     * Protected, so instances come from getInstance or a subclass. Constructing one opens nothing
     * by itself.
     */
    protected BrivaDorDbHandler() {
    }

    /**
     * The context argument is ignored; the application context from BrivaDorMobile is used.
     */
    @Deprecated()
    public static BrivaDorDbHandler getInstance(Context context) {
        return getInstance();
    }

    /**
     * Synchronized on the class, so two threads calling at the same time build and open only one
     * instance. Later calls return the cached instance until close or resetDatabase clears it.
     */
    public static synchronized BrivaDorDbHandler getInstance() {
        if (BrivaDorDbHandler.instance == null)
            BrivaDorDbHandler.instance = BrivaDorDbHandler.initializeInstance(BrivaDorMobile.getContext());

        return BrivaDorDbHandler.instance;
    }

    /**
     * Builds the instance and opens the connection for the file name DbHelper supplies. The
     * instance is stored before the connection is opened, so it is set and returned even when
     * openConnection returns early and leaves db null.
     */
    private static BrivaDorDbHandler initializeInstance(Context context) {
        final String dbFileName = DbHelper.getDatabaseFileName();

        TLog.debug("Getting handle to non-Room database: " + dbFileName);

        BrivaDorDbHandler.instance = new BrivaDorDbHandler();
        //--Open database connection now
        BrivaDorDbHandler.openConnection(dbFileName);

        return BrivaDorDbHandler.instance;
    }

    /**
     * Clears both static references and closes TimeDatabase under the class lock, so the next
     * getInstance reopens from scratch. The object this is called on can still be used, but it
     * then sees db as null.
     */
    public void close() {
        synchronized (BrivaDorDbHandler.class) {
            db = null;
            BrivaDorDbHandler.instance = null;
            TimeDatabase.Companion.close();
        }
    }

    /**
     * Opens the shared connection once; a second call while db is set only logs a warning and
     * returns. Migrations run before the writable handle is fetched.
     */
    protected static void openConnection(final String dbName) {
        if (db != null) {
            TLog.warn("Attempted to open connection to DB when one already exists");
            return;
        }

        final File databaseFile =
                BrivaDorMobile.getContext().getDatabasePath(dbName);
        // Existence is checked before TimeDatabase is touched, so dbExisted reflects the file as
        // it was on entry, before fetching the writable handle below can create it.
        final boolean dbExisted = databaseFile.exists();

        try {
            // In-memory mode is chosen when BrivaDorDataHelper reports unit testing.
            TimeDatabase.Companion.runMigrationsIfNeeded(BrivaDorDbHandler.isInMemory());
        } catch (DatabaseTooOldException ex) {
            // On a database too old to migrate, the exception goes to DbHelper and db is left
            // null, so neither the handle nor the tables are set up here.
            DbHelper.handleOldDatabaseUpgrade(ex);
            return;
        }

        // createDatabase runs only when the file was absent on entry and a handle came back. A
        // file that already existed gets no CREATE TABLE statements from here.
        db = TimeDatabase.Companion.getWritableDatabaseReference();
        // a freshly created database file needs its tables
        if (!dbExisted) {
            if (db != null) {
                BrivaDorDbHandler.createDatabase(db);
            }
        }
    }

    /**
     * Its result is passed to runMigrationsIfNeeded to choose the in-memory mode.
     */
    private static boolean isInMemory() {
        return BrivaDorDataHelper.isUnitTesting(BrivaDorMobile.getContext());
    }

    /**
     * Creates the full legacy schema on a new database, then seeds one preferences row. Most
     * statements are plain CREATE TABLE, so calling this on a database that already has those
     * tables throws at the first one, timesheets. Only projects, estimates, estimate_items and
     * location_mapping use IF NOT EXISTS.
     */
    public static void createDatabase(final SupportSQLiteDatabase db) {
        TLog.debug("BEGIN: createDatabase");

        // immutable_json_object defaults to the text {}, so inserts that omit it still satisfy NOT
        // NULL. A synchronized value of 0 marks the rows that getAllUnsynchronizedRowsForTable
        // returns; the same column appears in most tables below.
        db.execSQL("CREATE TABLE timesheets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "date TEXT NOT NULL, "
                + "start TEXT NOT NULL, "
                + "end TEXT NOT NULL, "
                + "duration INTEGER NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "immutable_json_object TEXT NOT NULL DEFAULT \"{}\", "
                + "jobcode_id INTEGER NOT NULL , "
                + "mtime TEXT NOT NULL, "
                + "active INTEGER NOT NULL, "
                + "type TEXT NOT NULL, "
                + "start_tool TEXT, "
                + "end_tool TEXT, "
                + "synchronized INTEGER NOT NULL, "
                + "created_by_user_id INTEGER"
                + ")");

        // Keeps local_timesheet_id and ts_timesheet_id side by side in the row rather than going
        // through the mapping table.
        db.execSQL("CREATE TABLE deleted_timesheets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "local_timesheet_id INTEGER NOT NULL, "
                + "ts_timesheet_id INTEGER NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL "
                + ");");

        // The jobcodes definition comes from BrivaDorJobcode. loadFirstSyncIndexes and loadIndexes
        // index its parent_id, name, type, active, synchronized and is_favorite columns, so those
        // columns must stay in that definition or index creation throws.
        db.execSQL(BrivaDorJobcode.jobcodeTable.getCreateTableStatement());

        // loadIndexes adds separate indexes on synchronized, active and jobcode_id for this table.
        db.execSQL("CREATE TABLE jobcode_assignments ("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "active TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL "
                + ");");

        db.execSQL("CREATE TABLE customfields ("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, "
                + "name TEXT NOT NULL, "
                + "type TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "json_object TEXT NOT NULL , "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL "
                + ");");

        // is_favorite defaults to 0, so inserts may omit it. loadIndexes indexes customfield_id
        // for lookups of one field's items.
        db.execSQL("CREATE TABLE customfielditems ("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, "
                + "name TEXT NOT NULL, "
                + "customfield_id INTEGER NOT NULL, "
                + "active TEXT NOT NULL, "
                + "is_favorite INTEGER NOT NULL DEFAULT 0, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL "
                + ");");

        // local_tablename has no declared type, so SQLite gives the column no type affinity and
        // stores values as bound. brivadorId_string_mapping below has the same layout.
        db.execSQL("CREATE TABLE mapping ("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
                + "x_id INTEGER NOT NULL , "
                + "local_id INTEGER NOT NULL , "
                + "local_tablename  NOT NULL "
                + ");");

        // access_token_utc_ctime is an INTEGER, unlike the TEXT time columns in the other tables.
        db.execSQL("CREATE TABLE auth ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "access_token TEXT NOT NULL, "
                + "expires_in INTEGER NOT NULL, "
                + "refresh_token TEXT NOT NULL, "
                + "scope TEXT NOT NULL, "
                + "token_type TEXT NOT NULL, "
                + "access_token_utc_ctime INTEGER NOT NULL "
                + ");");

        // upsert keys this table on app_name, trigger_name, jobcode_id and setting_name. Repeated
        // upserts with the same four values update one row in place instead of adding rows.
        db.execSQL("CREATE TABLE effective_settings_a2a_triggers ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "app_name TEXT NOT NULL, "
                + "trigger_name TEXT NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "brivador_id INTEGER NOT NULL, "
                + "setting_name TEXT NOT NULL, "
                + "setting_value TEXT NOT NULL "
                + ");");

        // upsert keys this table on app_name, hook_name and setting_name only. brivador_id is not
        // part of that key, so an upsert that differs from a stored row only in brivador_id
        // overwrites that row.
        db.execSQL("CREATE TABLE effective_settings_a2a_hooks ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "app_name TEXT NOT NULL, "
                + "hook_name TEXT NOT NULL, "
                + "brivador_id INTEGER NOT NULL, "
                + "setting_name TEXT NOT NULL, "
                + "setting_value TEXT NOT NULL "
                + ");");

        db.execSQL("CREATE TABLE schedule_calendars ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "name TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE schedule_events ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "schedule_calendar_id INTEGER NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "start TEXT NOT NULL, "
                + "end TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "draft TEXT NOT NULL, "
                + "all_day TEXT NOT NULL, "
                + "timezone TEXT NOT NULL, "
                + "title TEXT NOT NULL, "
                + "notes TEXT NOT NULL, "
                + "color TEXT NOT NULL, "
                + "assigned_user_ids TEXT NOT NULL, "
                + "location TEXT NOT NULL, "
                + "unassigned TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        // message, extra_message, the two blocking_item columns and reported_time are the only
        // nullable columns. Every other column needs a value on insert.
        db.execSQL("CREATE TABLE sync_log ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "ctime TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "status_code TEXT NOT NULL, "
                + "response TEXT NOT NULL, "
                + "sync_direction TEXT NOT NULL, "
                + "endpoint TEXT NOT NULL, "
                + "message TEXT, "
                + "extra_message TEXT, "
                + "blocking_item_id INTEGER, "
                + "blocking_item_table TEXT, "
                + "resolved INTEGER NOT NULL, "
                + "reported_time TEXT "
                + ");");

        db.execSQL("CREATE TABLE tours_history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "tour_id INTEGER NOT NULL, "
                + "tour_name TEXT NOT NULL, "
                + "action TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "mtime TEXT NOT NULL"
                + ")");

        // Only local_uri, description and size are optional. Once the table exists, loadIndexes
        // indexes uploaded_by_user_brivador_id and synchronized.
        db.execSQL("CREATE TABLE files ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "uploaded_by_user_brivador_id INTEGER NOT NULL, "
                + "local_uri TEXT, "
                + "file_name TEXT NOT NULL, "
                + "description TEXT, "
                + "size INTEGER, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "type TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        // Links a files row, by local_file_id, to a row of the table named in local_tablename.
        // loadIndexes indexes (local_tablename, local_file_id) and is_linked.
        db.execSQL("CREATE TABLE file_mapping ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "local_file_id INTEGER NOT NULL, "
                + "local_obj_id INTEGER NOT NULL, "
                + "local_tablename TEXT NOT NULL, "
                + "is_linked INTEGER NOT NULL, "
                + "active TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE location_log ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "type TEXT NOT NULL, "
                + "detail TEXT, "
                + "location_id INTEGER, "
                + "ctime TEXT NOT NULL"
                + ")");

        // latitude and longitude are REAL, so getRecordWithWhereArgs reads them through getDouble
        // rather than getString.
        db.execSQL("CREATE TABLE locations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "active INTEGER NOT NULL, "
                + "addr1 TEXT, "
                + "addr2 TEXT, "
                + "city TEXT, "
                + "state TEXT, "
                + "zip TEXT, "
                + "country TEXT, "
                + "label TEXT, "
                + "notes TEXT, "
                + "latitude REAL NOT NULL, "
                + "longitude REAL NOT NULL, "
                + "google_maps_place_id TEXT, "
                + "provisioned TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + " synchronized INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE notifications ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "active TEXT NOT NULL, "
                + "title TEXT NOT NULL, "
                + "body TEXT NOT NULL, "
                + "category TEXT NOT NULL, "
                + "category_table TEXT NOT NULL, "
                + "category_table_id INTEGER NOT NULL, "
                + "type TEXT NOT NULL, "
                + "read INTEGER NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "action_enabled TEXT NOT NULL, "
                + "additional_data TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE draft_timesheets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "active TEXT NOT NULL, "
                + "start_time TEXT, "
                + "end_time TEXT, "
                + "location_id INTEGER NOT NULL, "
                + "notification_id INTEGER NOT NULL, "
                + "mtime TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE time_off_requests ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "status TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "start_date TEXT NOT NULL, "
                + "end_date TEXT NOT NULL, "
                + "all_entries_locked TEXT NOT NULL, "
                + "total_duration INTEGER NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "mtime TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE time_off_entries ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "jobcode_id INTEGER NOT NULL, "
                + "entry_method TEXT NOT NULL, "
                + "start_time TEXT NOT NULL, "
                + "end_time TEXT NOT NULL, "
                + "date TEXT NOT NULL, "
                + "duration INTEGER NOT NULL, "
                + "active TEXT NOT NULL, "
                + "status TEXT NOT NULL, "
                + "approver_user_id INTEGER NOT NULL, "
                + "approved_timesheet_id INTEGER NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE time_off_mapping ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "local_request_id INTEGER NOT NULL, "
                + "local_entry_id INTEGER NOT NULL, "
                + "FOREIGN KEY (local_request_id) REFERENCES time_off_requests(_id), "
                + "FOREIGN KEY (local_entry_id) REFERENCES time_off_entries(_id)" + ")");

        db.execSQL("CREATE TABLE notes ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "note TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ");");

        db.execSQL("CREATE TABLE notes_mapping ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "local_tablename TEXT NOT NULL, "
                + "local_obj_id INTEGER NOT NULL, "
                + "local_notes_id INTEGER NOT NULL"
                + ");");

        db.execSQL("CREATE TABLE user_pto_settings ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "user_id INTEGER NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "active TEXT NOT NULL, "
                + "accrual_type TEXT NOT NULL, "
                + "negative_balance TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "FOREIGN KEY (user_id) REFERENCES users(_id), "
                + "FOREIGN KEY (jobcode_id) REFERENCES jobcodes(_id)"
                + ")");

        // loadIndexes adds a composite index on (applies_to, applies_to_id, customfield_id) once
        // this table exists.
        db.execSQL("CREATE TABLE custom_field_item_filters ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "applies_to TEXT NOT NULL, "
                + "applies_to_id INTEGER NOT NULL, "
                + "customfield_id INTEGER NOT NULL, "
                + "customfielditem_id INTEGER NOT NULL, "
                + "mtime TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS projects("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "ts_project_id INTEGER NOT NULL, "
                + "name TEXT NOT NULL, "
                + "jobcode_id INTEGER NOT NULL, "
                + "description TEXT NOT NULL, "
                + "status TEXT NOT NULL, "
                + "start_date TEXT NOT NULL, "
                + "due_date TEXT NOT NULL, "
                + "completed_date TEXT NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "active TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS estimates("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "project_id INTEGER NOT NULL, "
                + "estimate_by_id INTEGER NOT NULL, "
                + "estimate_by TEXT NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "active INTEGER NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS estimate_items(" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "estimated_seconds INTEGER NOT NULL, "
                + "estimate_id INTEGER NOT NULL, "
                + "type_id INTEGER NOT NULL, "
                + "type TEXT NOT NULL, "
                + "tracked_time INTEGER, "
                + "active INTEGER NOT NULL, "
                + "ctime TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL" + ")");

        db.execSQL("CREATE TABLE geofence_configs (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "active TEXT NOT NULL, "
                + "type TEXT NOT NULL, "
                + "type_id INTEGER NOT NULL, "
                + "enabled TEXT, "
                + "radius REAL, "
                + "loitering_delay INTEGER, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        // loadIndexes indexes local_location_id and local_obj_id without first checking that this
        // table exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS location_mapping (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                + "active TEXT NOT NULL, "
                + "local_location_id INTEGER NOT NULL, "
                + "local_obj_id INTEGER NOT NULL, "
                + "local_tablename TEXT NOT NULL, "
                + "json_object TEXT NOT NULL, "
                + "mtime TEXT NOT NULL, "
                + "synchronized INTEGER NOT NULL"
                + ")");

        // Flags
        db.execSQL(BrivaDorFlag.Companion.getFlagTable().getCreateTableStatement());
        // The flag and flag-mapping table definitions come from the BrivaDorFlag and
        // BrivaDorFlagMapping companions, as jobcodes does above.
        db.execSQL(BrivaDorFlagMapping.Companion.getFlagMappingTable().getCreateTableStatement());

        db.execSQL("CREATE TABLE brivadorId_string_mapping ("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
                + "x_id INTEGER NOT NULL , "
                + "local_id INTEGER NOT NULL , "
                + "local_tablename  NOT NULL "
                + ");");


        // The seed insert sits in its own try, so a failure is only logged and the tables already
        // created above stay in place. Conflict algorithm 0 is SQLiteDatabase.CONFLICT_NONE.
        try {
            final ContentValues createDbContentValue = new ContentValues();

            createDbContentValue.put("name", "fix_up_persisted_custom_fields");
            createDbContentValue.put("value", "false");

            db.insert("preferences", 0, createDbContentValue);
        }
        catch(Exception e) {
            TLog.error("Error inserting the install path into the version table.", e);
        }

        TLog.debug("END: createDatabase");
    }

    /**
     * Three-way filter: active rows only, inactive rows only, or both.
     */
    public enum ACTIVE_FILTER {
        YES, NO, BOTH
    }

    /**
     * Closes the database connection, deletes the database file at the given path and opens a new connection.
     * Expects an existing instance, since it calls close on it.
     */
    public synchronized static void resetDatabase(final String path) {
        TLog.info("Resetting database at path " + path);

        // fully close the existing database
        BrivaDorDbHandler.instance.close();
        // The file is deleted only after close has cleared the shared references. If the delete
        // fails, the error is logged, and getInstance below reopens the file that is still there;
        // createDatabase is then skipped because the file existed.
        final File dbFile = new File(path);

        if (dbFile.exists())
            if (!dbFile.delete())
                TLog.error("Failed to delete database file!");

        // open a new connection to create and set up the database
        BrivaDorDbHandler.getInstance();
    }

    public static void resetDatabase()
    {
        // Resets the file the current connection points at. db must be open here, since its path
        // is read before anything is closed.
        resetDatabase(db.getPath());
    }

    /**
     * Creates the indexes on mapping and jobcodes, each one only when sqlite_master holds no index
     * of that name, so repeated calls add only what is absent.
     */
    public void loadFirstSyncIndexes() {
        // ---- Mapping
        if (!doesIndexExist("by_mapping_localtable_localid")) {
            TLog.info("Creating index (by_mapping_localtable_localid)...");
            // Serves the (local_tablename, local_id) lookups in createMapping,
            // updateBrivadorIdInMappingTable and getTsIdObjectFromLocalId.
            db.execSQL("CREATE INDEX by_mapping_localtable_localid ON mapping (local_tablename, local_id);");
        }
        // Serves the reverse lookup in getLocalIdFromTsId, which filters on x_id together with
        // local_tablename.
        if (!doesIndexExist("by_mapping_localtable_xid")) {
            TLog.info("Creating index (by_mapping_localtable_xid)...");
            db.execSQL("CREATE INDEX by_mapping_localtable_xid ON mapping (local_tablename, x_id);");
        }

        // ---- Jobcodes
        if (!doesIndexExist("by_jobcodes_parentid")) {
            TLog.info("Creating index (by_jobcodes_parentid)...");
            // Supports lookups of a jobcode's children by parent_id.
            db.execSQL("CREATE INDEX by_jobcodes_parentid ON jobcodes (parent_id);");
        }
    }

    /**
     * Creates the remaining indexes with the same check-then-create pattern. The files,
     * file_mapping and custom_field_item_filters indexes are also guarded by doesTableExist, but
     * the location_mapping and geofence_configs ones are not, so those two tables must exist
     * before this runs.
     */
    public void loadIndexes() {
        // ---- Timesheets
        if (!doesIndexExist("by_timesheets_active")) {
            TLog.info("Creating index (by_timesheets_active)...");
            // DESC on a single-column index only sets the stored order; SQLite can scan such an
            // index in either direction.
            db.execSQL("CREATE INDEX by_timesheets_active ON timesheets (active DESC);");
        }

        if (!doesIndexExist("by_timesheets_date")) {
            TLog.info("Creating index (by_timesheets_date)...");
            db.execSQL("CREATE INDEX by_timesheets_date ON timesheets (date DESC);");
        }

        if (!doesIndexExist("by_timesheets_user_id")) {
            TLog.info("Creating index (by_timesheets_user_id)...");
            db.execSQL("CREATE INDEX by_timesheets_user_id ON timesheets (user_id);");
        }

        // ---- timesheets
        if (!doesIndexExist("by_timesheets_synchronized")) {
            TLog.info("Creating index (by_timesheets_synchronized)...");
            db.execSQL("CREATE INDEX by_timesheets_synchronized ON timesheets (synchronized);");
        }

        // ---- jobcode assignments
        if (!doesIndexExist("by_jobcodeassignments_synchronized")) {
            TLog.info("Creating index (by_jobcodeassignments_synchronized)...");
            db.execSQL("CREATE INDEX by_jobcodeassignments_synchronized ON jobcode_assignments (synchronized);");
        }

        if (!doesIndexExist("by_jobcodeassignments_active")) {
            TLog.info("Creating index (by_jobcodeassignments_active)...");
            db.execSQL("CREATE INDEX by_jobcodeassignments_active ON jobcode_assignments (active);");
        }

        if (!doesIndexExist("by_jobcodeassignments_jobcodeid")) {
            TLog.info("Creating index (by_jobcodeassignments_jobcodeid)...");
            db.execSQL("CREATE INDEX by_jobcodeassignments_jobcodeid ON jobcode_assignments (jobcode_id);");
        }

        // ---- jobcodes
        if (!doesIndexExist("by_jobcodes_parentid_name_type_active")) {
            TLog.info("Creating index (by_jobcodes_parentid_name_type_active)...");
            // Column order matters. SQLite can use this index for filters on parent_id, or on
            // parent_id followed by name, then type, then active, but not for a filter on name
            // alone.
            db.execSQL("CREATE INDEX by_jobcodes_parentid_name_type_active ON jobcodes (parent_id ASC, name ASC, type ASC, active ASC);");
        }
         if (!doesIndexExist("by_jobcodes_synchronized")) {
            TLog.info("Creating index (by_jobcodes_synchronized)...");
            db.execSQL("CREATE INDEX by_jobcodes_synchronized ON jobcodes (synchronized);");
        }

        if (!doesIndexExist("by_jobcodes_isfavorite")) {
            TLog.info("Creating index (by_jobcodes_isfavorite)...");
            db.execSQL("CREATE INDEX by_jobcodes_isfavorite ON jobcodes (is_favorite);");
        }

        // ---- customfielditems
        if (!doesIndexExist("by_customfielditems_customfieldid")) {
            TLog.info("Creating index (by_customfielditems_customfieldid)...");
            db.execSQL("CREATE INDEX by_customfielditems_customfieldid ON customfielditems (customfield_id);");
        }

        // Files
        if (doesTableExist("files")) {
            if (!doesIndexExist("by_files_uploadedbyusertsheetsid")) {
                TLog.info("Creating index (by_files_uploadedbyusertsheetsid)...");
                db.execSQL("CREATE INDEX by_files_uploadedbyusertsheetsid ON files (uploaded_by_user_brivador_id);");
            }

            if (!doesIndexExist("by_files_synchronized")) {
                TLog.info("Creating index (by_files_synchronized)...");
                db.execSQL("CREATE INDEX by_files_synchronized ON files (synchronized);");
            }
        }

        if (doesTableExist("file_mapping")) {
            if (!doesIndexExist("by_filemapping_localtablename_localfileid")) {
                TLog.info("Creating index (by_filemapping_localtablename_localfileid)...");
                db.execSQL("CREATE INDEX by_filemapping_localtablename_localfileid ON file_mapping (local_tablename, local_file_id);");
            }

            if (!doesIndexExist("by_filemapping_islinked")) {
                TLog.info("Creating index (by_filemapping_islinked)...");
                db.execSQL("CREATE INDEX by_filemapping_islinked ON file_mapping (is_linked);");
            }
        }

        if (doesTableExist("custom_field_item_filters")) {
            if (!doesIndexExist("by_customfielditemfilters_appliesto_appliestoid_customfieldid")) {
                TLog.info("Creating index (by_customfielditemfilters_appliesto_appliestoid_customfieldid)...");
                db.execSQL("CREATE INDEX by_customfielditemfilters_appliesto_appliestoid_customfieldid ON custom_field_item_filters (applies_to, applies_to_id, customfield_id);");
            }
        }

        // No doesTableExist guard here, unlike the files block above.
        if(!doesIndexExist("by_locationmapping_locallocationid")) {
            TLog.info("Creating index (by_locationmapping_locallocationid)...");
            db.execSQL("CREATE INDEX by_locationmapping_locallocationid ON location_mapping (local_location_id);");
        }

        if(!doesIndexExist("by_locationmapping_localobjid")) {
            TLog.info("Creating index (by_locationmapping_localobjid)...");
            db.execSQL("CREATE INDEX by_locationmapping_localobjid ON location_mapping (local_obj_id);");
        }

        // Also created without a table check, on the type_id column.
        if (!doesIndexExist("by_geofenceconfig_typeid")) {
            TLog.info("Creating index (by_geofenceconfig_typeid)...");
            db.execSQL("CREATE INDEX by_geofenceconfig_typeid ON geofence_configs (type_id);");
        }
    }

    /**
     * Looks the name up in sqlite_master with a bound, exact match. A query error, including one
     * from a null db, is logged and reported as false, so a broken connection looks the same as a
     * missing table.
     */
    public boolean doesTableExist(final String tableName) {
        Cursor results = null;
        boolean exists = false;
        final String query = "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?";
        final String[] whereArgs = new String[] { tableName };

        try {
            results = db.query(query, whereArgs);
            // moveToNext is true when at least one row came back.
            exists = results.moveToNext();
        }
        catch (Exception dontCare) {TLog.error(dontCare); }
        finally { if (results != null) results.close(); }

        return exists;
    }

    /**
     * Same check as doesTableExist, but for indexes. The index helpers run CREATE INDEX whenever
     * this returns false, including after a logged query error.
     */
    public boolean doesIndexExist(final String indexName) {
        Cursor results = null;
        boolean exists = false;
        final String query = "SELECT name FROM sqlite_master WHERE type = 'index' AND name = ?";
        final String[] whereArgs = new String[] { indexName };

        try {
            results = db.query(query, whereArgs);
            exists = results.moveToNext();
        }
        catch (Exception dontCare) {TLog.error(dontCare); }
        finally { if (results != null) results.close(); }

        return exists;
    }

    /**
     * Inserts with conflict algorithm 0 (CONFLICT_NONE) and returns the new row id boxed as a
     * Long.
     */
    public Long insert(final String table, final ContentValues values) {
        return db.insert(table, 0, values);
    }

    /**
     * Picks the key used to find an existing row from the table name: settings by category and
     * name, preferences by name, and the two effective_settings tables by their setting keys. Any
     * other table keeps an empty where clause, so upsertContent matches every row: with exactly
     * one row present, that row is updated; with zero or several, a new row is inserted.
     */
    public Long upsert(final String table, final ContentValues values) {
        final String[] projection = { "_id" };
        String where = "";
        String[] whereArgs = null;
        Long id = -1L;

        if (table.equals("settings")) {
            where = "category = ? AND name = ?";
            // Example: values with category A and name B select the settings rows whose category
            // is A and name is B. Each such row is then overwritten with the full values.
            whereArgs = new String[] {values.getAsString("category"), values.getAsString("name")};
        }
        else if (table.equals("preferences")) {
            where = "name = ?";
            whereArgs = new String[] {values.getAsString("name")};
        }
        else if (table.equals("effective_settings_a2a_triggers")) {
            where = "app_name = ? AND trigger_name = ? AND jobcode_id = ? AND setting_name = ?";
            whereArgs = new String[] {values.getAsString("app_name"), values.getAsString("trigger_name"), values.getAsString("jobcode_id"), values.getAsString("setting_name")};
        }
        else if (table.equals("effective_settings_a2a_hooks")) {
            where = "app_name = ? AND hook_name = ? AND setting_name = ?";
            whereArgs = new String[] {values.getAsString("app_name"), values.getAsString("hook_name"), values.getAsString("setting_name")};
        }

        // -1 comes back both when the insert fails and when upsertContent caught an exception; the
        // error log below covers both.
        id = upsertContent(table, values, projection, where, whereArgs, "_id");

        if (id == -1L)
            TLog.error("Upsert error for [" + table + "].");

        return id;
    }

    /**
     * Passes conflict algorithm 0 (CONFLICT_NONE) and returns the number of rows changed. A null
     * whereClause updates every row of the table.
     */
    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return db.update(table, 0, values, whereClause, whereArgs);
    }

    /**
     * Deletes the matching rows and returns the count. It returns 0 when nothing matched or when
     * the delete threw; the exception is logged, not rethrown.
     */
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        int rowsAffected = 0;

        try {
            // These two strings exist only for the log line; the delete itself gets the original
            // whereClause and whereArgs. Example: args {"a", "7"} are logged as "a, 7".
            String whereClauseValue = "";
            String whereArgsValue = "";

            if (whereClause != null)
                whereClauseValue = whereClause;

            if (whereArgs != null) {
                for (final String value : whereArgs) {
                    if (whereArgsValue.length() > 0)
                        whereArgsValue += ", ";

                    whereArgsValue += value;
                }
            }

            rowsAffected = db.delete(table, whereClause, whereArgs);

            // A count of zero is logged as a failure, even though it only means that no row
            // matched.
            if (rowsAffected > 0)
                TLog.info("Deleted " + rowsAffected + " record(s) matching where: " + whereClauseValue + " with args: " + whereArgsValue);
            else
                TLog.info("Failed to delete record(s) matching where: " + whereClauseValue + " with args: " + whereArgsValue);
        }
        catch (Exception ex) { TLog.error(ex); }

        return rowsAffected;
    }

    /**
     * Removes the sync_status rows for one endpoint and direction. It goes through delete, so
     * errors are logged and swallowed.
     */
    public void resetSyncEndpoint(final String endpoint, final String direction) {
        delete("sync_status", "endpoint = ? AND direction = ?", new String[] {endpoint, direction});
    }

    /**
     * Same query with no LIMIT clause.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(table, columns, selection, selectionArgs, orderBy, null);
    }

    /**
     * Builds a non-distinct SELECT with no GROUP BY or HAVING; null columns selects all columns.
     * It returns null when no connection is open, and the helpers below that use the cursor
     * without a check then throw inside their try, where the error is logged.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        if (db == null)
            return null;

        final String query = SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, null, null, orderBy, limit);

        // SupportSQLiteDatabase.query takes no null arguments array
        return db.query(query, selectionArgs == null ? new String[0] : selectionArgs);
    }

    /**
     * Shortcut for SupportSQLiteDatabase.query
     * @param sql full SQL query to run
     * @param args SQL query selection arguments
     * @return a cursor with the query results
     */
    public Cursor rawQuery(String sql, String[] args) {
        // Unlike query, this does not check db for null before using it.
        return db.query(sql, args == null ? new String[0] : args);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * bindArgs fill the ? placeholders of sql in order.
     */
    public void execSQL(final String sql, final Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /**
     * Widens the int server id to long and delegates, so both overloads store the same x_id.
     */
    public long createMapping(final String local_tablename, final int brivador_obj_id, final int local_obj_id) {
        return createMapping(local_tablename, (long) brivador_obj_id, local_obj_id);
    }

    /**
     * Upsert keyed by (local_tablename, local_id). Calling again for the same local row replaces
     * its x_id, in every matching row, instead of adding a row.
     */
    public long createMapping(final String local_tablename, final long brivador_obj_id, final int local_obj_id) {
        MappingDao.INSTANCE.assertValidTable(local_tablename);
        final String[] projection = { "_id" };
        final String where = "local_tablename = ? AND local_id = ?";
        final String[] whereArgs = new String[] {local_tablename, String.valueOf(local_obj_id)};
        final ContentValues values = new ContentValues();
        values.put("local_tablename", local_tablename);
        values.put("x_id", brivador_obj_id);
        values.put("local_id", local_obj_id);
        // The orderBy of _id means that, when several rows match, upsertContent updates them all
        // and returns the largest _id.
        return upsertContent("mapping", values, projection, where, whereArgs, "_id");
    }

    /**
     * Deletes only rows whose table, local id and server id all match, and returns how many were
     * removed. A server id that differs from the stored one leaves the row in place.
     */
    public long deleteMapping(final String local_tablename, final long brivador_obj_id, final int local_obj_id) {
        MappingDao.INSTANCE.assertValidTable(local_tablename);

        final String[] whereArgs = new String[] {local_tablename, String.valueOf(local_obj_id), String.valueOf(brivador_obj_id)};
        final String where = "local_tablename = ? AND local_id = ? AND x_id = ?";

        return db.delete("mapping", where, whereArgs);
    }

    /**
     * Overwrites x_id on every mapping row for this local row and returns how many changed. With
     * no existing mapping it returns 0 and inserts nothing, unlike createMapping.
     */
    public int updateBrivadorIdInMappingTable(final String localTableName, int newBrivadorId, int localId) {
        MappingDao.INSTANCE.assertValidTable(localTableName);

        ContentValues values = new ContentValues();
        values.put("x_id", newBrivadorId);
        final String[] whereArgs = new String[] {localTableName, String.valueOf(localId)};
        return update("mapping", values, "local_tablename = ? AND local_id = ?", whereArgs);
    }

    /**
     * Same update for server ids that need a long.
     */
    public int updateBrivadorIdInMappingTable(final String localTableName, long newBrivadorId, int localId) {
        MappingDao.INSTANCE.assertValidTable(localTableName);

        ContentValues values = new ContentValues();
        values.put("x_id", newBrivadorId);
        final String[] whereArgs = new String[] {localTableName, String.valueOf(localId)};
        return update("mapping", values, "local_tablename = ? AND local_id = ?", whereArgs);
    }

    /**
     * id must be non-null, since it is turned into the bound argument with toString.
     */
    public HashMap<String, String> getRecordByLocalId(final String table, final Integer id) {
        return getRecordWithWhereArgs(table, "_id = ?", new String[] {id.toString()});
    }
    
    /**
     * Reads every column of each matching row into a fresh map, and each row replaces the one
     * before, so the result holds the last row the cursor returned. It returns null when nothing
     * matches or the query throws.
     */
    public HashMap<String, String> getRecordWithWhereArgs(final String table, final String whereArgs, final String[] selectionArgs) {
        Cursor c = null;
        HashMap<String, String> row = null;

        try {
            c = query(table, null, whereArgs, selectionArgs, null);

            while(c.moveToNext()) {
                row = new HashMap<>();
                for (final String colName : c.getColumnNames()) {
                    // A REAL column holding 40.5 becomes "40.5" through getDouble. Every other
                    // type goes through getString, so an SQL NULL becomes a null map value.
                    if (c.getType(c.getColumnIndex(colName))== Cursor.FIELD_TYPE_FLOAT)
                        row.put(colName, String.valueOf(c.getDouble(c.getColumnIndex(colName))));
                    else
                        row.put(colName, c.getString(c.getColumnIndex(colName)));
                }
            }
        }
        catch (Exception ex) { TLog.error(ex); }
        finally    { if(c != null) {c.close(); } }

        return row;        
    }

    /**
     * Parses the json_object column of the row with this _id. It returns null when no such row
     * exists or when the text is not valid JSON.
     */
    public JSONObject getRecordJSONObjectByLocalId(final String table, final Integer id) {
        final HashMap<String, String> record = getRecordByLocalId(table, id);

        if (record != null) {
            try { return new JSONObject(record.get("json_object")); }
            catch (JSONException e) { TLog.error(e); }
        }

        return null;
    }

    /**
     * Looks only in mapping and casts the result to Integer. It is 0 when id is 0, when no mapping
     * row exists, or when the lookup fails.
     */
    public Integer getTsIdFromLocalId(final String table, final Integer id) {
        return (Integer)getTsIdObjectFromLocalId(table, id, false);
    }

    /**
     * Returns the server id for a local row, or the Integer 0 when id is 0, no row matches or the
     * lookup throws. isStringTsIdKeyType picks brivadorId_string_mapping instead of mapping. When
     * several rows match, the first row the cursor returns is used.
     */
    private Object getTsIdObjectFromLocalId(final String table, final Integer id, final Boolean isStringTsIdKeyType) {
        MappingDao.INSTANCE.assertValidTable(table);

        Object data = 0;
        // id must be non-null, because this comparison unboxes it before any query runs.
        if (id == 0) {
            return data;
        }

        final String whereArgs = "local_id = ? AND local_tablename = ?";
        final String[] whereArgsValues = new String[] {id.toString(), table};
        Cursor c = null;

        String mappingTableName = "mapping";
        if (isStringTsIdKeyType) {
            mappingTableName = "brivadorId_string_mapping";
        }

        try {
            c = query(mappingTableName, null, whereArgs, whereArgsValues, null);

            if (c.getCount() != 0) {
                c.moveToFirst();
                // x_id is read as text and parsed as an int. A stored value above
                // Integer.MAX_VALUE throws NumberFormatException, which is caught and logged, and
                // the method then returns 0.
                data = Integer.valueOf(c.getString(c.getColumnIndex("x_id")));
            }
        }
        catch (Exception ex) { TLog.error(ex); }
        finally    { if(c != null) {c.close(); } }

        return data;
    }

    /**
     * Maps a server id back to a local _id. geolocations and groups are answered by Room DAOs
     * before the table name is validated. For geolocations, id must be a Long; for groups, id may
     * be an Integer or a Long.
     */
    public Integer getLocalIdFromTsId(final String table, final Object id) {
        if (table.equals("geolocations")) {
            return TimeDatabase.Companion.getGeolocationDao().getLocalIdForApiId((Long) id);
        }
        if (table.equals("groups")) {
            if (id instanceof Integer) {
                return TimeDatabase.Companion.getGroupsDao().getLocalIdForApiId(((Integer) id).intValue());
            }
            return TimeDatabase.Companion.getGroupsDao().getLocalIdForApiId((Long) id);
        }
        MappingDao.INSTANCE.assertValidTable(table);

        // A zero id given as Integer, Long or empty string returns 0. A non-zero id with no
        // mapping row returns null, so the two outcomes differ: 0 returns 0, while 12L with no row
        // returns null.
        if (id.equals(0) || id.equals(0L) || id.equals(""))
            return 0;

        Cursor c = null;
        Integer localId = null;
        final String whereArgs = "x_id = ? AND local_tablename = ?";
        final String[] whereArgsValues = new String[] {id.toString(), table};

        String mappingTableName = "mapping";
        // String ids are looked up in brivadorId_string_mapping and all other ids in mapping. The
        // id is bound through toString, so 12 and 12L both match x_id 12.
        if (id.getClass().equals(String.class)) {
            mappingTableName = "brivadorId_string_mapping";
        }

        try {
            c = query(mappingTableName, null, whereArgs, whereArgsValues, null);

            if (c.getCount() != 0) {
                c.moveToFirst();
                // local_id is read as text and parsed as an int. A parse or query error is logged
                // and leaves the result null.
                localId = Integer.valueOf(c.getString(c.getColumnIndex("local_id")));
            }
        }
        catch (Exception ex) { TLog.error(ex); }
        finally    { if(c != null) {c.close(); } }

        return localId;
    }

    /**
     * Turns every row with synchronized = 0 into a JSON string keyed by column name, reading every
     * value as a string, so 5 becomes "5". null returnColumns selects all columns. It returns an
     * empty list when no row matches or the query fails.
     */
    public ArrayList<String> getAllUnsynchronizedRowsForTable(final String table, final String[] returnColumns) {
        JSONObject jsonObject = null;
        Cursor c = null;
        ArrayList<String> results = new ArrayList<>();

        final String where = "synchronized = ?";
        final String[] whereArgs = new String[] {"0"};

        try {
            c = query(table, returnColumns, where, whereArgs, null);

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    jsonObject = new JSONObject();

                    for (int colNum = 0; colNum < c.getColumnCount(); colNum++) { 
                        // org.json drops a key that is put with a null value, so SQL NULL columns
                        // are left out of the JSON rather than stored as null. A JSONException on
                        // one column is logged, and the rest of the row is still added.
                        try { jsonObject.put(c.getColumnName(colNum), c.getString(colNum)); }
                        catch (JSONException e) { TLog.error(e); }
                    }

                    results.add(jsonObject.toString());
                }
            }
        }
        catch (Exception e) { TLog.error("Exception occurred attempting to query the database!", e); }
        finally    { if(c != null) {c.close(); } }    

        return results;
    }

    /**
     * Both shown callers pass {_id} as columns and _id as orderBy, so matching rows come back in
     * ascending _id order, and each carries the _id column that the update loop reads.
     */
    private long upsertContent(String table, ContentValues values, String[] columns, String where, String[] whereArgs, String orderBy) {
        Cursor c = null;
        long rowId = -1L;

        try {
            c = query(table, columns, where, whereArgs, orderBy);

            // Updates when exactly one row matches, or when a key clause matches several rows, in
            // which case every matching row is updated. Zero matches insert a new row, as do two or
            // more matches with an empty where clause. The update count is not checked, and any
            // exception is logged without its cause and leaves -1.
            if (c.getCount() == 1 || (c.getCount() > 1 && where != null && !where.isEmpty())) {
                while (c.moveToNext()) {
                    final String[] _whereArgs = new String[] { c.getString(c.getColumnIndex("_id")) };
                    final String _where = "_id = ?";
                    
                    update(table, values, _where, _whereArgs);

                    // Example: if rows with _id 3 and 7 match, each is updated in turn, and rowId
                    // ends at 7.
                    rowId = Long.valueOf(_whereArgs[0]);
                }
            }
            else
                rowId = insert(table, values);
        }
        catch (Exception e) { TLog.error("Exception occurred attempting to query the database!"); }
        finally                 { if(c != null) {c.close(); } }

        return rowId;
    }
}
