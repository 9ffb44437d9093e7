/*
 * Models one time-off entry, stored as a row of time_off_entries and mirrored in a JSON object
 * shaped like the server API. An entry can be built three ways: loaded from a local row by its
 * local id, copied from another entry, or parsed from server JSON, where the server's BrivaDor ids
 * are turned into local ids through mapping lookups. Most setters store the local value and also
 * write the matching API value into the raw JSON, turning local ids back into BrivaDor ids;
 * prepForUpsert then saves that JSON into json_object. save only inserts or updates entries that
 * already carry a local or BrivaDor id, and on insert it records a mapping from the BrivaDor id.
 * Static helpers check for overlaps, same-day events and day gaps among in-memory entries, load a
 * request's entries through time_off_mapping, and delete entries whose request no longer exists.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.MappingDao;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorTimeOffEntry extends BrivaDorObject<Integer> implements Comparable<BrivaDorTimeOffEntry> {

    public final static String TABLE_NAME = "time_off_entries";
    /**
     * The columns are listed in the same order in which getValuesInsertStatement emits its values;
     * _id is left out so SQLite assigns it.
     */
    public final static String COLUMN_INSERT = "jobcode_id, entry_method, start_time, end_time, date, duration, " +
            "active, status, approver_user_id, approved_timesheet_id, json_object, mtime";
    public static final String END_POINT_NAME = "time_off_request_entries";
    /**
     * Every column is NOT NULL, so prepForUpsert must supply a value for each one; this is why an
     * approver or timesheet link that cannot be resolved is stored as 0 rather than null. The link
     * to the request is not a column here; it lives in time_off_mapping.
     */
    public final static String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                    "jobcode_id INTEGER NOT NULL, " +
                    "entry_method TEXT NOT NULL, " +
                    "start_time TEXT NOT NULL, " +
                    "end_time TEXT NOT NULL, " +
                    "date TEXT NOT NULL, " +
                    "duration INTEGER NOT NULL, " +
                    "active TEXT NOT NULL, " +
                    "status TEXT NOT NULL, " +
                    "approver_user_id INTEGER NOT NULL, " +                        // BrivaDorUser
                    "approved_timesheet_id INTEGER NOT NULL, " +
                    "json_object TEXT NOT NULL, " +
                    "mtime TEXT NOT NULL" +                                        // Date of last change on server
                    ")";
    /**
     * setEntryMethod marks an entry as all-day only when its method equals "manual"; any other
     * method leaves allDay false.
     */
    public static final String TIME_OFF_ENTRY_METHOD_MANUAL = "manual";
    public static final String TIME_OFF_ENTRY_METHOD_REGULAR = "regular";

    private Integer requestId;
    private Integer jobcodeId;
    private String entryMethod;
    private String startTime;
    private String endTime;
    private String date;
    private Integer duration;
    private boolean active;
    private String status;
    private Integer approverUserId;
    /**
     * Defaults to 0, so an object built empty still has a value for the NOT NULL
     * approved_timesheet_id column.
     */
    @Deprecated
    private Integer approvedTimesheetId = 0;

    // added for ui display convenience
    private boolean allDay = false;
    /**
     * The value -1 means no temporary id has been assigned. The static checks skip any entry whose
     * temporaryId equals the caller's id, so a caller that passes -1 skips every entry that was
     * never given one.
     */
    private Integer temporaryId = -1;

    /**
     * Loads the row by local id and rebuilds each field through its setter, so the JSON properties
     * are regenerated from the column values. This constructor itself reads neither json_object
     * nor mtime. Integer.parseInt throws NumberFormatException if a numeric column holds text that
     * is not a number. The request id comes last and is read from time_off_mapping; it becomes 0
     * when no mapping row exists.
     */
    public BrivaDorTimeOffEntry(Context context, Integer argTimeOffEntryLocalId) throws BrivaDorTimeOffEntryException {
        super(context, TABLE_NAME);
        HashMap<String, String> timeOffEntryAttrs = super.getWithLocalId(argTimeOffEntryLocalId);
        if (timeOffEntryAttrs != null) {
            setJobcodeId(Integer.parseInt(timeOffEntryAttrs.get("jobcode_id")));
            setEntryMethod(timeOffEntryAttrs.get("entry_method"));
            setStartTime(timeOffEntryAttrs.get("start_time"));
            setEndTime(timeOffEntryAttrs.get("end_time"));
            setDate(timeOffEntryAttrs.get("date"));
            setDuration(Integer.parseInt(timeOffEntryAttrs.get("duration")));
            // the active column is stored as "1"/"0"
            setActive("1".equals(timeOffEntryAttrs.get("active")) || Boolean.parseBoolean(timeOffEntryAttrs.get("active")));
            setStatus(timeOffEntryAttrs.get("status"));
            setApproverUserId(Integer.parseInt(timeOffEntryAttrs.get("approver_user_id")));
            setApprovedTimesheetId(Integer.parseInt(timeOffEntryAttrs.get("approved_timesheet_id")));
            // grab the request id by looking up mapping (time_off_entry._id -> time_off_mapping.local_entry_id)
            setRequestId(getRequestIdFromMapping());
        } else {
            TLog.error("No local record found with local id: " + argTimeOffEntryLocalId);
            throw new BrivaDorTimeOffEntryException("No local record found with local id: " + argTimeOffEntryLocalId);
        }
    }

    /**
     * Integer and String fields stay null, so setters must fill them in before prepForUpsert or
     * getValuesInsertStatement are called, because those methods call toString on them or store
     * them in NOT NULL columns.
     */
    public BrivaDorTimeOffEntry(Context argContext) {
        // constructor for instantiating empty object
        super(argContext, TABLE_NAME);
    }

    /**
     * Copies field values only. Local id, BrivaDor id, request id and mtime are not copied, and the
     * temporary id stays -1.
     */
    public BrivaDorTimeOffEntry(Context argContext, BrivaDorTimeOffEntry argTimeOffEntry) {
        super(argContext, TABLE_NAME);
        // Each setter also writes its API property, so the copy's JSON receives the same
        // translated ids. The request id is not copied, so time_off_request_id is not set by this
        // constructor.
        this.setJobcodeId(argTimeOffEntry.getJobcodeId());
        this.setEntryMethod(argTimeOffEntry.getEntryMethod());
        this.setStartTime(argTimeOffEntry.getStartTime());
        this.setEndTime(argTimeOffEntry.getEndTime());
        this.setDate(argTimeOffEntry.getDate());
        this.setDuration(argTimeOffEntry.getDuration());
        this.setActive(argTimeOffEntry.getActive());
        this.setStatus(argTimeOffEntry.getStatus());
        this.setApproverUserId(argTimeOffEntry.getApproverUserId());
        this.setApprovedTimesheetId(argTimeOffEntry.getApprovedTimesheetId());
    }

    public BrivaDorTimeOffEntry(Context context, String timeOffEntryJson) throws BrivaDorTimeOffEntryException {
        super(context, TABLE_NAME);

        try {
            JSONObject timeOffEntryJSONObject = new JSONObject(timeOffEntryJson);
            // All 13 keys must be present. Because a HashSet has no defined order, when several
            // keys are missing the exception names whichever one is checked first.
            Set<String> required = new HashSet<>(Arrays.asList("id", "time_off_request_id", "entry_method", "jobcode_id",
                    "start_time", "end_time", "date", "duration", "status", "approver_user_id", "approved_timesheet_id",
                    "active", "last_modified"));
            for(String item : required){
                if (!timeOffEntryJSONObject.has(item)) {
                    TLog.error("BrivaDorTimeOffEntry - Constructor - Not all required fields are present (" +
                            item + ").");
                    throw new BrivaDorTimeOffEntryException("Required field missing: " + item);
                }
            }

            // The raw JSON is installed before the setters run. The setters then overwrite
            // properties in this same object, converting local ids back to BrivaDor ids, so the
            // stored JSON keeps API-style ids.
            setRawApiJSONObject(timeOffEntryJSONObject);

            // Only the BrivaDor id is set here; the local id is looked up at the end of the
            // constructor.
            setBrivadorId(timeOffEntryJSONObject.getInt("id"));
            setEntryMethod(timeOffEntryJSONObject.getString("entry_method"));
            setStartTime(timeOffEntryJSONObject.getString("start_time"));
            setEndTime(timeOffEntryJSONObject.getString("end_time"));
            setDate(timeOffEntryJSONObject.getString("date"));
            setDuration(timeOffEntryJSONObject.getInt("duration"));
            setActive(timeOffEntryJSONObject.getBoolean("active"));
            setStatus(timeOffEntryJSONObject.getString("status"));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(timeOffEntryJSONObject
                    .getString("last_modified")));

            // Request relationship
            Integer requestId = getDbHelper().getLocalIdFromTsId("time_off_requests", timeOffEntryJSONObject
                    .getInt("time_off_request_id"));
            if (requestId != null){
                this.setRequestId(requestId);
            }

            // Approved by User
            Integer approvedUserId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timeOffEntryJSONObject.getInt("approver_user_id"));
            if (approvedUserId != null) {
                this.setApproverUserId(approvedUserId);
            }else{
                this.setApproverUserId(0);
            }

            // approved timesheet
            Integer approvedTimesheetId = getDbHelper().getLocalIdFromTsId("timesheets", timeOffEntryJSONObject
                    .getInt("approved_timesheet_id"));
            if (approvedTimesheetId != null) {
                this.setApprovedTimesheetId(approvedTimesheetId);
            }else{
                this.setApprovedTimesheetId(0);
            }

            // Jobcode relationship
            Integer jobcodeId = getDbHelper().getLocalIdFromTsId("jobcodes", timeOffEntryJSONObject.getLong("jobcode_id"));
            if (jobcodeId != null) {
                this.setJobcodeId(jobcodeId);
            } else {
                throw new BrivaDorTimeOffEntryException("Unable to create TimeOffEntry object. No valid local jobcode id found for BrivaDorID <" + timeOffEntryJSONObject.getLong("jobcode_id") + ">.");
            }

            // A local id of 0 marks an entry not yet stored on the device, and save() treats it as
            // an insert.
            Integer timeOffEntryId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, timeOffEntryJSONObject.getInt("id"));
            this.setLocalId(timeOffEntryId == null ? 0 : timeOffEntryId);
        } catch (JSONException jsonException) {
            TLog.crit(jsonException);
            throw new BrivaDorTimeOffEntryException("JSONException encountered when creating BrivaDorTimeOffEntry: " + jsonException.getMessage());
        }
    }

    /**
     * Rows are only created from server data. A row with neither a local nor a BrivaDor id is
     * refused. Returns the local id. If an insert or update fails, the exception thrown inside the
     * try is logged and caught, so the caller only sees -1.
     */
    @Override
    public long save() throws BrivaDorTimeOffEntryException {
        // not allowed to save without hitting the server first
        // we do not have PTO validation logic on device at the moment
        if (getLocalId() == 0 && getBrivadorId() == 0) {
            throw new BrivaDorTimeOffEntryException("We do not have PTO validation logic on device. You are not allowed " +
                    "to create new entries and must perform a POST request instead.");
        } else {
            long returnedId = -1;
            try {
                // Any local id of 0 or below takes the insert path. For example, an entry built
                // from JSON with BrivaDor id 123 and no local row gets a new _id, and a mapping
                // from 123 to that _id is created.
                if (getLocalId() <= 0) {
                    // start fresh
                    ContentValues cv = prepForUpsert();
                    returnedId = getDbHelper().insert(TABLE_NAME, cv);
                    if (returnedId == -1) {
                        // unknown failure during insert, we unfortunately dont have much data about this error
                        TLog.error("Failed to insert new TimeOffEntry object: "+ this.toString());
                        throw new BrivaDorTimeOffEntryException("Failed to insert new TimeOffEntry object");
                    }
                    // float the mapping record
                    int localId = (int) returnedId;
                    getDbHelper().createMapping(TABLE_NAME, getBrivadorId(), localId);
                    setLocalId(localId);
                    TLog.debug("Sync - created new entry in table (" + TABLE_NAME + ") with id " + returnedId + " and mapped it to BrivaDor id " + getBrivadorId());
                } else {
                    // we have a record that needs to be updated
                    ContentValues cv = prepForUpsert();
                    // The update matches on _id only. Zero affected rows means no row with this
                    // local id exists, which is thrown and then caught as a failure.
                    int affectedRows = getDbHelper().update(TABLE_NAME, cv, "_id = ?", new String[]{String.valueOf(getLocalId())});
                    if (affectedRows > 0) {
                        returnedId = getLocalId();
                        TLog.debug("BrivaDorTimeOffEntry - edited entry in table (" + TABLE_NAME + ") with local id " + returnedId + " and BrivaDor id of " + getBrivadorId());
                    } else {
                        // something went wrong, unknown error occurred during save
                        TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " + returnedId + " and BrivaDor id of " + getBrivadorId());
                        throw new BrivaDorTimeOffEntryException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + returnedId + " and BrivaDor id of " + getBrivadorId());
                    }
                }
            } catch (Exception ex) {
                TLog.error("BrivaDorTimeOffEntry - save - stacktrace: \n" + Log.getStackTraceString(ex));
            }
            return returnedId;
        }
    }

    /**
     * This is an alias for save(); save already chooses between insert and update.
     */
    public long upsert() throws BrivaDorTimeOffEntryException {
        return save();
    }

    @Override
    public BrivaDorTimeOffEntry delete() {
        setActive(false);
        return this;
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String toString() {
        return "BrivaDorTimeOffEntry{" +
                "requestId='" + requestId + '\'' +
                ", jobcodeId='" + jobcodeId + '\'' +
                ", entryMethod=" + entryMethod +
                ", startTime='" + startTime + '\'' +
                ", endTime=" + endTime +
                ", date='" + date + '\'' +
                ", duration='" + duration + '\'' +
                ", status='" + status + '\'' +
                ", approverUserId='" + approverUserId + '\'' +
                ", approvedTimesheetId='" + approvedTimesheetId + '\'' +
                ", active='" + active + '\'' +
                '}';
    }

    @Override
    public int compareTo(BrivaDorTimeOffEntry otherTimeOffEntry) {
        Date thisDate = DateTimeHelper.getInstance().dateFromString(this.getDate(), "yyyy-MM-dd");
        Date otherDate = DateTimeHelper.getInstance().dateFromString(otherTimeOffEntry.getDate(), "yyyy-MM-dd");
        if (thisDate.after(otherDate)) return 1;
        if (thisDate.equals(otherDate)) return 0;
        return -1;
    }

    @Override
    public ContentValues prepForUpsert() {
        ContentValues cv = new ContentValues();
        cv.put("jobcode_id", getJobcodeId());
        cv.put("entry_method", getEntryMethod());
        cv.put("start_time", getStartTime());
        cv.put("end_time", getEndTime());
        cv.put("date", getDate());
        cv.put("duration", getDuration());
        cv.put("active", getActive() ? "1" : "0");
        cv.put("status", getStatus());
        cv.put("approver_user_id", getApproverUserId());
        cv.put("approved_timesheet_id", getApprovedTimesheetId());
        cv.put("json_object", getRawApiJSONObject().toString());
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        return cv;
    }

    @Override
    public String getValuesInsertStatement() {
        String values = DatabaseUtils.sqlEscapeString(getJobcodeId().toString())+",";
        values += DatabaseUtils.sqlEscapeString(getEntryMethod())+",";
        values += DatabaseUtils.sqlEscapeString(getStartTime())+",";
        values += DatabaseUtils.sqlEscapeString(getEndTime())+",";
        values += DatabaseUtils.sqlEscapeString(getDate())+",";
        values += DatabaseUtils.sqlEscapeString(getDuration().toString())+",";
        values += DatabaseUtils.sqlEscapeString(getActive()?"1":"0") +",";
        values += DatabaseUtils.sqlEscapeString(getStatus()) +",";
        values += DatabaseUtils.sqlEscapeString(getApproverUserId().toString()) +",";
        values += DatabaseUtils.sqlEscapeString(getApprovedTimesheetId().toString()) +",";
        values += DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) +",";
        values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        return values;
    }

    /**
     * The ranges are treated as half-open, so touching endpoints do not count as an overlap. Take
     * an entry from 09:00 to 17:00. A test range from 17:00 to 18:00 fails all three clauses and
     * returns false. A range from 08:00 to 18:00 matches the third clause, which covers full
     * containment, and returns true.
     */
    public Boolean isOverlapped(Date argStartTime, Date argEndTime) {
        DateTimeHelper dth = DateTimeHelper.getInstance();
        Date thisStartDate = dth.dateObjectFromISO8601(this.getStartTime());
        Date thisEndDate = dth.dateObjectFromISO8601(this.getEndTime());
        return (argStartTime.compareTo(thisStartDate) >= 0 && argStartTime.before(thisEndDate)) ||
                (argEndTime.after(thisStartDate) && argEndTime.compareTo(thisEndDate) <= 0) ||
                (argStartTime.before(thisStartDate) && argEndTime.after(thisEndDate));
    }

    /**
     * Reads only the first matching row. Returns 0 when there is no mapping row, and also on any
     * error, because the exception is logged rather than rethrown.
     */
    private int getRequestIdFromMapping() {
        int returnValue = 0;
        Cursor cursor = null;

        try {
            String query = "SELECT local_request_id FROM time_off_mapping WHERE local_entry_id = ?";
            String[] selectionArgs = new String[] { String.valueOf(this.getLocalId()) };

            cursor = this.getDbHelper().rawQuery(query, selectionArgs);

            if (cursor.getCount() > 0){
                cursor.moveToNext();
                returnValue = cursor.getInt(cursor.getColumnIndex("local_request_id"));
            }
        } catch (Exception ex) {
            TLog.error("BrivaDorTimeOffEntry - getRequestIdFromMapping - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnValue;
    }

    /**
     * Combines the date with the end_of_day setting to build the start time, falling back to
     * 08:00:00 when the setting is missing.
     */
    public static Date getStartTimeForAllDay(String argDateOnly) {
        SettingService settingService = SettingService.INSTANCE;
        Date fullDateTimeObject = null;

        // do we have an eod time?
        String eodAsString = settingService.get("general", "end_of_day", "08:00:00");
        fullDateTimeObject = DateTimeHelper.getInstance().dateFromString(argDateOnly + " " + eodAsString, "yyyy-M-dd HH:mm:ss");
        return fullDateTimeObject;
    }

    public static Date getEndTimeForAllDay(Date argStartTime) {
        SettingService settingService = SettingService.INSTANCE;
        // Converts hours to seconds. The default of 8.0 gives 28800 seconds, and 7.5 gives 27000;
        // the int cast drops any fraction of a second.
        double timeOffHours = (settingService.getDouble("general", "daily_regular_hours", 8.0) * 60) * 60;

        return getEndTimeForAllDay(argStartTime, (int) timeOffHours);
    }

    private static Date getEndTimeForAllDay(Date argStartTime, int argDurationInSeconds) {
        return DateTimeHelper.getInstance().addSecondsToDate(argStartTime, argDurationInSeconds);
    }

    /**
     * Returns the first overlapping entry in list order, or null if there is none. currentUniqueId
     * must not be null, because equals is called on it.
     */
    public static BrivaDorTimeOffEntry checkForOverlappingTimes(Integer currentUniqueId, Date testingDate, Date testingEndDate, List<BrivaDorTimeOffEntry> temporaryRequestEntries) {
        for (BrivaDorTimeOffEntry asyncTimeOffEntry : temporaryRequestEntries) {
            // can exclude the "current" entry from the check
            if (currentUniqueId.equals(asyncTimeOffEntry.getTemporaryId())) {
                continue;
            }

            // does the entry overlap the proposed dates?
            if (asyncTimeOffEntry.isOverlapped(testingDate, testingEndDate)) {
                return asyncTimeOffEntry;
            }
        }
        // no conflict after check
        return null;
    }

    public static Boolean checkForEventExistsForDate(Integer currentUniqueId, Date testDate, Boolean checkAllDayEventType, List<BrivaDorTimeOffEntry> temporaryRequestEntries) {
        Date convertedDateFromString;

        for (BrivaDorTimeOffEntry asyncTimeOffEntry : temporaryRequestEntries) {
            // can exclude the "current" entry from the check
            if (currentUniqueId.equals(asyncTimeOffEntry.getTemporaryId())) {
                continue;
            }

            // does the entry occur on the proposed date?
            convertedDateFromString = DateTimeHelper.getInstance().dateFromString(asyncTimeOffEntry.getDate(), "yyyy-MM-dd");
            // Date.equals compares exact milliseconds, and the entry's date is parsed with no time
            // of day. A testDate that carries a time of day therefore never matches.
            if (testDate.equals(convertedDateFromString)) {
                // does the event type matter? (all day or time based)
                if (checkAllDayEventType) {
                    if (asyncTimeOffEntry.getAllday()) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        // no conflict after check
        return false;
    }

    public static Boolean checkForMoreThanMaxDayGap(BrivaDorTimeOffEntry asyncEntry1, BrivaDorTimeOffEntry asyncEntry2, int argMaxGapDays) {
        // is there a gap of more than argMaxGapDays days between two dates
        Date entry1Date, entry2Date;

        entry1Date = DateTimeHelper.getInstance().dateFromString(asyncEntry1.getDate(), "yyyy-MM-dd");
        entry2Date = DateTimeHelper.getInstance().dateFromString(asyncEntry2.getDate(), "yyyy-MM-dd");

        DateTime dateTime1 = new DateTime(entry1Date);
        DateTime dateTime2 = new DateTime(entry2Date);

        // The result is signed. If entry2 falls before entry1 the value is negative, so it never
        // exceeds argMaxGapDays. For example, dates 3 days apart with a maximum of 2 return true,
        // but the same pair passed in reverse order gives -3 and returns false.
        Days daysBetween = Days.daysBetween(dateTime1, dateTime2);
        if (daysBetween.getDays() > argMaxGapDays) {
            return true;
        }
        return false;
    }

    /**
     * Joins on time_off_mapping to select the request's entries, then loads each entry with the
     * local-id constructor, so each entry costs one more query. If that constructor throws, the
     * outer catch ends the loop, and the entries loaded up to that point are returned.
     */
    public static List<BrivaDorTimeOffEntry> getTimeOffEntries(int argTimeOffRequestId, boolean argActiveOnly) {
        List<BrivaDorTimeOffEntry> allTimeOffEntries = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT toe._id FROM time_off_entries toe " +
                    "JOIN time_off_mapping tom ON (tom.local_request_id = ? AND tom.local_entry_id = toe._id)";
            String[] queryArgs = new String[]{String.valueOf(argTimeOffRequestId)};
            if (argActiveOnly) {
                query += " WHERE toe.active = ?";
                queryArgs = new String[]{String.valueOf(argTimeOffRequestId), "1"};
            }
            query += " ORDER BY toe.date ASC";

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext())
                    .rawQuery(query, queryArgs);

            while (cursor.moveToNext()) {
                allTimeOffEntries.add(new BrivaDorTimeOffEntry(BrivaDorMobile.getContext(), cursor.getInt(cursor.getColumnIndex("_id"))));
            }
        } catch (Exception ex) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode - getJobcodesByType - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allTimeOffEntries;
    }

    public static void cleanUpTimeOffEntries() {
        Cursor cursor = null;

        try {
            // Selects entries with no mapping row, and entries whose mapping points to a request
            // that no longer exists.
            String query = "SELECT toe._id " +
                    "FROM time_off_entries toe " +
                    "LEFT JOIN time_off_mapping tom ON (tom.local_entry_id = toe._id) " +
                    "LEFT JOIN time_off_requests tor ON (tom.local_request_id = tor._id) " +
                    "WHERE tor._id IS NULL";

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, null);

            if (cursor.getCount() > 0) {
                // start cleanup process
                TLog.debug("[Database Cleanup] Deleting " + cursor.getCount() + " time_off_entries records...");
                while (cursor.moveToNext()) {
                    // The variable named requestId holds the entry's _id.
                    String requestId = cursor.getString(cursor.getColumnIndex("_id"));

                    // delete from time_off_entries table
                    BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(
                            "time_off_entries",
                            "_id = ?",
                            new String[]{ requestId }
                    );

                    // delete from mapping table
                    BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(
                            "mapping",
                            "local_tablename = ? AND local_id = ?",
                            new String[]{ "time_off_entries", requestId }
                    );
                }
                TLog.debug("[Database Cleanup] Finished time_off_entries cleanup");
            }

        } catch (Exception ex) {
            TLog.error("Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null or 0 request id writes 0 to time_off_request_id. Any other value is converted from
     * the local request id to its BrivaDor id.
     */
    public BrivaDorTimeOffEntry setRequestId(Integer argRequestId) {
        requestId = argRequestId;

        int tsId = 0;
        if (requestId != null && requestId != 0) {
            tsId =  getDbHelper().getTsIdFromLocalId("time_off_requests", requestId);
        }

        this.setApiJSONObjectProperty("time_off_request_id", tsId);

        return this;
    }

    public BrivaDorTimeOffEntry setJobcodeId(Integer argJobcodeId) {
        jobcodeId = argJobcodeId;
        // Stores the local jobcode id on the object but writes the jobcode's BrivaDor id, looked
        // up through MappingDao, into the JSON.
        setApiJSONObjectProperty("jobcode_id", MappingDao.INSTANCE.getBrivaDorIdForLocalId(jobcodeId, "jobcodes"));
        return this;
    }

    public BrivaDorTimeOffEntry setEntryMethod(String argEntryMethod) {
        entryMethod = argEntryMethod;
        setApiJSONObjectProperty("entry_method", entryMethod);
        // entryMethod must not be null, because equals is called on it. allDay is derived from the
        // method every time the method is set.
        allDay = entryMethod.equals(TIME_OFF_ENTRY_METHOD_MANUAL);
        return this;
    }

    public BrivaDorTimeOffEntry setStartTime(String argStartTime) {
        startTime = argStartTime;
        setApiJSONObjectProperty("start_time", startTime);
        return this;
    }

    public BrivaDorTimeOffEntry setEndTime(String argEndTime) {
        endTime = argEndTime;
        setApiJSONObjectProperty("end_time", endTime);
        return this;
    }

    public BrivaDorTimeOffEntry setDate(String argDate) {
        date = argDate;
        setApiJSONObjectProperty("date", date);
        return this;
    }

    public BrivaDorTimeOffEntry setDuration(Integer argDuration) {
        duration = argDuration;
        setApiJSONObjectProperty("duration", duration);
        return this;
    }

    public BrivaDorTimeOffEntry setActive(boolean argActive) {
        active = argActive;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    public BrivaDorTimeOffEntry setStatus(String argStatus) {
        status = argStatus;
        setApiJSONObjectProperty("status", status);
        return this;
    }

    public BrivaDorTimeOffEntry setApproverUserId(Integer argApproverUserId) {
        approverUserId = argApproverUserId;
        // A null approver leaves the JSON untouched, while 0 writes 0. Any other value is
        // converted to the user's API id.
        if(argApproverUserId != null) {
            long tsApproverId = 0;
            if (approverUserId != null && approverUserId != 0) {
                tsApproverId = TimeDatabase.Companion.getUserDao().getApiIdForLocalId(approverUserId);
            }
            setApiJSONObjectProperty("approver_user_id", tsApproverId);
        }
        return this;
    }

    public BrivaDorTimeOffEntry setApprovedTimesheetId(Integer argApprovedTimesheetId) {
        approvedTimesheetId = argApprovedTimesheetId;
        // Values of 0 or below leave approved_timesheet_id in the JSON unchanged.
        if(argApprovedTimesheetId != null && argApprovedTimesheetId > 0) {
            int tsId = 0;
            if (approvedTimesheetId != null && approvedTimesheetId != 0) {
                tsId =  getDbHelper().getTsIdFromLocalId("timesheets", approvedTimesheetId);
            }
            setApiJSONObjectProperty("approved_timesheet_id", tsId);
        }
        return this;
    }

    @Override
    public BrivaDorObject setMTime(Date argMTime) {
        return super.setMTime(argMTime);
    }

    /* getters/setters */

    public boolean getActive() {
        return active;
    }

    /**
     * The value depends only on the entry method; see setEntryMethod.
     */
    public boolean getAllday() {
        return allDay;
    }

    public Integer getApprovedTimesheetId() {
        return approvedTimesheetId;
    }

    public Integer getApproverUserId() {
        return approverUserId;
    }

    public String getDate() {
        return date;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEntryMethod() {
        return entryMethod;
    }

    public Integer getJobcodeId() {
        return jobcodeId;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTemporaryId() {
        return temporaryId;
    }

    /**
     * Unlike the other setters, this one writes nothing to the JSON. It exists only for the
     * exclusion checks in the static overlap and same-date helpers.
     */
    public void setTemporaryId(Integer argTemporaryId) {
        temporaryId = argTemporaryId;
    }
}
