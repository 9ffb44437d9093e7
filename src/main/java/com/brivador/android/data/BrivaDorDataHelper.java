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

}
