package com.brivador.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.TimesheetValidator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads rows from the timesheets table and returns each one as a JSON string keyed by column name,
 * newest first unless the method says otherwise.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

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
            where += adjustedWhereClause;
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
            where += adjustedWhereClause;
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
            validator.validateRegularTimesheet(timesheetJSONObject.toString(), timesheetId, jobcodeId, 208, false);

        } catch (JSONException e) {
            TLog.error(
                    LOG_TAG,
                    "BrivaDorDataHelper - checkRegularTimesheet - stackTrace: \n"
                            + Log.getStackTraceString(e));
        }

        return true;
    }
}
