/*
 * Keeps one row per day and direction (up or down) in the data_usage table, holding a transfer
 * count and a byte total, and offers static helpers that size requests and responses and roll old
 * rows into analytics. Callers size traffic with getRequestSize or getResponseSize and pass the
 * byte count to logDataUsage. logDataUsage loads the day's row through the date-and-direction
 * constructor; when that throws, it first reports earlier unsynchronized days through
 * createAnalyticsEvent and then starts a new row. Rows are written through save, which inserts
 * when no local id is set and updates by _id otherwise. The synchronized column links these steps:
 * logDataUsage clears it, createAnalyticsEvent sets it after tracking, and cleanUpDataUsage
 * deletes only flagged rows whose mtime is at least three months old.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.network.BrivaDorByteRequest;
import com.brivador.android.network.BrivaDorStringRequest;
import com.brivador.android.utils.DateTimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Represents the app's data usage for a particular date's number of uploads and downloads
 */
public class BrivaDorDataUsage extends BrivaDorObject {
    /**
     * Tag used by this class's own log calls; several methods also pass the literal
     * "BrivaDorDataUsage" or super.LOG_TAG instead.
     */
    public static final String LOG_TAG = "BrivaDorDataUsage";
    /**
     * Name of the SQLite table that every query, insert, update and delete in this class targets.
     */
    public static final String tableName = "data_usage";

    /**
     * Day only: setDate truncates to the yyyy-MM-dd day, and the date is stored in that text form.
     */
    private Date date;
    private String mobileVersion;
    /**
     * Stored in the direction column as the text "up" or "down".
     */
    private DataUsageDirection direction;
    /**
     * Number of transfers logged for this day and direction; a new instance starts at 0.
     */
    private int count;
    /**
     * Running byte total for this day and direction, summed by logDataUsage.
     */
    private int dataUsage;

    /**
     * Constructor
     */
    public BrivaDorDataUsage(Context c) {
        // Builds an empty instance with no local id, so its first save inserts a new row.
        super(c, tableName);
    }

    /**
     * Constructor existing data usage
     */
    public BrivaDorDataUsage(Context c, Integer dataUsageId) throws BrivaDorObjectException {
        super(c, tableName);

        // Looks the row up by its _id; the date text is parsed as yyyy-MM-dd and mtime as ISO
        // 8601.
        HashMap<String, String> dataUsageMap = super.getWithLocalId(dataUsageId);
        if (dataUsageMap == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + dataUsageId);
            throw new BrivaDorObjectException("No local record found with local id: " + dataUsageId);
        }
        setLocalId(dataUsageId);
        setDate(DateTimeHelper.getInstance().dateFromString(dataUsageMap.get("date"), "yyyy-MM-dd"));
        setMobileVersion(dataUsageMap.get("mobile_version"));
        // Any stored direction other than exactly "up" reads back as DOWN.
        setDirection(dataUsageMap.get("direction").equals("up") ? DataUsageDirection.UP : DataUsageDirection.DOWN);
        setCount(Integer.valueOf(dataUsageMap.get("count")));
        setDataUsage(Integer.valueOf(dataUsageMap.get("data_usage")));
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dataUsageMap.get("mtime")));
    }

    /**
     * Finds the row for one day and direction. It throws when date is null or no row matches, and
     * logDataUsage relies on that exception to decide to create a new row.
     */
    public BrivaDorDataUsage(Context c, Date date, DataUsageDirection dataUsageDirection) throws BrivaDorObjectException {
        super(c, tableName);

        HashMap<String, String> dataUsageMap = null;
        if (date != null) {
            // The date is formatted as yyyy-MM-dd so it matches the text written by
            // prepDataUsageForUpsert; any time of day therefore finds that day's row.
            dataUsageMap = getDbHelper().getRecordWithWhereArgs(tableName,
                    "date = ? AND direction = ?",
                    new String[]{DateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd"), dataUsageDirection == DataUsageDirection.UP ? "up" : "down"});
        }
        if (dataUsageMap == null) {
            TLog.error(super.LOG_TAG, "No local record found with date: " + date);
            throw new BrivaDorObjectException("No local record found with date: " + date);
        }
        // The local id comes from the row's _id column, so a later save updates this row rather
        // than inserting.
        setLocalId(Integer.valueOf(dataUsageMap.get("_id")));
        setDate(DateTimeHelper.getInstance().dateFromString(dataUsageMap.get("date"), "yyyy-MM-dd"));
        setMobileVersion(dataUsageMap.get("mobile_version"));
        setDirection(dataUsageMap.get("direction").equals("up") ? DataUsageDirection.UP : DataUsageDirection.DOWN);
        setCount(Integer.valueOf(dataUsageMap.get("count")));
        setDataUsage(Integer.valueOf(dataUsageMap.get("data_usage")));
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dataUsageMap.get("mtime")));
    }

    /**
     * Validation runs before the try, so a missing date, version or direction throws to the
     * caller. Inside the try, a failed insert or update and any other exception are only logged,
     * and the method returns -1. On success it returns the new row id after an insert, or the
     * existing local id after an update.
     */
    @Override
    public long save() throws BrivaDorObjectException {
        long localId = -1L;
        validateAllFields();

        try {
            // A local id of 0 or less means the object has no row yet.
            if (getLocalId() <= 0) { // This is a brand new instance
                ContentValues cv = prepDataUsageForUpsert();
                localId = getDbHelper().insert(tableName, cv);
                if (localId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new BrivaDorDataUsage object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new BrivaDorDataUsage object");
                }
                // Keeping the new id makes a later save on this object update the same row instead
                // of inserting a second one.
                setLocalId((int) localId);
            } else { // This is an update
                ContentValues cv = prepDataUsageForUpsert();
                String where = "_id = ?";
                String[] whereArgs = {String.valueOf(getLocalId())};
                int updateId = getDbHelper().update(tableName, cv, where, whereArgs);
                // update reports the number of rows changed; 0 means no row has this _id.
                if (updateId <= 0) {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                    throw new BrivaDorObjectException("Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                }
                localId = getLocalId();
                TLog.debug(super.LOG_TAG, "BrivaDorDataUsage - edited entry in table (" + tableName + ") with local id " + localId);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataUsage - save - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }
        return localId;
    }

    /**
     * Deletes by the current local id and returns the helper's delete result as an Object.
     */
    @Override
    public Object delete() throws BrivaDorObjectException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(getLocalId())};
        return getDbHelper().delete(tableName, where, whereArgs);
    }

    /**
     * Loads the row first, so an unknown id throws BrivaDorObjectException before anything is
     * deleted.
     */
    @Override
    public Object delete(int localId) throws BrivaDorObjectException {
        BrivaDorDataUsage dataUsage = new BrivaDorDataUsage(getContext(), localId);
        return dataUsage.delete();
    }

    @Override
    public String toString() {
        return "BrivaDorDataUsuage {" +
                "date='" + date + '\'' +
                ", mobileVersion='" + mobileVersion + '\'' +
                ", direction='" + (direction == DataUsageDirection.UP ? "up" : "down") + '\'' +
                ", count='" + count + '\'' +
                ", dataUsage='" + dataUsage + '\'' +
                ", mtime=" + getMTime() + '\'' +
                '}';
    }

    /**
     * Neither JSON conversion produces output for this class; both return null.
     */
    @Override
    public JSONObject toApiJSONObject() {
        return null;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorObjectException {
        return null;
    }

    /**
     * Writes each field in the form the loading constructors parse back: a yyyy-MM-dd date, "up"
     * or "down" for direction, and an ISO 8601 mtime.
     */
    private ContentValues prepDataUsageForUpsert() {
        ContentValues cv = new ContentValues();
        cv.put("date", DateTimeHelper.getInstance().stringFromDate(getDate(), "yyyy-MM-dd"));
        cv.put("mobile_version", getMobileVersion());
        cv.put("direction", getDirection() == DataUsageDirection.UP ? "up" : "down");
        cv.put("count", getCount());
        cv.put("data_usage", getDataUsage());
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        // This flag is what createAnalyticsEvent and cleanUpDataUsage filter on.
        cv.put("synchronized", isSynchronized());

        return cv;
    }

    /**
     * An empty mobile version fails the same way as a null one; count and byte total are not
     * checked.
     */
    private void validateAllFields() throws BrivaDorObjectException {
        if (getDate() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorDateUsage - validateAllFields - The date must be set");
            throw new BrivaDorObjectException("Looks like you forgot to set a date. Please fix and try again.");
        }
        if (getMobileVersion() == null || getMobileVersion().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorDateUsage - validateAllFields - The mobile version must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a mobile version. Please fix and try again.");
        }
        if (getDirection() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorDateUsage - validateAllFields - The direction must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a direction. Please fix and try again.");
        }
    }

    /**
     * Adds one transfer of bytesTransfered to the row for the day of date and this direction.
     * Example: a row with count 3 and 1200 bytes, logged with 500, becomes count 4 and 1700 bytes.
     * Returns true when save stores the row, i.e. returns an id other than -1 without throwing.
     */
    public static boolean logDataUsage(Date date, DataUsageDirection direction, int bytesTransfered) {
        boolean saved = false; // Did it save correctly
        BrivaDorDataUsage dataUsage;

        // Truncating to the day makes every transfer on one day and direction add to a single row.
        Date day = DateTimeHelper.getInstance().dateFromDate(date, "yyyy-MM-dd");
        try {
            // Throws when this day has no row for this direction yet, which is the case that
            // triggers reporting and a new row.
            dataUsage = new BrivaDorDataUsage(BrivaDorMobile.getContext(), day, direction);
        } catch (BrivaDorObjectException e) {
            // Let's check to see if we need to create an analytics event for previous days first...
            BrivaDorDataUsage.createAnalyticsEvent(day);

            // Create a new data usage entry for this day
            dataUsage = new BrivaDorDataUsage(BrivaDorMobile.getContext());
            // A new row takes the installed app version, while a row that already exists keeps the
            // version it was created with.
            dataUsage.setDate(day).setDirection(direction).setMobileVersion(getAppVersion());
        }

        // A new row starts at count 0 and 0 bytes, so the first transfer of a day gives count 1
        // and a total equal to bytesTransfered.
        dataUsage.setCount(dataUsage.getCount() + 1);
        dataUsage.setDataUsage(dataUsage.getDataUsage() + bytesTransfered);
        // Clearing the flag marks the row as changed since it was last reported, so
        // createAnalyticsEvent picks it up on a later day.
        dataUsage.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null)).setSynchronized(false);
        try {
            // save already catches its own insert and update failures and returns -1; this catch
            // handles the validation exception.
            saved = dataUsage.save() != -1L;
        } catch (BrivaDorObjectException e) {
            TLog.error("BrivaDorDataUsage", "Unable to save DataUsage object:" + dataUsage.toString() + " \n" + android.util.Log.getStackTraceString(e));
        }
        return saved;
    }

    /**
     * Returns the installed package's versionName, or a fixed fallback string when that name is
     * null or the package lookup fails.
     */
    private static String getAppVersion() {
        try {
            Context c = BrivaDorMobile.getContext();
            String version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return version != null ? version : "2.46.2.20180518.1.RELEASE";
        } catch (PackageManager.NameNotFoundException e) {
            return "2.46.2.20180518.1.RELEASE";
        }
    }

    /**
     * Sums the header size and the body length. If getHeaders or getBody throws AuthFailureError,
     * the total counted so far is returned, possibly 0.
     */
    public static int getRequestSize(BrivaDorStringRequest request) {
        int sizeOfRequest = 0;
        try {
            sizeOfRequest += calculateHeaderSize(request.getHeaders());
            if (request.getBody() != null) {
                sizeOfRequest += request.getBody().length;
            }
        } catch (AuthFailureError e) {
            TLog.error("BrivaDorDataUsage", "Error retrieving headers from request: " + android.util.Log.getStackTraceString(e));
        }

        return sizeOfRequest;
    }

    /**
     * Same calculation as the string-request overload, for byte-array requests.
     */
    public static int getRequestSize(BrivaDorByteRequest request) {
        int sizeOfRequest = 0;
        try {
            sizeOfRequest += calculateHeaderSize(request.getHeaders());
            if (request.getBody() != null) {
                sizeOfRequest += request.getBody().length;
            }
        } catch (AuthFailureError e) {
            TLog.error("BrivaDorDataUsage", "Error retrieving headers from request: " + android.util.Log.getStackTraceString(e));
        }

        return sizeOfRequest;
    }

    /**
     * Header size plus the UTF-8 byte length of the body; for example, "é" counts as 2 bytes, not
     * 1 character. An encoding error leaves only what was counted before it.
     */
    public static int getResponseSize(String response, Map<String, String> headers) {
        int sizeOfResponse = 0;
        try {
            sizeOfResponse += calculateHeaderSize(headers);
            sizeOfResponse += response.getBytes("UTF-8").length; // Use UTF-8 so we get the correct byte array length from a multibyte string
        } catch (UnsupportedEncodingException e) {
            TLog.error("BrivaDorDataUsage", "Error calculating bytes of response: " + android.util.Log.getStackTraceString(e));
        }
        return sizeOfResponse;
    }

    /**
     * Header size plus the raw byte count; no encoding step is needed.
     */
    public static int getResponseSize(byte[] bytes, Map<String, String> headers) {
        int sizeOfResponse = 0;
        sizeOfResponse += calculateHeaderSize(headers);
        sizeOfResponse += bytes.length;
        return sizeOfResponse;
    }

    /**
     * Takes the length of the map's Java serialization, which includes stream and class metadata,
     * so the result is an estimate of the header bytes. Any IOException, including a map that
     * cannot be serialized, gives 0.
     */
    private static int calculateHeaderSize(Map<String, String> headers) {
        int headerSize = 0;
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(byteArray);
            objectOut.writeObject(headers);
            objectOut.close();

            byte[] bytes = byteArray.toByteArray();
            headerSize = bytes.length;
        } catch (IOException e) {
            TLog.error("BrivaDorDataUsage", "Unable to calculate header size: " + android.util.Log.getStackTraceString(e));
        }
        return headerSize;
    }

    /**
     * Each unsynchronized row dated on a day other than date is tracked as one analytics event
     * (version, direction, bytes). The row is then marked synchronized and saved, so it is not
     * reported again. The given day's row is left out of this pass.
     */
    private static void createAnalyticsEvent(Date date) {
        Cursor c = null;
        String[] cols = {"_id"};
        String where = "DATE(date) != DATE(?) AND synchronized = 0";
        String[] whereArgs = {DateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd")};

        try {
            // Any exception, including a failed row load, stops the loop and is logged; the
            // finally block closes the cursor in every case.
            c = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(tableName, cols, where, whereArgs, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    BrivaDorDataUsage dataUsage = new BrivaDorDataUsage(BrivaDorMobile.getContext(), c.getInt(c.getColumnIndex("_id")));
                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.DATAUSAGE, dataUsage.getMobileVersion() + ", " + (dataUsage.getDirection() == DataUsageDirection.UP ? "up" : "down") + ", " + dataUsage.getDataUsage());

                    // Mark as synchronized
                    dataUsage.setSynchronized(true).setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null)).save();
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorDataUsage", "Exception occurred attempting to query the database: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes only rows already reported (synchronized = 1) whose mtime is at or before the moment
     * three months back. For example, a reported row last changed four months ago is removed, and
     * one changed two months ago stays. Unreported rows are never deleted here.
     */
    public static void cleanUpDataUsage() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        String monthsBack = dateTimeHelper.dateToISO8601String(c.getTime());
        String where = "DATETIME(mtime) <= DATETIME(?) AND synchronized = 1";
        String[] whereArgs = {monthsBack};

        Cursor cursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            // All columns are fetched, but only _id is used, to delete each matching row one at a
            // time while the cursor is read.
            cursor = dbHandler.query(tableName, null, where, whereArgs, null);
            if (cursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting " + cursor.getCount() + " data_usage records...");
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String where2 = "_id = ?";
                    String[] whereArgs2 = {id};
                    BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(tableName, where2, whereArgs2);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished data_usage cleanup");
            }
        } catch (Exception e) {
            TLog.error("BrivaDorDataUsage", "Exception occurred attempting to query the database!: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Empties the whole table with one SQL statement. Returns true if the statement ran, or false
     * if any exception was thrown; the exception is otherwise ignored.
     */
    public static boolean deleteAllDataUsage() {
        boolean deleted = false;
        try {
            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getDb().execSQL("DELETE FROM " + tableName + ";");
            deleted = true;
        } catch (Exception e) {
        }
        return deleted;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Truncates to the day, so two times on the same day give equal dates.
     */
    public BrivaDorDataUsage setDate(Date date) {
        this.date = DateTimeHelper.getInstance().dateFromDate(date, "yyyy-MM-dd");
        return this;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public BrivaDorDataUsage setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
        return this;
    }

    public DataUsageDirection getDirection() {
        return direction;
    }

    public BrivaDorDataUsage setDirection(DataUsageDirection direction) {
        this.direction = direction;
        return this;
    }

    public int getCount() {
        return count;
    }

    public BrivaDorDataUsage setCount(int count) {
        this.count = count;
        return this;
    }

    public int getDataUsage() {
        return dataUsage;
    }

    public BrivaDorDataUsage setDataUsage(int dataUsage) {
        this.dataUsage = dataUsage;
        return this;
    }

    /**
     * Transfer direction, persisted as "up" for UP and "down" for DOWN.
     */
    public enum DataUsageDirection {
        UP,
        DOWN
    }
}
