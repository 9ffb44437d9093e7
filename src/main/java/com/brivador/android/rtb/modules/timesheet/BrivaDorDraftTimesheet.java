/*
 * Stores draft timesheets as rows of a local SQLite table through the BrivaDorObject base, which
 * holds the local id and modification time. The id constructor loads a row into the fields. save
 * validates the fields, then inserts when no local id is set or updates by _id, and writes the
 * fields through prepForUpsert. The static lookups find a single matching row id, sometimes by
 * joining notifications or locations, and load it through the id constructor. Each lookup swallows
 * any exception and returns null, or false for the boolean check.
 */
package com.brivador.android.rtb.modules.timesheet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class BrivaDorDraftTimesheet extends BrivaDorObject<Integer> {

    public static final String TABLE_NAME = "draft_timesheets";
    public static final String COLUMN_INSERT = "active,start_time,end_time,location_id,notification_id,mtime";

    /**
     * active is stored as the text 'true' or 'false', not as a number, so every query below
     * matches it as a string; both ids are NOT NULL, so the -1 defaults still satisfy the schema.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active TEXT NOT NULL, start_time TEXT, end_time TEXT, location_id INTEGER NOT NULL, notification_id INTEGER NOT NULL, mtime TEXT NOT NULL)";

    /**
     * -1 marks an unset id; validateAllFields rejects an unset locationId, but an unset
     * notificationId is saved as -1.
     */
    private int locationId = -1;
    private int notificationId = -1;
    private String startTime, endTime;
    private boolean active;

    /**
     * Builds an unsaved draft that starts active with mtime set to now; it has no local id from
     * this class, so save takes the insert branch when getLocalId() is zero or less.
     */
    public BrivaDorDraftTimesheet(Context context) {
        super(context, TABLE_NAME);
        active = true;
        setMTime(new Date());
    }

    /**
     * Loads every column of row id into the fields; a missing row throws, and a non-numeric
     * location_id or notification_id makes Integer.parseInt throw NumberFormatException.
     */
    public BrivaDorDraftTimesheet(Context context, Integer id) throws BrivaDorDraftTimesheetException {
        super(context, TABLE_NAME);

        HashMap<String, String> row = super.getWithLocalId(id);
        if (row == null) {
            TLog.error("No local record found with local id: " + id);
            throw new BrivaDorDraftTimesheetException("No local record found with local id: " + id);
        } else {
            setLocalId(id);
            setActive(parseBoolean(row.get("active")));
            setStartTime(row.get("start_time"));
            setEndTime(row.get("end_time"));
            setLocationId(Integer.parseInt(row.get("location_id")));
            setNotificationId(Integer.parseInt(row.get("notification_id")));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(row.get("mtime")));
        }
    }

    /**
     * Static factory for loading a stored draft timesheet.
     * @param context Android context.
     * @param localid Local id of the draft timesheet objects.
     * @return Returns BrivaDorDraftTimesheet object.
     * @throws BrivaDorDraftTimesheetException Thrown if there is a problem building and returning BrivaDorDraftTimesheet object.
     */
    public static BrivaDorDraftTimesheet create(Context context, int localid) throws BrivaDorDraftTimesheetException {
        return new BrivaDorDraftTimesheet(context, localid);
    }

    @Override
    public long save() throws BrivaDorDraftTimesheetException {
        // Validation runs before any database call, so an incomplete draft throws without writing
        // anything.
        validateAllFields();
        long result = -1;

        try {
            // A local id of zero or less means the row was never stored; otherwise the existing
            // row with that _id is overwritten.
            if (getLocalId() <= 0) {
                ContentValues values = prepForUpsert();
                result = getDbHelper().insert(TABLE_NAME, values);
                if (result == -1) {
                    TLog.error("Failed to insert new BrivaDorDraftTimesheet object: " + this.toString());
                    throw new BrivaDorDraftTimesheetException("Failed to insert new BrivaDorDraftTimesheet object");
                } else {
                    // The new row id returned by insert becomes the local id, so a second save on
                    // the same object updates that row instead of adding another.
                    setLocalId((int) result);
                }
            } else {
                ContentValues values = prepForUpsert();
                String[] whereArgs = {String.valueOf(getLocalId())};
                int i = getDbHelper().update(TABLE_NAME, values, "_id = ?", whereArgs);
                if (i > 0) {
                    result = getLocalId();
                    TLog.debug("BrivaDorDraftTimesheet - edited entry in table (" + TABLE_NAME + ") with local id " + result);
                } else {
                    TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1);
                    throw new BrivaDorDraftTimesheetException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1);
                }
            }

        } catch (BrivaDorDraftTimesheetException e) {
            throw e;
        } catch (Exception e) {
            TLog.error("BrivaDorDraftTimesheet - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        // Returns the new row id after an insert, the local id after an update, or -1 when an
        // unexpected exception was caught.
        return result;
    }

    @Override
    public Object delete() {
        Object result = null;

        String[] whereArgs = {String.valueOf(getLocalId())};
        int i = getDbHelper().delete(TABLE_NAME, "_id = ?", whereArgs);
        if (i > 0) {
            TLog.info("Deleted local draft timesheet id " + getLocalId());
            result = this;
        } else {
            TLog.error("Problem deleting draft timesheet row for local id " + getLocalId());
        }

        return result;
    }

    @Override
    public String getValuesInsertStatement() {
        return "";
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }


    /**
     * Builds the column values for both insert and update; mtime is written as an ISO 8601 string,
     * the same form the id constructor parses back.
     */
    @Override
    public ContentValues prepForUpsert() {
        ContentValues values = new ContentValues();
        values.put("active", active ? "true" : "false");
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("location_id", locationId);
        values.put("notification_id", notificationId);
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

        return values;
    }

    @Override
    public String toString() {
        return "BrivaDorDraftTimesheet {" +
                    "active='" + getActive() + '\'' +
                    ", startTime='" + getStartTime() + '\'' +
                    ", endTime='" + getEndTime() + '\'' +
                    ", locationId='" + getLocationId() + '\'' +
                    ", notificationId='" + getNotificationId() + '\'' +
                    ", mtime='" + getMTime() + '\'' +
                '}';
    }

    /**
     * Compares start and end time, location, notification, active flag and mtime, but not the
     * local id, so two stored rows with identical values are equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object.getClass() == BrivaDorDraftTimesheet.class) {
            BrivaDorDraftTimesheet other = (BrivaDorDraftTimesheet) object;

            if (Objects.equals(startTime, other.getStartTime())) {
                if (Objects.equals(endTime, other.getEndTime())) {
                    if (locationId == other.getLocationId()) {
                        if (notificationId == other.getNotificationId()) {
                            if (active == other.getActive()) {
                                if (getMTime().equals(other.getMTime())) {
                                    equals = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return equals;
    }

    /**
     * Needs only one of the two times: with start "09:00" and end null, the first check passes and
     * only the location id is checked next.
     */
    private void validateAllFields() throws BrivaDorDraftTimesheetException {
        if (getStartTime() == null && getEndTime() == null) {
            TLog.error("BrivaDorDraftTimesheet - validateAllFields - No start or end time was set");
            throw new BrivaDorDraftTimesheetException("Looks like you didn't set a start or end time. Please fix and try again.");
        } else if (getLocationId() == -1) {
            TLog.error("BrivaDorDraftTimesheet - validateAllFields - No location id was set");
            throw new BrivaDorDraftTimesheetException("Looks like you didn't set a location id. Please fix and try again.");
        }
    }

    /**
     * Reads the geofence config for this draft's location from the locations table and falls back
     * to 120 when the config has no loitering delay.
     */
    public int getLoiteringDelay() {
        BrivaDorGeofenceConfig config = new BrivaDorGeofenceConfig(getContext(), "locations", locationId);
        int delay = 120;
        if (config.getLoiteringDelay() != null) {
            delay = config.getLoiteringDelay();
        }

        return delay;
    }

    /**
     * Picks the active draft with a start time whose start_time text sorts highest, so the order
     * follows the text in that column.
     */
    public static @Nullable BrivaDorDraftTimesheet getMostRecentActiveDraftTimesheetForClockIn() {
        BrivaDorDraftTimesheet draftTimesheet = null;
        String[] columns = {"_id"};

        try{
            String whereCond = "active = 'true' AND start_time NOTNULL";
            String orderBy = "start_time DESC";
            String limit = "1";

            try (Cursor result = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(
                    TABLE_NAME,
                    columns,
                    whereCond,
                    null,
                    orderBy,
                    limit)) {
                // With no matching row, moveToNext returns false and getInt throws; the catch
                // below turns this into a null result.
                result.moveToNext();
                draftTimesheet = new BrivaDorDraftTimesheet(BrivaDorMobile.getContext(), result.getInt(result.getColumnIndex("_id")));
            }
        } catch (Exception ignored) {}

        return draftTimesheet;
    }

    public static @Nullable BrivaDorDraftTimesheet getActiveExitDraftTimesheet() {
        BrivaDorDraftTimesheet draftTimesheet = null;
        try{
            // Finds an exit draft: active, with an end time, and linked through category_table and
            // category_table_id to an active notification; the most recently modified one wins.
            String sql = "select dt._id from draft_timesheets dt join notifications n on dt._id = n.category_table_id where dt.end_time is not null and dt.active = \"true\" and n.category_table = \"draft_timesheets\" and n.active = \"true\" order by dt.mtime desc limit 1";
            try (Cursor result = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null)) {
                result.moveToNext();
                draftTimesheet = new BrivaDorDraftTimesheet(BrivaDorMobile.getContext(), result.getInt(result.getColumnIndex("_id")));
            }
        } catch (Exception ignored) {}

        return draftTimesheet;
    }

    public static Boolean hasActiveEnterDraftTimesheet() {
        try {
            // Cutoff from DateExtenstionsKt.subtractDay applied to now, in ISO form; n.ctime is
            // compared against it as text, so only notifications created after it count.
            String yesterday = DateExtenstionsKt.toISO861Format(DateExtenstionsKt.subtractDay(new Date()));
            String sql = "select dt._id from draft_timesheets dt join notifications n on dt._id = n.category_table_id where dt.start_time is not null " +
                    "and dt.active = \"true\" and n.category_table = \"draft_timesheets\" and n.active = \"true\" and n.action_enabled = \"true\" " +
                    "and n.ctime > \"" + yesterday + "\" order by dt.mtime desc limit 1";
            try (Cursor result = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null)) {
                // Any matching row gives true; an empty result or any exception gives false.
                return result.getCount() > 0;
            }
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * Like hasActiveEnterDraftTimesheet, but limited to one location and without the
     * action_enabled condition, and it loads the row instead of only testing for it.
     */
    public static @Nullable BrivaDorDraftTimesheet getActiveEnterDraftTimesheetForLocation(int locationId) {
        BrivaDorDraftTimesheet draftTimesheet = null;
        try{
            String sql = "select dt._id from draft_timesheets dt join notifications n on dt._id = n.category_table_id join locations l on dt.location_id = l._id " +
                    "where dt.start_time is not null and l._id = " + locationId  + " and dt.active = \"true\" and n.category_table = \"draft_timesheets\" " +
                    "and n.active = \"true\" and n.ctime > \"" + DateExtenstionsKt.toISO861Format(DateExtenstionsKt.subtractDay(new Date())) + "\" order by dt.mtime desc limit 1";
            try (Cursor result = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null)) {
                result.moveToNext();
                draftTimesheet = new BrivaDorDraftTimesheet(BrivaDorMobile.getContext(), result.getInt(result.getColumnIndex("_id")));
            }
        } catch (Exception ignored) {}

        return draftTimesheet;
    }

    /*
    Getters and setters.
     */

    public boolean getActive() { return active; }

    public String getEndTime() {
        return endTime;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns this so calls can be chained; the other setters return nothing.
     */
    public BrivaDorDraftTimesheet setActive(boolean active) {
        this.active = active;
        return this;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
