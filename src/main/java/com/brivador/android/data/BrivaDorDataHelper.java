package com.brivador.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.objects.BrivaDorDataUsage;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Calendar;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentValues;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.utils.TimesheetValidator;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.Flags;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import com.brivador.android.api.BrivaDorSyncService;
import com.brivador.android.hammerhead.LoginActivity;
import com.brivador.android.location.BrivaDorLocationChangedService;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.services.RegistrationIntentService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.network.ReportAProblemRequest;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import android.Manifest;
import android.os.AsyncTask;
import android.widget.Toast;
import com.brivador.android.location.v2.BrivaDorLocationService;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads auth token values and prunes old or out-of-scope rows from local tables through the
 * inherited brivaDorDbHandler. Every method catches and logs its own database exceptions instead of
 * throwing them.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    /**
     * Taken from getClass(), so a subclass logs under its own class name.
     */
    public final String LOG_TAG = getClass().getName();
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
    /**
     * Field initializers run after super(context) returns, so this reads the context left by the
     * superclass constructor.
     */
    private JobcodeHelper jobcodeHelper = JobcodeHelper.getInstance(context);
    private ScheduleHelper scheduleHelper;

    // brivaDorDbHandler is inherited from BaseObjectHelper.
    public BrivaDorDataHelper(Context context) {
        super(context);
        scheduleHelper = ScheduleHelper.getInstance(context);
    }

    /**
     * isUnitTesting
     * Returns a boolean describing whether or not the
     * application context is currently performing a
     * unit test.
     *
     * @return boolean
     */
    public Boolean isUnitTesting() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns false when the key has never been written.
        return preferences.getBoolean("is_unit_testing", false);
    }

     /*
     * Authentication
     */

    /**
     * getAccessToken
     * Queries the database and retrieves the current Access Token.
     * Returns the Access Token as a String, or null if none is found.
     * The database cursor is closed before returning.
     *
     * @return accessToken
     */
    public String getAccessToken () {
        String table = "auth";
        String[] project = {"access_token"};
        String sortOrder = "_id DESC";
        String limit = "1";

        // Instantiate 'result' and 'cursor' objects to be manipulated.
        String result = null;
        Cursor cursor = null;
        try {
            // Query the database for access token attribute and store result in 'cursor' cursor object.
            cursor = brivaDorDbHandler.query(table, project, null, null, sortOrder, limit);

            // Make sure the 'cursor' is not null. If false, assign 'result' variable to the result of cursor.
            if (cursor == null) {
                TLog.error(LOG_TAG, "[getAccessToken] Database cursor is null!");
            }
            else if (cursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getAccessToken] Query returned no results.");
            }
            else {
                // With limit 1 and "_id DESC" the loop runs at most once and reads the most
                // recently inserted auth row.
                while (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex("access_token"));
                }
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAccessToken - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            // Close the 'cursor' database cursor to free memory.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * getRefreshToken
     * Queries the database and retrieves the current Refresh Token.
     * Returns the Refresh Token as a String, or null if none is found.
     * The database cursor is closed before returning.
     *
     * @return refreshToken
     */
    public String getRefreshToken () {
        String table = "auth";
        String[] project = {"refresh_token"};
        String sortOrder = "_id DESC";
        String limit = "1";

        // Instantiate 'result' and 'cursor' objects to be manipulated.
        String result = null;
        Cursor cursor = null;
        try {
            // Query the database for refresh token attribute and store result in 'cursor' cursor object.
            cursor = brivaDorDbHandler.query(table, project, null, null, sortOrder, limit);

            // Make sure the 'cursor' is not null. If false, assign 'result' variable to the result of cursor.
            if (cursor == null) {
                TLog.error(LOG_TAG, "[getRefreshToken] Database cursor is null!");
            }
            else if (cursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getRefreshToken] Query returned no results.");
            }
            else {
                while (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex("refresh_token"));
                }
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getRefreshToken - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            // Close the 'cursor' database cursor to free memory.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;

    } // End of getRefreshToken

    /**
     * getAccessTokenExpiration
     * Queries the database and retrieves the time (in seconds) after getAccessTokenUtcCtime()
     * at which the Access Token expires. Returns the time in seconds
     * or 'null' if no access token expiration time is found.
     *
     * @return tokenExpiration
     */
    private Integer getAccessTokenExpiration() {

        String table = "auth";
        // Sort descending to get the most recent record.
        String[] project = {"expires_in"};
        String sortOrder = "_id DESC";
        String limit = "1";

        // Instantiate 'result' and 'cursor' objects to be manipulated.
        Integer result = null;
        Cursor cursor = null;
        try {
            // Query the database for expires_in attribute and store result in 'cursor' cursor object.
            cursor = brivaDorDbHandler.query(table, project, null, null, sortOrder, limit);

            // Make sure the 'cursor' is not null. If false, assign 'result' variable to the result of cursor.
            if (cursor == null) {
                TLog.error(LOG_TAG, "[getAccessTokenExpiration] Database cursor is null!");
            }
            else if (cursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getAccessTokenExpiration] Query returned no results.");
            }
            else {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("expires_in"));
                }
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAccessTokenExpiration - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            // Close the 'cursor' database cursor to free memory.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;

    } // End of getAccessTokenExpiration

    /**
     * getAccessTokenUtcCtime
     * Queries the database and retrieves the creation time of the access token in UTC (seconds from 1970).
     * Returns the time of the creation of the access token in seconds as an Integer.
     *
     * @return accessTokenUtcCtime
     */
    private Integer getAccessTokenUtcCtime() {

        String table = "auth";
        String[] project = {"access_token_utc_ctime"};
        String sortOrder = "_id DESC";
        String limit = "1";

        // Instantiate 'result' and 'cursor' objects to be manipulated.
        Integer result = null;
        Cursor cursor = null;
        try {
            // Query the database for access token creation time attribute and store result in 'cursor' cursor object.
            cursor = brivaDorDbHandler.query(table, project, null, null, sortOrder, limit);

            // Make sure the 'cursor' is not null. If false, assign 'result' variable to the result of cursor.
            if (cursor == null) {
                TLog.error(LOG_TAG, "[getAccessTokenUtcCtime] Database cursor is null!");
            }
            else if (cursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getAccessTokenUtcCtime] Query returned no results.");
            }
            else {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("access_token_utc_ctime"));
                }
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAccessTokenUtcCtime - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            // Close the 'cursor' database cursor to free memory.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;

    } // End of getAccessTokenUtcCtime

    /**
     * getAccessTokenExpirationTime
     * Adds the utc creation time of the access token (getAccessTokenUtcCtime)
     * with the expires_in time of the access token (getAccessTokenExpiration).
     * Assigns the sum to accessTokenExpirationTime and returns the value.
     * The accessTokenExpirationTime value should be in seconds.
     *
     * @return accessTokenExpirationTime
     */
    public long getAccessTokenExpirationTime() {

        int accessTokenUtcCtime = 0;
        int accessTokenExpiration = 0;

        try {
            // getAccessTokenUtcCtime returns null when there is no auth row. Unboxing that null
            // into an int throws a NullPointerException, which this catch turns into a logged 0.
            accessTokenUtcCtime = getAccessTokenUtcCtime();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to get Access Token UTC CTime!");
        }
        try {
            accessTokenExpiration = getAccessTokenExpiration();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to get Access Token Expiration!");
        }

        // The two values are added as int and only then widened to long. With a creation time of
        // 1,700,000,000 and expires_in of 3,600, the result is 1,700,003,600 seconds. If either
        // value is missing, that term stays 0, so a missing creation time returns expires_in
        // alone.
        long accessTokenExpirationTime = accessTokenUtcCtime + accessTokenExpiration;
        return accessTokenExpirationTime;

    } // End of getAccessTokenExpirationTime


    /*
     * Database Cleanup Methods
     */

    /**
     * cleanUpDatabase
     * Deletes timesheet, schedule event and deleted timesheet records over 3 months old
     * from the local database and trims the sync_log and location_log tables.
     */
    public void cleanUpDatabase() {
        // Cleans older database records from tables to save space.
        Calendar threeMonthsAgo = Calendar.getInstance();
        // Calendar clamps the day when the target month is shorter. For example, day 31 minus
        // three months in a 30-day month lands on day 30.
        threeMonthsAgo.add(Calendar.MONTH, -3);
        String threeMonthsAgoDateTime = dateTimeHelper.dateToISO8601String(threeMonthsAgo.getTime());
        // This is the same instant reduced to yyyy-MM-dd, used to compare against the date column.
        String threeMonthsAgoDate = dateTimeHelper.stringFromDateString(threeMonthsAgoDateTime, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
        String dateField = "mtime";
        // A timesheet is removed only when both its mtime and its date are at or before the
        // cutoff. DATETIME() and DATE() bring both sides to one format before comparing.
        String whereClause = "DATETIME(" + dateField + ") <= DATETIME(?) AND DATE(date) <= DATE(?)";
        String[] whereArgs = {
                threeMonthsAgoDateTime,
                threeMonthsAgoDate
        };
        String tableName = "timesheets";

        Cursor cursor = null;
        try {
            // Perform cleanup on timesheets.
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, whereArgs, null);
            // The query result is not null-checked here. A null cursor throws, the catch logs it,
            // and every later table in this block is skipped.
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" timesheet records...");
                String idColumn = "_id";
                ArrayList<String> deletedIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    // The range clause has already been used by the query above, so reusing these
                    // variables for the per-row deletes does not affect the open cursor.
                    whereClause = idColumn + " = ?";
                    whereArgs = new String[]{
                            localId
                    };
                    // Each row is deleted one by one together with its mapping row, keyed by table
                    // name and local id, so no mapping is left pointing at a removed local row.
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                    // Cleanup mappings for Timesheet.
                    whereClause = "local_tablename = ? AND " + "local_id = ?";
                    whereArgs = new String[]{tableName, localId};
                    brivaDorDbHandler.delete("mapping", whereClause, whereArgs);
                    deletedIds.add(localId);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished timesheet cleanup. Deleted ids: " + TextUtils.join(",", deletedIds));
            }
            // Each cursor is closed before the variable is reused, because the finally block only
            // sees the last cursor assigned.
            cursor.close();

            // Perform cleanup on schedule events.
            tableName = "schedule_events";
            dateField = "mtime";
            String secondDateField = "start";
            // Schedule events need both their last change and their start to be older than the
            // cutoff.
            whereClause = "DATETIME(" + dateField + ") <= DATETIME(?) AND DATETIME(" + secondDateField + ") <= DATETIME(?)";
            whereArgs = new String[]{
                    threeMonthsAgoDateTime,
                    threeMonthsAgoDateTime
            };
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, whereArgs, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" schedule_event records...");
                while (cursor.moveToNext()) {
                    String idColumn = "_id";
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    whereClause = idColumn + " = ?";
                    whereArgs = new String[]{
                            localId
                    };
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                    // Cleanup mappings for Schedule Event.
                    whereClause = "local_tablename = ? AND " + "local_id = ?";
                    whereArgs = new String[]{tableName, localId};
                    brivaDorDbHandler.delete("mapping", whereClause, whereArgs);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished schedule_event cleanup");
            }
            cursor.close();

            // Perform cleanup on deleted_timesheets.
            tableName = "deleted_timesheets";
            dateField = "mtime";
            // Only mtime decides here, and no mapping rows are removed for this table.
            whereClause = "DATETIME(" + dateField + ") <= DATETIME(?)";
            whereArgs = new String[]{
                    threeMonthsAgoDateTime
            };
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, whereArgs, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" deleted_timesheets records...");
                while (cursor.moveToNext()) {
                    String idColumn = "_id";
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    whereClause = idColumn + " = ?";
                    whereArgs = new String[]{
                            localId
                    };
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished deleted_timesheets cleanup");
            }
            cursor.close();

            // Perform cleanup on sync_log, keeping only the newest records.
            tableName = "sync_log";
            int maxSyncLogRecords = 1000;
            cursor = brivaDorDbHandler.query(tableName, new String[] {"_id"}, null, null, null);
            // Trimming starts only above 1000 rows and then keeps the newest 800 by highest _id.
            // That leaves room for 200 more before the next trim. With 1,250 rows, 450 are
            // deleted.
            if (cursor.getCount() > maxSyncLogRecords) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting extra sync_log records.");
                String idColumn = "_id";
                whereClause = idColumn + " NOT IN (SELECT " + idColumn + " FROM " + tableName + " ORDER BY " + idColumn + " DESC LIMIT " + (maxSyncLogRecords - 200) + ")";
                int numDeleted = brivaDorDbHandler.delete(tableName, whereClause, null);
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleted " + numDeleted + " sync_log records.");
            }
            cursor.close();

            // Perform cleanup on location_log, keeping only the newest records.
            tableName = "location_log";
            cursor = brivaDorDbHandler.query(tableName, new String[] {"_id"}, null, null, null);
            // location_log is trimmed with the same 1000-row trigger and 800-row target taken from
            // maxSyncLogRecords.
            if (cursor.getCount() > maxSyncLogRecords) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting extra sync_log records.");
                String idColumn = "_id";
                whereClause = idColumn + " NOT IN (SELECT " + idColumn + " FROM " + tableName + " ORDER BY " + idColumn + " DESC LIMIT " + (maxSyncLogRecords - 200) + ")";
                int numDeleted = brivaDorDbHandler.delete(tableName, whereClause, null);
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleted " + numDeleted + " location_log records.");
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpDatabase - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // These two calls sit outside the try, so they run even when the table cleanup above
        // failed partway.
        BrivaDorGeolocation.cleanUpLocations();
        BrivaDorDataUsage.cleanUpDataUsage(); //clean up our table used for data usage
    }

    /**
     * cleanUpCrewInformation
     * Cleans up old crew member data that the user no longer manages/supervises.
     */
    public void cleanUpCrewInformation() {

        Integer loggedInUserId = BrivaDorUser.getLoggedInUserId();
        ArrayList<Integer> loggedInUserManagedGroupLocalUserIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(loggedInUserId, false);

        // Cleanup crew timesheets.
        String tableName = "timesheets";
        int i = 0;
        // The logged-in user's id always leads the list, so their own timesheets are never
        // selected. The list is also never empty, so the NOT IN clause is always well formed. For
        // user 5 managing users 7 and 9, the string becomes "5,7,9" once the trailing comma is
        // cut.
        String localUserIdsOfGroupsManagedValueString = String.valueOf(loggedInUserId) + ",";
        for (i = 0; i < loggedInUserManagedGroupLocalUserIds.size(); i++) {
            localUserIdsOfGroupsManagedValueString += String.valueOf(loggedInUserManagedGroupLocalUserIds.get(i)) + ",";
        }
        localUserIdsOfGroupsManagedValueString = localUserIdsOfGroupsManagedValueString.substring(0, localUserIdsOfGroupsManagedValueString.length() - 1);
        // The ids are concatenated into the SQL rather than bound, which only works because every
        // element is an Integer.
        String whereClause = "user_id NOT IN (" + localUserIdsOfGroupsManagedValueString + ")";
        Cursor cursor = null;
        try {
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, null, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" crew timesheet records...");
                while (cursor.moveToNext()) {
                    String idColumn = "_id";
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    whereClause = idColumn + " = ?";
                    String[] whereArgs = {
                            localId
                    };
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                    // Cleanup mappings for Timesheet.
                    whereClause = "local_tablename = ? AND " + "local_id = ?";
                    whereArgs = new String[]{tableName, localId};
                    brivaDorDbHandler.delete("mapping", whereClause, whereArgs);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished crew timesheet cleanup");
            }
            cursor.close();

            // Cleanup crew members.
            tableName = "crew_members";
            String idColumn = "_id";
            // crew_members is filtered by the same id list as timesheets, but no mapping rows are
            // removed for it.
            whereClause = "user_id NOT IN (" + localUserIdsOfGroupsManagedValueString + ")";
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, null, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" crew member records of a user that is no longer managed by this manager...");
                while (cursor.moveToNext()) {
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    whereClause = idColumn + " = ?";
                    String[] whereArgs = {
                            localId
                    };
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished crew timesheet cleanup");
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpCrewInformation - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * cleanUpAdminCrewInformation
     * Cleans up crew timesheet data of users outside the groups the logged in user manages.
     */
    public void cleanUpAdminCrewInformation() {

        ArrayList<Integer> allCrewLocalUserIds = BrivaDorUser.getAllLocalUserIds(false);
        Integer loggedInUserId = BrivaDorUser.getLoggedInUserId();
        // Remove the logged in user from the list (all crew doesn't include them).
        allCrewLocalUserIds.remove(allCrewLocalUserIds.indexOf(loggedInUserId));
        ArrayList<Integer> loggedInUserManagedGroupLocalUserIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(loggedInUserId, false);
        for (Integer managedGroupUserId : loggedInUserManagedGroupLocalUserIds) {
            // The contains check keeps indexOf from returning -1. It also keeps a managed user who
            // is absent from the crew list from causing a throw.
            if (allCrewLocalUserIds.contains(managedGroupUserId)) {
                allCrewLocalUserIds.remove(allCrewLocalUserIds.indexOf(managedGroupUserId));
            }
        }

        // If every crew id was removed, this joins to an empty string and the clause becomes
        // "user_id IN ()", which SQLite accepts and which matches no rows.
        String allCrewLocalUserIdsValueString = TextUtils.join(",", allCrewLocalUserIds);
        String tableName = "timesheets";
        String whereClause = "user_id IN (" + allCrewLocalUserIdsValueString + ")";
        Cursor cursor = null;
        try {
            cursor = brivaDorDbHandler.query(tableName, null, whereClause, null, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting "+cursor.getCount()+" admin crew timesheet records...");
                while (cursor.moveToNext()) {
                    String idColumn = "_id";
                    String localId = cursor.getString(cursor.getColumnIndex(idColumn));
                    whereClause = idColumn + " = ?";
                    String[] whereArgs = {
                            localId
                    };
                    brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
                    // Cleanup mappings for Timesheet.
                    whereClause = "local_tablename = ? AND " + "local_id = ?";
                    whereArgs = new String[]{tableName, localId};
                    brivaDorDbHandler.delete("mapping", whereClause, whereArgs);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished admin crew timesheet cleanup");
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpAdminCrewInformation - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void cleanUpReminders() {
        String tableName = "reminders";
        Cursor cursor = null;
        String[] projection = {"_id"};
        // There are no placeholders in this clause, so whereArgs is empty. Reminders with user_id
        // 0 are never counted or deleted.
        String whereClause = "type in ('clock-in', 'clock-out') and user_id != 0";
        String[] whereArgs = {};
        try {
            cursor = brivaDorDbHandler.query(tableName, projection, whereClause, whereArgs, null);
            // Up to two matching reminders are left alone. A third causes all of them to be
            // deleted and re-fetched.
            if (cursor.getCount() > 2) {
                TLog.debug(LOG_TAG, "Multiple Clock-In/Out reminders detected. Deleting all reminders and their mappings.");
                while (cursor.moveToNext()) {
                    Integer localReminderId = cursor.getInt(cursor.getColumnIndex("_id"));
                    BrivaDorReminder reminder = new BrivaDorReminder(context, localReminderId.intValue());
                    reminder.delete();
                    Integer brivadorReminderId = brivaDorDbHandler.getTsIdFromLocalId(tableName, localReminderId);
                    // The null check has to come first. Comparing a null Integer with 0 would
                    // unbox it and throw. A null id skips the mapping delete.
                    if (brivadorReminderId != null && brivadorReminderId == 0) {
                        // No BrivaDorId means we need to delete the local ID's mapping.
                        String mappingWhereClause = "local_id = ? AND local_tablename = '" + tableName + "'";
                        int mappingRowsAffected = brivaDorDbHandler.delete("mapping", mappingWhereClause, new String[]{String.valueOf(localReminderId)});
                        if (mappingRowsAffected == 0) {
                            TLog.info(LOG_TAG, "No mapping entry for local reminder id " + localReminderId);
                        }
                    }
                }
                // Delete existing reminder down/up sync_status elements and start a fresh sync.
                deleteFromSyncStatus("reminders", "down");
                deleteFromSyncStatus("reminders", "up");
                new BrivaDorSyncJob(context).forceSync(false);
            }
        }
        catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpReminders - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void cleanUpGhostScheduleEvents() {

        // The cleanup only runs while this preference is "1". It is reset to "0" only after every
        // batch has been checked, so a network failure or a caught exception leaves it at "1" and
        // the whole check runs again on the next call.
        String autoGhostingRequired = BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "0").getValue();

        if (autoGhostingRequired.equals("1")) {

            TLog.info(LOG_TAG, "Cleaning up team schedule events to make sure they are not ghosted!");
            Cursor dbCursor = null;

            try {

                String tableName = "schedule_events";
                String[] columns = new String[]{};
                // LIKE '%,%' matches only events whose assigned_user_ids contains a comma, meaning
                // more than one assigned user id. Only rows with synchronized = 1 and active =
                // 'true' are checked.
                String whereClause = "assigned_user_ids LIKE '%,%' AND synchronized = 1 AND active = 'true'";
                String[] whereArgs = new String[]{};

                dbCursor = brivaDorDbHandler.query(tableName, columns, whereClause, whereArgs, null);

                // holds all the ids to check
                ArrayList<Integer> scheduleEventLocalIds = new ArrayList<>();

                // if the query returned at least 1 result...
                if (dbCursor.getCount() > 0) {

                    // loop through the data set
                    while (dbCursor.moveToNext()) {

                        Integer localId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                        // add the value to the list
                        scheduleEventLocalIds.add(localId);

                    }
                } // for each result

                // get the list of schedule calendar ids associated with this
                // account so we can use that to filter the schedule events we
                // get back from the api.
                ArrayList<Integer> scheduleCalendarBrivaDorIds = getAllScheduleCalendarBrivaDorIds();
                // With no calendar ids, no event is checked or deleted, yet the preference is
                // still reset to "0" below.
                if (scheduleCalendarBrivaDorIds.size() > 0) {

                    TLog.info(LOG_TAG, "Checking " + scheduleEventLocalIds.size() + " team schedule events for event ghosting.");

                    // the number of schedule items to check against the api
                    // at a time.
                    int numberOfScheduleSlots = 100;
                    // This is the batch size per API call. It must stay equal to the count removed
                    // from the queue at the end of each pass.
                    int numberOfSlots = numberOfScheduleSlots;
                    int checkedCount = 0;

                    while (scheduleEventLocalIds.size() > 0) {
                        // build a list of the api ids of the schedule
                        // events that we're going to check
                        ArrayList<Integer> scheduleEventTsIds = new ArrayList<>();

                        // loop, and build up a list of ids, until we've
                        // reached the number of slots we're allowed to
                        // check, or there's not anymore events to check.
                        for (int i = 0; i < scheduleEventLocalIds.size() && i < numberOfSlots; i++) {

                            int scheduleEventLocalId = scheduleEventLocalIds.get(i);
                            // The API is queried by server id, so each local id is mapped before
                            // joining them into the comma-separated "ids" parameter.
                            scheduleEventTsIds.add(getTsIdFromLocalId("schedule_events", scheduleEventLocalId));
                        }

                        BrivaDorAPI apiObject = new BrivaDorAPI(context);

                        // query parameters for the request
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ids", StringUtils.join(scheduleEventTsIds, ","));
                        params.put("team_events", "base");
                        params.put("supplemental_data", "no");
                        params.put("active", "yes");
                        // Results are limited to this account's calendars. Any requested id the
                        // API leaves out for any reason, including this filter, is treated as gone
                        // and deleted below.
                        params.put("schedule_calendar_ids", StringUtils.join(scheduleCalendarBrivaDorIds, ","));
                        params.put("draft", "both");

                        // results should return the element and the id
                        JSONObject object = null;
                        try {
                            // make the GET call
                            object = apiObject.apiGet("schedule_events", params);
                        } catch (IOException e) {
                            TLog.logSyncError(context, LOG_TAG, "Problem when calling api, possibly a network timeout or something, quitting this sync attempt => " + e.getMessage(), null, object, "down", "schedule_events");
                            // Returning here skips the preference reset, so the next call rechecks
                            // every event. Deletions from earlier batches in this run are kept.
                            // The finally block still closes the cursor.
                            return;
                        }

                        // grab the results block of the response
                        JSONObject resultsObject = object.getJSONObject("results");

                        // check to see if we have any schedule items returned
                        if (resultsObject.has("schedule_events")) {

                            // create a list of all the schedule event ids that
                            // are still valid on the backend.
                            ArrayList<Integer> returnedScheduleEventIds = new ArrayList<>();
                            // Only an object keyed by event id is read. Any other shape for
                            // schedule_events leaves the returned list empty, so every id in this
                            // batch counts as missing and is deleted.
                            if (resultsObject.get("schedule_events") instanceof JSONObject) {

                                JSONObject entries = (JSONObject)resultsObject.get("schedule_events");

                                Iterator<String> itemIds = entries.keys();
                                while (itemIds.hasNext()) {
                                    // Keys come back as strings. A key that is not numeric throws
                                    // NumberFormatException, which the outer catch logs, ending
                                    // the run with the preference still "1".
                                    returnedScheduleEventIds.add(Integer.valueOf(itemIds.next()));
                                }
                            }

                            // check to see if the returned schedule event ids
                            // contain the ones we tried checking
                            for (int currentScheduleEventTsId : scheduleEventTsIds) {

                                // if the id isn't returned then we need to
                                // clean that schedule event up.
                                if (!returnedScheduleEventIds.contains(currentScheduleEventTsId)) {

                                    // get our local connection to the schedule id
                                    // and delete it.
                                    int currenScheduleEventLocalId = getLocalIdFromTsId("schedule_events", currentScheduleEventTsId);

                                    // delete the scheduling event
                                    if (deleteScheduleEvent(currenScheduleEventLocalId)) {
                                        TLog.info(LOG_TAG, "Cleaned up ghost local schedule event id: " + currenScheduleEventLocalId);
                                    }
                                }

                                // increment how many schedule events we've
                                // checked.
                                checkedCount++;
                            }

                        } // if there's a return block of schedule events

                        // just so we know how far along we were
                        TLog.info(LOG_TAG, "Checked " + checkedCount + " schedule events");

                        // finally remove the number of slots we were allowed
                        // to take from the queue
                        int numToRemove = Math.min(numberOfScheduleSlots, scheduleEventLocalIds.size());
                        // This removes as many ids as the loop above took from the front of the
                        // queue (numberOfSlots equals numberOfScheduleSlots). If the two limits
                        // ever differ, ids get skipped or checked twice. For example, 250 ids are
                        // checked in batches of 100, 100 and 50, which means three API calls.
                        for (int i = 0; i < numToRemove; i++) {
                            scheduleEventLocalIds.remove(0);
                        }
                    }

                }

                // success now set the pref to 0 so we don't do this again
                BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "0");

                TLog.info(LOG_TAG, "Done cleaning up team schedule events!");

            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpGhostScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            } finally {
                // Also runs on the early return after an API failure.
                if (dbCursor != null)
                    dbCursor.close();
            }
        }
    }

    /********************************************//**
     * @return true if the currently signed-in user is on the clock, false otherwise
     ***********************************************/
    public boolean isUserOnTheClock() {
        return isUserOnTheClock(BrivaDorUser.getLoggedInUserId());
    }
    /********************************************//**
     * @param user_id local user ID to check
     * @return true if the user with the supplied local user ID is on the clock, false otherwise
     ***********************************************/
    public boolean isUserOnTheClock(int user_id) {
        Cursor activeTimesheetCursor = null;
        try {
            String query = "active = ? AND user_id = ?";
            String[] args = {"1", String.valueOf(user_id)};
            activeTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, null);

            // Reports a null cursor as not on the clock.
            if (activeTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getActiveTimesheet] Database cursor is null!");
                return false;
            }

            // Any row with active = 1 for the user counts. Query errors also yield false.
            if (activeTimesheetCursor.getCount() > 0)
                return true; // there is currently an active timesheet for the specified user
            else
                return false;
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            return false;
        } finally {
            if (activeTimesheetCursor != null)
                activeTimesheetCursor.close();
        }
    }

    /********************************************//**
     * @param user_id list of local user IDs to check
     * @return true if any of the users with the supplied local user ID are on the clock, false otherwise
     ***********************************************/
    public boolean isAnyUserOnTheClock(Integer[] user_id) {
        boolean userContains = false;
        // Stops at the first user on the clock. An empty array yields false. A null element throws
        // when unboxed for isUserOnTheClock(int).
        for (Integer id : user_id) {
            if (isUserOnTheClock(id)) {
                userContains = true;
                break;
            }
        }
        return userContains;
    }

    /********************************************//**
     * @return true if the app has an access token, false otherwise
     ***********************************************/
    public boolean isUserSignedIn() {
        return (getAccessToken() != null);
    }

    public String incompatibleSettings() {
        String toastMessage = "";

        // if your company is registered for DCAA compliance, view only
        BrivaDorSetting dcaaProduct = BrivaDorSetting.getSetting("dcaa", "installed");
        // DCAA takes precedence over the permission check. A non-numeric setting value throws
        // NumberFormatException, which is not caught here.
        if (dcaaProduct != null && Integer.valueOf(dcaaProduct.getValue()) == 1) {
            toastMessage = "Because your company is configured for DCAA compliance, you can view your account on this mobile device, but you must enter hours worked via computer using BrivaDor Manual Time Card.";
        } else {
            // Only NullPointerException is caught. That case is reported as lacking the mobile
            // permission.
            try {

                // does the current-logged in user have the mobile permission or the ability to edit their own timesheets?
                if (!BrivaDorUser.checkUserPermission(BrivaDorUser.getLoggedInUserId(), "mobile") && !canEditTimesheets()) {
                    toastMessage = "You currently do not have the Mobile Time Entry permission. You will only be able to view your data.";
                }
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Caught a null value when trying to check the mobile permission. Most likely this is because our DB layer suddenly went away due to a signout. We'll treat this as an invalid permission and return a message to that effect. " + android.util.Log.getStackTraceString(e));
                toastMessage = "You do not have the Mobile Time Entry permission. You may only view your data.";
            }
        }

        // An empty string means no restriction applies.
        return toastMessage;
    }

    public Boolean canEditSchedulingEvents(Integer localUserId) {
        return scheduleHelper.canEditSchedulingEvents(localUserId);
    }

    /********************************************//**
     * @return TRUE if logged-in user can edit timesheets, false otherwise
     ***********************************************/
    public Boolean canEditTimesheets() {

        //** check the manage my timesheets setting
        boolean userHasManageMyTimesheetsPermission = false;
        // The company-wide setting alone grants edit rights when its value parses to 1.
        BrivaDorSetting managesomeone = BrivaDorSetting.getSetting("general", "auth_manage_my_timesheets");
        if (managesomeone != null) {
            Integer v = Integer.valueOf(managesomeone.getValue());
            if (v == 1) {
                userHasManageMyTimesheetsPermission = true;
            }
        } // end manage my timesheets checking

        int current_local_user_id = BrivaDorUser.getLoggedInUserId();

        // A user can edit if they have either the manage my timesheets or manage timesheets permission
        if (userHasManageMyTimesheetsPermission
                || BrivaDorUser.checkUserPermission(current_local_user_id, "manage_my_timesheets")
                || BrivaDorUser.checkUserPermission(current_local_user_id, "manage_timesheets")
                // or if the user is a member of a group the user manages
                || BrivaDorUser.isMemberOfGroupUserManages(current_local_user_id)) {
            return true;
        } else {
            return false;
        }
    } // end canEditTimesheets()


    /********************************************//**
     * Can the logged in user approve timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveTimesheets() {
        return canApproveTimesheets(BrivaDorUser.getLoggedInUserId());
    }
    /********************************************//**
     * Can logged in user Approve All Timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveAllTimesheets() {
        return canApproveAllTimesheets(BrivaDorUser.getLoggedInUserId());
    }

    /********************************************//**
     * Can the specified user approve timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveTimesheets(Integer local_user_id) {

        // Admins never qualify through the approve_timesheets permission. They can only qualify
        // through the manager branch or through the approve-all check.
        Boolean approvalPermission =

                // managers must manage a group with at least one user
                (BrivaDorUser.isManager(local_user_id) && BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(local_user_id, true).size() > 0)

                        // or non-admins with the approve_timesheets permission
                        || (!BrivaDorUser.isAdmin(local_user_id) && BrivaDorUser.checkUserPermission(local_user_id, "approve_timesheets"))

                        // or super users
                        || canApproveAllTimesheets(local_user_id);

        return approvalPermission;
    }
    /********************************************//**
     * Can the specified user Approve All Timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveAllTimesheets(Integer local_user_id) {
        // All three must hold. The admin-crew preference is read for the logged-in user, not for
        // local_user_id.
        return
                // must have timesheet approvals installed flag set to true
                BrivaDorSetting.getSetting("approvals", "installed", "0").equals("1")

                        // and must be an admin
                        && BrivaDorUser.isAdmin(local_user_id)

                        // and the logged-in user must be showing the admin crew
                        && BrivaDorPreference.isShowingAdminCrew(BrivaDorUser.getLoggedInUserId());
    }

    /********************************************//**
     * Can the logged-in user enter PTO
     * @return True if the user can enter PTO, false otherwise
     ***********************************************/
    public Boolean canEnterPTO() {
        // Evaluates as PTO enabled AND (admin OR employee_pto_entry == 1) AND at least one
        // assigned PTO jobcode. The employee_pto_entry setting is only read for non-admins.
        return BrivaDorSetting.isPTOEnabled() &&
                (BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId())
                        || Integer.valueOf(BrivaDorSetting.getSetting("general", "employee_pto_entry").getValue()) == 1)

                // and there must be at least one assigned PTO jobcode
                && BrivaDorJobcode.getAssignedJobcodesByType("pto", true).size() > 0
                ;
    } // end canEnterPTO


    /********************************************//**
     * @param local_jobcode_id local jobcode ID to check
     * @return true if notes required, false otherwise
     ***********************************************/
    public Boolean areNotesRequired(Integer local_jobcode_id) {
        // Break and PTO jobcodes never require notes. Every other jobcode follows
        // timesheet_notes_required, which defaults to "0".
        return !BrivaDorJobcode.isManualBreakJobcode(local_jobcode_id)
                && !isAutoBreak(local_jobcode_id)
                && !BrivaDorJobcode.isJobcodeTypeOf("pto", local_jobcode_id)
                ? Boolean.valueOf(BrivaDorSetting.getSetting("general", "timesheet_notes_required", "0").equals("1"))
                : Boolean.valueOf(false);
    }

    /********************************************//**
     * Can the specified user view the Whos working report. Uses permission status_box
     * @return True if authorized to view, false if not
     ***********************************************/
    public Boolean canViewWhosWorking(Integer local_user_id) {
        return BrivaDorUser.checkUserPermission(local_user_id, "status_box")
                || BrivaDorUser.isManager(local_user_id)
                ;
    }

    /**
     * Retrieves the custom fields stored in a schedule item's json object,
     * keyed by local custom field id.
     *
     * @return the custom field values, or null if there are none
     */
    public HashMap<Integer, String> getLocalCustomFieldsFromSchedulingEvent(JSONObject schedule_item) {
        // Stays null when there is no customfields key or when parsing fails.
        HashMap<Integer, String> scheduleEventCustomFieldValues = null;

        try {
            // now make a json object from the json string stored in the
            // json_object column
            JSONObject scheduleItemJSONObject = new JSONObject(schedule_item.getString("json_object"));

            String brivadorCustomFieldName = "customfields";
            if (!scheduleItemJSONObject.has(brivadorCustomFieldName)) {

                // we don't have any custom field info, return null.
                return null;

            }

            // now get the json object that stores the associated custom field
            // data
            String scheduleItemCustomFieldsString = scheduleItemJSONObject.getString(brivadorCustomFieldName);
            scheduleEventCustomFieldValues = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(scheduleItemCustomFieldsString);

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLocalCustomFieldsFromSchedulingEvent - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return scheduleEventCustomFieldValues;
    }

    /**
     * This takes a schedule event jsonobject from a table. It sets the custom
     * field data for that value. CustomFields is a hash map with the local
     * custom field id and the value.
     */
    public void setLocalCustomFieldsForSchedulingEvent(JSONObject schedule_item, HashMap<Integer, String> localCustomFields) {

        // now make a json object from the json string stored in the
        // json_object column
        try {
            String scheduleItemJSONString = schedule_item.getString("json_object");

            JSONObject schedulingItemJSONObject = new JSONObject(scheduleItemJSONString);

            // Converts local custom field ids to server ids before storing.
            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(localCustomFields);

            // Replaces the whole customfields block rather than merging it.
            schedulingItemJSONObject.put("customfields", customFieldsJSONObject);

            // Written back as text so json_object keeps the same string form it was read from. A
            // failure before this line leaves schedule_item unchanged.
            schedule_item.put("json_object", schedulingItemJSONObject.toString());

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - setLocalCustomFieldsForSchedulingEvent - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
    }


    /**
     * Returns whether or not the schedule can be viewed by the provided local
     * user id
     */
    public Boolean canViewFullSchedule(Integer local_user_id) {
        return scheduleHelper.canViewFullSchedule(local_user_id);

    }

    /**
     * Check to see if the local user id of the user viewing can see the
     * schedule item assigned to that user.
     *
     * @param local_user_id_viewing    Local user id doing the viewing
     * @param assigned_local_user_id   Local user id of the user assigned to event
     */
    public boolean canViewScheduleEvent(int local_user_id_viewing, int assigned_local_user_id) {
        return scheduleHelper.canViewScheduleEvent(local_user_id_viewing, assigned_local_user_id);
    }


    public Integer getScheduleViewPreference(Integer local_user_id) {
        return ScheduleHelper.getScheduleViewPreference(local_user_id);
    }


    public Integer getScheduleManagePreference(Integer local_user_id) {
        return ScheduleHelper.getScheduleManagePreference(local_user_id);
    }

    /**
     * The currently logged-in can manage Jobcodes
     */
    public Boolean canManageJobcodes() {
        return BrivaDorUser.checkUserPermission(BrivaDorUser.getLoggedInUserId(), "manage_jobcodes");
    }

    public Boolean isSupportUser() {
        String support = BrivaDorPreference.getPreference("support_logon", "false").getValue();
        // True only for "true", ignoring case. Any other value, including the "false" default,
        // gives false.
        return Boolean.valueOf(support);
    }

    /**
     * check if the currently logged in user can manage all timesheets or not
     */
    public boolean canManageAllTimesheets() {
        return canManageAllTimesheets(BrivaDorUser.getLoggedInUserId());
    }

    /**
     * check if a specific local_user_id can manage all timesheets or not
     *
     * @param local_user_id the local id of the user to check
     */
    public boolean canManageAllTimesheets(int local_user_id) {

        // For admins, the preference decides and the manage_timesheets permission is not
        // consulted.
        if (BrivaDorUser.isAdmin(local_user_id)) {
            return Boolean.valueOf(getPreference("treat_admin_as_manager", "false"));
        } else {
            return BrivaDorUser.checkUserPermission(local_user_id, "manage_timesheets");
        }
    }

    /**
     * check whether or not the current user can view the crew view or not.
     */
    public Boolean isShowingCrew() {

        // if a person is a manager they can view the crew view, if not then it
        // depends on whether they can manage all timesheets.
        if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId())) {

            // Managers always see the crew view, whatever their timesheet permissions.
            return true;
        } else {
            return canManageAllTimesheets();
        }
    }

    /********************************************//**
     * returns the timesheet associated with the supplied timesheet id, JSON-encoded
     * @param id local timesheet ID to return
     * @return The timesheet associated with the supplied timesheet id, JSON-encoded
     ***********************************************/
    public String getTimesheet(Integer id) {
        String timesheet = "";
        JSONObject timesheetJSONObject = new JSONObject();
        HashMap<String, String> result = brivaDorDbHandler.getRecordByLocalId("timesheets", id);

        if (result != null) {
            Iterator<Map.Entry<String, String>> resultIterator = result.entrySet().iterator();

            while (resultIterator.hasNext()) {
                Map.Entry keyValuePair = resultIterator.next();

                try {
                    timesheetJSONObject.put((String) keyValuePair.getKey(), keyValuePair.getValue().toString());
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }

                // This empties the map returned by getRecordByLocalId as it is read.
                resultIterator.remove();
            }

            timesheet = timesheetJSONObject.toString();
        }

        // Only a null record leaves this empty. A record with no columns still yields "{}".
        if (timesheet.isEmpty()) {
            TLog.info(LOG_TAG, "[getTimesheet] Query returned no results.");
        } else
            TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);

        return timesheet;
    }

    /********************************************//**
     * @return the currently active timesheet as a JSON-encoded string
     ***********************************************/
    public String getActiveTimesheet(Integer user_id) {
        // Returns null when there is no active timesheet, when the cursor is null, or on error. If
        // several rows are active, the last one read wins.
        String timesheet = null;
        Cursor activeTimesheetCursor = null;
        try {
            String query = "active = ? AND user_id = ?";
            String[] args = {"1", String.valueOf(user_id)};
            activeTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, null);

            if (activeTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getActiveTimesheet] Database cursor is null!");
                return timesheet;
            }

            if (activeTimesheetCursor.getCount() < 1)
                TLog.debug5(LOG_TAG, "[getActiveTimesheet] Query returned no results.");
            else {
                // iterate through each row
                while (activeTimesheetCursor.moveToNext()) {
                    JSONObject timesheetJSONObject = new JSONObject();

                    // loop through all the columns in the row
                    for (int i = 0; i < activeTimesheetCursor.getColumnCount(); i++) {
                        // add key-value pair to JSONObject
                        try {
                            // Every column is stored as its string form, so numeric columns come
                            // back as JSON strings.
                            timesheetJSONObject.put(activeTimesheetCursor.getColumnName(i), activeTimesheetCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                        }
                    }

                    timesheet = timesheetJSONObject.toString();

                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (activeTimesheetCursor != null)
                activeTimesheetCursor.close();
        }

        return timesheet;
    }

    /********************************************//**
     * @return the most recent timesheet as a JSON-encoded string
     ***********************************************/
    private String getLatestTimesheet(Integer user_id) {
        Cursor latestTimesheetCursor = null;

        // This is the default upper bound on a timesheet's end time. Rounding below can only move
        // it later.
        String endTimeStampBound = dateTimeHelper.dateToISO8601String(null);
        // determine if and how the round off is needed
        if (BrivaDorSetting.isRoundingInstalled()) {
            String roundOff = BrivaDorSetting.getSetting("rounding", "round_out").getValue();
            String roundDirection = BrivaDorSetting.getSetting("rounding", "round_out_direction").getValue();
            double roundOutMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue());
            // the current time
            Date currentTime = dateTimeHelper.dateObjectFromISO8601(null);
            if (roundOff.equals("1")) {
                Calendar calculatedEndTime = Calendar.getInstance();
                // rounding interval in seconds
                double roundOutSec = roundOutMin * 60d;
                // Seconds past the hour. For example, with round_out_min 15 at 10:37:20: secsPast
                // 2240 and interval 900 give up 2700 (10:45:00) and down 1800 (10:30:00). For
                // "nearest", 2700 − 2240 = 460 is not less than 2240 − 1800 = 440, so it rounds
                // down. Ties also round down.
                double currentSecsPast = (double)(calculatedEndTime.get(Calendar.MINUTE) * 60 + calculatedEndTime.get(Calendar.SECOND)); // seconds past the hour
                calculatedEndTime.set(Calendar.MINUTE, 0); // resets minutes
                calculatedEndTime.set(Calendar.SECOND, 0); // resets seconds
                double roundedUp = roundOutSec * Math.ceil(currentSecsPast / roundOutSec);
                double roundedDown = roundOutSec * Math.floor(currentSecsPast / roundOutSec);

                // An unrecognised direction adds nothing, leaving the time at the top of the hour.
                // That is not after the current time, so the bound stays unchanged. A
                // round_out_min of 0 gives NaN, which casts to 0 seconds, with the same result.
                if (roundDirection.equalsIgnoreCase("nearest")) {
                    if (roundedUp - currentSecsPast < currentSecsPast - roundedDown)
                        calculatedEndTime.add(Calendar.SECOND, (int) roundedUp);
                    else
                        calculatedEndTime.add(Calendar.SECOND, (int) roundedDown);
                } else if (roundDirection.equalsIgnoreCase("up")) {
                    // round up
                    calculatedEndTime.add(Calendar.SECOND, (int) roundedUp);
                } else if (roundDirection.equalsIgnoreCase("down")) {
                    // round down
                    calculatedEndTime.add(Calendar.SECOND, (int) roundedDown);
                }
                // Only a rounded time later than now replaces the bound. Rounding down never
                // narrows the search.
                if (calculatedEndTime.getTime().after(currentTime)) {
                    endTimeStampBound = dateTimeHelper.dateToISO8601String(calculatedEndTime.getTime());
                }
            }
        }
        String timesheet = null;
        // Manual entries are excluded. Times are compared through SQLite DATETIME() rather than as
        // raw strings.
        String query = "DATETIME(end) <= DATETIME(?) AND type != 'manual' AND user_id = ?";
        String[] args = {endTimeStampBound, String.valueOf(user_id)};
        // Latest start wins, and end breaks ties. With limit 1, at most one row is converted.
        String sort = "DATETIME(start) DESC, DATETIME(end) DESC";
        String limit = "1";
        try {
            latestTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, sort, limit);

            if (latestTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getLatestTimesheet] Database cursor is null!");
                return timesheet;
            }

            if (latestTimesheetCursor.getCount() < 1)
                TLog.debug5(LOG_TAG, "[getLatestTimesheet] Query returned no results.");
            else {
                // iterate through each row to create JSON
                while (latestTimesheetCursor.moveToNext()) {
                    JSONObject timesheetJSONObject = new JSONObject();

                    // loop through all the columns in the row
                    for (int i = 0; i < latestTimesheetCursor.getColumnCount(); i++) {
                        // add key-value pair to JSONObject
                        try {
                            timesheetJSONObject.put(latestTimesheetCursor.getColumnName(i),
                                    latestTimesheetCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLatestTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                        }
                    }

                    timesheet = timesheetJSONObject.toString();

                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLatestTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (latestTimesheetCursor != null)
                latestTimesheetCursor.close();
        }

        return timesheet;
    }

    public String getLastModifiedTimesheet(Integer localUserId, String timesheetType) {
        String lastTimesheetObjectJSONString = null;
        JSONObject timesheetJSONObject;
        Cursor dbCursor = null;

        try {
            String table = "timesheets";
            String selection = "type == ? AND user_id = ?";
            String[] selectionArgs = { timesheetType,
                    String.valueOf(localUserId) };
            // DATETIME normalizes the stored text before ordering, so rows sort by instant rather
            // than by raw string.
            String sortOrder = "DATETIME(mtime) DESC";
            String limit = "1";

            dbCursor = brivaDorDbHandler.query(table, null, selection,
                    selectionArgs, sortOrder, limit);

            // With a limit of 1 this runs at most once; the method returns null when no row
            // matches or the query fails.
            while (dbCursor.moveToNext()) {
                timesheetJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        // Every column is read with getString, so numbers come back as strings. A
                        // null column makes put drop the key, so that key is missing from the
                        // JSON.
                        timesheetJSONObject.put(dbCursor.getColumnName(i),
                                dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(
                                LOG_TAG,
                                "BrivaDorDataHelper - getLastModifiedManualTimesheet - stackTrace: \n"
                                        + Log.getStackTraceString(e));
                    }
                }

                lastTimesheetObjectJSONString = timesheetJSONObject.toString();
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - getLastModifiedManualTimesheet - stackTrace: \n"
                            + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return lastTimesheetObjectJSONString;
    }

    public ArrayList<String> getAllTimesheetsForUsers(ArrayList<Integer> userIds) {
        ArrayList<String> timeSheets = new ArrayList<String>();
        JSONObject timesheetJSONObject;
        Cursor dbCursor = null;
        // The ids are inlined into the IN list; an empty list gives "IN ()", which SQLite treats
        // as matching nothing, so the result is an empty list.
        String query = "SELECT * FROM timesheets WHERE user_id IN ("
                + TextUtils.join(",", userIds)
                + ") ORDER BY DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        try {

            dbCursor = brivaDorDbHandler.rawQuery(query, null);

            while (dbCursor.moveToNext()) {
                timesheetJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        timesheetJSONObject.put(dbCursor.getColumnName(i),
                                dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(
                                LOG_TAG,
                                "BrivaDorDataHelper - getAllTimesheetsForUsers- stackTrace: \n"
                                        + Log.getStackTraceString(e));
                    }
                }

                timeSheets.add(timesheetJSONObject.toString());
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - getAllTimesheetsForUsers- stackTrace: \n"
                            + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeSheets;
    }

    public ArrayList<String> getTimesheets(final Integer userId) {
        String selection = "";
        String[] selectionArgs = null;
        String where = "";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, " +
                         "DATETIME(end) DESC";

        // A null userId leaves the filter empty, so timesheets of all users are returned.
        if (userId != null) {
            selection = "user_id = ?";
            selectionArgs = new String[] { String.valueOf(userId) };
            where += selection;
        }

        return getTimesheetsWithQueryParameters(null, where, selectionArgs, orderBy, null);
    }

    public ArrayList<String> getTimesheets(String filterStr, String[] filterArgs, Boolean includeUnpaidJobcodes) {
        String where = "";
        String[] selectionArgs = null;
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, " +
                "DATETIME(end) DESC";

        // filterStr must be non-null. An empty string applies no filter unless a jobcode clause
        // follows.
        if (!filterStr.isEmpty()) {
            where = filterStr;
        }

        // A null includeUnpaidJobcodes skips the jobcode clause entirely.
        if (includeUnpaidJobcodes != null) {
            String adjustedWhereClause = adjustedWhereClauseQuery(null, includeUnpaidJobcodes);
            where += where.isEmpty() ? adjustedWhereClause.replaceFirst("^ AND ", "") : adjustedWhereClause;
        }

        if (filterArgs != null)
        {
            selectionArgs = filterArgs;
        }

        return getTimesheetsWithQueryParameters(null, where, selectionArgs, orderBy, null);
    }

    public int getTimesheetOffsetForToday(int localUserId) {
        int rowNumber = 0;
        Cursor dbCursor = null;
        // The count of timesheets dated after today in local time, plus one, is the 1-based row
        // where today begins in the date-descending list. For example, 3 future-dated timesheets
        // give 4. A localUserId of 0 or below counts every user.
        String query = "SELECT count(*)+1 'rowOffset' FROM timesheets WHERE ";

        if (localUserId > 0) {
            query += "user_id = " + localUserId + " AND ";
        }

        query += "date(date, 'localtime') > date('now', 'localtime') ORDER BY DATETIME(date) DESC, DATETIME(start) DESC, " +
                "DATETIME(end) DESC";

        try {

            dbCursor = brivaDorDbHandler.rawQuery(query, null);

            // The aggregate always yields exactly one row, so a successful query returns at least
            // 1; 0 means the query failed.
            if (dbCursor.moveToNext()) {
                rowNumber = dbCursor.getInt(0);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(
                    LOG_TAG,
                    "ScheduleHelper - getTodaysScheduleRowNumber - stackTrace: \n"
                            + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowNumber;
    }

    public ArrayList<String> getTimesheetsWithJobcodeNameAndType(String whereStr, int offset, int limit) {
        ArrayList<String> timeSheets = new ArrayList<String>();
        JSONObject timesheetJSONObject;
        Cursor dbCursor = null;
        String query = "SELECT t.*, j.name \"jobcode_name\", j.type \"jobcode_type\"" +
                " FROM timesheets t" +
                " LEFT JOIN jobcodes j" +
                "    ON t.jobcode_id = j._id ";

        // whereStr must be non-null and is inserted into the query as written; an empty string
        // returns all timesheets in the given window.
        if (!whereStr.isEmpty()) {
            query += "WHERE " + whereStr + " ";
        }

        query += "ORDER BY DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC ";
        // SQLite reads "LIMIT a, b" as offset a, count b. For example, offset 20 and limit 10
        // return the 21st through 30th rows.
        query += "LIMIT " + offset + ", " + limit;

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, null);

            while (dbCursor.moveToNext()) {
                timesheetJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        timesheetJSONObject.put(dbCursor.getColumnName(i),
                                dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(
                                LOG_TAG,
                                "BrivaDorDataHelper - getTimesheetsWithJobcodeNameAndType- stackTrace: \n"
                                        + Log.getStackTraceString(e));
                    }
                }

                timeSheets.add(timesheetJSONObject.toString());
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - getTimesheetsWithJobcodeNameAndType- stackTrace: \n"
                            + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeSheets;
    }

    public ArrayList<String> getTimesheets(final Integer userId, boolean includeUnpaidJobCodes) {
        String selection = "";
        String[] selectionArgs = null;
        String where = "";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, " +
                "DATETIME(end) DESC";

        if (userId != null) {
            selection = "user_id = ?";
            selectionArgs = new String[] { String.valueOf(userId) };
            where += selection;
        }

        String adjustedWhereClause = adjustedWhereClauseQuery(null, includeUnpaidJobCodes);

        // The jobcode clause is appended only when it is non-empty.
        if (!adjustedWhereClause.isEmpty()) {
            where += where.isEmpty() ? adjustedWhereClause.replaceFirst("^ AND ", "") : adjustedWhereClause;
        }

        return getTimesheetsWithQueryParameters(null, where, selectionArgs, orderBy, null);
    }

    public ArrayList<String> getTimesheetsForJobcode(final Integer userId, final int localJobcodeId) {
        String selection = "user_id = ? AND jobcode_id = ?";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, " +
                "DATETIME(end) DESC";
        String[] selectionArgs = new String[] { String.valueOf(userId), String.valueOf(localJobcodeId) };

        return getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, null);
    }

    public ArrayList<String> getTimesheetsForJobcode(final int localJobcodeId) {
        String selection = "jobcode_id = ?";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, " +
                "DATETIME(end) DESC";
        String[] selectionArgs = new String[] { String.valueOf(localJobcodeId) };

        return getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, null);
    }

    public ArrayList<String> getTimesheetsForJobcodeType(Integer localUserId, String type) {
        ArrayList<BrivaDorJobcode> brivadorJobcodes = BrivaDorJobcode.getJobcodesByType(type, true);
        ArrayList<String> jobcodeIds = new ArrayList<String>();
        for (BrivaDorJobcode brivadorJobcode : brivadorJobcodes) {
            jobcodeIds.add(String.valueOf(brivadorJobcode.getLocalId()));
        }

        // If no jobcode has this type, the list is "IN ()" and no timesheets are returned.
        String selection = "user_id = ? " + "AND jobcode_id IN ("
                + StringUtils.join(jobcodeIds, ",") + ")";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, "
                + "DATETIME(end) DESC";
        String[] selectionArgs = new String[] { String.valueOf(localUserId) };

        return getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, null);
    }

    public JSONObject getFirstMatchingTimesheetInShiftWithEndTimeAfter(Date endDateTime,
                                                                       int bufferSeconds,
                                                                       Integer localUserId) throws JSONException {
        // The buffer widens the match backwards. For example, an end of 17:00:00 with
        // bufferSeconds 300 gives 16:55:00, which matches timesheets ending at or after 16:55 and
        // starting before 17:00.
        Date adjustedEndDateTime = new Date(endDateTime.getTime() - bufferSeconds * 1000);
        String endDateTimeString = dateTimeHelper.dateToISO8601String(endDateTime);
        String adjustedDateTimeString = dateTimeHelper.dateToISO8601String(adjustedEndDateTime);

        String selection = "DATETIME(end) >= DATETIME(?) AND DATETIME(start) < DATETIME(?) AND user_id = ?";
        String[] selectionArgs = new String[] { adjustedDateTimeString, endDateTimeString, String.valueOf(localUserId) };
        // The latest-ending match wins, and _id breaks ties so equal end times give a stable
        // result.
        String orderBy = "DATETIME(end) DESC, _id DESC";
        String limit = "1";

        ArrayList<String> timesheets = getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, limit);

        if (timesheets != null && timesheets.size() > 0) {
            return new JSONObject(timesheets.get(0));
        } else {
            return null;
        }
    }

    public JSONObject getFirstMatchingTimesheetInShiftWithStartTimeBefore(Date startDateTime,
                                                                          int bufferSeconds,
                                                                          Integer localUserId) throws JSONException {
        // The buffer widens the match forwards. For example, a start of 08:00:00 with
        // bufferSeconds 300 gives 08:05:00, which matches timesheets starting at or before 08:05
        // and ending after 08:00.
        Date adjustedStartDateTime = new Date(startDateTime.getTime() + bufferSeconds * 1000);
        String startDateTimeString = dateTimeHelper.dateToISO8601String(startDateTime);
        String adjustedDateTimeString = dateTimeHelper.dateToISO8601String(adjustedStartDateTime);

        String selection = "DATETIME(start) <= DATETIME(?) AND DATETIME(end) > DATETIME(?) AND user_id = ?";
        String[] selectionArgs = new String[] { adjustedDateTimeString, startDateTimeString, String.valueOf(localUserId) };
        // The earliest-starting match wins, with _id as the tie-break.
        String orderBy = "DATETIME(start) ASC, _id ASC";
        String limit = "1";

        ArrayList<String> timesheets = getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, limit);

        if (timesheets != null && timesheets.size() > 0) {
            return new JSONObject(timesheets.get(0));
        } else {
            return null;
        }
    }

    /**
     * Returns the user's timesheets ending at or after endDateTime, earliest start first.
     */
    private ArrayList<String> getTimesheetsWithEndtimeAfter(final Integer userId, Date endDateTime) {

        String selection = "DATETIME(end) >= DATETIME(?) AND user_id = ?";
        String[] selectionArgs = new String[] { dateTimeHelper.dateToISO8601String(endDateTime), String.valueOf(userId) };
        String orderBy = "DATETIME(start) ASC, DATETIME(end) ASC, _id ASC";

        return getTimesheetsWithQueryParameters(null, selection, selectionArgs, orderBy, null);
    }

    public ArrayList<String> getTimesheetForTimeFrame(Integer localUserId,
                                              String startDate, String endDate) {
        ArrayList<String> timesheets = new ArrayList<String>();
        // BETWEEN includes both endpoints, and only rows with active 0 are returned.
        String selection = "date BETWEEN DATE(?) AND DATE(?) "
                + "AND user_id = ? AND active = 0";
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, "
                + "DATETIME(end) DESC";

        String[] inactiveSelectionArgs = { startDate, endDate,
                String.valueOf(localUserId) };

        timesheets.addAll(getTimesheetsWithQueryParameters(null, selection, inactiveSelectionArgs, orderBy, null));
        return timesheets;
    }

    public Integer getTimesheetCountForTimeFrame(Integer localUserId, String startDate, String endDate) {
        // COUNT(*) without grouping yields a single row; the result stays 0 if the query fails.
        Integer timesheetCount = 0;
        Cursor dbCursor = null;
        String table = "timesheets";
        String[] columns = { "COUNT(*) as count" };
        String selection = "date BETWEEN DATE(?) AND DATE(?) AND user_id = ? AND active = 0";
        String[] inactiveSelectionArgs = { startDate, endDate, String.valueOf(localUserId) };

        try {
            dbCursor = brivaDorDbHandler.query(table, columns, selection, inactiveSelectionArgs, null, null);
            while (dbCursor.moveToNext()) {
                timesheetCount += dbCursor.getInt(dbCursor.getColumnIndex("count"));
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - getTimesheetCountForTimeFrame - stackTrace: \n"
                            + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return timesheetCount;
    }

    /**
     * Builds the row values and the JSON for a regular timesheet and runs the validator on the
     * JSON. It returns true whenever it returns normally, including when a JSONException is only
     * logged.
     */
    public boolean checkRegularTimesheet (Integer timesheetId, Integer userId, Integer jobcodeId, String start, String end,
                                          HashMap<Integer,String> customFields, String timesheetNotes, String currentTimesheetJSONObjectString) throws TimesheetInvalidException {
        ContentValues timesheetContentValues = new ContentValues();

        // start must match yyyy-MM-dd'T'HH:mm:ssZ; date keeps only its yyyy-MM-dd part.
        String date = dateTimeHelper.stringFromDateString(start, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
        String type = "regular";

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "CHECKING REGULAR TIMESHEET WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + timesheetId);
        TLog.debug(LOG_TAG, "userId: " + userId);
        TLog.debug(LOG_TAG, "jobcodeId: " + jobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        TLog.debug(LOG_TAG, "start: " + start);
        TLog.debug(LOG_TAG, "end: " + end);
        // customFields must be non-null here.
        TLog.debug(LOG_TAG, "customFields: " + customFields.toString());
        TLog.debug(LOG_TAG, "timesheetNotes: " + timesheetNotes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + currentTimesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");

        timesheetContentValues.put("type", type);
        timesheetContentValues.put("user_id", userId);
        timesheetContentValues.put("jobcode_id", jobcodeId);
        timesheetContentValues.put("date", date);
        timesheetContentValues.put("start", start);
        timesheetContentValues.put("end", end);
        timesheetContentValues.put("active", 0);

        // Calculate the duration of the timesheet
        Integer duration = this.getRegularTimesheetSeconds(start, end);
        timesheetContentValues.put("duration", duration);

        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);

        JSONObject timesheetJSONObject;

        try {
            // The current timesheet JSON is the base; the fields below overwrite its keys and
            // leave any others untouched.
            timesheetJSONObject = new JSONObject(currentTimesheetJSONObjectString);
            Integer ts_id = brivaDorDbHandler.getTsIdFromLocalId("timesheets", timesheetId);
            // A timesheet with no server id is sent with id 0.
            if (ts_id == null) {
                ts_id = 0;
            }

            timesheetJSONObject.put("id", ts_id);
            // A null server id for the user or jobcode makes put drop that key.
            timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", userId));
            timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", jobcodeId));
            // active and type are read back from the row values so the JSON and the row agree.
            timesheetJSONObject.put("active", timesheetContentValues.get("active"));
            timesheetJSONObject.put("type", timesheetContentValues.get("type"));
            timesheetJSONObject.put("customfields", customFieldsJSONObject);
            timesheetJSONObject.put("date", date);
            timesheetJSONObject.put("start", start);
            timesheetJSONObject.put("end", timesheetContentValues.get("end"));
            timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
            timesheetJSONObject.put("notes", timesheetNotes);

            timesheetContentValues.put("json_object", timesheetJSONObject.toString());

            TimesheetValidator validator = new TimesheetValidator(context);
            validator.validateRegularTimesheet(timesheetJSONObject.toString(), timesheetId, jobcodeId, Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT, false);

        } catch (JSONException e) {
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - checkRegularTimesheet - stackTrace: \n"
                            + Log.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Check the Crew App timesheet information
     *
     * @param timesheetId       Timesheet localId
     * @param userId            User localId
     * @param jobcodeId         Jobcode localId
     * @param type              Timesheet type (regular or manual)
     * @param start             Timesheet start date/time
     * @param end               Timesheet end date/time
     * @param date              Timesheet date
     * @param customFields      Hash of timesheet custom fields
     * @param timesheetNotes    Timesheet notes
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public boolean checkCrewInformation(Integer timesheetId, Integer userId, Integer jobcodeId,
                                        String type, String start, String end, String date,
                                        HashMap<Integer, String> customFields, String timesheetNotes, String currentTimesheetJSONObjectString) throws TimesheetInvalidException {
        // These values are only used to assemble the JSON object for validation; nothing is
        // written to the database here.
        ContentValues timesheetContentValues = new ContentValues();
        timesheetContentValues.put("type", type);
        timesheetContentValues.put("user_id", userId);
        timesheetContentValues.put("jobcode_id", jobcodeId);
        timesheetContentValues.put("date", date);

        // Duration is computed before the type branch, so manual timesheets also get it from start
        // and end.
        Integer duration = getRegularTimesheetSeconds(start, end);
        timesheetContentValues.put("duration", duration);

        // type must be non-null. Types other than regular or manual leave start, end and active
        // unset, so the gets below return null for them.
        if (type.equals("regular")) {
            // For regular timesheets the date argument is ignored and replaced by the day part of
            // start. So start must match yyyy-MM-dd'T'HH:mm:ssZ, and only the yyyy-MM-dd part is
            // kept.
            date = dateTimeHelper.stringFromDateString(start, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);
            timesheetContentValues.put("end", end);
            // A null or empty end means the user is still on the clock, so the timesheet is stored
            // as active (1); any end value closes it (0).
            if (end != null && end.length() != 0)
                timesheetContentValues.put("active", 0);
            else
                timesheetContentValues.put("active", 1);
        } else if (type.equals("manual")) {
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");
            timesheetContentValues.put("active", 0);
        }

        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "CHECKING CREW TIMESHEET INFORMATION WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + timesheetId);
        TLog.debug(LOG_TAG, "userId: " + userId);
        TLog.debug(LOG_TAG, "jobcodeId: " + jobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        TLog.debug(LOG_TAG, "start: " + start);
        TLog.debug(LOG_TAG, "end: " + end);
        // customFields must be non-null, or this log line throws before any checks run.
        TLog.debug(LOG_TAG, "customFields: " + customFields.toString());
        TLog.debug(LOG_TAG, "timesheetNotes: " + timesheetNotes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + currentTimesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");

        try {
            // currentTimesheetJSONObjectString must be valid JSON. If it is empty or malformed,
            // the JSONException is logged below, validation never runs, and the method still
            // returns true.
            JSONObject timesheetJSONObject = new JSONObject(currentTimesheetJSONObjectString);
            Integer ts_id = brivaDorDbHandler.getTsIdFromLocalId("timesheets", timesheetId);
            // A timesheet not yet synced has no ts id, so 0 is sent as its id.
            if (ts_id == null)
                ts_id = 0;

            timesheetJSONObject.put("id", ts_id);
            // If a user or jobcode has no ts id, put with a null value removes the key instead of
            // storing null.
            timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", userId));
            timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", jobcodeId));
            timesheetJSONObject.put("active", timesheetContentValues.get("active"));
            timesheetJSONObject.put("type", timesheetContentValues.get("type"));
            timesheetJSONObject.put("customfields", customFieldsJSONObject);
            timesheetJSONObject.put("date", date);
            // start is copied from the argument even for manual timesheets, while end comes from
            // the content values. So a manual entry carries its given start and an empty end.
            timesheetJSONObject.put("start", start);
            timesheetJSONObject.put("end", timesheetContentValues.get("end"));
            timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
            timesheetJSONObject.put("notes", timesheetNotes);

            timesheetContentValues.put("json_object", timesheetJSONObject.toString());

            TimesheetValidator validator = new TimesheetValidator(context);
            validator.validateInitialCrewInformation(timesheetJSONObject.toString(), timesheetId, jobcodeId, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - checkRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // True only means no TimesheetInvalidException was thrown. It is also returned after a
        // JSON failure that skipped validation.
        return true;
    }

    /**
     * Add schedule event to the timesheets table
     *
     * @param localScheduleEventId Schedule event localId
     * @param endStartTime         End time of last event (before this one)
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public int clockIntoScheduleEvent(Integer localScheduleEventId, String endStartTime) throws TimesheetInvalidException {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        // Check the application location permissions
        if (alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            // alerts user on permission if hasn't been asked before
            if (BrivaDorMobile.getActivity() != null) {
                TLog.info(LOG_TAG, "Requesting location permission");
                alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), "android.permission.ACCESS_FINE_LOCATION", Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
            } else {
                TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
            }
            // Clock-in stops here even when no activity was available to show the permission
            // request.
            return -1;
        } else if (BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())
                && !BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {
            if (BrivaDorMobile.getActivity() != null) {
                TLog.info(LOG_TAG, "Global location permission disabled, showing alert to user and blocking clock in");
                // alerts user to enable location services in menu settings
                alertDialogHelper.showPermissionRequestDialog(BrivaDorMobile.getActivity(), "android.permission.ACCESS_FINE_LOCATION", Flags.FLAG_PERMISSION_LOCATION_GLOBAL_SETTING);
                return -1;
            } else {
                TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
            }
        }
        // Get the schedule event
        String scheduleEventString = getScheduleEvent(localScheduleEventId);
        if (scheduleEventString != null) {
            try {
                // Default to the current date/time
                if (endStartTime == null)
                    endStartTime = dateTimeHelper.dateToISO8601String(null);

                JSONObject scheduleEvent = new JSONObject(scheduleEventString);

                // Get custom fields
                HashMap<Integer, String> localCustomFieldValues = getLocalCustomFieldsFromSchedulingEvent(scheduleEvent);
                if (localCustomFieldValues == null)
                    localCustomFieldValues = new HashMap<>();

                // If there isn't an active timesheet
                if (!isUserOnTheClock(scheduleEvent.getInt("user_id"))) {
                    // Save the new timesheet
                    return saveRegularTimesheet(0, scheduleEvent.getInt("user_id"),
                            scheduleEvent.getInt("jobcode_id"), endStartTime, null,
                            localCustomFieldValues, "", "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN) ? 1 : 0;
                } else {
                    // Get active timesheet information and save. Then add new timesheet
                    if (clockOutUser(scheduleEvent.getInt("user_id"), endStartTime, false)) {
                        return saveRegularTimesheet(0, scheduleEvent.getInt("user_id"),
                                scheduleEvent.getInt("jobcode_id"), endStartTime, null,
                                localCustomFieldValues, "", "", Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN) ? 1 : 0;
                    }

                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - clockIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return -1;
    }

    /**
     * Can clock out user - validate timesheet
     *
     * @return True if valid, false if not
     */
    public Boolean canClockOutUser(Integer localUserId) {
        // With no active timesheet there is nothing to validate, so clock-out is allowed.
        String activeTimesheetString = getActiveTimesheet(localUserId);
        if (activeTimesheetString != null) {
            try {
                JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                JSONObject timesheetJSONObject = new JSONObject(activeTimesheet.getString("json_object"));
                HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));
                JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);

                // Get the current date/time
                String endDate = dateTimeHelper.dateToISO8601String(null);

                Integer duration = getRegularTimesheetSeconds(activeTimesheet.getString("start"), endDate);
                timesheetJSONObject.put("duration", duration);
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", activeTimesheet.getInt("jobcode_id")));
                timesheetJSONObject.put("active", 0);
                timesheetJSONObject.put("date", activeTimesheet.get("date"));
                timesheetJSONObject.put("start", activeTimesheet.get("start"));
                timesheetJSONObject.put("end", endDate);
                timesheetJSONObject.put("type", activeTimesheet.get("type"));
                timesheetJSONObject.put("customfields", customFieldsJSONObject);

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);
                // This validates the active timesheet as if it ended now, using the same action
                // code that clockOutUser passes. Only an invalid result returns false; JSON errors
                // are logged and fall through to true.
                timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), activeTimesheet.getInt("_id"), activeTimesheet.getInt("jobcode_id"), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, false);

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - canClockOutUser - stackTrace: \n" + Log.getStackTraceString(e));
            } catch (TimesheetInvalidException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * User clock out
     *
     * @param userId       User localId
     * @param endClockTime End clock time
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public Boolean clockOutUser(Integer userId, String endClockTime, Boolean shouldNotifyIfForceClockOutResultOrFailed) throws TimesheetInvalidException {
        boolean timesheetSaved = false;
        // If the user is not on the clock, this returns false and posts no notification.
        if (isUserOnTheClock(userId.intValue())) {
            try {
                String activeTimesheetString = getActiveTimesheet(userId);
                JSONObject timesheetItem = new JSONObject(activeTimesheetString);
                JSONObject timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));
                Integer timesheetId = timesheetItem.getInt("_id");
                Integer jobcodeId = timesheetItem.getInt("jobcode_id");

                String startDate = timesheetItem.getString("start");
                HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));
                // A stored JSON object without notes throws here. The method then returns false
                // without posting the failure notification.
                String notes = timesheetJSONObject.getString("notes");

                // Reusing the active row's id and its original start closes that timesheet instead
                // of creating a new one. Passing its stored JSON keeps fields not set here.
                timesheetSaved = saveRegularTimesheet(timesheetId, userId, jobcodeId, startDate, endClockTime, customFields, notes, timesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT);
                // shouldNotifyIfForceClockOutResultOrFailed must be non-null, because it is
                // unboxed here.
                if (shouldNotifyIfForceClockOutResultOrFailed) {
                    if (timesheetSaved) {
                        TLog.info(LOG_TAG, "Successfully force clocked out user. Displaying success notification");
                        NotificationHelper.postNotificationForForceClockOutSuccess(context);
                    } else {
                        TLog.error(LOG_TAG, "Failed to force clock out user. Displaying failure notification");
                        NotificationHelper.postNotificationForForceClockOutFailure(context);
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "clockOutUser - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return timesheetSaved;
    }


    /**
     * Whether saving with the given action should trigger a sync.
     */
    public boolean shouldSyncWithSaveAction(int saveTimesheetAction) {
        // Only these action codes trigger a sync; a save with any other code is stored without
        // syncing.
        return saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN
                || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT
                || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN
                || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT
                || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN
                || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT;
    }

    /**
     * Save regular & schedule timesheets
     *
     * @param timesheetId               Timesheet local id
     * @param userId                    User local id
     * @param jobcodeId                 Jobcode local id
     * @param start                     Timesheet start date/time
     * @param end                       Timesheet end date/time
     * @param customFields              Hash of timesheet custom fields
     * @param timesheetNotes            Timesheet notes
     * @param currentTimesheetJSONObjectString            JSON object (if editing an existing timesheet)
     * @param saveTimesheetAction       Save timesheet action
     * @return Boolean True is successfully saved
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public boolean saveRegularTimesheet(Integer timesheetId, Integer userId, Integer jobcodeId,
                                        String start, String end, HashMap<Integer, String> customFields,
                                        String timesheetNotes, String currentTimesheetJSONObjectString, int saveTimesheetAction) throws TimesheetInvalidException {
        boolean shouldSync = shouldSyncWithSaveAction(saveTimesheetAction);
        long timesheetResult = saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end,
                customFields, timesheetNotes,
                currentTimesheetJSONObjectString, saveTimesheetAction,
                null, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(shouldSync));
        // The overload returns -1 on failure, so any other value counts as saved.
        return timesheetResult != -1;
    }

    /**
     * This method will save a regular timesheet, that is, a timesheet that has a date, a start time, and
     * an end time, instead of a date and a duration.
     *
     * @param id This is the local record id of the timesheet we are editing.  Use 0 if creating a new timesheet.
     * @param localUserId The local record id of the user this timesheet is assigned to.
     * @param localJobcodeId The local record id of the jobcode this timesheet is assigned to.
     * @param start The start time of the timesheet as an iso8601 format string.
     * @param end The end time of the timesheet as an iso8601 format string.
     * @param customFieldsHashMap A hash map of custom field values belonging to this timesheet.  Example:
     *                            Integer key = 2 (this is the id of the custom field object).
     *                            String value = "Green" (this is the value the user entered).
     * @param notes The notes for this timesheet in the form of a string.
     * @param currentTimesheetJSONObjectString Use this to pass this method any already existing properties the timesheet object has
     *                                   that might have been inadvertently deleted during the editing process (like the "locked"
     *                                   property, for example).  If creating a new timesheet pass in null.
     * @param saveTimesheetAction Specify on what scenario this method is running for, so that we know how
     *                         to treat the save.
     * @param mtime The mtime of the timesheet, when this timesheet last changed.  Pass in null to automatically
     *           use the current date.
     * @param skipValidationChecks Whether or not to skip the validation checks when saving this timesheet, TRUE for yes, FALSE
     *                             for no.
     * @param isAlreadySynchronized If we are saving this timesheet and we know that it has already been synchronized, specify that here.
     *                              This will prevent it from being synched again.
     * @param shouldSyncAfter Should trigger a sync after saving this timesheet
     *
     * @return (int) The local record id of the saved timesheet, or -1 if an error occurred.
     */
    public int saveRegularTimesheet(Integer id,
                                    Integer localUserId,
                                    Integer localJobcodeId,
                                    String start,
                                    String end,
                                    HashMap<Integer, String> customFieldsHashMap,
                                    String notes,
                                    String currentTimesheetJSONObjectString,
                                    int saveTimesheetAction,
                                    Date mtime,
                                    Boolean skipValidationChecks,
                                    Boolean isAlreadySynchronized,
                                    Boolean shouldSyncAfter)
            throws TimesheetInvalidException {
        int localTimesheetIdSaved = -1;
        ContentValues timesheetContentValues = new ContentValues();
        String timesheetSaveMethod;
        // Keeps only the calendar day of start, in yyyy-MM-dd form. It is used both for the "date"
        // column and for the JSON copy.
        String date = dateTimeHelper.stringFromDateString(start, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "SAVING REGULAR TIMESHEET WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + id);
        TLog.debug(LOG_TAG, "userId: " + localUserId);
        TLog.debug(LOG_TAG, "jobcodeId: " + localJobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        TLog.debug(LOG_TAG, "start: " + start);
        TLog.debug(LOG_TAG, "end: " + end);
        // customFieldsHashMap must not be null, since toString is called on it here; an empty map
        // is fine.
        TLog.debug(LOG_TAG, "customFields: " + customFieldsHashMap.toString());
        TLog.debug(LOG_TAG, "timesheetNotes: " + notes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + currentTimesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");

        // An id of 0 selects a create. Any other id is treated as the local _id of an existing
        // row, and a null id throws on unboxing.
        if (id == 0) {
            timesheetSaveMethod = "CREATE";
        } else {
            timesheetSaveMethod = "EDIT";
        }

        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

        Integer alreadySynchronized = 0;
        // A null Boolean throws here on unboxing. The flag is stored as 1 or 0 in the
        // "synchronized" column.
        if (isAlreadySynchronized) {
            alreadySynchronized = 1;
        }

        if (timesheetSaveMethod.equals("CREATE")) {
            TLog.debug2(LOG_TAG, "We are creating a new timesheet");

            // dateToISO8601String is called with null by default and replaced by the caller's
            // mtime when one is given. The same value becomes both "created" and "last_modified".
            String createdTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                createdTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "regular");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);
            // A null or empty end means the clock is still running: the row is stored as active
            // with "" as its end.
            if (end == null || end.equals("")) {
                timesheetContentValues.put("active", 1);
                timesheetContentValues.put("end", "");
            } else {
                timesheetContentValues.put("active", 0);
                timesheetContentValues.put("end", end);
            }
            timesheetContentValues.put("mtime", createdTime);
            timesheetContentValues.put("synchronized", alreadySynchronized);

            try {
                // The start time is moved to the user's schedule and then rounded for this user
                // and save action before the duration is computed. The stored start and duration
                // both reflect the adjusted value, not the caller's.
                String timesheetStartTime = timesheetRounding(getScheduleStartTime(start, localUserId),
                        timesheetContentValues.getAsInteger("user_id"),
                        saveTimesheetAction);

                timesheetContentValues.put("start", timesheetStartTime);

                Integer duration = getRegularTimesheetSeconds(timesheetStartTime, end);
                timesheetContentValues.put("duration", duration);

                JSONObject timesheetJSONObject = new JSONObject();
                // An id of 0 in the JSON marks a record the server has not assigned an id to yet.
                timesheetJSONObject.put("id", 0);
                // The JSON copy carries server ids looked up from the local ids, while the table
                // columns keep the local ids.
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("locked", 0); //All new timesheets start off unlocked.
                timesheetJSONObject.put("created", createdTime);
                timesheetJSONObject.put("last_modified", createdTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", timesheetStartTime);
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                // json_object is stored before validation so that a save with validation skipped
                // still has it.
                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                // Validation may throw TimesheetInvalidException, which leaves this method before
                // any insert. It also returns a possibly changed object, so start, duration and
                // json_object are refreshed from the validated copy.
                if (!skipValidationChecks) {
                    // The final validator flag is false when saving for the logged-in user and
                    // true for anyone else.
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                    } else {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                    }

                    // The creation counter is kept as a string preference and starts from 0 when
                    // absent. It is bumped only on creates that ran validation.
                    int timesheetCreationCount = 0;
                    String timesheetCreationCountString = getPreference("timesheet_creation_count");

                    if (timesheetCreationCountString != null) {
                        timesheetCreationCount = Integer.valueOf(timesheetCreationCountString);
                    }

                    savePreference("timesheet_creation_count", String.valueOf(timesheetCreationCount + 1));
                    timesheetContentValues.put("start", timesheetJSONObject.getString("start"));

                    duration = getRegularTimesheetSeconds(timesheetJSONObject.getString("start"), end);
                    timesheetContentValues.put("duration", duration);
                    timesheetContentValues.put("json_object", timesheetJSONObject.toString());
                }

                TLog.debug(LOG_TAG, ("Timesheet content values: " + timesheetContentValues.toString()));
                // The value returned by insert becomes the result as is, so a failed insert comes
                // back as -1.
                localTimesheetIdSaved = brivaDorDbHandler.insert("timesheets", timesheetContentValues).intValue();
                TLog.info(LOG_TAG, "Successfully created timesheet and saved to local record id: " + localTimesheetIdSaved);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
            }

        } else if (timesheetSaveMethod.equals("EDIT")) {
            TLog.debug2(LOG_TAG, "We are editing an existing timesheet");

            String updatedTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                updatedTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "regular");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);

            // An empty end is normalised to "" so the duration call below never receives null on
            // an edit.
            if (end == null || end.equals("")) {
                timesheetContentValues.put("active", 1);
                timesheetContentValues.put("end", "");
                end = "";
            } else {
                timesheetContentValues.put("active", 0);
                timesheetContentValues.put("end", end);

                // Scenarios in which the end time gets the schedule and rounding rules applied.
                if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT ||
                        saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT ||
                        saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT) {

                    // The end time is moved to the schedule and then rounded only for actions 201,
                    // 203 and 211, and only when an end is given. In the edit path the start is
                    // never adjusted here.
                    end = getScheduleEndTime(start, end, localUserId);
                    end = timesheetRounding(end, timesheetContentValues.getAsInteger("user_id"), saveTimesheetAction);
                }
            }
            timesheetContentValues.put("mtime", updatedTime);
            timesheetContentValues.put("synchronized", alreadySynchronized);

            try {
                // The end is written again because the schedule and rounding step above may have
                // changed it.
                timesheetContentValues.put("end", end);

                Integer duration = getRegularTimesheetSeconds(start, end);
                timesheetContentValues.put("duration", duration);

                // The edit starts from the caller's existing JSON so keys not overwritten below,
                // such as "locked", survive. This string must therefore parse as a JSON object.
                JSONObject timesheetJSONObject = new JSONObject(currentTimesheetJSONObjectString);
                Integer tsId = brivaDorDbHandler.getTsIdFromLocalId("timesheets", id);

                // A timesheet that has never reached the server has no server id, so it is sent
                // with 0, the same as a new one.
                if(tsId == null) { tsId = 0; }

                timesheetJSONObject.put("id", tsId);
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("last_modified", updatedTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", start);
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                    } else {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                    }
                    timesheetContentValues.put("start", timesheetJSONObject.getString("start"));

                    duration = getRegularTimesheetSeconds(timesheetJSONObject.getString("start"), end);
                    timesheetContentValues.put("duration", duration);
                    timesheetContentValues.put("json_object", timesheetJSONObject.toString());
                }


                String timesheetItemSelectionCriteria = "_id = ?";
                String[] timesheetItemSelectionArgs = {String.valueOf(id)};
                // The row is matched by its local _id. When no row matches, -1 is returned before
                // the sync and notification steps.
                long rowsEffected = brivaDorDbHandler.update("timesheets", timesheetContentValues, timesheetItemSelectionCriteria, timesheetItemSelectionArgs);

                if (rowsEffected == 0) {
                    TLog.error(LOG_TAG, "No rows were affected when attempting to update timesheet record: " + id);
                    return -1;
                } else {
                    localTimesheetIdSaved = id;
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                // Unlike the create path, a JSON failure while editing returns -1 at once and
                // skips the sync.
                return -1;
            }
        }

        // This runs whenever requested, whatever the save result.
        if (shouldSyncAfter) {
            BrivaDorSyncJob downSyncService = new BrivaDorSyncJob(context);
            downSyncService.forceSync(false);
        }


        // Reminder notifications are marked read only after a successful save for actions 200 or
        // 201.
        if (localTimesheetIdSaved != -1 && (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT)) {
            BrivaDorNotification.setNotificationsRead("TSMNotificationReminderCategory");
        }

        return localTimesheetIdSaved;
    }


    /**
     * Saves a manual timesheet with validation checks enabled and without marking it as already synchronized.
     */
    public boolean saveManualTimesheet(Integer id,
                                        Integer localUserId,
                                        Integer localJobcodeId,
                                        String date,
                                        HashMap<Integer, String> customFieldsHashMap,
                                        Integer duration,
                                        String notes,
                                        String timesheetJSONObjectString,
                                        int saveTimesheetAction) throws TimesheetInvalidException {
        // This overload saves with no explicit mtime, with validation run, and without marking the
        // timesheet as already synchronized.
        return saveManualTimesheet(id, localUserId, localJobcodeId, date, customFieldsHashMap, duration, notes,
                timesheetJSONObjectString, saveTimesheetAction, null, false, false);
    }


    /**
     * This method will save a manual timesheet, that is, a timesheet that has a date and a duration, instead
     * of a start time and end time.
     *
     * @param id The local record id of the timesheet we are editing.  Use 0 if creating a new timesheet.
     * @param localUserId The local record id of the user this timesheet is assigned to.
     * @param localJobcodeId The local record id of the jobcode this timesheet is assigned to.
     * @param date The date of this timesheet.
     * @param customFieldsHashMap A hash map of custom field values belonging to this timesheet.  Example:
     *                            Integer key = 2 (this is the id of the custom field object).
     *                            String value = "Green" (this is the value the user entered).
     * @param duration The duration of this timesheet in seconds.
     * @param notes The notes for this timesheet in the form of a string.
     * @param timesheetJSONObjectString Use this to pass this method any already existing properties the timesheet object has
     *                                  that might have been inadvertently deleted during the editing process (like the "locked"
     *                                  property, for example).
     * @param saveTimesheetAction Specify on what scenario this method is running for, so that we know how
     *                            to treat the save.
     * @param mtime The mtime of the timesheet, when this timesheet last changed.  Pass in null to automatically
     *              use the current date.
     * @param skipValidationChecksParam Whether or not to skip the validation checks when saving this timesheet.
     * @param skipSyncParam Whether this timesheet is saved as already synchronized.
     *
     * @return true if the timesheet was saved, false otherwise.
     */
    public boolean saveManualTimesheet(Integer id,
                                        Integer localUserId,
                                        Integer localJobcodeId,
                                        String date,
                                        HashMap<Integer, String> customFieldsHashMap,
                                        Integer duration,
                                        String notes,
                                        String timesheetJSONObjectString,
                                        int saveTimesheetAction,
                                        Date mtime,
                                        Boolean skipValidationChecksParam,
                                        Boolean skipSyncParam) throws TimesheetInvalidException {


        ContentValues timesheetContentValues = new ContentValues();
        // skipValidationChecks and skipSync are unboxed below, so neither may be null.
        Boolean skipValidationChecks = skipValidationChecksParam;
        Boolean skipSync = skipSyncParam;
        String timesheetSaveMethod;

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "SAVING MANUAL TIMESHEET WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + id);
        TLog.debug(LOG_TAG, "localUserId: " + localUserId);
        TLog.debug(LOG_TAG, "localJobcodeId: " + localJobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        // customFieldsHashMap must not be null here either, since toString is called on it.
        TLog.debug(LOG_TAG, "customFields: " + customFieldsHashMap.toString());
        TLog.debug(LOG_TAG, "duration: " + duration);
        TLog.debug(LOG_TAG, "timesheetNotes: " + notes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + timesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");


        if (id == 0) {
            timesheetSaveMethod = "CREATE";
        } else {
            timesheetSaveMethod = "EDIT";
        }

        Integer alreadySynchronized = 0;
        if (skipSync) {
            alreadySynchronized = 1;
        }

        if (timesheetSaveMethod.equals("CREATE")) {
            TLog.debug2(LOG_TAG, "We are creating a new timesheet");

            String createdTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                createdTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "manual");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("duration", duration);
            timesheetContentValues.put("active", 0);
            timesheetContentValues.put("synchronized", alreadySynchronized);
            timesheetContentValues.put("mtime", createdTime);
            // Manual timesheets have no clock times: start and end are stored empty and the row is
            // never active.
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");

            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

            try {
                // Unlike the regular create path, a manual create builds on the caller's JSON
                // string, so that string must parse. A parse failure returns false.
                JSONObject timesheetJSONObject = new JSONObject(timesheetJSONObjectString);
                timesheetJSONObject.put("id", 0);
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("locked", 0); //All new timesheets start off unlocked.
                timesheetJSONObject.put("last_modified", createdTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", timesheetContentValues.get("start"));
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        // Validation picks the PTO validator by jobcode type. The PTO validator
                        // takes no save action.
                        if (BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, false);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                        }
                    } else {
                        if (BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, true);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                        }
                    }

                    int timesheetCreationCount = 0;
                    String timesheetCreationCountString = getPreference("timesheet_creation_count");

                    if (timesheetCreationCountString != null) {
                        timesheetCreationCount = Integer.valueOf(timesheetCreationCountString);
                    }

                    savePreference("timesheet_creation_count", String.valueOf(timesheetCreationCount + 1));
                }

                // A -1 from insert returns false before any PTO change or sync.
                Long valueReturned = brivaDorDbHandler.insert("timesheets", timesheetContentValues);

                if (valueReturned == -1) {
                    return false;
                }

                //If we are doing a PTO timesheet, then have our User subtract from available PTO hours.
                if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                    // PTO is subtracted only after the insert succeeds. If the subtraction throws
                    // BrivaDorUserException, the method returns false even though the row is
                    // already inserted.
                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                    brivaDorUser.subtractPtoFromUserPto(localJobcodeId, duration);
                }

                TLog.info(LOG_TAG, "Successfully created timesheet and saved to local record id: " + valueReturned);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }

        } else {
            TLog.debug2(LOG_TAG, "We are editing an existing timesheet");

            // The stored JSON is read before the update so the PTO adjustment below can compare
            // against the duration from before the edit.
            String oldTimesheetJSONObjectString = getTimesheet(id);

            String updatedTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                updatedTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "manual");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("duration", duration);
            timesheetContentValues.put("active", 0);
            timesheetContentValues.put("synchronized", alreadySynchronized);
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");
            timesheetContentValues.put("mtime", updatedTime);

            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

            try {
                JSONObject timesheetJSONObject = new JSONObject(timesheetJSONObjectString);
                timesheetJSONObject.put("id", brivaDorDbHandler.getTsIdFromLocalId("timesheets", id));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                // Editing always writes "locked" as 0, overriding any value in the caller's JSON.
                timesheetJSONObject.put("locked", 0);
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("last_modified", updatedTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("start", timesheetContentValues.get("start"));
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                // Edits run validation but never bump the creation counter.
                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, false);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                        }
                    } else {
                        if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, true);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                        }
                    }
                }


                String timesheetItemSelectionCriteria = "_id = ?";
                String[] timesheetItemSelectionArgs = {String.valueOf(id)};
                long rowsEffected = brivaDorDbHandler.update("timesheets", timesheetContentValues, timesheetItemSelectionCriteria, timesheetItemSelectionArgs);

                if (rowsEffected == 0) {
                    return false;
                }

                //If we are doing a PTO timesheet, then have our User subtract the change from available PTO hours.
                if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                    // Worked example for the edit case: an old duration of 3600 and a new one of
                    // 5400 subtract 1800 from the PTO balance; shortening to 1800 subtracts -1800,
                    // which gives 1800 back. The old JSON must hold an integer "duration", or
                    // getInt throws and the method returns false after the row is already updated.
                    JSONObject oldTimesheetJSONObject = new JSONObject(oldTimesheetJSONObjectString);
                    int oldDuration = oldTimesheetJSONObject.getInt("duration");
                    int timeDifference = duration - oldDuration;

                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                    brivaDorUser.subtractPtoFromUserPto(localJobcodeId, timeDifference);
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }


        //Don't trigger a sync when the timesheet's mtime falls before the last sync up.
        String lastSyncUpTime = getPreference("last_sync_up");

        // A sync is skipped only when skipSync is true, last_sync_up is stored, mtime is given,
        // and mtime is strictly before last_sync_up. An mtime equal to last_sync_up still syncs,
        // because before() is strict. A false skipSync always syncs.
        if (!skipSync || lastSyncUpTime == null ||
                mtime == null || (!mtime.before(dateTimeHelper.dateObjectFromISO8601(lastSyncUpTime)))) {
            BrivaDorSyncJob jobService = new BrivaDorSyncJob(context);
            jobService.forceSync(false);
        } else {
            TLog.debug(LOG_TAG, "Not triggering a sync, mtime of timesheet we just modified falls before last_sync_up");
        }

        // Every path that reaches this point has saved the row.
        return true;
    }

    /**
     * Updates the system timesheet table with the specified
     * jobcodeId to set in the timesheet identified by
     * timesheetId.  Updates both the jobcode_id field of the
     * timesheets table and the jobcode_id field in the
     * json_object property of the record.
     *
     * @param   localJobcodeId  the local id of the jobcode to set to in the identified timesheet
     * @param   localTimesheetId    the local id of the timesheet we are editing
     * @return  returns true if the timesheet was successfully updated; false otherwise
     */
    public boolean updateTimesheetJobcodeId(Integer localJobcodeId, Integer localTimesheetId) {
        boolean updateResult = false;
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(localTimesheetId)};

        ContentValues timesheetContentValues = new ContentValues();

        try {
            // build up the content values for updating the jobcode_id column
            timesheetContentValues.put("jobcode_id", localJobcodeId);

            // get the existing timesheet object from the database
            JSONObject timesheetJSONObject = new JSONObject(getTimesheet(localTimesheetId));

            // convert the json_object value to a JSONObject
            JSONObject timesheetJSONObjectJSONObject = new JSONObject(timesheetJSONObject.getString("json_object"));

            // check to see if we are asking to update the timesheet to any jobcode for the user
            // if so, set jobcode id to 0 in json_object
            if (localJobcodeId != 0) {
                // The jobcode_id column keeps the local id, but json_object carries the server id
                // taken from the mapping, so the two fields use different id spaces.
                timesheetJSONObjectJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
            } else {
                timesheetJSONObjectJSONObject.put("jobcode_id", 0);
            }

            // add the JSONObject to the content values
            timesheetContentValues.put("json_object", timesheetJSONObjectJSONObject.toString());

            // set synchronized to 0
            timesheetContentValues.put("synchronized", 0);
        } catch (JSONException e) {
            // Parse failures return false before any database write.
            TLog.error(LOG_TAG, "BrivaDorDataHelper - updateTimesheetJobcodeId - stackTrace: \n" + Log.getStackTraceString(e));
            return updateResult;
        }

        // update the timesheets table with the specified jobcode id
        long updateTimesheetResults = brivaDorDbHandler.update("timesheets", timesheetContentValues, whereClause, whereArgs);
        // Success means exactly one row changed. An unknown timesheet id updates 0 rows and gives
        // false.
        if (updateTimesheetResults == 1L) {
            updateResult = true;
        }

        return updateResult;
    }

    /**
     * Determine if the scheduling module is installed and the
     * early check-in policy is to adjust to the schedule.  If the
     * user clocks in while on shift, the start time is kept; if he
     * clocks in up to 3 hours before a scheduled shift, the start
     * time is adjusted to the scheduled start time; otherwise the
     * clock in is rejected.
     *
     * @param start the initial start time we are considering
     * @param currentUserLocalId the id of the current user
     * @return  the newly calculated start time based on schedules/policies
     * @throws TimesheetInvalidException if the user is not scheduled to be on the clock
     */
    public String getScheduleStartTime(String start, Integer currentUserLocalId) throws TimesheetInvalidException {
        String schedulingInstalled = BrivaDorSetting.getSetting("schedule", "installed", "0");
        String schedulingCheckInEarly = BrivaDorSetting.getSetting("schedule", "policy_ci_early", "");

        // Only installed = "1" together with the exact policy text enables this. Otherwise start
        // comes back unchanged and nothing is thrown.
        if (schedulingInstalled.equals("1") && schedulingCheckInEarly.equals("adjust to schedule")) {
            Boolean userIsOnShift = false;
            ArrayList<Integer> currentUserLocalIdArray = new ArrayList<Integer>();
            currentUserLocalIdArray.add(currentUserLocalId);

            ArrayList<String> scheduleEvents = getActiveNextScheduleEvents(currentUserLocalIdArray, start);
            java.util.Date startDate = dateTimeHelper.dateObjectFromISO8601(start);


            // Events are checked in list order and the first match wins. An event that fails to
            // parse is logged and skipped.
            for (String event : scheduleEvents) {
                try {
                    JSONObject eventJSONObject = new JSONObject(event);
                    java.util.Date scheduledStartDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("start"));
                    java.util.Date scheduledEndDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("end"));

                    // determine if user is clocking in while on shift
                    // if so, don't adjust scheduled start time
                    if ((startDate.after(scheduledStartDate) && startDate.before(scheduledEndDate)) || startDate.equals(scheduledStartDate)) {
                        userIsOnShift = true;
                        TLog.debug(LOG_TAG, "User is suppose to be on shift right now. NOT adjusting time to schedule start time of: " + eventJSONObject.getString("start"));
                        break;
                    }

                     // add 3 hours onto the current start time and if the shift starts within that window, resave start
                    java.util.Date currentStartDatePlus3Hours = dateTimeHelper.addHoursToDate(startDate, 3);
                    // The start must be strictly before the shift start, and the shift start may
                    // be up to and including start plus 3 hours. Example: a start of 06:00 with a
                    // shift at 09:00 is moved to 09:00. A shift at 09:01 does not match.
                    if ((startDate.before(scheduledStartDate) && (currentStartDatePlus3Hours.after(scheduledStartDate) || currentStartDatePlus3Hours.equals(scheduledStartDate)))) {
                        userIsOnShift = true;

                        // adjust the user's clock in time to his scheduled time
                        start = dateTimeHelper.dateToISO8601String(scheduledStartDate);
                        TLog.debug(LOG_TAG, "Adjusted clock in time to scheduled start time of: " + start);
                        break;
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivadorDataHelper - getScheduleStartTime - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // Reached when there are no events or none matched. With the policy on, an empty
            // schedule blocks the clock-in.
            if (!userIsOnShift) {
                // the user is neither on shift nor within 3 hours before a shift
                String error;

                if (BrivaDorUser.getLoggedInUserId() == currentUserLocalId.intValue()) {
                    error = "Oops! You are not scheduled to be on the clock.";
                } else {
                    String currentUserName = "";

                    // If the user lookup fails, the message is built with an empty name.
                    try {
                        BrivaDorUser user = new BrivaDorUser(context, currentUserLocalId.intValue());
                        currentUserName = user.getUsername();
                    } catch (BrivaDorUserException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id ("+currentUserLocalId+") - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                    error = "Oops! "+currentUserName+" isn't scheduled to be on the clock.";
                }

                TLog.error(LOG_TAG, error);
                throw new TimesheetInvalidException(error);
            }
        }

        return start;
    }

    /**
     * Determine if the scheduling module is installed and the
     * late check-out policy is to adjust to the schedule.  If the
     * user clocks out while on shift, the end time is kept; if he
     * clocks out up to 3 hours after his scheduled end time, the
     * end time is adjusted to the scheduled end time; if he is more
     * than 3 hours late, however, we don't adjust the end time at all.
     *
     * @param start the start time of the timesheet for which we are doing the check
     * @param end   the initial end time we are considering
     * @param currentUserLocalId the id of the current user
     * @return  the newly calculated end time based on schedules/policies
     */
    public String getScheduleEndTime(String start, String end, Integer currentUserLocalId) throws TimesheetInvalidException {
        String schedulingInstalled = BrivaDorSetting.getSetting("schedule", "installed", "0");
        String schedulingCheckOutLate = BrivaDorSetting.getSetting("schedule", "policy_co_late", "");

        // Unlike the start check, this method never rejects. With no matching event the end is
        // returned unchanged.
        if (schedulingInstalled.equals("1") && schedulingCheckOutLate.equals("adjust to schedule")) {
            ArrayList<Integer> currentUserLocalIdArray = new ArrayList<Integer>();
            currentUserLocalIdArray.add(currentUserLocalId);
            // Events are looked up relative to the end time, while start only limits which shifts
            // qualify.
            ArrayList<String> scheduleEvents = getActiveNextScheduleEvents(currentUserLocalIdArray, end);

            java.util.Date startDate = dateTimeHelper.dateObjectFromISO8601(start);
            java.util.Date endDate = dateTimeHelper.dateObjectFromISO8601(end);

            for (String event : scheduleEvents) {
                try {
                    JSONObject eventJSONObject = new JSONObject(event);
                    java.util.Date scheduledStartDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("start"));
                    java.util.Date scheduledEndDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("end"));

                    // determine if user is clocking out early or while on shift
                    // if so, don't adjust scheduled end time
                    if ((endDate.after(scheduledStartDate) && (endDate.before(scheduledEndDate) || endDate.equals(scheduledEndDate)))) {
                        TLog.debug(LOG_TAG, "User is suppose to be on shift right now. NOT adjusting time to schedule end time of: " + eventJSONObject.getString("end"));
                        break;
                    }

                    // Despite its name, this is the scheduled end plus 3 hours, the latest
                    // clock-out that is pulled back to the schedule.
                    java.util.Date currentEndDateMinus3Hours = dateTimeHelper.addHoursToDate(scheduledEndDate, 3);
                    // The end is adjusted only when the timesheet began before the shift ended and
                    // the clock-out falls after the shift end. Example: for a shift ending 17:00,
                    // a clock-out at 19:30 becomes 17:00, while 20:30 is kept.
                    if (startDate.before(scheduledEndDate) && (endDate.after(scheduledStartDate) && endDate.after(scheduledEndDate))) {
                        if ((endDate.before(currentEndDateMinus3Hours) || endDate.equals(currentEndDateMinus3Hours))) {
                            // adjust the user's clock out time to his scheduled time
                            end = dateTimeHelper.dateToISO8601String(scheduledEndDate);
                            TLog.debug(LOG_TAG, "Adjusted clock out time to scheduled end time of: " + end);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivadorDataHelper - getScheduleEndTime - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        return end;
    }

    /**
     * Determine if the rounding module is installed and
     * how we should be handling rounding of the timesheet
     * in question for the given punch action.  Check timesheets
     * for overlap prior to returning a rounded time.
     *
     * @param   timeStamp   the time in ISO 8601 to round
     * @param   currentUserId   the local id of the user
     * @param   saveTimesheetAction the punch action being saved
     * @return  the timeStamp to return the time in ISO 8601; values adjusted for rounding if appropriate
     */
    private String timesheetRounding(String timeStamp, Integer currentUserId, int saveTimesheetAction) throws TimesheetInvalidException {
        Calendar cal = Calendar.getInstance();
        String timestampFormat;
        Integer timeFormat = BrivaDorSetting.getTimeFormat();

        // The time format only affects how times appear in the error messages.
        if (timeFormat == 12) {
            timestampFormat = "MMM d, h:mm a";
        } else {
            timestampFormat = "MMM d, HH:mm";
        }

        if (BrivaDorSetting.isRoundingInstalled()) {
            String roundIn = BrivaDorSetting.getSetting("rounding", "round_in").getValue();
            String roundInDir = BrivaDorSetting.getSetting("rounding", "round_in_direction").getValue();
            // A rounding minutes value that is not numeric makes Double.valueOf throw
            // NumberFormatException.
            double roundInMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_in_min").getValue());
            String roundOut = BrivaDorSetting.getSetting("rounding", "round_out").getValue();
            String roundOutDir = BrivaDorSetting.getSetting("rounding", "round_out_direction").getValue();
            double roundOutMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue());

            /*
                Validate check in rounding by:
                    -- adjusting the check-in time by the check in rounding rule, then
                    -- comparing the adjusted check-in date/time to the end of the most recent timesheet for the same user
                    -- if the adjusted check-in would overlap that timesheet and the original check-in is less than
                       the larger rounding interval before its end, the check-in is set to that end time;
                       otherwise the check-in fails
            */
            // validate the check in time
            if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN) {
                java.util.Date timeStampDateTime = dateTimeHelper.dateObjectFromISO8601(timeStamp);
                cal.setTime(timeStampDateTime);

                // rounding in is enabled
                if (roundIn.equals("1")) {
                    // rounding in direction
                    double seconds = roundInMin * 60;
                    double currentTime = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

                    // The hour is kept and minutes and seconds are cleared before the rounded
                    // offset is added back. An offset of 3600 therefore carries into the next hour
                    // through the Calendar, so 10:50 rounded up by 60 minutes becomes 11:00.
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    // Rounding works on the offset into the current hour, so steps are anchored at
                    // the top of the hour. Example with 15 minutes: seconds = 900, and 10:07:30
                    // gives currentTime = 450, up = 900, down = 0. Under "nearest", 450 is not
                    // less than 450, so a tie goes down and the result is 10:00:00.
                    double roundUpTime = seconds * Math.ceil(currentTime / seconds);
                    double roundDownTime = seconds * Math.floor(currentTime / seconds);

                    if (roundInDir.equalsIgnoreCase("nearest")) {
                        if (roundUpTime - currentTime < currentTime - roundDownTime) {
                            cal.add(Calendar.SECOND, (int)roundUpTime);
                        } else {
                            cal.add(Calendar.SECOND, (int)roundDownTime);
                        }
                    } else if (roundInDir.equalsIgnoreCase("up")) {
                        cal.add(Calendar.SECOND, (int)roundUpTime);
                    } else if (roundInDir.equalsIgnoreCase("down")) {
                        cal.add(Calendar.SECOND, (int)roundDownTime);
                    }
                }

                // get start date/time
                java.util.Date roundedStartDateTime = cal.getTime();

                // check new start time against the latest timesheet
                // and if the rounded time is prior to its end, don't allow
                String previousTimesheet = getLatestTimesheet(currentUserId);
                // With no latest timesheet, the rounded time is used without an overlap check.
                if (previousTimesheet != null) {
                    try {
                        JSONObject previousTimesheetJSONObject = new JSONObject(previousTimesheet);
                        String currentTSEnd = previousTimesheetJSONObject.getString("end");

                        java.util.Date currentStartDate = dateTimeHelper.dateObjectFromISO8601(currentTSEnd);
                        double timeToCheck = 0.0;

                        // use the larger of the check in and check out rounding minutes, in seconds
                        if (roundInMin > roundOutMin) {
                            timeToCheck = roundInMin * 60;
                        } else {
                            timeToCheck = roundOutMin * 60;
                        }

                        // check new start datetime against the latest timesheet's end datetime
                        if (currentStartDate.getTime() > roundedStartDateTime.getTime()) { // rounded start date overlaps the latest timesheet
                            // get the difference between the latest timesheet's end and the requested start date/time
                            double diffInSeconds = ((currentStartDate.getTime()-timeStampDateTime.getTime()) / 1000);

                            if (diffInSeconds < timeToCheck) {
                                // set the date time to the latest timesheet's end
                                timeStampDateTime = currentStartDate;

                                TLog.debug(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - Rounding would have caused a timesheet overlap with a previous entry, adjusting clock-in time to equal the previous entry's clock out time");
                            } else {
                                String tsToOverlapEndDateDisplay = dateTimeHelper.stringFromDateString(previousTimesheetJSONObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String curTSEndDateDisplay = dateTimeHelper.stringFromDateString(previousTimesheetJSONObject.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String msgLine1 = "Oops, clock in failed! You have an existing timsheet that starts at " + tsToOverlapEndDateDisplay;
                                msgLine1 = msgLine1 + " and ends at " + curTSEndDateDisplay + ". The clock-in time requested is at " + timeStampDateTime.toString();

                                throw new TimesheetInvalidException(msgLine1);
                            }
                        } else {
                            timeStampDateTime = roundedStartDateTime;
                        }
                    } catch (JSONException e) {
                        // log message
                        TLog.error(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                } else {
                    // use the rounded start date time object
                    timeStampDateTime = roundedStartDateTime;
                }

                // set date time as ISO8601 string
                timeStamp = dateTimeHelper.dateToISO8601String(timeStampDateTime);

                TLog.debug(LOG_TAG, "Returned timestamp from rounding CLOCK IN time: " + timeStamp);
            } else if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT) {
                java.util.Date timeStampDateTime = dateTimeHelper.dateObjectFromISO8601(timeStamp);
                cal.setTime(timeStampDateTime);

                // rounding out is enabled
                if (roundOut.equals("1")) {
                    // rounding out direction
                    double seconds = roundOutMin * 60;
                    double currentTime = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    double roundUpTime = seconds * Math.ceil(currentTime / seconds);
                    double roundDownTime = seconds * Math.floor(currentTime / seconds);

                    if (roundOutDir.equalsIgnoreCase("nearest")) {
                        if (roundUpTime - currentTime < currentTime - roundDownTime) {
                            cal.add(Calendar.SECOND, (int)roundUpTime);
                        } else {
                            cal.add(Calendar.SECOND, (int)roundDownTime);
                        }
                    } else if (roundOutDir.equalsIgnoreCase("up")) {
                        cal.add(Calendar.SECOND, (int)roundUpTime);
                    } else if (roundOutDir.equalsIgnoreCase("down")) {
                        cal.add(Calendar.SECOND, (int)roundDownTime);
                    }
                }

                timeStampDateTime = cal.getTime();

                // check rounded end time against the current timesheet
                // and if the rounded time is prior to its start, adjust time
                String currentTimesheet = getActiveTimesheet(currentUserId);
                if (currentTimesheet != null) {
                    try {
                        JSONObject currentTimesheetJSONObject = new JSONObject(currentTimesheet);
                        String currentTSStart = currentTimesheetJSONObject.getString("start");

                        // Despite its name, this holds the active timesheet's start, which is the
                        // earliest allowed clock-out.
                        java.util.Date currentEndDate = dateTimeHelper.dateObjectFromISO8601(currentTSStart);
                        double timeToCheck = 0.0;

                        // use the larger of the check in and check out rounding minutes, in seconds
                        if (roundInMin > roundOutMin) {
                            timeToCheck = roundInMin * 60;
                        } else {
                            timeToCheck = roundOutMin * 60;
                        }

                        // check new end datetime against current start datetime
                        if (currentEndDate.getTime() > timeStampDateTime.getTime()) { //rounded end date is before the current timesheet's start date
                            // get the difference between the current start date/time and the rounded end date/time
                            double diffInSeconds = ((currentEndDate.getTime()-timeStampDateTime.getTime()) / 1000);

                            // Example: the active timesheet started 10:05 and the clock-out 10:07
                            // rounds down to 10:00. The gap is 300 s, under 900, so the clock-out
                            // is set to 10:05 and the timesheet has zero length. A gap of 900 s or
                            // more throws instead.
                            if (diffInSeconds < timeToCheck) {
                                // use the current timesheet's start
                                timeStampDateTime = currentEndDate;

                                TLog.debug(LOG_TAG, "timesheetRounding - Rounding would have caused a clock-out prior to the clock-in for the current timesheet, adjusting clock-out time to equal the clock-in time");
                            } else {
                                String currTSStartDisplayStr = dateTimeHelper.stringFromDateString(currentTimesheetJSONObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String newDateTimeObjectDisplayDateTime = dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(timeStampDateTime), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String msgLine1 = "Oops, Clock-out date/time must be AFTER the clock-in date/time! ";
                                msgLine1 = msgLine1 + "You have an existing timesheet that starts at " + currTSStartDisplayStr;
                                msgLine1 = msgLine1 + " and the clock-out time requested is at " + newDateTimeObjectDisplayDateTime;

                                throw new TimesheetInvalidException(msgLine1);
                            }
                        }

                        // set date time as ISO8601 string
                        timeStamp = dateTimeHelper.dateToISO8601String(timeStampDateTime);
                        TLog.debug(LOG_TAG, "Returned timestamp from rounding CLOCK OUT time: " + timeStamp);
                    } catch (JSONException e) {
                        // log message
                        TLog.error(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }

        return timeStamp;
    }

    /**
     * Determine if the specified timesheet can be deleted.  Timesheets cannot
     * be deleted if they have been approved, submitted or locked.
     *
     * @param   timesheetId Id to check if we can delete.
     * @return  boolean value indicating if the timesheet can be deleted
     * @throws TimesheetInvalidException if the timesheet may not be deleted
     */
    public boolean canDeleteTimesheet(int timesheetId) throws TimesheetInvalidException {
        try {
            // create timesheet JSONObject from this timesheet string
            String timesheetString = getTimesheet(timesheetId);
            JSONObject timesheet = new JSONObject(timesheetString);

            // get a date object from the timesheet date
            String date = timesheet.getString("date");
            java.util.Date timesheetDate = dateTimeHelper.dateFromString(date,"yyyy-MM-dd");

            // check json_object string for the locked property
            String timesheetInnerJSONObjectString = timesheet.getString("json_object");
            JSONObject timesheetInnerJSONObject = new JSONObject(timesheetInnerJSONObjectString);
            int locked = timesheetInnerJSONObject.getInt("locked");

            // get local user id from this timesheet object
            int localUserId = timesheet.getInt("user_id");

            // get the user attached to this timesheet
            BrivaDorUser user = new BrivaDorUser(this.context, localUserId);
            if (user != null) {
                java.util.Date approvedToDate = user.getApprovedTo();
                java.util.Date submittedToDate = user.getSubmittedTo();

                // after is strict, so a timesheet dated exactly on the approved-to or submitted-to
                // date passes that check. Approval is tested first, then submission, then the
                // lock, and only the first reason found is reported.
                if (approvedToDate.after(timesheetDate)) {
                    String approvedToDateString = dateTimeHelper.stringFromDate(approvedToDate, "MMM d, yyyy");
                    String logMessage = "Can't edit timesheet. Timesheets have been approved up to " + approvedToDateString + ".";
                    String errorMessage = "This timesheet has been approved and cannot be deleted.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                } else if (submittedToDate.after(timesheetDate)) {
                    String submittedToDateString = dateTimeHelper.stringFromDate(submittedToDate, "MMM d, yyyy");
                    String logMessage = "Can't edit timesheet. Timesheets have been submitted up to " + submittedToDateString + ".";
                    String errorMessage = "This timesheet has been submitted and cannot be deleted.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                } else if (locked == 1) {
                    String logMessage = "Can't edit timesheet. This timesheet is locked.";
                    String errorMessage = "Oops! This timesheet has been locked. You may not delete this timesheet.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                }
            } else {
                String errorMessage = "Oops! There is an error in your database. Please contact support for help.";

                throw new TimesheetInvalidException(errorMessage, "");
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - canDeleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - canDeleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // This method returns true or throws; it never returns false.
        return true;
    }

    /**
     * Deletes a timesheet entry from the local timesheets table and,
     * for timesheets known to the server or when skipSync is set,
     * adds an entry to the deleted_timesheets table with
     * synchronized set to 0 (1 when skipSync is set) so the sync engine
     * will recognize that we need to push a delete to the server.
     *
     * Unless skipSync is set, a sync is forced after the delete.
     *
     * @param localTimesheetId  id of the timesheet to delete
     * @param mtime             modification time to set in the deleted_timesheets table
     * @param skipSync            flag indicating that the sync engine should NOT be notified that we made this delete
     * @param skipPtoBalanceUpdate  flag indicating that we shouldn't update the PTO balance for the current user; useful when deleting in bulk
     *
     * @return  success indicator
     */
    public boolean deleteTimesheet(int localTimesheetId, String mtime, boolean skipSync, Boolean skipPtoBalanceUpdate) {
        // set table name and criteria
        String tableName = "timesheets";
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(localTimesheetId)};

        // set mtime if it isn't set
        // use current date/time in this case
        if (mtime == null) {
            mtime = dateTimeHelper.dateToISO8601String(null);
        }

        // fetch the timesheet object
        String timesheetString = getTimesheet(localTimesheetId);
        // These defaults apply if parsing fails. A ts id of 0 means no server copy, and a jobcode
        // of -1 matches no PTO jobcode.
        Integer brivadorTimesheetId = 0;
        Integer localJobcodeId = -1;
        Integer localUserId = 0;
        Integer duration = 0;
        String jsonObject = "";

        try {
            // create timesheet JSONObject from this timesheet string
            JSONObject timesheet = new JSONObject(timesheetString);

            // get the local jobcode id for this timesheet
            localJobcodeId = timesheet.getInt("jobcode_id");

            // get the user id for this timesheet
            localUserId = timesheet.getInt("user_id");

            // get the duration for this timesheet
            duration = timesheet.getInt("duration");

            // get the json_object value
            // used this to populate the deleted_timesheets table
            jsonObject = timesheet.getString("json_object");

            // get the BrivaDor timesheet id for this timesheet
            brivadorTimesheetId = brivaDorDbHandler.getTsIdFromLocalId("timesheets", localTimesheetId);
            // A missing mapping means the server never received this timesheet.
            if (brivadorTimesheetId == null) {
                brivadorTimesheetId = 0;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - deleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // check skipSync to determine sync status of the record
        // value is 0 (sync needs to be sent to the server) if skipSync isn't true
        Integer alreadySynchronized = 0;
        if (skipSync) {
            alreadySynchronized = 1;
        }

        // create a new timesheet entry in the deleted_timesheets table if appropriate
        if (brivadorTimesheetId.intValue() == 0 && skipSync) {
            // this record was never synced to BrivaDor; it is archived only
            // -1 represents that the server doesn't know anything about this record
            brivadorTimesheetId = -1;

            TLog.info(LOG_TAG, "Adding new record (local id " + localTimesheetId + ", brivador id " + brivadorTimesheetId + ") to deleted_timesheets table for archival purposes.");
        } else if (brivadorTimesheetId.intValue() != 0) {
            // this record is synced with the server and is queued
            // in the deleted_timesheets table for the sync engine
            TLog.info(LOG_TAG, "Adding new record (local id " + localTimesheetId + ", brivador id " + brivadorTimesheetId + ") to deleted_timesheets table to queue for sync engine deletion.");
        }

        if (brivadorTimesheetId.intValue() != 0) {
            // build up new deleted_timesheets record
            ContentValues values = new ContentValues();
            values.put("local_timesheet_id", localTimesheetId);
            values.put("ts_timesheet_id", brivadorTimesheetId);
            values.put("mtime", mtime);
            values.put("synchronized", alreadySynchronized);
            values.put("json_object", jsonObject);

            // save new deleted_timesheets record to the table
            brivaDorDbHandler.insert("deleted_timesheets", values);

            if(brivadorTimesheetId > 0) {
                // drop the mapping entry for this timesheet
                String mappingWhere = "local_id = ? AND local_tablename = 'timesheets'";
                String[] mappingArgs = {String.valueOf(localTimesheetId)};
                // This runs after the deleted_timesheets insert, and a return of false here leaves
                // the timesheets row undeleted while that inserted row stays.
                int mappingTimesheetDeletedRows = brivaDorDbHandler.delete("mapping", mappingWhere, mappingArgs);

                if (mappingTimesheetDeletedRows == 0){
                    TLog.info(LOG_TAG, "No mapping entry for local timesheet id " + localTimesheetId);
                    return false;
                }
            }
        }

        // delete the timesheet row
        int timesheetDeletedRows = brivaDorDbHandler.delete(tableName, whereClause, whereArgs);

        // Sync, PTO refund and attachment cleanup run only after the row was actually deleted.
        if (timesheetDeletedRows > 0) {
            TLog.info(LOG_TAG, "Deleted local timesheet id " + localTimesheetId);

            // force a sync
            if (skipSync) {
                TLog.debug(LOG_TAG, "Not triggering a sync, skipSync is true");
            } else {
                BrivaDorSyncJob syncJob = new BrivaDorSyncJob(this.context);
                syncJob.forceSync(false);
            }

            // if this is a pto entry, give the duration back to the user's pto balance
            if (!skipPtoBalanceUpdate && BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                try {
                    BrivaDorUser user = new BrivaDorUser(this.context, localUserId.intValue());
                    // The duration is negated so that subtracting it gives the time back. For
                    // example, a duration of 28800 is passed as -28800.
                    user.subtractPtoFromUserPto(localJobcodeId, -duration.intValue());
                } catch (BrivaDorUserException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - deleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                    // At this point the row is already deleted and any sync already requested, so
                    // false reports only the PTO step.
                    return false;
                }
            }

            // delete any file attachments that exists for this timesheet object
            BrivaDorFile.deleteFileAttachmentsForObject(context, localTimesheetId, tableName);
        } else {
            TLog.error(LOG_TAG, "Problem deleting timesheets row for local timesheet id " + localTimesheetId);

            return false;
        }

        return true;
    }

    /**
     * This method is used to retrieve any given endpoint's sync status
     *
     * @param endpoint - the endpoint to get sync status for.
     * @param direction - get sync statuses for the given direction
     *
     * @return String - a JSON representation of the most recently retrieved sync status for the given endpoint + direction. 
     */
    public String getSyncStatus(String endpoint, String direction) {
        // Every column is read as a string, so numeric columns appear as strings in the returned
        // JSON.
        String tableName = "sync_status";
        String[] columns = null;
        String selection = "endpoint = ? AND direction = ?";
        String[] selectionArgs = new String[]{endpoint, direction};
        String groupBy = null;
        Cursor dbCursor = null;
        String syncStatus = null;

        try {
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, selectionArgs, groupBy);
            // With no matching rows the loop never runs and null is returned.
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject syncStatusRecord = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            // A column that fails to go into the JSON is logged and skipped. The
                            // rest of the row is still kept.
                            syncStatusRecord.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                    // If several rows match, each overwrites the previous one, so the last row
                    // read is returned.
                    syncStatus = syncStatusRecord.toString();
                }
            }
        } catch (Exception e) {
            // Any failure is logged rather than thrown. The caller gets null, or the last row
            // built before the failure.
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            // The null check covers a query that throws before the cursor is assigned.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return syncStatus;
    }

    /**
     * This method is used to delete rows from the sync_status table by endpoint
     *
     * @param endpoint - the BrivaDor API endpoint to delete a sync status row for
     * @return Boolean - whether or not the operation was successful.
     */
    private Boolean deleteFromSyncStatus(String endpoint, String direction) {
        String tableName = "sync_status";
        // direction must not be null. It is upper-cased for the log line before the delete runs.
        TLog.debug(LOG_TAG, "Resetting sync status of endpoint: " + endpoint + " [" + direction.toUpperCase() + "]");
        // NOTE: Watch for SQL injection attacks
        String whereClause = "endpoint = ? AND direction = ?";
        // Bound arguments keep endpoint and direction out of the SQL text.
        String[] whereArgs = new String[]{endpoint, direction};
        int numRowsDeleted = brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
        // False means no row matched, which does not by itself indicate an error.
        return numRowsDeleted > 0;
    }

    /**
     * This method is used to retrieve the calendar local ID of the default schedule calendar
     *
     * @return - the local id of the default calendar
     */
    public int getDefaultScheduleCalendarLocalId() {
        return scheduleHelper.getDefaultScheduleCalendarLocalId();
    }

    /**
     * This method is used to retrieve all schedule calendars names from local
     * data
     *
     * @return an ArrayList of String objects containing names of the
     * Schedule calendars in the local database
     */
    public ArrayList<String> getAllScheduleCalendars() {
        return scheduleHelper.getAllScheduleCalendars();
    }

    /**
     * This method is used to retrieve all schedule calendar local identifiers
     *
     * @return an ArrayList of Integer objects containing local IDs of the
     * Schedule calendars in the local database
     */
    public ArrayList<Integer> getAllScheduleCalendarLocalIds() {
        return scheduleHelper.getAllScheduleCalendarLocalIds();
    }

    /**
     * This method is used to retrieve all schedule calendar BrivaDor identifiers
     *
     * @return an ArrayList of Integer objects containing BrivaDor IDs of the
     * Schedule calendars in the local database
     */
    public ArrayList<Integer> getAllScheduleCalendarBrivaDorIds() {
        return scheduleHelper.getAllScheduleCalendarBrivaDorIds();
    }

    /**
     * This method is used to delete the scheduling event with the given local ID.
     *
     * @param localScheduleEventId integer local id for the schedule item to delete
     * @return true if successful, false if something went wrong
     */
    public Boolean deleteScheduleEvent(Integer localScheduleEventId) {
        return scheduleHelper.deleteScheduleEvent(localScheduleEventId);
    }

    public Date getScheduleEventDefaultStartTime() {
        return scheduleHelper.getScheduleEventDefaultStartTime();
    }

    public Date getScheduleEventDefaultEndTime() {
        return scheduleHelper.getScheduleEventDefaultEndTime();
    }

    public String getScheduleEventDefaultColorCode() {
        return scheduleHelper.getScheduleEventDefaultColorCode();
    }

    public ArrayList getScheduleEventColorArray(String currentlySelectedColorCode) {
        return scheduleHelper.getScheduleEventColorArray(currentlySelectedColorCode);
    }

    public String getScheduleEventColorName(String colorCode) {
        return scheduleHelper.getScheduleEventColorName(colorCode);
    }

    /**
     * This method is used to archive the given scheduling event.
     *
     * @param localId Integer id of the row to modify
     * @return the Integer id of the row that was changed
     */
    public int archiveSchedulingEvent(Integer localId) {
        return scheduleHelper.archiveSchedulingEvent(localId);
    }

    /**
     * This method is used to insert scheduling event records into the local data
     * model.
     *
     * @param localId
     * @param localUserId
     * @param localCalendarId
     * @param localJobcodeId
     * @param startDate
     * @param endDate
     * @param active
     * @param draft
     * @param timeZone
     * @param title
     * @param notes
     * @param color
     * @param allDay
     * @param assignedLocalUserIds
     * @param location
     * @param customFields
     * @param currentScheduleEventJSONObject
     * @return the local ID of the scheduling_event affected
     */
    public int saveSchedulingEvent(Integer localId, Integer localUserId, Integer localCalendarId, Integer localJobcodeId, String startDate, String endDate, Boolean active, Boolean draft, String timeZone, String title, String notes, String color, Boolean allDay, String assignedLocalUserIds, String location, HashMap<Integer, String> customFields, String currentScheduleEventJSONObject) {
        // Custom fields arrive keyed by local id and are handed on keyed by BrivaDor id.
        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);
        return scheduleHelper.saveSchedulingEvent(localId, localUserId, localCalendarId, localJobcodeId, startDate, endDate, active, draft, timeZone, title, notes, color, allDay, assignedLocalUserIds, location, customFieldsJSONObject, currentScheduleEventJSONObject);
    }

    /**
     * This method returns the difference between the from date and until date
     * supplied as arguments.
     *
     * @param scheduleStartTime the starting date and time of the date range
     * @param scheduleEndTime the ending date and time of the date range
     *
     * @return difference between the two dates as a formatted string.
     */
    public String getScheduleDurationValue(String scheduleStartTime, String scheduleEndTime) {
        return scheduleHelper.getScheduleDurationValue(scheduleStartTime, scheduleEndTime);
    }

    /**
     * This method is used to determine if the User is clocked into the given
     * Scheduled Event.
     *
     * @param localScheduleEventId
     * @return true/false
     */
    public boolean isUserClockedIntoScheduleEvent(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime) {

        /* Get user's active timesheet. */
        String activeTimesheetString = getActiveTimesheet(localUserId);
        // A null string means the user has no active timesheet, so they cannot be clocked into the
        // event.
        if (activeTimesheetString != null) {
            try {
                /* Parse JSON from string. */
                JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                // Jobcode is checked first, so a mismatch returns before any date parsing or
                // schedule event lookup.
                if (activeTimesheet.getInt("jobcode_id") != localJobcodeId) {
                    /* Jobcode does not match given schedule item. */
                    return false;
                }

                /* Is schedule item's date / time in range of the active timesheet start time? */
                Date activeTimesheetStart = dateTimeHelper.dateObjectFromISO8601(activeTimesheet.getString("start"));
                // Only the active timesheet's start time is tested against the event's range. Its
                // end is not consulted.
                Boolean isScheduleEventDateTimeInRangeOfActiveTimesheet = scheduleHelper.doesScheduleEventFallWithinDateTimeRange(activeTimesheetStart, scheduleStartTime, scheduleEndTime);

                if (!isScheduleEventDateTimeInRangeOfActiveTimesheet) {
                    return false;
                }

                /* Do custom fields match? */
                JSONObject timesheetJSON = new JSONObject(activeTimesheet.getString("json_object"));
                HashMap<Integer, String> timesheetCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSON.getString("customfields"));
                String scheduleEventJSONString = getScheduleEvent(localScheduleEventId);
                JSONObject scheduleEvent = new JSONObject(scheduleEventJSONString);
                HashMap<Integer, String> scheduleEventCustomFields = getLocalCustomFieldsFromSchedulingEvent(scheduleEvent);
                // Only an exact custom field match counts as clocked in. Any other outcome falls
                // through to false.
                if (matchCustomFields(timesheetCustomFields, scheduleEventCustomFields)) {
                    return true;
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - isUserClockedIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * The indicator is visible exactly when the user is clocked into this event.
     */
    public boolean isScheduleClockInIndicatorVisible(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime) {
        return isUserClockedIntoScheduleEvent(localScheduleEventId, localUserId, localJobcodeId, scheduleStartTime, scheduleEndTime);
    }

    public boolean isScheduleClockInButtonVisible(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime, boolean checkTime) {
        // The button is only ever shown on the logged-in user's own schedule events.
        if (localUserId != BrivaDorUser.getLoggedInUserId())
            return false;
        /* is the user currently clocked into this shift? */
        if (isUserClockedIntoScheduleEvent(localScheduleEventId, localUserId, localJobcodeId, scheduleStartTime, scheduleEndTime))
            return false;
        // Whether the user has jobcode assignments is passed on as the restriction flag for the
        // time and jobcode checks.
        boolean userHasRestrictedJobcodes = BrivaDorJobcodeAssignment.hasJobcodesAssigned(localUserId);
        if (scheduleHelper.shouldShowClockInButton(userHasRestrictedJobcodes, scheduleStartTime, scheduleEndTime, localJobcodeId, checkTime)) {
            // determine if the user is on the clock, if so can they clock out
            if (!isUserOnTheClock(localUserId)) {
                // user is not on the clock
                return true;
            } else {
                // user is on the clock, are they allowed to clock out
                return canClockOutUser(localUserId);
            }
        } else {
            // Schedule clock in button should not show based on time and jobcode restrictions
            return false;
        }
    }

    /**
     * This method is used to retrieve a single scheduling event by the given
     * local id.
     *
     * @param localScheduleEventId the local ID of the scheduling_event to retrieve from
     * the local data.
     * @return A JSON representation of the scheduling_event will be returned as
     * a String
     */
    public String getScheduleEvent(int localScheduleEventId) {
        return scheduleHelper.getScheduleEvent(localScheduleEventId);
    }

    /**
     * This method is used to retrieve all active scheduling events from
     * the data model.
     *
     * @return ArrayList of strings containing JSON representations of scheduling events.
     */
    public ArrayList<String> getAllActiveScheduleEvents() {
        return scheduleHelper.getAllActiveScheduleEvents();
    }

    /**
     * This method is used to retrieve all active scheduling events from
     * the data model.
     *
     * @param localScheduleCalendarId
     * @return ArrayList of strings containing JSON representations of scheduling events.
     */
    public ArrayList<String> getAllActiveScheduleEvents(Integer localScheduleCalendarId) {
        return scheduleHelper.getAllActiveScheduleEvents(localScheduleCalendarId);
    }

    /**
     * This method is used to retrieve all schedule event records for all the
     * local users ids supplied as arguments.
     *
     * @param userIds an ArrayList containing local user ids.
     * @param start the date that scheduling events are expected to be after when
     * retrieved in order to be included in the results.
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getActiveNextScheduleEvents(ArrayList<Integer> userIds, String start) {
        return scheduleHelper.getActiveNextScheduleEvents(userIds, start);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date.
     *
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDate(String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        return scheduleHelper.getAllActiveScheduleEventsOnAndAfterDate(date, shouldUsePagination, offset, limit);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date.
     *
     * @param localUserId           the local id of the user who's schedule events we are trying to retrieve
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        return scheduleHelper.getAllActiveScheduleEventsOnAndAfterDateForUser(localUserId, date, shouldUsePagination, offset, limit);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date and match the provided filter.
     *
     * @param localUserId           the local id of the user who's schedule events we are trying to retrieve
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     * @param filter                the filter the scheduling events should match
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit, String filter) {
        return scheduleHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(localUserId, date, shouldUsePagination, offset, limit, filter);
    }

    /**
     * This method is used to retrieve the schedule event records of the given
     * local user on the given date.
     *
     * @param localUserId the local user id to retrieve schedule items for
     * @param date
     * @param activeOnly
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllScheduleEventsOnDate(Integer localUserId, String date, Boolean activeOnly) {
        return scheduleHelper.getAllScheduleEventsOnDate(localUserId, date, activeOnly);
    }

    /**
     * This method is used to determine the offset of today's schedule within the list of schedule items
     *
     * @param eventDate - the date of the current row's schedule item ( used for offset calculation )
     * @param localUserId - the local user id used to find / exclude schedule item from calculation
     * @return - integer value of the today's row in schedule list
     */
    public int getTodaysScheduleRowNumber(String eventDate, Integer localUserId) {

        return scheduleHelper.getTodaysRowNumber(eventDate, localUserId);

    }

    /**
     * This method is used to determine the offset of today's timesheet within the list of timesheets
     *
     * @param localUserId - the local user id used to find timesheets for the current user
     * @return - integer value of the today's row in timesheet list
     */
    public int getTodaysTimesheetRowNumber(Integer localUserId) {
        return getTimesheetOffsetForToday(localUserId);
    }

    public Boolean hasDisplayableScheduleEvents() {

        // Today's midnight is the lower bound, so any event later today or on a future date
        // counts.
        String today = this.dateTimeHelper.dateToISO8601String(this.dateTimeHelper.setDateToMidnight(new Date()));

        // Only existence matters, so a single row at offset 0 is requested.
        ArrayList<String> schedulingEvents = getAllActiveScheduleEventsOnAndAfterDate(today, true, 0, 1);

        return schedulingEvents.size() > 0;

    }

    public void cleanUpScheduleEvents(int localUserIdToCheck) {
        scheduleHelper.cleanUpScheduleEvents(localUserIdToCheck);
    }

    // region Break Helper Methods

    /**
     * This method is used to create a timesheet for the break jobcode given the break jobcode
     * ID and the user ID
     *
     * @param breakJobcodeId The Break Jobcode ID
     * @param localUserId The Local User ID
     * @return true if the timesheet has been created without error
     */
    public boolean createBreakTimesheetForBreakJobcode(int breakJobcodeId, int localUserId) throws TimesheetInvalidException {

        // Only manual break jobcodes may be used. Anything else is logged and returns false
        // without saving.
        if (!BrivaDorJobcode.isManualBreakJobcode(breakJobcodeId)) {
            TLog.error(LOG_TAG, "The user is attempting to create a break timesheet with a job code <" + breakJobcodeId + "> that is not a manual break!");
            return false;
        }

        // Create a minimal timesheet JSON object
        JSONObject currentTimesheetJSONObject = new JSONObject();
        // Any TimesheetInvalidException from saving is passed on to the caller, not caught here.
        return saveRegularTimesheet(0, localUserId, breakJobcodeId, this.dateTimeHelper.dateToISO8601String(null),
                null, new HashMap<Integer, String>(), "", currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN);

    }

    /**
     * This method is used to get the maximum time between the end of the break event and
     * the start of the timesheet
     *
     * @return An integer with the value of the number of seconds between the end of the
     * break event and the start of the timesheet
     */
    public int getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet() {

        // if rounding overlap is set then we return that offset plus 1 second
        if (BrivaDorSetting.isRoundingInstalled() && (BrivaDorSetting.getSetting("rounding", "round_out", "0").equals("1") || BrivaDorSetting.getSetting("rounding", "round_in", "0").equals("1"))) {

            String roundInDirection = BrivaDorSetting.getSetting("rounding", "round_in_direction", "");
            String roundOutDirection = BrivaDorSetting.getSetting("rounding", "round_out_direction", "");
            // A rounding window applies only when a direction is "nearest" or the in and out
            // directions differ. Matching one-sided directions fall through to the one-second
            // default below.
            if (roundInDirection.equals("nearest") || roundOutDirection.equals("nearest") || !roundInDirection.equals(roundOutDirection)) {
                // The rounding minutes settings are stored as strings, parsed as doubles,
                // converted to seconds and truncated to int. For example, with round_out_min "5"
                // and round_in_min "7.5" the result is max(300, 450) = 450, and the method returns
                // 451.
                int maxRoundingOffsetSeconds = (int)Math.max(Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue()) * 60.0, Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_in_min").getValue()) * 60.0);
                return maxRoundingOffsetSeconds + 1;
            }

        }

        // When no rounding applies, the allowed gap between the break end and the timesheet start
        // is one second.
        return 1;

    }

    /**
     * This method is used to get the maximum time between the end of a prebreak shift and
     * the start of a post break shift
     *
     * @return An integer with the value of the maximum time between the end of a
     * prebreak shift and the start of a post break shift
     */
    public int getMaxShiftDurationBetweenBreakAndTimesheet() {

        // 3 minute default
        return 180;

    }

    /**
     * Determines whether the given user is currently clocked into a manual break jobcode
     *
     * @return true if the user is on break or false if they are not
     */
    public boolean isUserOnBreak(int loggedInUserId) {

        try {
            // Only a user on the clock can be on break. A malformed active timesheet is logged and
            // treated as not on break.
            if (isUserOnTheClock(loggedInUserId)) {
                String currentTimesheetString = getActiveTimesheet(loggedInUserId);
                if (currentTimesheetString != null) {
                    int jobcodeId = new JSONObject(currentTimesheetString).getInt("jobcode_id");
                    return BrivaDorJobcode.isManualBreakJobcode(jobcodeId);
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isUserOnBreak - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return false;

    }

    /**
     * Gets the break name for the active timesheet
     */
    public String getBreakNameForActiveTimesheet(int loggedInUserId) {

        // An empty string is returned when the user is off the clock or not on a break, when the
        // active timesheet cannot be parsed, or when the jobcode cannot be loaded.
        try {
            if (isUserOnTheClock(loggedInUserId)) {
                String currentTimesheetJSONString = getActiveTimesheet(loggedInUserId);
                if (currentTimesheetJSONString != null) {
                    int localJobcodeId = new JSONObject(currentTimesheetJSONString).getInt("jobcode_id");
                    if (BrivaDorJobcode.isManualBreakJobcode(localJobcodeId)) {
                        try {
                            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, localJobcodeId);
                            return brivaDorJobcode.getName();
                        } catch (BrivaDorJobcodeException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getBreakNameForActiveTimesheet - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getBreakNameForActiveTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return "";

    }

    public boolean canEnterManualBreaks() {
        // Manual breaks are allowed whenever getManualBreakJobcodes(true) returns at least one
        // jobcode.
        return BrivaDorJobcode.getManualBreakJobcodes(true).size() > 0;
    }

    /**
     * This util method is used to compare the custom fields in two HashMaps with
     * Integer keys that represent custom field local ids mapped to custom field values
     * values in the HashMap.
     *
     * @param customFields1 the first of two HashMaps to be compared
     * @param customFields2 the second of two HashMaps to be compared.
     * @return true if all key-value mappings contained in customFields1 exist in customFields2
     * and all key-value mappings contained in customFields2 exist in customFields1, false in any
     * other case.
     */
    public boolean matchCustomFields(HashMap<Integer, String> customFields1, HashMap<Integer, String> customFields2) {

        // loop through the set of key-value mappings in custom field mapping 1 and perform the following checks:
        for (Map.Entry<Integer, String> cf1Entry : customFields1.entrySet()) {
            // customFields1 is iterated directly, so it must not be null. customFields2 may be
            // null, and every field in customFields1 is then compared against null.
            Integer customField1Id = cf1Entry.getKey();
            String customField1Value = cf1Entry.getValue();
            // An id absent from customFields2 is compared as null. compareCustomFieldValues
            // therefore decides whether a missing field counts as equal to a present one.
            String customField2Value = null;
            if (customFields2 != null) {
                customField2Value = customFields2.get(customField1Id);
            }

            // if compare values returns false this is a custom field mismatch
            if (!compareCustomFieldValues(customField1Value, customField2Value)) {
                return false;
            }
        }

        // loop through the set of key-value mappings in custom field mapping 2 and perform the following checks for any
        // local custom field ids that were not included in the previous loop:
        if (customFields2 != null) {
            for (Map.Entry<Integer, String> cf2Entry : customFields2.entrySet()) {
                Integer customField2Id = cf2Entry.getKey();

                // Only ids missing from customFields1 are checked here, because shared ids were
                // already compared in the first loop. Their values are compared against null.
                if (!customFields1.containsKey(customField2Id)) {
                    if (!compareCustomFieldValues(customFields2.get(customField2Id), null)) {
                        return false;
                    }
                }
            }
        }

        // if we made it up to here then all mappings from customFields1 were found in customFields2 and all mappings
        // from customFields2 were found in customFields1, we can send off the good report that the custom fields match
        return true;
    }

    /**
     * This util method is used to determine if the timesheet item represents a break
     * that is part of a larger shift
     *
     * @param timesheetItem An instance of JSONObject representing a timesheet item.
     * @return A boolean value indicating whether or not the timesheet item was part
     * of a larger shift
     */
    public boolean isTimesheetBreakPartOfShift(JSONObject timesheetItem) {

        try {

            int jobcodeId = timesheetItem.getInt("jobcode_id");

            // Non-break timesheets are never part of a shift break, so no neighbour lookup is
            // done.
            if (!BrivaDorJobcode.isManualBreakJobcode(jobcodeId))
                return false;

            // The window is the fixed 180 seconds, regardless of rounding settings.
            int maxShiftDurationSeconds = getMaxShiftDurationBetweenBreakAndTimesheet();
            // Neighbouring timesheets are looked up for the logged-in user, not for a user id read
            // from timesheetItem.
            int currentUserId = BrivaDorUser.getLoggedInUserId();
            // The break's own start and end bound the neighbour search. A work timesheet ending
            // within the window before the break start, or starting within it after the break end,
            // ties the break to a shift.
            Date prevTimesheetEndTime = dateTimeHelper.dateObjectFromISO8601(timesheetItem.getString("start"));
            Date postTimesheetStartTime = dateTimeHelper.dateObjectFromISO8601(timesheetItem.getString("end"));

            // get the timesheet associated with this break and custom field matches
            JSONObject preTimesheetJSON = getFirstMatchingTimesheetInShiftWithEndTimeAfter(prevTimesheetEndTime, maxShiftDurationSeconds, currentUserId);

            // get the timesheet associated with this break and custom field matches
            JSONObject postTimesheetJSON = getFirstMatchingTimesheetInShiftWithStartTimeBefore(postTimesheetStartTime, maxShiftDurationSeconds, currentUserId);

            // One neighbour on either side is enough to count the break as part of a shift.
            return !((preTimesheetJSON == null) && (postTimesheetJSON == null));

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isTimesheetBreakPartOfShift - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return false;

    }

    // Returns -1 on failure, 0 when no neighbouring timesheet was changed, 1 otherwise.
    public int removeBreakFromShift(JSONObject break_timesheet){
        boolean success = true;
        boolean shift_timesheet_deleted = false;
        boolean shift_timesheet_saved = false;

        try {
            // The break row is deleted before anything else. If that fails, nothing is touched and
            // -1 is returned. If a later step fails, the break stays deleted and the method still
            // returns -1.
            if(!deleteTimesheet(Integer.valueOf(break_timesheet.getString("_id")), null, false, false))  // break timesheet is deleted
                return -1;

            // One buffer is used for both neighbour lookups. It bounds how far a timesheet may sit
            // from the break edge and still count as the same shift.
            int max_shift_duration_buffer_still_considered_shift = getMaxShiftDurationBetweenBreakAndTimesheet();

            try {
                Date prev_timesheet_end_time = dateTimeHelper.dateObjectFromISO8601(break_timesheet.getString("start"));
                Date post_timesheet_start_time = dateTimeHelper.dateObjectFromISO8601(break_timesheet.getString("end"));

                int current_user_id = BrivaDorUser.getLoggedInUserId();
                // The earlier neighbour is searched from the break's start and the later neighbour
                // from the break's end, so each lookup anchors on the edge it would touch.
                JSONObject prev_timesheet_JSON = getFirstMatchingTimesheetInShiftWithEndTimeAfter(prev_timesheet_end_time,max_shift_duration_buffer_still_considered_shift,current_user_id);
                JSONObject post_timesheet_JSON = getFirstMatchingTimesheetInShiftWithStartTimeBefore(post_timesheet_start_time,max_shift_duration_buffer_still_considered_shift,current_user_id);

                if (prev_timesheet_JSON == null && post_timesheet_JSON != null) {
                    // post shift timesheet is saved with new start time
                    try {
                        JSONObject post_timesheet_JSONObject = new JSONObject(post_timesheet_JSON.getString("json_object"));
                        HashMap<Integer,String> custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(post_timesheet_JSONObject.getString("customfields"));
                        // Only a later timesheet exists, so its start moves back to the break's
                        // start to cover the gap the break leaves.
                        shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(post_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                post_timesheet_JSON.getInt("jobcode_id"),
                                break_timesheet.getString("start"),
                                post_timesheet_JSON.getString("end"),
                                custom_fields, post_timesheet_JSONObject.getString("notes"), post_timesheet_JSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                        );
                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge post timesheet after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged post timesheet after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving post timesheet: " + e.getMessage());
                        success = false;
                    }
                } else if (prev_timesheet_JSON != null && post_timesheet_JSON != null) {
                    // merging prev and post timesheet
                    JSONObject prev_timesheet_JSONObject = new JSONObject(prev_timesheet_JSON.getString("json_object"));
                    JSONObject post_timesheet_JSONObject = new JSONObject(post_timesheet_JSON.getString("json_object"));
                    HashMap<Integer,String> prev_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(prev_timesheet_JSONObject.getString("customfields"));
                    HashMap<Integer,String> post_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(post_timesheet_JSONObject.getString("customfields"));

                    // Jobcode ID must match, and custom fields must match
                    boolean timesheets_match;
                    // Both timesheets are merged into one only when the jobcode and every custom
                    // field are equal. Otherwise the later timesheet alone absorbs the break gap.
                    if(prev_timesheet_JSON.getInt("jobcode_id") != post_timesheet_JSON.getInt("jobcode_id"))  // does jobcode stay same
                        timesheets_match = false;
                    else
                        timesheets_match = matchCustomFields(prev_timesheet_custom_fields,post_timesheet_custom_fields);  // do all custom fields stay the same

                    try {
                        if (timesheets_match){  // merged shift timesheet
                            // The later timesheet is deleted before the earlier one is extended.
                            // If the delete fails, success is set false but the earlier timesheet
                            // is still extended.
                            shift_timesheet_deleted = deleteTimesheet(Integer.valueOf(post_timesheet_JSON.getString("_id")), null, false, false);  // post timesheet is deleted
                            if(!shift_timesheet_deleted) {
                                TLog.error(LOG_TAG, "Merging shift - Error attempting to delete post timesheet after deleting break!");
                                success = false;
                            }

                            // Identical notes are kept once. Different notes are joined, e.g. "A"
                            // and "B" become "A [MERGE] B".
                            String merge_shift_notes = prev_timesheet_JSONObject.getString("notes").equals(post_timesheet_JSONObject.getString("notes")) ? prev_timesheet_JSONObject.getString("notes") : prev_timesheet_JSONObject.getString("notes") + " [MERGE] " + post_timesheet_JSONObject.getString("notes");

                            // The merged row keeps the earlier timesheet's id, start, custom
                            // fields and stored JSON, and takes only its end from the later
                            // timesheet.
                            shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(prev_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                prev_timesheet_JSON.getInt("jobcode_id"),
                                prev_timesheet_JSON.getString("start"),
                                post_timesheet_JSON.getString("end"),   // ends at end time of post timesheet job
                                prev_timesheet_custom_fields, merge_shift_notes, prev_timesheet_JSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                            );
                        } else {    // prev and post timesheets don't match, have different jobcode or custom fields
                            // post shift timesheet is saved with new start time
                            shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(post_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                post_timesheet_JSON.getInt("jobcode_id"),
                                break_timesheet.getString("start"),
                                post_timesheet_JSON.getString("end"),
                                post_timesheet_custom_fields, post_timesheet_JSONObject.getString("notes"), post_timesheet_JSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                            );
                        }

                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge pre and post timesheets after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged pre and post timesheets after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving pre and post timesheets: " + e.getMessage());
                        success = false;
                    }
                } else if (prev_timesheet_JSON != null && post_timesheet_JSON == null) {
                    // pre shift timesheet is saved with new end time
                    try {
                        JSONObject prev_timesheet_JSONObject = new JSONObject(prev_timesheet_JSON.getString("json_object"));
                        HashMap<Integer,String> prev_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(prev_timesheet_JSONObject.getString("customfields"));
                        // Only an earlier timesheet exists, so its end moves forward to the
                        // break's end. When neither neighbour is found, no branch runs and the
                        // result is 0.
                        shift_timesheet_saved = saveRegularTimesheet(
                            Integer.valueOf(prev_timesheet_JSON.getInt("_id")),
                            current_user_id,
                            prev_timesheet_JSON.getInt("jobcode_id"),
                            prev_timesheet_JSON.getString("start"),
                            break_timesheet.getString("end"),
                            prev_timesheet_custom_fields, prev_timesheet_JSONObject.getString("notes"), prev_timesheet_JSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                        );
                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge pre timesheet after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged pre timesheet after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving pre timesheet: " + e.getMessage());
                        success = false;
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - removeBreakFromShiftForIndexPath - stackTrace: \n" + Log.getStackTraceString(e));
                success = false;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - removeBreakFromShiftForIndexPath - stackTrace: \n" + Log.getStackTraceString(e));
            success = false;
        }

        // -1 wins whenever any step failed, even if a neighbour was saved; 0 means the break was
        // deleted but no neighbouring timesheet was found or changed.
        return !success ? -1 : !shift_timesheet_deleted && !shift_timesheet_saved ? 0 : 1;
    }

    public boolean isAutoBreak(int breakJobcodeId) {
        return jobcodeHelper.isAutoBreak(breakJobcodeId);
    }

    public boolean isFullBreakRequired(int breakJobcodeId) {
        return jobcodeHelper.isFullBreakRequired(breakJobcodeId);
    }

    public int getBreakDurationTimeSeconds(int breakJobcodeId) {
        return jobcodeHelper.getBreakDurationTimeSeconds(breakJobcodeId);
    }

    /**
     * Each part returns whatever it had summed when a query error occurred, so a failure yields a
     * partial total rather than an exception.
     */
    public Integer calculateDurationForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        int manualTimeWorked = calculateManualTimeForPeriod(userId, startDate, endDate, excludedTimesheetIds, includeUnpaidJobCodes);
        int regularTimeWorked = calculateRegularTimeForPeriod(userId, startDate, endDate, excludedTimesheetIds, includeUnpaidJobCodes);

        return (manualTimeWorked+regularTimeWorked);
    }

    private Integer calculateRegularTimeForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        String table = "timesheets";
        String[] columns = {"duration", "start", "end"};
        // The date range is inclusive on both ends and compares only the date part. adjustedWhere
        // is appended verbatim, so it must carry its own leading connector.
        String conditionalWhere = "user_id = ? AND DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 0 AND type = 'regular'";
        String[] conditionalWhereArgs = {String.valueOf(userId), startDate, endDate};
        String adjustedWhere = adjustedWhereClauseQuery(excludedTimesheetIds, includeUnpaidJobCodes);
        if(!adjustedWhere.isEmpty()) {
            conditionalWhere += adjustedWhere;
        }

        Cursor dbCursor = null;
        int timeWorked = 0;
        try {
            // finished regular timesheets
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            // For finished timesheets, seconds are recomputed from start and end; the stored
            // duration column is not used.
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    String startTime = dbCursor.getString(dbCursor.getColumnIndex("start"));
                    String endTime = dbCursor.getString(dbCursor.getColumnIndex("end"));
                    Date startTimeDate = dateTimeHelper.dateObjectFromISO8601(startTime);
                    Date endTimeDate = dateTimeHelper.dateObjectFromISO8601(endTime);
                    HashMap<String, Integer> timeWorkedInformation = HelperLibrary.calculateTimeWorked(startTimeDate, endTimeDate);
                    timeWorked += timeWorkedInformation.get("seconds");
                }
            }
            // This first cursor is closed here because the variable is reassigned below, and
            // finally only sees the last cursor.
            dbCursor.close();

            // active regular timesheets are counted up to now
            columns[0] = "(strftime('%s', 'now') - strftime('%s', start)) AS duration";
            // The clause is rebuilt with active = 1. The same argument array still fits because
            // the placeholder order is unchanged.
            conditionalWhere = "user_id = ? AND DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 1 AND type = 'regular'";
            if(!adjustedWhere.isEmpty()) {
                conditionalWhere += adjustedWhere;
            }

            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    timeWorked += dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - calculateRegularTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeWorked;
    }

    public Integer calculateManualTimeForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        String table = "timesheets";
        String[] columns = {"duration"};
        String conditionalWhere = "DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 0 AND type = 'manual' AND user_id = ?";
        // The argument order differs from the regular query because the placeholders appear in a
        // different order here.
        String[] conditionalWhereArgs = {startDate, endDate, String.valueOf(userId)};
        String adjustedWhere = adjustedWhereClauseQuery(excludedTimesheetIds, includeUnpaidJobCodes);
        if(!adjustedWhere.isEmpty()) {
            conditionalWhere += adjustedWhere;
        }

        Cursor dbCursor = null;
        int timeWorked = 0;
        try {
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    timeWorked += dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - calculateManualTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeWorked;
    }

    public Integer getManualTimesheetSeconds(Integer hrs, Integer min) {
        // Example: 1 h 30 min gives 5400. A null hrs or min throws NullPointerException on
        // unboxing.
        return (int) ((hrs * 3600) + (min * 60));
    }

    private Integer getRegularTimesheetSeconds(String startString, String endString) {
        Date startTime = dateTimeHelper.dateObjectFromISO8601(startString);
        Date endTime = dateTimeHelper.dateObjectFromISO8601(endString);
        long difference = endTime.getTime() - startTime.getTime();
        // The cast applies before the division. Milliseconds become whole seconds truncated toward
        // zero, e.g. 90 500 ms gives 90.
        return (int) difference/1000;
    }

    public Integer getNumberOfTimesheetsCreated() {
        // Defaults to "0" when the preference is absent. A non-numeric stored value throws
        // NumberFormatException.
        return Integer.valueOf(BrivaDorPreference.getPreference("timesheet_creation_count", "0").getValue());
    }

    /**
     * Each active timesheet appends its own "Xh MMm" segment with no separator. With no active
     * timesheet, the result is an empty string.
     */
    public String getTaskTotalActionBarString(Integer userId) {
        String table = "timesheets";
        String[] columns = {"start"};
        String conditionalWhere = "active = 1 AND user_id = ?";
        String[] conditionalWhereArgs = {String.valueOf(userId)};
        String task_total = "";

        Cursor dbCursor = null;
        try {
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    String startTime = dbCursor.getString(dbCursor.getColumnIndex("start"));
                    Date startTimeDate = dateTimeHelper.dateObjectFromISO8601(startTime);
                    Date todaysDate = dateTimeHelper.dateObjectFromISO8601(null);
                    HashMap<String, Integer> timeWorkedInformation = HelperLibrary.calculateTimeWorked(startTimeDate, todaysDate);
                    int hrs = timeWorkedInformation.get("hrs");
                    int mins = timeWorkedInformation.get("mins");
                    // A start later than now gives negative parts. The sign is printed once and
                    // absolute values follow, e.g. "-1h 05m".
                    if(hrs < 0 || mins < 0) {
                        hrs = Math.abs(hrs);
                        mins = Math.abs(mins);
                        task_total = task_total+'-';
                    }

                    task_total = task_total+hrs+"h ";
                    if(mins < 10) {
                        task_total = task_total+'0';
                    }
                    task_total = task_total+mins+"m";
                }
            }

            if(dbCursor != null)
                dbCursor.close();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTaskTotalActionBarString - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return task_total;
    }

    /**
     * Seconds are dropped, e.g. 5430 gives "1:30". Negative input keeps the sign: -5430 gives
     * "-1:30", and -1800 gives "-0:30" because hrs truncates to 0.
     */
    public String getFormattedTimeWorkedString(int timeWorkedSeconds) {
        String formattedTimeWorked = "";

        int hrs = timeWorkedSeconds / 3600;
        int mins = (int) ((timeWorkedSeconds - (hrs * 3600)) / 60.00);
        if(hrs < 0 || mins < 0) {
            hrs = Math.abs(hrs);
            mins = Math.abs(mins);
            formattedTimeWorked = formattedTimeWorked+"-";
        }

        formattedTimeWorked = formattedTimeWorked+hrs+":";
        if(mins < 10) {
            formattedTimeWorked = formattedTimeWorked+"0";
        }
        formattedTimeWorked = formattedTimeWorked+mins;

        return formattedTimeWorked;
    }

    /**
     * Returns the hours, minutes and formatted time string of an ISO 8601 time,
     * and whether or not it is am or pm.
     */
    public HashMap<String, Object> getFormattedTimeHelper(String formatted) {
        // A setting of 12 selects the 12-hour clock. Any other value gives a 24-hour clock with a
        // zero-padded hour.
        Integer timeFormatSetting = BrivaDorSetting.getTimeFormat();

        String formattedTime = "";
        HashMap<String, Object> formattedTimeHelperReturn = new HashMap<>();
        // These defaults are returned unchanged on the "--:--" path: hours 0, minutes 0 and "am".
        formattedTimeHelperReturn.put("formattedHours", 0);
        formattedTimeHelperReturn.put("formattedMins", 0);
        formattedTimeHelperReturn.put("formattedTimeString", "");
        formattedTimeHelperReturn.put("amPmHourClock", "am");

        Pattern pattern = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})");
        Matcher matcher = pattern.matcher(formatted);
        // Only the first date-shaped substring is checked. When it equals this literal, the time
        // is shown as "--:--" and the string is never parsed.
        if (matcher.find() && matcher.group(1).equalsIgnoreCase("1969-12-31")){
            formattedTime = "--:--";
            formattedTimeHelperReturn.put("formattedTimeString", formattedTime);
        } else {
            Date formattedDate = dateTimeHelper.dateObjectFromISO8601(formatted);
            int hour = Integer.valueOf(dateTimeHelper.stringFromDate(formattedDate, "HH"));
            int min = Integer.valueOf(dateTimeHelper.stringFromDate(formattedDate, "mm"));
            // formattedHours keeps the 24-hour value because it is stored before the 12-hour
            // conversion below.
            formattedTimeHelperReturn.put("formattedHours", hour);
            formattedTimeHelperReturn.put("formattedMins", min);

            if(timeFormatSetting == 12) {
                if (hour >= 12) {
                    formattedTimeHelperReturn.put("amPmHourClock", "pm");
                    // 12-hour mapping: 0 becomes 12 am, 12 stays 12 pm, and 13 becomes 1 pm. The
                    // hour is not zero-padded in this mode.
                    hour = hour > 12 ? hour - 12 : hour;
                } else {
                    hour = hour == 0 ? hour + 12 : hour;
                }
                formattedTime += String.valueOf(hour) + ":";
                // A char plus a String concatenates, so minute 5 becomes "05".
                formattedTime += min < 10 ? '0' + String.valueOf(min) : String.valueOf(min);
            } else {
                formattedTimeHelperReturn.put("amPmHourClock", "");
                formattedTime += hour < 10 ? '0' + String.valueOf(hour) + ":" : String.valueOf(hour) + ":";
                formattedTime += min < 10 ? '0' + String.valueOf(min) : String.valueOf(min);
            }
            formattedTimeHelperReturn.put("formattedTimeString", formattedTime);
        }

        return formattedTimeHelperReturn;
    }

    /**
     * Checks to see if there are any items waiting to be sent to brivador
     */
    public boolean unsyncedItems() {
        String tableName = "timesheets";
        String[] columns = {"COUNT(*) AS count"};
        String selection = "synchronized = 0";

        Cursor dbCursor = null;
        // Tables are checked in this order, and the first with a row where synchronized = 0
        // returns true. COUNT(*) always returns exactly one row. An early return leaves the open
        // cursor to the finally block.
        try {
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);

            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        // number of unsynced timesheets
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "users";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced users
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "jobcodes";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced jobcodes
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "jobcode_assignments";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced jobcode_assignments
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
            dbCursor.close();

            tableName = "reminders";
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, null, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        //  number of unsynced reminders
                        TLog.debug(LOG_TAG, "Unsynced items in " + tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - unsyncedItems - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Reached when no table has unsynced rows or a query failed; geolocation data is then the
        // deciding check.
        return BrivaDorGeolocation.areUnsynchronizedItems();
    }

    /**
     * Used to sign out the current user
     */
    public boolean userSignOut(Context viewContext) {
        return userSignOut(viewContext, "", null);
    }

    public boolean userSignOut(Context viewContext, String postAuthenticationAction, Uri callbackUri) {

        // cancel alarm and remove notification
        new BrivaDorSyncJob(viewContext).cancelRepeatingSyncJob();
        BrivaDorLocationManager.stopLocationServices();
        new NotificationBroadcastReceiver().cancelAlarm(viewContext);
        NotificationHelper.updateOnTheClockStateNotification(viewContext, false, getTaskTotalActionBarString(BrivaDorUser.getLoggedInUserId()));

        // stop sync service
        Intent syncServiceIntent = new Intent(viewContext, BrivaDorSyncService.class);
        viewContext.stopService(syncServiceIntent);

        //stop location tracking service
        Intent locationServiceIntent = new Intent(viewContext, BrivaDorLocationChangedService.class);
        viewContext.stopService(locationServiceIntent);

        // delete current_user from shared preferences
        SharedPreferences tsPrefs = PreferenceManager.getDefaultSharedPreferences(viewContext);
        SharedPreferences.Editor tsPrefsEditor = tsPrefs.edit();
        tsPrefsEditor.remove("current_user");
        tsPrefsEditor.remove("apiToken");
        // commit() writes synchronously, so the credentials are gone before the auth row is
        // deleted and the login screen starts.
        tsPrefsEditor.commit();

        // delete auth table entry
        brivaDorDbHandler.delete("auth", null, null);

        if (BrivaDorMobile.isVisible) {
            // start app with login
            Intent singInActivityIntent = new Intent(context, LoginActivity.class);
            singInActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required when starting an activity from a non-Activity context.
            // CLEAR_TASK empties the back stack so the previous screens cannot be reached after
            // signing out.
            singInActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!postAuthenticationAction.isEmpty()) {
                singInActivityIntent.putExtra(postAuthenticationAction, true);
            }

            if (callbackUri != null) {
                singInActivityIntent.setData(callbackUri);
            }

            context.startActivity(singInActivityIntent);

        } else {
            // When the app is not in the foreground, the requested action is stored as a boolean
            // preference keyed by the action name instead of being passed to the login screen.
            tsPrefsEditor.putBoolean(postAuthenticationAction, true);
            tsPrefsEditor.commit();
        }

        return true;
    }


    /*
     * Used to determine if an endpoint has ever been synced before
     * @return boolean
     */
    public boolean isEndpointFirstSync(String endpoint, String updatetype) {

        String timelastsync = getSyncStatus(endpoint, updatetype);

        // A null last-sync time means the endpoint has never completed a sync for this update
        // type.
        if (timelastsync == null) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Used to reset the sync status of an endpoint
     */
    public void resetSyncEndpoint(String endpoint, String updatetype) {
        brivaDorDbHandler.resetSyncEndpoint(endpoint, updatetype);
    }

    /**
     * Resets the application by recreating the database
     *
     * @return boolean
     */
    public boolean userResetApp() {
        // Recreate the database
        brivaDorDbHandler.deleteDatabase(brivaDorDbHandler.getDb());
        brivaDorDbHandler.createDatabase(brivaDorDbHandler.getDb());

        return true;
    }

    /**
     * Checks to see if the network is online and working
     *
     * @return boolean
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        boolean hasNetworkAccess = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Type 0 is mobile and type 1 is Wi-Fi. Either in the CONNECTED state counts as
            // online. Any exception leaves the result false.
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                hasNetworkAccess = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    hasNetworkAccess = true;
            }

            status = (hasNetworkAccess == true ? true : false);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isNetworkOnline - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }

        return status;
    }

    /**
     * Checks to see if the device has a Wifi connection
     *
     * @return boolean
     */
    public boolean hasWifiConnection() {
        boolean hasConnection = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked. When there is none, the result is false.
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                hasConnection = true;
            }
        }

        return hasConnection;
    }

    /**
     * Used to populate the timecard fields with the selected jobcode
     *
     * @param localJobcodeId
     * @param localCustomFields
     * @return the fields to display
     */

    public ArrayList<JSONObject> getTimecardFields(int localJobcodeId, HashMap<Integer, String> localCustomFields) {
        ArrayList<JSONObject> displayInformation;

        // Either condition alone reduces the fields to a single jobcode entry. If building that
        // entry throws, execution falls through to the settings-driven path below.
        if (!BrivaDorJobcode.areCustomFieldsVisibleWithLocalJobcodeId(localJobcodeId) || !BrivaDorSetting.isCustomFieldsInstalled()) {
            try {
                displayInformation = new ArrayList<JSONObject>();

                TLog.info(LOG_TAG, "Custom fields are not visible with the selected jobcode (" + localJobcodeId + ") or custom fields are not installed");
                JSONObject json = new JSONObject();
                json.put("type", "jobcode");
                json.put("id", localJobcodeId);
                displayInformation.add(json);
                return displayInformation;
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimecardFields - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }

        // get timecard fields from settings table
        BrivaDorSetting timecardFieldsSetting = BrivaDorSetting.getSetting("general", "timecard_fields");
        String timecardFieldsSettingValue = timecardFieldsSetting.getValue();
        // A setting without commas yields a one-element array holding the whole value.
        String[] timecardFields = timecardFieldsSettingValue.split(",");

        displayInformation = getTimecardFields(localJobcodeId, localCustomFields, timecardFields);

        // clear out removed fields from the existing values, otherwise they will still be saved
        HashMap<Integer, String> localCustomFieldsClone = (HashMap<Integer, String>) localCustomFields.clone();

        for (Integer customFieldId : localCustomFieldsClone.keySet()) {
            boolean delete = true;

            // keep the value only if the custom field is still among the displayed timecard fields
            for (JSONObject json : displayInformation) {
                try {
                    if (json.getString("type").equals("customfield")) {
                        if (json.getInt("id") == customFieldId) {
                            delete = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // skip malformed entries
                    continue;
                }
            }

            if (delete) {
                localCustomFields.remove(customFieldId);
            }
        }
        return displayInformation;
    }

    /****
     *
     * Shared Preference Functions
     *
     ***/

    /**
     * Used to retrieve the last sync down time
     *
     * @return string
     */
    private String getLastSyncDown() {
        return getPreference("last_sync_down");
    }

    /**
     * Used to retrieve the sync out time
     *
     * @return string
     */
    public String getLastSyncUp() {
        return getPreference("last_sync_up");
    }

    /**
     * Used to get the Google Cloud Messaging registration id
     *
     * @return string
     */
    public String getGCMRegistrationId() {
        SharedPreferences tsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Never null: an empty string means no registration is stored.
        String registrationId = tsPrefs.getString("gcm_registration_id", "");
        if (registrationId.isEmpty()) {
            TLog.info(LOG_TAG, "GCM Registration not found.");
        }
        return registrationId;
    }

    /**
     * Used to get the current app version code
     *
     * @return int
     */
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if this app's own package cannot be found.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Used to get the SDK version of the current device
     *
     * @return int
     */
    private int getDeviceSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Used to determine if the current device supports certain functionality
     *
     * @param offendingSdkVersion
     * @return boolean
     */
    public boolean doesDeviceSupportSdkVersion(int offendingSdkVersion) {
        boolean result = false;
        // Inclusive: a device running exactly the given SDK level is supported.
        if (getDeviceSdkVersion() >= offendingSdkVersion) {
            result = true;
        }
        return result;
    }

    /**
     * Gets the current application's version
     *
     * @return String
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get the app version name: " + e.getMessage());
        }
        return versionName;
    }

    /**
     * Gets the initial install version of BrivaDor for this device
     *
     * @return String
     */
    private String getInitialInstallAppVersionName() {
        String version = null;
        Cursor dbCursor = null;
        try {
            // Ascending ctime with a limit of one selects the earliest recorded version. The
            // result is null when the table is empty or the query fails.
            dbCursor = brivaDorDbHandler.query("versions", null, null, null, "ctime", "1");
            while (dbCursor.moveToNext()) {
                version = dbCursor.getString(dbCursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - shouldDisplayWhatsNew - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return version;
    }

    /**
     * Gets the app's current major version
     *
     * @return String
     */
    public String getAppMajorVersion() {
        return parseAppVersion(getAppVersionName())[0];
    }

    /**
     * Gets the app's current minor version
     *
     * @return String
     */
    public String getAppMinorVersion() {
        return parseAppVersion(getAppVersionName())[1];
    }

    /**
     * Gets the app's current app patch version
     *
     * @return String
     */
    public String getAppPatchVersion() {
        return parseAppVersion(getAppVersionName())[2];
    }

    /**
     * Gets the app's current app build date version
     *
     * @return String
     */
    public String getAppBuildDateVersion() {
        // Throws if the version name has fewer than four dot-separated parts; lower indexes need
        // correspondingly fewer parts.
        return parseAppVersion(getAppVersionName())[3];
    }

    /**
     * Parses a version string and returns an array of each app version piece (major, minor, patch, build date)
     *
     * @return String[]
     */
    private String[] parseAppVersion(String appVersionString) {
        return appVersionString.split("\\.");
    }

    /**
     * Compares two app versions by major, minor and patch version
     *
     * @return -1, 0 or 1
     */
    public int compareAppVersion(String appversion1, String appVersion2) {

        String[] appVersion1Array = parseAppVersion(appversion1);
        String[] appVersion2Array = parseAppVersion(appVersion2);

        int appVersion1MajorVersion = Integer.parseInt(appVersion1Array[0]);
        int appVersion2MajorVersion = Integer.parseInt(appVersion2Array[0]);

        if (appVersion1MajorVersion < appVersion2MajorVersion) {
            return -1;
        } else if (appVersion1MajorVersion > appVersion2MajorVersion) {
            return 1;
        } else {
            int appVersion1MinorVersion = Integer.parseInt(appVersion1Array[1]);
            int appVersion2MinorVersion = Integer.parseInt(appVersion2Array[1]);

            if (appVersion1MinorVersion < appVersion2MinorVersion) {
                return -1;
            } else if (appVersion1MinorVersion > appVersion2MinorVersion) {
                return 1;
            } else {
                int appVersion1PatchVersion = Integer.parseInt(appVersion1Array[2]);
                int appVersion2PatchVersion = Integer.parseInt(appVersion2Array[2]);

                if (appVersion1PatchVersion < appVersion2PatchVersion) {
                    return -1;
                } else if (appVersion1PatchVersion > appVersion2PatchVersion) {
                    return 1;
                } else {
                    // same version except for the build date, which is not compared
                    return 0;
                }
            }
        }
    }

    /**
     * Determines whether the what's new information should be displayed
     *
     * @return boolean
     */
    public boolean shouldDisplayWhatsNew(String whatsNewVersion) {
        boolean displayWhatsNew = false;
        if (!wasWhatsNewAlreadyDisplayed(whatsNewVersion)) {
            String initialInstallVersion = getInitialInstallAppVersionName();
            String currentAppVersion = getAppVersionName();
            // Versions compared by major, minor and patch only. Example with initial 2.0.0, what's
            // new 2.1.0 and current 2.2.0: shown. With current 2.1.0 it is also shown, with
            // current 2.0.5 it is not, and a device whose initial install equals the current
            // version never sees it.
            if (compareAppVersion(whatsNewVersion, initialInstallVersion) == -1
                    || compareAppVersion(whatsNewVersion, initialInstallVersion) == 0
                    || compareAppVersion(initialInstallVersion, currentAppVersion) == 0) {
                // do not show if what's new version is older than the initial install version
                // what's new version is the same as the initial install version
                // or the initial install version is the same as the current app version
                displayWhatsNew = false;
            } else {
                // show what's new if the initial installed version is older than the what's new version
                // and the whats new version is older than the current version
                if (compareAppVersion(initialInstallVersion, whatsNewVersion) == -1
                        && compareAppVersion(whatsNewVersion, currentAppVersion) == -1) {
                    displayWhatsNew = true;
                } else if (compareAppVersion(whatsNewVersion, currentAppVersion) == 0) {
                    displayWhatsNew = true;
                }
            }
        }
        return displayWhatsNew;
    }

    /**
     * Determines whether the what's new information was already displayed for the given version
     *
     * @return boolean
     */
    public boolean wasWhatsNewAlreadyDisplayed(String whatsNewVersion) {
        boolean displayWhatsNew = false;
        String versionWhenWhatsNewLastDisplayed = getPreference("whats_new_app_version", "");
        if (!versionWhenWhatsNewLastDisplayed.isEmpty()) {
            switch (compareAppVersion(versionWhenWhatsNewLastDisplayed, whatsNewVersion)) {
                case -1: // version that we supposed to display is newer than what was already displayed
                    displayWhatsNew = false; // false because it has not been displayed yet
                    break;
                case 0: // this version does not need to display what's new
                    displayWhatsNew = true; // so return true in this case to let the caller know that we shouldnt display
                    break;
                case 1: // what was most recently displayed was greater than the what's new we are checking for
                    displayWhatsNew = true;
                    break;
            }
        }
        return displayWhatsNew;
    }

    /**
     * Used to add the the current app version to the version table
     */
    public void addLatestVersionToVersionTable() {
        Cursor dbCursor = null;
        try {
            // Newest row by ctime. With no rows, the current version is inserted.
            dbCursor = brivaDorDbHandler.query("versions", null, null, null, "ctime desc", "1");
            String version = "";
            while (dbCursor.moveToNext()) {
                version = dbCursor.getString(dbCursor.getColumnIndex("version"));
            }

            if (!version.equals(getAppVersionName())) {
                addCurrentVersionToVersionTable();
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addLatestVersionToVersionTable - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
    }

    /**
     * Used to add the the current app version to the version table
     */
    public void addCurrentVersionToVersionTable() {
        String versionName;
        Integer versionCode;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageinfo.versionName;
            versionCode = packageinfo.versionCode;

            TLog.info(LOG_TAG, "BrivaDor for Android upgraded to version " + versionName + " (" + versionCode + ")");

            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);
            ContentValues vals = new ContentValues();
            vals.put("version", versionName);
            vals.put("type", "upgrade");
            // The versions queries order by this text column, so the stored format has to sort
            // chronologically as text.
            vals.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(null)); // null=now

            db.insert("versions", vals);


            // after an upgrade, check the notification registration again
            Intent registrationService = new Intent(context, RegistrationIntentService.class);
            context.startService(registrationService);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addCurrentVersionToVersionTable - stackTrace: " + "\n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Error inserting the upgrade path into the version table.");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - addCurrentVersionToVersionTable - stacktrace: " + "\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Used to return the device's identifier
     *
     * @return string
     */
    public String getDeviceIdentifier() {
        String identifier = null;
        identifier = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Returns an empty string instead of null when the platform has no ID.
        if (identifier == null) {
            identifier = "";
        }

        return identifier;
    }

    public boolean promptShowFullWeekSubmittalMessage() {
        boolean boolReturn = false;
        String promptWeekSubmittalMessage = getPreference("DontShowFullWeekSubmitMessage");
        // Show the message when the preference was never set or is "0"; any other value suppresses
        // it.
        if (promptWeekSubmittalMessage == null || promptWeekSubmittalMessage.compareTo("0") == 0) {
            boolReturn = true;
        }

        return boolReturn;
    }

    /**
     * In order to determine if we should prompt the user to take on in-app app rater, a few checks must be made.
     * 1. does the user have rate_our_app_status set? if so, just return false
     * 2. today is not monday
     * 3. the app has been installed for more than 72 hours
     * 4. the user has created 15 or more timesheets
     * 5. at least 30 days have passed since the user was last prompted to report a problem
     * If any of the checks fail, the user should NOT be prompted.
     *
     * @return
     */
    public boolean shouldShowAppReview() {
        boolean shouldShow = false;
        String appReviewStatus = getPreference("rate_our_app_status");

        // the user already answered the prompt
        if (appReviewStatus != null) {
            return shouldShow;
        }

        // don't prompt on Monday
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == Calendar.MONDAY) {
            return shouldShow;
        }

        // get the number of minutes the user has been using the app (since first install)
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - shouldShowAppReview - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }

        long appUseInMinutes;
        long now = c.getTimeInMillis();

        if (pi == null) {
            appUseInMinutes = 0;
        } else {
            long installedTime = pi.firstInstallTime;
            // Still milliseconds here; converted to minutes below.
            appUseInMinutes = now - installedTime;
        }

        appUseInMinutes = appUseInMinutes / 1000 / 60; // convert this number from milliseconds to minutes

        // the number of minutes in 72 hours prompting someone should wait before seeing the app rater
        if (appUseInMinutes <= 4320) {
            return shouldShow;
        }


        // we should make sure they have been using the app for a while...fifteen is a good number to prompt someone
        int countTimesheetCreated = 0;
        String preference = getPreference("timesheet_creation_count");
        if (preference != null) {
            // Throws NumberFormatException if the stored count is not an integer.
            countTimesheetCreated = Integer.valueOf(preference);
        }

        if (countTimesheetCreated < 15) {
            return shouldShow;
        }

        // for folks who have already been prompted to report a problem they should have 30 days before prompting them
        Date now_ = new Date();
        Date nowMinusOneMonth = dateTimeHelper.addDaysToDate(now_, -30, false);
        // The default is 30 days ago, so a user never asked to report a problem is treated as
        // asked exactly a month ago.
        BrivaDorPreference pref = BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseLastReportAProblem", dateTimeHelper.dateToISO8601String(nowMinusOneMonth));
        long diff = DateTimeHelper.getSecondsBetweenDates(now_, dateTimeHelper.dateObjectFromISO8601(pref.getValue()));
        // 30 × 24 × 60 × 60 = 2,592,000 seconds, which fits in an int.
        long oneMonthInSeconds = 30 * 24 * 60 * 60;

        if (diff < oneMonthInSeconds) { // a month hasn't gone by since they were prompted to report a problem
            return shouldShow;
        }

        // all checks passed, so prompt the user for an app rating
        shouldShow = true;

        return shouldShow;
    }

    /**
     * Sets the current application last used time
     */
    public void updateApplicationLastUsedTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putString("application_last_used_time", dateTimeHelper.dateToISO8601String(null));
        preferencesEditor.commit();
    }

    /**
     * Gets the current application last used time
     *
     * @return
     */
    public String getApplicationLastUsedTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the current time when nothing was ever recorded.
        return prefs.getString("application_last_used_time", dateTimeHelper.dateToISO8601String(null));
    }

    /**
     * Detects if the server time offset is greater than an acceptable tolerance.
     * If the offset is greater than the tolerance, a "time_offset_unacceptable" broadcast is sent.
     *
     * @param serverTime
     */
    public void detectServerOffsetTime(String serverTime) {
        Date serverDateTime = dateTimeHelper.dateObjectFromISO8601(serverTime);
        Date systemDateTime = dateTimeHelper.dateObjectFromISO8601(null);

        // Both times are truncated to whole seconds before the difference is taken.
        long epochServer = serverDateTime.getTime() / 1000;
        long epochSystem = systemDateTime.getTime() / 1000;

        long timeDiff = epochServer - epochSystem;
        // Tolerance is 150 seconds in either direction. Example: server at 12:00:00 and device at
        // 11:57:00 give a difference of 180, which triggers the check.
        if (Math.abs(timeDiff) > 150L) {
            TLog.error(LOG_TAG, "Device is ahead or behind server time. Time difference: " + timeDiff + " (seconds)");
            String currentDateTime = dateTimeHelper.dateToISO8601String(null);
            String lastServerNotificatonOffsetDisplayDate = getPreference("last_server_notification_offset_time", currentDateTime);
            String todaysDate = dateTimeHelper.stringFromDateString(currentDateTime, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
            // The broadcast is sent only when the stored value differs from today's yyyy-MM-dd
            // date. LocalBroadcastManager delivers only inside this process.
            if (!lastServerNotificatonOffsetDisplayDate.equals(todaysDate)) {
                Intent intent = new Intent();
                intent.setAction("time_offset_unacceptable");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Used to determine if a timesheet has been submitted
     *
     * @param userId
     * @param timesheetJSONObject
     * @return
     * @throws Exception
     */
    public boolean isTimesheetSubmittedForUser(int userId, JSONObject timesheetJSONObject) throws Exception {
        // The JSON must contain "date" in yyyy-MM-dd form; a missing key throws JSONException.
        return isTimesheetSubmittedForUser(userId, dateTimeHelper.dateFromString(timesheetJSONObject.getString("date"), "yyyy-MM-dd"));
    }

    /**
     * Used to determine if a timesheet has been approved
     *
     * @param userId
     * @param timesheetJSONObject
     * @return
     * @throws Exception
     */
    public boolean isTimesheetApprovedForUser(int userId, JSONObject timesheetJSONObject) throws Exception {
        return isTimesheetApprovedForUser(userId, dateTimeHelper.dateFromString(timesheetJSONObject.getString("date"), "yyyy-MM-dd"));
    }

    /**
     * Returns true if the given date falls before the date the user's timesheets are submitted to.
     */
    public boolean isTimesheetSubmittedForUser(int userId, Date date) throws Exception {
        BrivaDorUser user = new BrivaDorUser(context, userId);
        Date submittedToDate = user.getSubmittedTo();
        // The comparison is strict, so a date equal to the submitted-to date does not count as
        // submitted.
        return date.compareTo(submittedToDate) < 0;
    }

    /**
     * Returns true if the given date falls before the date the user's timesheets are approved to.
     */
    public boolean isTimesheetApprovedForUser(int userId, Date date) throws Exception {
        BrivaDorUser user = new BrivaDorUser(context, userId);
        Date approvedToDate = user.getApprovedTo();
        // The comparison is strict, so a date equal to the approved-to date does not count as
        // approved.
        return date.compareTo(approvedToDate) < 0;
    }

    /*
     * ************************************************************************************************
     * This block of Methods is used in the BrivaDorDataHelper class for functionality associated with
     * persisting field and jobcode selections.
     */

    /**
     * Persists a jobcodeId and and HashMap of custom fields for future use.
     *
     * @param localJobcodeId - int
     * @param customFields   - HashMap<Integer, String>
     */
    public void savePersistedFields(int localJobcodeId, HashMap<Integer, String> customFields) {

        TLog.debug(LOG_TAG, "User has 'remember_timesheet_selections' turned on, persisting current custom field and jobcode id values...");

        try { // just exit if local database error(s) occur

            HashMap<String, String> persistCustomFields = new HashMap<String, String>();
            for (Map.Entry<Integer, String> customField : customFields.entrySet()) {

                int localCustomFieldId = customField.getKey();

                try {

                    BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);

                    try {

                        if (brivaDorCustomField.getType().equals("free-form")) {
                            persistCustomFields.put(String.valueOf(localCustomFieldId), customField.getValue());
                        } else {

                            BrivaDorCustomFieldItem item;
                            // An empty value means no item was picked. Managed-list values are
                            // kept only when the item exists and is active. Field types other than
                            // free-form and managed-list are never persisted.
                            if (!customField.getValue().isEmpty()) {
                                // A non-numeric value throws NumberFormatException, which only the
                                // outer catch handles. In that case neither preference is written
                                // and the previous selections remain.
                                item = new BrivaDorCustomFieldItem(context, Integer.parseInt(customField.getValue()));
                            } else {
                                item = null;
                            }

                            if (brivaDorCustomField.getType().equals("managed-list") && item != null && item.getActive()) {
                                persistCustomFields.put(String.valueOf(localCustomFieldId), String.valueOf(item.getLocalId()));
                            }
                        }

                    } catch (BrivaDorCustomFieldItemException e) {
                        // This is reached only after the parse above succeeded, so parsing the
                        // value again here does not throw.
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + Integer.parseInt(customField.getValue()) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                } catch (BrivaDorCustomFieldException e) {
                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // JSON object keys are strings, so the custom field ids are stored as strings.
            // getPersistedCustomFields turns them back into Integers.
            JSONObject customFieldsJsonObject = new JSONObject(persistCustomFields);
            String customFieldsJsonObjectString = customFieldsJsonObject.toString();

            // Both preferences are written only after every entry has been processed, so a failure
            // earlier leaves the previous saved pair unchanged.
            savePreference("remember_timesheet_selections_jobcode", String.valueOf(localJobcodeId));
            savePreference("remember_timesheet_selections_customfields", customFieldsJsonObjectString);

        } catch (Exception e) {
            TLog.error(LOG_TAG, "savePersistedFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }



    /**
     * Retrieves a persisted jobcodeId for future use.
     *
     * @return Integer - jobcodeId
     */
    public Integer getPersistedJobcodeId() {
        Integer jobcodeId = null;

        String persistedJobcodeId = getPreference("remember_timesheet_selections_jobcode");

        if (persistedJobcodeId != null) {
            // The stored value is written by savePersistedFields as String.valueOf(int). A null
            // result means no jobcode was persisted.
            jobcodeId = Integer.valueOf(persistedJobcodeId);
        }

        return jobcodeId;
    }


    /**
     * Retrieves a persisted HashMap<Integer, String> of custom fields for future use.
     *
     * @return HashMap<Integer, String>
     */
    public HashMap<Integer, String> getPersistedCustomFields() {

        // The method returns null when nothing was ever persisted. It returns an empty map when
        // values were persisted but none are valid or active. If an unexpected exception stops the
        // loop, the entries gathered so far are returned.
        HashMap<Integer, String> customFields = null;

        // Convert the persisted jsonObject string, retrieved from the local shared preferences, to a list of custom field ids and the 'selected' custom field item ids for later use.
        String customFieldsJSONObjectString = getPreference("remember_timesheet_selections_customfields");

        if (customFieldsJSONObjectString != null) {  // maybe someone persisted timecard field values, maybe they didn't
            try {

                customFields = new HashMap<Integer, String>();
                JSONObject customFieldsJSONObject = new JSONObject(customFieldsJSONObjectString);

                // The flag defaults to "true", so the first read after the flag is absent converts
                // managed-list names to item ids. The result is saved by
                // fixUpPersistedCustomFields, and the flag is then cleared so the conversion never
                // runs again. This must happen before the keys are read, because the loop below
                // expects item ids.
                if (Boolean.valueOf(getPreference("fix_up_persisted_custom_fields", "true"))) {
                    // Convert the persisted values once, then remember that it has been done.
                    customFieldsJSONObject = fixUpPersistedCustomFields(customFieldsJSONObject);
                    savePreference("fix_up_persisted_custom_fields", "false");
                }

                Iterator<String> customFieldIdStrings = customFieldsJSONObject.keys();
                while (customFieldIdStrings.hasNext()) {
                    // store persisted custom field and custom field item values only if they are active
                    Integer localCustomFieldId = Integer.valueOf(customFieldIdStrings.next());

                    try {

                        BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);
                        try {
                            String customFieldItemValue = null;
                            if (brivaDorCustomField.getType().equals("free-form")) {
                                customFieldItemValue = customFieldsJSONObject.getString(localCustomFieldId.toString());
                            } else {
                                BrivaDorCustomFieldItem item;
                                // optInt returns 0 for a missing or non-numeric value, including
                                // an empty string. Such a value is treated as no selection and is
                                // not restored.
                                if (customFieldsJSONObject.optInt(localCustomFieldId.toString()) != 0) {
                                    item = new BrivaDorCustomFieldItem(context, customFieldsJSONObject.optInt(localCustomFieldId.toString()));
                                } else {
                                    item = null;
                                }
                                if (brivaDorCustomField.getType().equals("managed-list") && item != null && item.getActive()) {
                                    customFieldItemValue = customFieldsJSONObject.optString(localCustomFieldId.toString(), "");
                                }
                            }

                            if (customFieldItemValue != null) {
                                customFields.put(localCustomFieldId, customFieldItemValue);
                            }

                        } catch (BrivaDorCustomFieldItemException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + customFieldsJSONObject.optInt(localCustomFieldId.toString()) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }

                    } catch (BrivaDorCustomFieldException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

            } catch (Exception e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - getPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return customFields;
    }

    /**
     * Converts persisted managed-list custom field values from custom field item names to
     * local custom field item ids, and saves the result.
     *
     * @param persistedCustomFields - JSONObject
     * @return JSONObject
     */
    public JSONObject fixUpPersistedCustomFields(JSONObject persistedCustomFields) {

        Iterator<String> customFieldIdStrings = persistedCustomFields.keys();
        while (customFieldIdStrings.hasNext()) {

        Integer localCustomFieldId = Integer.valueOf(customFieldIdStrings.next());

        try {
            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);

            if (brivaDorCustomField.getType().equals("managed-list")) {

                // the custom field uses custom field items so the previously picked custom field item needs to be stored by its local id
                try {
                    String customFieldItemName = persistedCustomFields.getString(localCustomFieldId.toString());
                    try {
                        // The stored value is looked up as an item name within this custom field.
                        // If no item matches, the name stays in place. getPersistedCustomFields
                        // then reads it with optInt, gets 0 and drops the selection.
                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, customFieldItemName, localCustomFieldId);
                        // This only replaces the value under a key that is already present, so the
                        // set of keys being iterated stays the same.
                        persistedCustomFields.put(localCustomFieldId.toString(), String.valueOf(brivaDorCustomFieldItem.getLocalId()));
                    } catch (BrivaDorCustomFieldItemException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName (" + customFieldItemName + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - fixUpPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

        } catch (BrivaDorCustomFieldException e) {
            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }
        }

        // The converted object is saved even when some entries could not be converted. Those
        // entries keep their original values.
        savePreference("remember_timesheet_selections_customfields",persistedCustomFields.toString());

        return persistedCustomFields;
    }


    /*
     * ************************************************************************************************
     * This block of Methods is used in the BrivaDorDataHelper class for timesheet query functionality.
     */

    /**
     * Returns a list of timesheet rows, as JSON strings, retrieved from the local BrivaDor SQLLite database based on the query parameters.
     *
     * @param columns
     * @param whereClause
     * @param whereArgs
     * @param orderBy
     * @param limitBy
     * @return - ArrayList
     */
    private ArrayList<String> getTimesheetsWithQueryParameters(String[] columns, String whereClause, String[] whereArgs, String orderBy, String limitBy) {

        ArrayList<String> timesheets = new ArrayList<String>();

        String tableName = "timesheets";

        Cursor dbCursor = null;
        try {

            dbCursor = brivaDorDbHandler.query(tableName, columns, whereClause, whereArgs, orderBy, limitBy);

            // A null cursor, an empty result and a query failure all produce an empty list. A
            // failure partway through the rows returns the rows read so far.
            if (dbCursor == null) {
                TLog.error(LOG_TAG, "[getTimesheets] Database cursor is null!");
            } else if (dbCursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getTimesheets] Query returned no results.");
            } else {
                String timesheetJSONObjectString;
                JSONObject timesheetJSONObject;
                while (dbCursor.moveToNext()) {
                    timesheetJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {

                        // Add the Column Name as the JSONObject Key and the Column Value as the JSONObject Value
                        try {
                            // Every column is read as a string. A null column value removes the
                            // key from the JSONObject, so NULL columns are absent from the row's
                            // JSON.
                            timesheetJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }

                    timesheetJSONObjectString = timesheetJSONObject.toString();
                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheetJSONObjectString);

                    timesheets.add(timesheetJSONObjectString);

                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                // The cursor is closed on every path, including after an exception.
                dbCursor.close();
            }
        }

        return timesheets;
    }

    /**
     * Returns an additional where clause that excludes the given timesheet ids and, unless requested, all timesheet records associated with an unpaid_break jobcode.
     *
     * @param excludedTimesheetIds  ArrayList<Integer>
     * @param includeUnpaidJobCodes Boolean
     * @return String
     */
    private String adjustedWhereClauseQuery(ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        // An empty string means no extra filter. Otherwise the result starts with " AND", so it
        // must be appended to an existing where clause.
        String queryString = "";
        if (excludedTimesheetIds != null && excludedTimesheetIds.size() > 0) {
            queryString = " AND _id NOT IN (";
            for (int i = 0; i < excludedTimesheetIds.size(); i++) {
                queryString += String.valueOf(excludedTimesheetIds.get(i)) + ",";
            }
            // The trailing comma is removed. The clause is built only for a non-empty list,
            // because "IN ()" is not valid SQL. For example, [4, 7] gives " AND _id NOT IN (4,7)".
            queryString = queryString.substring(0, queryString.length() - 1) + ")";
        }

        // includeUnpaidJobCodes must not be null, because unboxing a null Boolean throws.
        if (!includeUnpaidJobCodes) {
            ArrayList<Integer> unpaidJobcodeIds = BrivaDorJobcode.getAllJobcodeIdsWithType("unpaid_break");

            // Check to avoid querying for an empty list of jobcodes
            if (unpaidJobcodeIds != null && unpaidJobcodeIds.size() > 0) {
                queryString += " AND jobcode_id NOT IN (";
                for (int i = 0; i < unpaidJobcodeIds.size(); i++) {
                    queryString += String.valueOf(unpaidJobcodeIds.get(i)) + ",";
                }
                queryString = queryString.substring(0, queryString.length() - 1) + ")";
            }
        }
        return queryString;
    }


    /**
     * Check if gcm is properly registered and if not
     * attempt registration using RegistrationIntentService.
     */
    public void gcmRegistrationCheck() {

        if (checkForGooglePlayServices()) {
            // An empty registration id means GCM is not registered, so the registration service is
            // started. Nothing is started when Play Services is unavailable.
            if (getGCMRegistrationId().isEmpty()) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                context.startService(intent);
            }
        } else {
            TLog.info(LOG_TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Verifies that the proper gating has been applied and that we do have Google Services available
     * @return boolean if we require Google Play Services and one is not installed
     */
    public boolean needsGooglePlayServicesAndIsNotInstalled() {

        // Play Services is required only when this internal beta option is exactly "1".
        boolean needsGooglePlayServices = BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1");
        boolean isGooglePlayServicesInstalled = checkForGooglePlayServices();

        return needsGooglePlayServices && !isGooglePlayServicesInstalled;

    }

    /**
     * Check whether the device has a supported Google Play Services APK installed. If the error
     * is not user resolvable, it is logged.
     *
     * @return boolean if we have GooglePlay Services APK installed
     */
    public boolean checkForGooglePlayServices() {
        boolean available = false;

        try {

            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

            if (resultCode != ConnectionResult.SUCCESS) {
                // Errors that the user can resolve are not logged. Both kinds of error still
                // return false.
                if (!apiAvailability.isUserResolvableError(resultCode)) {
                    TLog.error(LOG_TAG, "GooglePlayServices. This device is not supported");
                }

            } else {
                available = true;
            }
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Unknown error encountered. Catching to prevent app crash: \n" + Log.getStackTraceString(e));
        }

        return available;
    }


    // Custom field values must match; a missing second value matches only an empty first value
    private boolean compareCustomFieldValues(String customFieldValue1, String customFieldValue2) {
        if (customFieldValue2 == null) {
            // customFieldValue1 must not be null. When the second value is null, only an empty
            // first value counts as a match.
            return (customFieldValue1.length() == 0);
        } else {
            return customFieldValue1.equals(customFieldValue2);
        }
    }

    /**
     * This sends a problem report for the logged-in user's email with the given notes. On success
     * the listener receives true, and on failure the error is passed on. Either listener may be
     * null.
     */
    public void postAutomaticUploadToBrivaDor(Context context, final String type, String specialNotes, final Response.Listener<Boolean> listener, final Response.ErrorListener errorListener) {
        TLog.debug(LOG_TAG, "Posting a " + type + " error dump.");

        BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();

        ReportAProblemRequest reportAProblemRequest = new ReportAProblemRequest(context, loggedInUser.getEmail(), specialNotes);
        reportAProblemRequest.gatherInformationForSending();
        reportAProblemRequest.reportAProblem(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TLog.debug(LOG_TAG, "Success submitting " + type + " failure dump.");
                if (listener != null) {
                    listener.onResponse(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TLog.debug(LOG_TAG, "Error submitting " + type + " failure dump.");
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    private String hex(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // Each byte is masked to 0..255 and then has 0x100 ORed in, so toHexString always
            // yields three digits, and substring(1, 3) keeps the last two. This zero-pads each
            // byte: 0x0A becomes "10a" and then "0a"; -1 becomes "1ff" and then "ff". The MD5
            // result is 16 bytes, which gives 32 hex characters.
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    public String md5Hex(String message) {
        String hashedMessage;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The message is encoded as CP1252 before hashing, so the same text must be encoded
            // the same way wherever this hash is compared. Any exception is logged and the method
            // returns null instead of a hash.
            hashedMessage = hex (md.digest(message.getBytes("CP1252")));
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - md5Hex - stackTrace: \n" + Log.getStackTraceString(e));
            hashedMessage = null;
        }
        return hashedMessage;
    }

    /**
     * Returns a list of current Timecard fields with previous values.
     *
     * @param localJobcodeId
     * @param localCustomFields
     * @param globalTimecardFields
     * @return timecardFields ArrayList of JSONObjects
     */
    private ArrayList<JSONObject> getTimecardFields(int localJobcodeId, HashMap<Integer, String> localCustomFields, String[] globalTimecardFields) {
        ArrayList<JSONObject> timecardFields = new ArrayList<JSONObject>();
        ArrayList<Integer> timecardCustomFieldLocalIds = new ArrayList<Integer>();
        try {

            // Get a list of local field ids available on the timecard.
            for (String globalTimecardField : globalTimecardFields) {
                // Entries other than "JOBCODE" are server custom field ids and are mapped to local
                // ids here. Inactive fields are left off.
                if (!globalTimecardField.equals("JOBCODE")) { // Get local custom fields for the timecard
                    int localCustomFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", Integer.valueOf(globalTimecardField));

                    try {
                        // Only include the customfield field if it is active
                        if (new BrivaDorCustomField(context, localCustomFieldId).getActive()) {
                            timecardCustomFieldLocalIds.add(localCustomFieldId);
                        }

                    } catch (BrivaDorCustomFieldException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }

            // A local jobcode id of 0 or less means no jobcode. In that case item filtering and
            // the jobcode's required fields are skipped.
            if (localJobcodeId > 0) {
                // Get a json object representation of the local jobcode
                JSONObject jobcodeJSONObject = brivaDorDbHandler.getRecordJSONObjectByLocalId("jobcodes", localJobcodeId);
                if (jobcodeJSONObject != null) {

                    // Remove any filtered custom field items
                    // Key is server id
                    // Value is list of server ids

                    // Parse the json string into a json object
                    String filteredCustomFieldItemsString = jobcodeJSONObject.optString("filtered_customfielditems");

                    if(!filteredCustomFieldItemsString.isEmpty()) {

                        JSONObject filteredCustomFieldItems = new JSONObject(filteredCustomFieldItemsString);

                        Iterator iterator = filteredCustomFieldItems.keys();
                        while (iterator.hasNext()) {
                            Integer filteredBrivaDorCustomFieldId = Integer.valueOf(iterator.next().toString());
                            Integer filteredLocalCustomFieldId = getLocalIdFromTsId("customfields", filteredBrivaDorCustomFieldId);

                            // filtered_customfielditems maps a server custom field id to an array
                            // of permitted server item ids. A current selection whose item is not
                            // in that array is removed from localCustomFields, which changes the
                            // caller's map.
                            if (localCustomFields.containsKey(filteredLocalCustomFieldId) && !localCustomFields.get(filteredLocalCustomFieldId).isEmpty()) {

                                int localCustomFieldItemId = Integer.valueOf(localCustomFields.get(filteredLocalCustomFieldId));

                                try {
                                    BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, Integer.valueOf(localCustomFieldItemId));
                                    JSONArray filteredBrivaDorCustomFieldItemIds = (JSONArray) filteredCustomFieldItems.get(String.valueOf(filteredBrivaDorCustomFieldId));

                                    ArrayList<Integer> permittedBrivaDorCustomFieldItemIds = new ArrayList<Integer>();
                                    for (int i = 0; i < filteredBrivaDorCustomFieldItemIds.length(); i++) {
                                        // The array elements are cast to Integer, so the permitted
                                        // ids must be stored as JSON integers.
                                        permittedBrivaDorCustomFieldItemIds.add((Integer) filteredBrivaDorCustomFieldItemIds.get(i));
                                    }

                                    if (!permittedBrivaDorCustomFieldItemIds.contains(brivaDorCustomFieldItem.getBrivadorId())) {
                                        TLog.info(LOG_TAG, "Removing filtered custom field item (custom field id -> custom field item id): " + filteredLocalCustomFieldId + " -> " + localCustomFields.get(filteredLocalCustomFieldId));
                                        localCustomFields.remove(filteredLocalCustomFieldId);
                                    }

                                } catch (BrivaDorCustomFieldItemException e) {
                                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + localCustomFieldItemId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                }
                            }
                        }
                    }

                    // Add required custom fields
                    // Retrieve the jobcode required custom fields
                    JSONArray requiredBrivaDorCustomFieldIds = (JSONArray) jobcodeJSONObject.get("required_customfields");

                    // Create a list of required custom fields
                    ArrayList<BrivaDorCustomField> requiredCustomFields = new ArrayList<BrivaDorCustomField>();

                    for (int i = 0; i < requiredBrivaDorCustomFieldIds.length(); i++) {
                        Integer requiredLocalCustomFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", (Integer) requiredBrivaDorCustomFieldIds.get(i));

                        try {
                            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, requiredLocalCustomFieldId);

                            // Only add the required custom field if it is active and is not already present in the timecard
                            if (brivaDorCustomField.getActive() && !timecardCustomFieldLocalIds.contains(requiredLocalCustomFieldId) && requiredLocalCustomFieldId != null) {
                                requiredCustomFields.add(brivaDorCustomField);
                            }

                        } catch (BrivaDorCustomFieldException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + requiredLocalCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }

                    }

                    // Required fields that are not already on the timecard are appended in name
                    // order, after the fields the timecard lists.
                    Collections.sort(requiredCustomFields, new Comparator<BrivaDorCustomField>() {
                        @Override
                        public int compare(BrivaDorCustomField tcf1, BrivaDorCustomField tcf2) {
                            return tcf1.getName().compareTo(tcf2.getName());
                        }
                    });

                    for (BrivaDorCustomField field : requiredCustomFields) {
                        timecardCustomFieldLocalIds.add(field.getLocalId());
                    }
                }

            }

            // Append any additional required custom fields
            timecardCustomFieldLocalIds = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldIds(timecardCustomFieldLocalIds);
            timecardCustomFieldLocalIds = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(timecardCustomFieldLocalIds, localCustomFields);

            // Create a list of timecard fields, local id, field type, with their corresponding previous values
            JSONObject jobcode = new JSONObject();
            // The output order is fixed: the jobcode first, then the custom fields in list order,
            // then notes last.
            jobcode.put("type", "jobcode");
            jobcode.put("id", localJobcodeId);
            timecardFields.add(jobcode);

            for (Integer localCustomFieldId : timecardCustomFieldLocalIds) {
                JSONObject customfield = new JSONObject();
                customfield.put("type", "customfield");
                customfield.put("id", localCustomFieldId);

                // A field with no previous selection gets an empty previousValue.
                customfield.put("previousValue", (localCustomFields.get(localCustomFieldId) == null) ? "" : localCustomFields.get(localCustomFieldId));
                timecardFields.add(customfield);
            }

            // Add the "notes" field with an id of 0
            JSONObject notes = new JSONObject();
            notes.put("type", "notes");
            // The notes id is the string "0", while the jobcode and custom field ids are numbers.
            notes.put("id", "0");
            timecardFields.add(notes);


        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return timecardFields;
    }

    public void showHowBrivaDorUsesLocationGathering() {

        // The preference records that the dialog has already been shown. Its default of "false"
        // means the dialog appears once and is then suppressed. It is never shown during unit
        // tests.
        if (!isUnitTesting() && !Boolean.valueOf(getPreference("show_location_dialog", "false"))) {
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.createHowBrivaDorUsesLocationAlertDialog(context);
            savePreference("show_location_dialog", "true");
        }
    }

    /**
     * Shows the Google Play Services pop up.
     */
    public void showGooglePlayServices() {

        // The dialog needs a UI context, so it is skipped during unit tests.
        if (!isUnitTesting()) {

            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.createGooglePlayServicesAlertDialog(context);
        }
    }

    /**
     * Determines if a user has used the application in the last n number of days.
     * Returns a boolean with the answer.
     */
    public boolean hasUserUsedAppInLastNNumberDays(int lastDays) {
        boolean hasUsedApplicationSufficiently = false;

        // Both times are reduced to whole seconds before comparing.
        long appUsedTime = dateTimeHelper.dateObjectFromISO8601(getApplicationLastUsedTime()).getTime() / 1000;
        long now = Calendar.getInstance().getTimeInMillis() / 1000;

        // Elapsed seconds must be strictly greater than lastDays in seconds. For example, with 30
        // days the limit is 2,592,000, so exactly 30 days still counts as used.
        if ((now - appUsedTime) > lastDays * 24 * 60 * 60) {

            TLog.info(LOG_TAG, "User has not used the application in more than " + lastDays + " days. Revoking access to Android Application. Last used date: " + getApplicationLastUsedTime());
            hasUsedApplicationSufficiently = false;
        } else {
            hasUsedApplicationSufficiently = true;
        }

        return hasUsedApplicationSufficiently;
    }

    // ========Interfaces========

    // isConnectedToInternet
    public interface onConnectedToInternet {
        void onConnectedToInternet(boolean isConnected);
    }

    // ========AsyncTasks========

    /**
     * Checks in the background whether an internet connection is available
     * and passes the result to the given callback.
     */
    public void isConnectedToInternet(onConnectedToInternet callback) {

        IsConnectedToInternetAsyncTask asyncTask = new IsConnectedToInternetAsyncTask();
        asyncTask.callback = callback;

        asyncTask.execute();
    }

    /**
     * A static nested class, so the task keeps no reference to the outer helper while it runs.
     */
    private static class IsConnectedToInternetAsyncTask extends AsyncTask<Void, Void, Boolean> {

        public BrivaDorDataHelper.onConnectedToInternet callback;

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean isConnected;
            try {
                URL myUrl = new URL("https://google.com");
                URLConnection connection = myUrl.openConnection();
                // Only the connect phase is limited to 2000 ms. A timeout, or any other failure,
                // reports false.
                connection.setConnectTimeout(2000);
                connection.connect();

                isConnected = true;
            } catch (Exception e) {
                isConnected = false;
            }

            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the main thread. The callback is set before execute() and is called exactly
            // once.
            this.callback.onConnectedToInternet(result);
        }
    }

    /**
     * Posts the analytics event in the background, ignoring the result.
     */
    public void postToBrivaDorAnalytics(final Context context, final String eventAction, final String eventLabel) {
        // Runs in the background and returns nothing. API failures are logged only and never reach
        // the caller.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                BrivaDorAPI apiHelper = new BrivaDorAPI(context, false);

                try {
                    apiHelper.postToBrivadorAnalytics(eventAction, eventLabel, true);
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - postToBrivaDorAnalytics - stacktrace: \n" + Log.getStackTraceString(e));
                }

                return null;
            }
        }.execute();

    }

    /**
     * Clocks the user out of the given break timesheet and, when possible, clocks them back
     * in to the timesheet they were on before the break.
     */
    public boolean endBreak(int breakTimesheetId, boolean startNotificationsOnSuccess, Date endDateTime, AlertDialogHelper alertDialogHelper) {
        boolean breakEnded = false;
        JSONObject breakTimesheetJSONObject;
        int breakJobcodeId;


        // If the break timesheet cannot be read or has no jobcode_id, this returns false before
        // anything is changed.
        try {
            String breakTimesheetString = getTimesheet(breakTimesheetId);
            breakTimesheetJSONObject = new JSONObject(breakTimesheetString);
            breakJobcodeId = breakTimesheetJSONObject.getInt("jobcode_id");
        } catch (JSONException ex) {
            TLog.error(LOG_TAG, "dataHelper - endBreak - stackTrace: \n" + Log.getStackTraceString(ex));
            return false;
        }

        TLog.info(LOG_TAG, "END-BREAK: OnBreakFragment");

        // Check if user is about to end the wrong timesheet
        if (breakTimesheetId == 0 || !isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {

            breakEnded = true;
            TLog.info(LOG_TAG, "User is no longer on break!");
        } else {
            try {
                JSONObject currentBreakTimesheetJSONObject = null;

                // Check if the currently active timesheet is the timesheet that started the break
                String currentBreakTimesheetJSONString = getActiveTimesheet(BrivaDorUser.getLoggedInUserId());

                if (currentBreakTimesheetJSONString != null) {
                    currentBreakTimesheetJSONObject = new JSONObject(currentBreakTimesheetJSONString);
                }

                // The user is on the clock but no active timesheet was found, so the break cannot
                // be ended.
                if (currentBreakTimesheetJSONObject == null) {
                    TLog.error(LOG_TAG, "Ending break - Error, CurrentTimesheetJSONObject is null.");
                    return false;
                }

                int currentTimesheetId = currentBreakTimesheetJSONObject.getInt("_id");

                if (currentTimesheetId == breakTimesheetId) {
                    /**** Active timesheet is the break being ended *****/
                    try {

                        // Only a manual-break jobcode is closed here. Otherwise breakEnded stays
                        // false and no re-clock-in or notification step runs.
                        if (BrivaDorJobcode.isManualBreakJobcode(breakJobcodeId)) {
                            breakEnded = saveRegularTimesheet(breakTimesheetId, BrivaDorUser.getLoggedInUserId(), breakJobcodeId, currentBreakTimesheetJSONObject.getString("start"), dateTimeHelper.dateToISO8601String(endDateTime), new HashMap<Integer, String>(), "", currentBreakTimesheetJSONObject.getString("json_object"), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT);
                        } else {
                            TLog.info(LOG_TAG, "The currently active timesheet is not a break!");
                        }
                    } catch (TimesheetInvalidException te) {
                        TLog.error(LOG_TAG, "Problem ending break: " + te.getMessage());
                        if(alertDialogHelper != null) {
                            alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), context);
                        }
                        return false;
                    }

                    if (breakEnded) {
                        boolean breakedEndedThenClockedIn = true;

                        /**** Asking for permission if needed, then checking permission ****/
                        if (BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())) {
                            AlertDialogHelper permissionHelper = alertDialogHelper != null ? alertDialogHelper : new AlertDialogHelper();

                            if (permissionHelper.shouldAskForPermission(BrivaDorMobile.getContext(), Manifest.permission
                                    .ACCESS_FINE_LOCATION)) {

                                if (BrivaDorMobile.getActivity() != null) {

                                    TLog.info(LOG_TAG, "Requesting location permission");
                                    permissionHelper.askForPermission(BrivaDorMobile.getActivity(), Manifest.permission
                                            .ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                                } else {
                                    TLog.info(LOG_TAG, "Was going to request location permission " +
                                            "but current activity is null, ignoring.");
                                }
                                // Whenever permission must be asked, re-clock-in is skipped even
                                // if the request is shown. The user resumes work once permission
                                // is granted.
                                breakedEndedThenClockedIn = false;
                            }
                            // This check runs even when permission was just requested, so a second
                            // reason to skip re-clock-in may also log and toast.
                            if (!BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {

                                TLog.error(LOG_TAG, "Unable to clock in to previous timesheet after a break. " + "Location services required.");
                                Toast.makeText(BrivaDorMobile.getContext(), "Turn on Location to clock back in", Toast.LENGTH_LONG).show();
                                breakedEndedThenClockedIn = false;
                            }
                        }

                        /**** Creates New Timesheet ******/
                        boolean newTimesheetSaved = false;
                        if (breakedEndedThenClockedIn) {
                            Toast.makeText(BrivaDorMobile.getContext(), "End of break", Toast.LENGTH_LONG).show();
                            // Querying for the previous timesheet
                            int maxDuration = getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet();
                            // The window is measured from the break's start, not from endDateTime.
                            Date breakTimesheetStartDateTime = dateTimeHelper.dateObjectFromISO8601(currentBreakTimesheetJSONObject.getString("start"));

                            // The search window starts maxDuration seconds before the break began.
                            // For example, with maxDuration 300 and a break starting at 12:00:00,
                            // timesheets ending after 11:55:00 are returned.
                            Date dateTimeEndTimeAfter = new Date(breakTimesheetStartDateTime.getTime() - (maxDuration * 1000));

                            ArrayList<String> nonBreakTimesheetArray = getTimesheetsWithEndtimeAfter(BrivaDorUser.getLoggedInUserId(), dateTimeEndTimeAfter);

                            // At least two entries are needed: the break itself, expected last,
                            // and the timesheet before it. With zero or one entry the break stays
                            // ended but nothing is re-clocked in.
                            if (nonBreakTimesheetArray.size() > 1) {

                                JSONObject lastTimesheetJSON = new JSONObject(nonBreakTimesheetArray.get(nonBreakTimesheetArray.size() - 1));

                                // Re-clocking in relies on the break being the last entry in the
                                // list. If it is not, the entry before it is not treated as the
                                // pre-break timesheet.
                                if (lastTimesheetJSON.getInt("_id") == breakTimesheetJSONObject.getInt("_id")) {

                                    JSONObject finalTimesheetBeforeBreakJSON = new JSONObject(nonBreakTimesheetArray.get(nonBreakTimesheetArray.size() - 2));

                                    int previousNonBreakTimesheetJobcodeId = finalTimesheetBeforeBreakJSON.getInt("jobcode_id");
                                    // Two breaks in a row do not lead back to work, so no new
                                    // timesheet is created.
                                    if (!BrivaDorJobcode.isManualBreakJobcode(previousNonBreakTimesheetJobcodeId)) {
                                        try {
                                            JSONObject previousTimesheetJSONObject = new JSONObject(finalTimesheetBeforeBreakJSON.getString("json_object"));
                                            HashMap<Integer, String> customfields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(previousTimesheetJSONObject.getString("customfields"));

                                            // Id 0 and a null end create a new open timesheet. It
                                            // starts when the break ends and copies the jobcode,
                                            // custom fields, notes and json_object of the
                                            // pre-break timesheet.
                                            newTimesheetSaved = saveRegularTimesheet(0, BrivaDorUser.getLoggedInUserId(), previousNonBreakTimesheetJobcodeId, dateTimeHelper.dateToISO8601String(endDateTime), null, customfields, previousTimesheetJSONObject.getString("notes"), previousTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN);

                                        } catch (TimesheetInvalidException te) {
                                            TLog.error(LOG_TAG, "Ending break - Error attempting to re-clock in to the previous timesheet! " + te.getMessage());
                                            if(alertDialogHelper != null) {
                                                alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), context);
                                            }
                                        }
                                    } else {
                                        TLog.info(LOG_TAG, "Ending break - The previous timesheet was also a break. Not going to re-clock in.");
                                    }
                                } else {
                                    TLog.error(LOG_TAG, "Ending break - The last timesheet id in list should match the break timesheet id!");
                                }
                            } else {
                                TLog.info(LOG_TAG, "Ending break - Only found " + nonBreakTimesheetArray.size() + " timesheets when querying for all timesheets that ended after " + currentBreakTimesheetJSONObject.getString("start"));
                            }
                        }

                        /**** Starts Notification ******/
                        if (startNotificationsOnSuccess) {

                            // A clock-in location update is forced only when a new timesheet was
                            // actually saved.
                            if (newTimesheetSaved) {
                                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventClockIn);
                            }

                            // Passes the seconds left in the current minute, e.g. 15 at hh:mm:45
                            // and 60 at hh:mm:00, so the alarm lines up with the next whole
                            // minute.
                            new NotificationBroadcastReceiver().setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);
                        }

                        // Runs for every successful break end, whether or not the user was clocked
                        // back in.
                        NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_BREAK_IS_ENDING);
                    }
                } else {
                    TLog.info(LOG_TAG, "User is no longer on the break timesheet for which this OnBreakFragment was started with!");
                    breakEnded = true;
                }

            } catch (JSONException ex) {
                TLog.error(LOG_TAG, "OnBreakFragment - endBreak - stackTrace: \n" + Log.getStackTraceString(ex));
                breakEnded = false;
            }

        }

        return breakEnded;
    }

    /**
     * Keeps only the rows whose mapping state matches isMapped. Null input gives an empty list,
     * and rows that fail to parse are logged and dropped.
     */
    public ArrayList<String> getFilteredListForTableRows(ArrayList<String> rows, boolean isMapped, String tableName) {

        ArrayList<String> filteredRows = new ArrayList<String>();

        Context context = BrivaDorMobile.getContext();
        BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);

        if (rows != null) {

            for (String row : rows) {

                JSONObject rowJSONObject = null;

                try {

                    rowJSONObject = new JSONObject(row);

                    Integer rowBrivaDorId = db.getTsIdFromLocalId(tableName, (int) rowJSONObject.getInt("_id"));

                    // Keep unmapped rows (no BrivaDor id) or mapped rows, depending on isMapped
                    if ((!isMapped && (rowBrivaDorId == null || rowBrivaDorId == 0)) || (isMapped && rowBrivaDorId != null && rowBrivaDorId != 0)) {
                        filteredRows.add(row);
                    }

                } catch (JSONException ex) {

                    TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getFilteredListForTableRows - stackTrace: \n" + Log.getStackTraceString(ex), null, rowJSONObject, null, tableName);
                }
            }
        }

        return filteredRows;
    }

    /**
     * Returns a JSONObject from a JSON String
     * If there is a validation error it will capture the error and return a null object
     */
    public JSONObject getJSONObjectOrNull(String jsonString) {

        JSONObject jsonObject = null;

        try {
            // Catching Exception, not just JSONException, turns any parse failure, including null
            // input, into a null result.
            jsonObject = new JSONObject(jsonString);
        } catch (Exception ex) {

        }

        return jsonObject;
    }

    /**
     * This checks if the json_object field from the localTable
     * has a non-empty attached_files field. If so generate an
     * ArrayList for the tsids of each record with an
     * attached_files.
     *
     * @param localTableName String, the local table to check.
     * @return tsAttachedFileIds ArrayList of BrivaDor ids of records with attached files.
     */
    public ArrayList<Integer> getAllBrivaDorIdsThatHaveAttachmentsFromJSON(String localTableName) {
        ArrayList<Integer> tsAttachedFileIds = new ArrayList<Integer>();
        TLog.info(LOG_TAG, "Retrieving all objects that have file attachments for <" + localTableName + ">.");
        Cursor localItems = null;

        try {
            //Fetch _id to look up the brivadorId and json_object to do the json check in one step.
            String[] allCursorPropertiesDesired = {"_id", "json_object"};
            localItems = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(localTableName, allCursorPropertiesDesired, null, null, null);

            //getting all the ids for the brivador objects that have at least one attached_file by building
            //an arrayList of the tsheetIds
            String fileRegExStringInsertedIntoThePatternObjectTemplate = (".*\"" + ("attached_files") + "\":\\[\\s*\\d+.*");

            while (localItems.moveToNext()) {
                String localJsonObjectString = localItems.getString(localItems.getColumnIndex("json_object"));
                if (localJsonObjectString.matches(fileRegExStringInsertedIntoThePatternObjectTemplate)) {
                    int localId = localItems.getInt(localItems.getColumnIndex("_id"));
                    int brivadorId = this.getTsIdFromLocalId(localTableName, localId);
                    // Only records with a server id are collected. Unmapped records are logged and
                    // left out.
                    if (brivadorId > 0) {
                        tsAttachedFileIds.add(brivadorId);
                    } else {
                        TLog.error(LOG_TAG, "Could not find brivador id for local id <" + String.valueOf(localId) + "> for table <" + localTableName + ">.");
                    }
                }
            }

        } catch (Exception ex) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAllBrivaDorIdsThatHaveAttachmentsFromJSONForTable - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (localItems != null) {
                localItems.close();
            }
        }
        TLog.info(LOG_TAG, tsAttachedFileIds.size() + " objects have file attachments for <" + localTableName + ">.");

        return tsAttachedFileIds;
    }

    /**
     * This checks if the json_object field from the localTable
     * has a non-empty locations field. If so generate an
     * ArrayList for the tsids of each record with
     * locations.
     *
     * @param localTableName String, the local table to check.
     * @return tsLocationsIds ArrayList of BrivaDor ids of records with locations.
     */
    public ArrayList<Integer> getAllBrivaDorIdsThatHaveLocationsFromJSON(String localTableName) {
        ArrayList<Integer> tsLocationsIds = new ArrayList<Integer>();
        TLog.info(LOG_TAG, "Retrieving all objects that have locations for <" + localTableName + ">.");
        Cursor localItems = null;

        try {
            //Fetch _id to look up the brivadorId and json_object to do the json check in one step.
            String[] allCursorPropertiesDesired = {"_id", "json_object"};
            localItems = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(localTableName, allCursorPropertiesDesired, null, null, null);

            //getting all the ids for the brivador objects that have at least one location by building
            //an arrayList of the tsheetIds
            String fileRegExStringInsertedIntoThePatternObjectTemplate = (".*\"" + ("locations") + "\":\\[\\s*\\d+.*");

            while (localItems.moveToNext()) {
                String localJsonObjectString = localItems.getString(localItems.getColumnIndex("json_object"));
                if (localJsonObjectString.matches(fileRegExStringInsertedIntoThePatternObjectTemplate)) {
                    int localId = localItems.getInt(localItems.getColumnIndex("_id"));
                    int brivadorId = this.getTsIdFromLocalId(localTableName, localId);
                    // Only records with a server id are collected. Unmapped records are logged and
                    // left out.
                    if (brivadorId > 0) {
                        tsLocationsIds.add(brivadorId);
                    } else {
                        TLog.error(LOG_TAG, "Could not find brivador id for local id <" + String.valueOf(localId) + "> for table <" + localTableName + ">.");
                    }
                }
            }

        } catch (Exception ex) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getAllBrivaDorIdsThatHaveLocationsFromJSON - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (localItems != null) {
                localItems.close();
            }
        }
        TLog.info(LOG_TAG, tsLocationsIds.size() + " objects have locations for <" + localTableName + ">.");

        return tsLocationsIds;
    }
}
