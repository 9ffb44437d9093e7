package com.brivador.android.rtb.modules.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.network.BrivaDorAsyncTask;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.widget.WidgetManager;
import com.brivador.android.rtb.widget.WidgetType;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of schedule_events. Ids held in fields are local database ids, while the raw API JSON
 * kept alongside holds BrivaDor ids, and each setter updates both.
 */
public class BrivaDorScheduleEvent extends BrivaDorObject<Integer> {

    /**
     * The display order of these colours is set in getScheduleEventColorArray. Codes are matched
     * exactly, so case matters.
     */
    private static final String COLOR_CODE_GREY = "#888888";
    private static final String COLOR_CODE_RED = "#F44336";
    private static final String COLOR_CODE_ORANGE = "#EF6C00";
    private static final String COLOR_CODE_GREEN = "#43A047";
    private static final String COLOR_CODE_TEAL = "#009688";
    private static final String COLOR_CODE_BLUE = "#2196F3";
    private static final String COLOR_CODE_INDIGO = "#3F51B5";
    private static final String COLOR_CODE_PURPLE = "#673AB7";
    private static final String COLOR_CODE_BROWN = "#785548";
    private static final String COLOR_CODE_PINK = "#E91E63";
    private static final String COLOR_CODE_OLIVE = "#827717";
    private static final String COLOR_CODE_BLUE_GREY = "#78909C";
    private static final String COLOR_CODE_CRIMSON = "#8A2731";
    private static final String COLOR_CODE_DEEP_PURPLE = "#9C27B0";
    private static final String COLOR_CODE_BLOOMY_PLUM = "#6A5E72";
    private static final String COLOR_CODE_BEET = "#BF1959";
    private static final String COLOR_CODE_BLACK = "#010101";
    private static final String COLOR_CODE_LIGHT_RED = "#FAB3AE";
    private static final String COLOR_CODE_LIGHT_ORANGE = "#F8C499";
    private static final String COLOR_CODE_LIGHT_OLIVE = "#CDC8A2";
    private static final String COLOR_CODE_LIGHT_GREEN = "#B3D9B5";
    private static final String COLOR_CODE_LIGHT_BLUE = "#A6D5FA";
    private static final String COLOR_CODE_LIGHT_PURPLE = "#D7A8DF";
    private static final String COLOR_CODE_SLATE = "#486B7A";

    private Integer userId;
    private Integer scheduleCalendarId;
    private Integer jobcodeId;
    private Date start;
    private Date end;
    private boolean active;
    private boolean draft;
    private boolean allDay;
    private String timezone;
    private String title;
    private String notes;
    private String color;
    /**
     * Comma-separated local user ids, for example "3,7", or empty when there are none.
     */
    private String assignedUserIds;
    private String location;
    private boolean unassigned;

    /**
     * These limits are inclusive and are checked in validateAllFields before each save.
     */
    public static final int MAX_SCHEDULE_EVENT_TITLE_LENGTH = 64;
    public static final int MAX_SCHEDULE_EVENT_NOTES_LENGTH = 2047;
    public static final int MAX_SCHEDULE_EVENT_LOCATION_LENGTH = 254;
    /**
     * View levels are only matched by value in switches.
     */
    public static final int SCHEDULE_VIEW_PREFERENCE_SELF = 0;
    public static final int SCHEDULE_VIEW_PREFERENCE_GROUP = 1;
    public static final int SCHEDULE_VIEW_PREFERENCE_COMPANY = 2;

    public static final String END_POINT_NAME = "schedule_events";
    public static final String TABLE_NAME = END_POINT_NAME;

    /**
     * canEditSchedulingEvents compares manage levels as numbers, so the order NONE < SELF < GROUP
     * < COMPANY must hold.
     */
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_NONE = 0;
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_SELF = 1;
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_GROUP = 2;
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_COMPANY = 3;

    /**
     * This pairs with getValuesInsertStatement: 18 columns in the same order. _id is left out so
     * SQLite assigns it.
     */
    public static final String COLUMN_INSERT = "user_id, schedule_calendar_id, jobcode_id, start, end, " +
            "active, draft, all_day, timezone, title, notes, color, assigned_user_ids, " +
            "location, unassigned, json_object, mtime, synchronized";

    /**
     * Every column is NOT NULL, so a null string field fails the insert. Dates are ISO-8601 text
     * so DATETIME() can compare them, and booleans are the text "true" or "false".
     */
    public static final String CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                    + "user_id" + " INTEGER NOT NULL, "
                    + "schedule_calendar_id" + " INTEGER NOT NULL, "
                    + "jobcode_id" + " INTEGER NOT NULL, "
                    + "start" + " TEXT NOT NULL, "
                    + "end" + " TEXT NOT NULL, "
                    + "active" + " TEXT NOT NULL, "
                    + "draft" + " TEXT NOT NULL, "
                    + "all_day" + " TEXT NOT NULL, "
                    + "timezone" + " TEXT NOT NULL, "
                    + "title" + " TEXT NOT NULL, "
                    + "notes" + " TEXT NOT NULL, "
                    + "color" + " TEXT NOT NULL, "
                    + "assigned_user_ids" + " TEXT NOT NULL, "
                    + "location" + " TEXT NOT NULL, "
                    + "unassigned" + " TEXT NOT NULL, "
                    + "json_object" + " TEXT NOT NULL, "
                    + "mtime" + " TEXT NOT NULL, "
                    + "synchronized" + " INTEGER NOT NULL)";

    public BrivaDorScheduleEvent(Context context, Map<String, String> record) {
        super(context, TABLE_NAME);
        initFromRecord(record);
    }

    /**
     * Form Schedule event object from local id. If no row exists = exception is thrown
     *
     * @param context - context, used for db connection
     * @param localId - id of row
     */
    public BrivaDorScheduleEvent(Context context, Integer localId) throws BrivaDorScheduleEventException {

        super(context, TABLE_NAME);

        // Throws instead of returning a half-filled object when no row exists. The list loaders
        // catch this per row.
        HashMap<String, String> record = super.getWithLocalId(localId);

        if (record == null) {
            WLog.INSTANCE.error("No local record found with local id: " + localId);
            throw new BrivaDorScheduleEventException("No local record found with local id: " + localId);
        }
        initFromRecord(record);
    }

    /**
     * Default Constructor
     *
     * @param context - context, used for db connection
     */
    public BrivaDorScheduleEvent(Context context) {
        super(context, TABLE_NAME);

        // Jobcode 0 is the no-jobcode value that the clock-in checks test for. Strings start as ""
        // so the NOT NULL columns accept them.
        setUserId(-1);
        setScheduleCalendarId(-1);
        setJobcodeId(0);
        setActive(true);
        setDraft(false);
        setAllDay(false);
        setTimezone("");
        setTitle("");
        setNotes("");
        setLocation("");
        setUnassigned(true);
        // This is the same value as COLOR_CODE_GREY, the default colour.
        setColor("#888888");
        setAssignedUserIds("");
        setStart(null);
        setEnd(null);
    }

    /**
     * Form Schedule event object from JSON string
     * Must be JSON returned from server, not local JSON
     *
     * @param context   - context, used for db connection
     * @param scheduleEventObjectAsJson - server JSON string
     */
    public BrivaDorScheduleEvent(Context context, String scheduleEventObjectAsJson) throws BrivaDorScheduleEventException {
        super(context, TABLE_NAME);

        try {
            JSONObject scheduleEventObject = new JSONObject(scheduleEventObjectAsJson);

            // Every key must be present, even with a null value. A missing key throws before any
            // field is set. The HashSet only drops duplicates, and check order does not matter.
            List<String> requiredFields = Arrays.asList(
                    "id",
                    "user_id",
                    "schedule_calendar_id",
                    "jobcode_id",
                    "start",
                    "end",
                    "active",
                    "draft",
                    "all_day",
                    "timezone",
                    "title",
                    "notes",
                    "color",
                    "assigned_user_ids",
                    "location",
                    "unassigned",
                    "customfields",
                    "last_modified");

            HashSet<String> requiredFieldsMap = new HashSet<>(requiredFields);
            for (String requiredField : requiredFieldsMap) {
                if (!scheduleEventObject.has(requiredField)) {
                    WLog.INSTANCE.error("BrivaDorScheduleEvent - Constructor - Not all required fields are present (" + requiredField + ").");
                    throw new BrivaDorScheduleEventException("Required field missing: " + requiredField);
                }
            }

            // add in custom fields App IDs
            scheduleEventObject.put("customfields", BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(scheduleEventObject));

            // The custom field names were translated in place just above, so the stored raw object
            // carries app ids. The setters below write API-side values into this object, so it is
            // installed before them.
            setRawApiJSONObject(scheduleEventObject);

            // reset raw api object so custom item ids translate properly
            setLocalCustomFieldsAsBrivaDorIds(getLocalCustomFieldsFromBrivaDorIds());

            // set basic stuff
            setUserId(TimeDatabase.Companion.getUserDao().getLocalIdForApiId(scheduleEventObject.getInt("user_id")));
            // User, calendar and jobcode arrive as BrivaDor ids and are held as local ids.
            setScheduleCalendarId(getDbHelper().getLocalIdFromTsId("schedule_calendars", scheduleEventObject.getInt("schedule_calendar_id")));
            setJobcodeId(getDbHelper().getLocalIdFromTsId("jobcodes", scheduleEventObject.getInt("jobcode_id")));
            setActive(scheduleEventObject.getBoolean("active"));
            setDraft(scheduleEventObject.getBoolean("draft"));
            setAllDay(scheduleEventObject.getBoolean("all_day"));
            setTimezone(scheduleEventObject.getString("timezone"));
            setTitle(scheduleEventObject.getString("title"));
            setNotes(scheduleEventObject.getString("notes"));
            setColor(scheduleEventObject.getString("color"));
            // The API sends assigned users as comma-separated BrivaDor ids. They are converted to a
            // comma-separated string of local ids.
            setAssignedUserIds(UserService.INSTANCE.getIdsStringForApiIdsString(scheduleEventObject.getString("assigned_user_ids")));
            setLocation(scheduleEventObject.getString("location"));
            setUnassigned(scheduleEventObject.getBoolean("unassigned"));

            // this.timezone was set above, so setTimezone must stay before this line. An unknown
            // zone ID makes TimeZone fall back to GMT.
            TimeZone localTimeZone = TimeZone.getTimeZone(this.timezone);
            // The "Z" pattern reads offsets without a colon, such as -0700.
            Date startDate = DateTimeHelper.getInstance().dateFromString(scheduleEventObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ");
            Date endDate = DateTimeHelper.getInstance().dateFromString(scheduleEventObject.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ");

            // Example: the event zone is at -05:00 and the start is 00:00 -05:00 on day D. A
            // device at -08:00 would read that as 21:00 on D-1. Reading the fields in the event
            // zone gives day D instead, and the start is rebuilt at 00:00 on D in the device zone.
            if (this.allDay) {
                // keep the event's calendar day, but at local midnight
                Calendar localCalendar = Calendar.getInstance();
                localCalendar.setTimeZone(localTimeZone);
                localCalendar.setTime(startDate);
                int year = localCalendar.get(Calendar.YEAR);
                int monthOfYear = localCalendar.get(Calendar.MONTH);
                int dayOfMonth = localCalendar.get(Calendar.DAY_OF_MONTH);
                // A GregorianCalendar built from year, month and day alone uses the device default
                // zone at midnight.
                GregorianCalendar startCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                startDate = startCalendar.getTime();

                localCalendar.setTime(endDate);
                year = localCalendar.get(Calendar.YEAR);
                monthOfYear = localCalendar.get(Calendar.MONTH);
                dayOfMonth = localCalendar.get(Calendar.DAY_OF_MONTH);
                GregorianCalendar endCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                endDate = endCalendar.getTime();
            }

            setStart(startDate);
            setEnd(endDate);
            
            // The BrivaDor id is set before the mapping lookup below.
            setBrivadorId(scheduleEventObject.getInt("id"));

            // set time stuff
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(scheduleEventObject.getString("last_modified")));

            // set the local/ts id
            Integer localId = getDbHelper().getLocalIdFromTsId("schedule_events", scheduleEventObject.getInt("id"));
            // 0 marks a row not stored yet, so save() inserts it (local id <= 0) instead of
            // updating.
            setLocalId(localId != null ? localId : 0);

        } catch (JSONException e) {
            // Any JSON error, including a value of the wrong type, is turned into
            // BrivaDorScheduleEventException, with the stack trace in the message.
            WLog.INSTANCE.error("BrivaDorScheduleEvent - Constructor - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            throw new BrivaDorScheduleEventException("BrivaDorScheduleEvent - Constructor - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Form Scheduling Event object from a bundle holding the schedule JSON with its BrivaDor event id
     *
     * @param context - context, used for db connection
     * @param scheduleBundle - bundle with the schedule JSON under "schedule"
     */
    public BrivaDorScheduleEvent(Context context, Bundle scheduleBundle) throws BrivaDorScheduleEventException, JSONException {
        super(context, TABLE_NAME);

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(context);
        // A missing or empty "schedule" string leaves an empty object instead of throwing.
        String scheduleJSONAsString = scheduleBundle.getString("schedule", "");
        JSONObject scheduleObject = new JSONObject();

        if (!scheduleJSONAsString.equals("")) {
            scheduleObject = new JSONObject(scheduleJSONAsString);
        }

        Integer scheduleEventId = scheduleObject.optInt("event_id");
        if (scheduleEventId == null) {
            throw new BrivaDorScheduleEventException("No event ID for schedule event: " + scheduleJSONAsString);
        }

        // is ts_id so convert to local id
        int localScheduleEventId = dataHelper.getLocalIdFromTsId("schedule_events", scheduleEventId);

        // event_id is a BrivaDor id. It is mapped to a local id before the row is read, and a
        // missing row throws.
        HashMap<String, String> record = getWithLocalId(localScheduleEventId);
        if (record == null) {
            throw new BrivaDorScheduleEventException("No local record found with local id: " + localScheduleEventId);
        }

        initFromRecord(record);
    }

    /**
     * Set attribute values local class instance. Based on database record
     *
     * @param record - database Row, must be in database result form
     */
    private void initFromRecord(Map<String, String> record) {

        // the raw api json
        try {
            // A missing or malformed json_object leaves the raw object as it was. The columns
            // below still set every field, and each setter writes its value into the raw object.
            JSONObject scheduleEventObject = new JSONObject(record.get("json_object"));
            setRawApiJSONObject(scheduleEventObject);
        } catch (JSONException e) {
            // fail silently, the other values are still read from the record
        }

        // set id
        setLocalId(Integer.parseInt(record.get("_id")));

        // reset raw api object so custom item ids translate properly
        setLocalCustomFieldsAsBrivaDorIds(getLocalCustomFieldsFromBrivaDorIds());

		// set other values
        setUserId(Integer.parseInt(record.get("user_id")));
        // setLocalId above must come before the mapping lookup at the end of this method.
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric id.
        setScheduleCalendarId(Integer.parseInt(record.get("schedule_calendar_id")));
        setJobcodeId(Integer.parseInt(record.get("jobcode_id")));
        // Boolean columns hold the text "true" or "false", as written by prepForUpsert.
        setActive(parseBoolean(record.get("active")));
        setDraft(parseBoolean(record.get("draft")));
        setAllDay(parseBoolean(record.get("all_day")));
        setTimezone(record.get("timezone"));
        setTitle(record.get("title"));
        setNotes(record.get("notes"));
        setColor(record.get("color"));
		setAssignedUserIds(record.get("assigned_user_ids"));
        setLocation(record.get("location"));
        setUnassigned(parseBoolean(record.get("unassigned")));
        setSynchronized(parseBoolean(record.get("synchronized")));

		// all day check
        if (this.allDay) {
            // just get the dates and set to current local time zone, don't stress about different y/m/d for start/end
            String start = DateTimeHelper.getInstance().getYearMonthDayFromDateString(record.get("start"));
            String end = DateTimeHelper.getInstance().getYearMonthDayFromDateString(record.get("end"));
            setStart(DateTimeHelper.getInstance().dateFromString(start, "yyyy-MM-dd'T'HH:mm:ssZ"));
            Date endDate = DateTimeHelper.getInstance().dateFromString(end, "yyyy-MM-dd'T'HH:mm:ssZ");
            // The end becomes 23:59:00.000 of its own day. fixAllDayScheduleEvents treats an end
            // at hour 23 as already normalised.
            endDate = DateTimeHelper.getInstance().setDateToTime(endDate, 23, 59, 0, 0);
            setEnd(endDate);
        } else {
            // Timed events keep their exact instants, offset included.
            setStart(DateTimeHelper.getInstance().dateFromString(record.get("start"), "yyyy-MM-dd'T'HH:mm:ssZ"));
            setEnd(DateTimeHelper.getInstance().dateFromString(record.get("end"), "yyyy-MM-dd'T'HH:mm:ssZ"));
        }

            // get the ts id for if not synchronized yet
        setBrivadorId(getDbHelper().getTsIdFromLocalId("schedule_events", getLocalId()));
}

    /**
     * Make sure that all the fields facing the end-user are not too long
     * so that we don't waste time trying to sync something the server is going to reject
     *
     * @throws BrivaDorScheduleEventException Throws an exception if there's some kind of issue with any of our fields
     */
    private void validateAllFields() throws BrivaDorScheduleEventException {
        // Limits are inclusive: a 64-character title passes and 65 fails. length() counts UTF-16
        // units, so an emoji counts as 2. Null fields pass. This runs outside save()'s try, so
        // these exceptions reach the caller.
        if (this.getTitle() != null && this.getTitle().length() > MAX_SCHEDULE_EVENT_TITLE_LENGTH) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - validateAllFields - title is too long.");
            throw new BrivaDorScheduleEventException("Title is too long. Please fix and try again.");
        }

        if (this.getNotes() != null && this.getNotes().length() > MAX_SCHEDULE_EVENT_NOTES_LENGTH) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - validateAllFields - notes are too long.");
            throw new BrivaDorScheduleEventException("Notes are too long. Please fix and try again.");
        }

        if (this.getLocation() != null && this.getLocation().length() > MAX_SCHEDULE_EVENT_LOCATION_LENGTH) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - validateAllFields - location name is too long.");
            throw new BrivaDorScheduleEventException("Location name is too long. Please fix and try again.");
        }

        // Each custom field value is checked against the shared custom field limit.
        HashMap<Integer, String> customFields = this.getLocalCustomFieldsFromBrivaDorIds();
        if (customFields != null) {
            for (String customFieldItem : customFields.values()) {
                if (customFieldItem.length() > BrivaDorCustomFieldItem.getMaxCustomFieldItemLength()) {
                    WLog.INSTANCE.error("BrivaDorScheduleEvent - validateAllFields - custom field name is too long.");
                    throw new BrivaDorScheduleEventException("Custom field name is too long. Please fix and try again.");
                }
            }
        }
    }

    /**
     * If scheduling event object has local id - update row in database, else
     * insert.
     *
     * @return long - id of insert or update
     */
    @Override
    public long save() throws BrivaDorScheduleEventException {
        
        // do some checking to make sure the end user didn't do anything crazy
        this.validateAllFields();

        // -1 is returned for any failure inside the try: a failed insert, zero rows updated, or
        // any other exception. All of these are logged and swallowed. Only validation errors reach
        // the caller as exceptions.
        long result = -1;
        try {
            // A local id of 0 or less means the row is not stored yet.
            if (this.getLocalId() <= 0) {
                ContentValues values = this.prepForUpsert();
                result = getDbHelper().insert(BrivaDorScheduleEvent.TABLE_NAME, values);

                if (result == -1) {
                    WLog.INSTANCE.error("Failed to insert new scheduling event object: " + this.toString());
                    throw new BrivaDorScheduleEventException("Failed to insert new scheduling event object");
                }

                // see if there is a mapping that needs to be created
                if (this.getBrivadorId() > 0) {
                    // A mapping is created only when the event already has a BrivaDor id.
                    getDbHelper().createMapping("schedule_events", this.getBrivadorId(), (int) result);
                }

                // The new local id is kept so a later save() updates this row instead of inserting
                // again.
                this.setLocalId((int) result);

                WLog.INSTANCE.info("Created new entry in table (" + BrivaDorScheduleEvent.TABLE_NAME + ") with local id " + result + " and mapped it to BrivaDor id " + this.getBrivadorId());

            } else {
                // we might have to kick out based on the modified time, check the whole record
                ContentValues values = this.prepForUpsert();

                // When the device row has a newer mtime, nothing is written, but the local id is
                // still returned as if saved.
                if (!this.isMoreRecentModifiedRecordOnDevice()) {
                    String whereClause = "_id" + " = ?";
                    String[] whereArgs = {String.valueOf(this.getLocalId())};
                    // Zero affected rows throws below, is caught, and gives -1.
                    int rowsAffected = getDbHelper().update(BrivaDorScheduleEvent.TABLE_NAME, values, whereClause, whereArgs);

                    if (rowsAffected > 0) {
                        result = this.getLocalId();
                        WLog.INSTANCE.info("BrivaDorScheduleEvent - edited entry in table (" + BrivaDorScheduleEvent.TABLE_NAME + ") with TABLE_NAME id " + result + " and BrivaDor id of " + this.getBrivadorId());

                        if (this.getBrivadorId() > 0) {
                            // see if there is a mapping that needs to be created
                            getDbHelper().createMapping(TABLE_NAME, this.getBrivadorId(), (int) result);
                        }
                    } else {
                        WLog.INSTANCE.error("Unable to update entry in table (" + BrivaDorScheduleEvent.TABLE_NAME + ") with local id " + result + " and BrivaDor id of " + this.getBrivadorId());
                        throw new BrivaDorScheduleEventException("Unable to update entry in table (" + BrivaDorScheduleEvent.TABLE_NAME + ") with local id " + result + " and BrivaDor id of " + this.getBrivadorId());
                    }
                } else {
                    result = this.getLocalId();
                    WLog.INSTANCE.info("Skipping update of local record id " + this.getLocalId() + "(" + BrivaDorScheduleEvent.TABLE_NAME + "), it's been modified more recently on the device.");
                }
            }

            // if they have saved an event and its for the logged in user, update the widget
            if (result >= 0 && this.userId == 1) {
                WidgetManager.updateWidget(WidgetType.Schedule);
            }

        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - save - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * Marks the event as synchronized, optionally refreshes its mtime, and saves it
     *
     * @return long - id of insert or update
     */
    public long upsert(boolean updateMtime) throws BrivaDorScheduleEventException {
        try {
            // With updateMtime false, the existing mtime is kept, and save() compares it against
            // the device copy.
            if (updateMtime) {
                this.setMTime(new Date());
            }
            this.setSynchronized(true);
            return this.save();
        } catch (BrivaDorScheduleEventException e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - upsert - stacktrace: \n"  + android.util.Log.getStackTraceString(e));
            // Only the message is kept in the rethrown exception. The stack trace is logged here.
            throw new BrivaDorScheduleEventException(e.getMessage());
        }
    }

    @Override
    public BrivaDorScheduleEvent delete() throws BrivaDorScheduleEventException {

        // set the row to inactive, upsert updates it removes it from view
        this.setActive(false);
        // This is a soft delete: the row stays with active false and synchronized false, which
        // getAllUnsynchronizedDeletedEventRows selects on. The return value of save() is ignored,
        // so a failed write is not reported.
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null)); // get current date
        this.setSynchronized(false); // needs updating when online
        this.save();

        return this;
    }

    @Override
    public String toString() {
        // The output includes notes and the whole raw JSON, so logged strings carry user-entered
        // text.
        return "BrivaDorScheduleEvent{" +
                "localId = '" + this.getLocalId() + '\'' +
                ", brivadorId = '" + this.getBrivadorId() + '\'' +
                ", userId = '" + userId + '\'' +
                ", scheduleCalendarId = '" + scheduleCalendarId + '\'' +
                ", jobcodeId = '" + jobcodeId + '\'' +
                ", active = '" + active + '\'' +
                ", start = '" + DateTimeHelper.getInstance().stringFromDate(start, "yyyy-MM-dd'T'HH:mm:ssZ") + '\'' +
                ", end = '" + DateTimeHelper.getInstance().stringFromDate(end, "yyyy-MM-dd'T'HH:mm:ssZ") + '\'' +
                ", draft = '" + draft + '\'' +
                ", allDay = '" + allDay + '\'' +
                ", timezone = '" + timezone + '\'' +
                ", title = '" + title + '\'' +
                ", notes = '" + notes + '\'' +
                ", color = '" + color + '\'' +
                ", location = '" + location + '\'' +
                ", unassigned = '" + unassigned + '\'' +
                ", synchronized = '" + isSynchronized() + '\'' +
                ", mtime = '" + DateTimeHelper.getInstance().stringFromDate(this.getMTime(), "yyyy-MM-dd'T'HH:mm:ssZ") + '\'' +
                ", assignedUserIds = '" + assignedUserIds + '\'' +
                ", rawApiJSON = '" + this.getRawApiJSONObject().toString() + '\'' +
                '}';
    }

    /**
     * Deprecated, always fails.
     *
     * @throws BrivaDorScheduleEventException always
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorScheduleEventException {
        throw new BrivaDorScheduleEventException("Deprecated. DO NOT USE ANYMORE.");
    }

    /**
     * Create new ContentValues with local fields
     *
     * @return ContentValues - values for insertion or update
     */
    @Override
    public ContentValues prepForUpsert(){

        // Keys must match the column names in CREATE_TABLE_QUERY. Booleans go in as the text
        // "true" or "false" because the queries compare active = 'true'. synchronized goes in as a
        // Boolean, which SQLite stores as 1 or 0.
        ContentValues values = new ContentValues();
        values.put( "user_id", this.getUserId());
        values.put( "schedule_calendar_id", this.getScheduleCalendarId());
        values.put( "jobcode_id", this.getJobcodeId());
        values.put( "start", DateTimeHelper.getInstance().dateToISO8601String(this.getStart()));
        values.put( "end", DateTimeHelper.getInstance().dateToISO8601String(this.getEnd()));
        values.put( "active", this.getActive() ? "true" : "false");
        values.put( "draft", this.getDraft() ? "true" : "false");
        values.put( "timezone", this.getTimezone());
        values.put( "title", this.getTitle());
        values.put( "notes", this.getNotes());
        values.put( "color", this.getColor());
        values.put( "all_day", this.getAllDay() ? "true" : "false");
        values.put( "assigned_user_ids", this.getAssignedUserIds());
        values.put( "location", this.getLocation());
        values.put( "unassigned", this.getUnassigned() ? "true" : "false");

        // The whole raw JSON is stored so initFromRecord can restore it.
        values.put( "json_object", this.getRawApiJSONObject().toString());
        values.put( "mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        values.put( "synchronized", this.isSynchronized());

        return values;
    }

    /**
     * Get the raw, escaped value string for a SQLite insert
     *
     * @return String - the raw, SQLite-safe value
     */
    @Override
    public String getValuesInsertStatement() {

        // Values must follow COLUMN_INSERT order exactly: 18 values, with all_day right after
        // draft. That differs from the key order in prepForUpsert, where order does not matter.
        // synchronized is always written as 1. sqlEscapeString quotes each value and doubles
        // single quotes, so it's becomes 'it''s'.
        String valuesInsertString = "";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getUserId().toString()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getScheduleCalendarId().toString()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getJobcodeId().toString()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(this.getStart())) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(this.getEnd())) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString((this.getActive() ? "true" : "false")) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString((this.getDraft() ? "true" : "false")) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString((this.getAllDay() ? "true" : "false")) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getTimezone()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getTitle()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getNotes()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getColor()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getAssignedUserIds()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getLocation()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString((this.getUnassigned() ? "true" : "false")) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(this.getRawApiJSONObject().toString()) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(this.getMTime())) + ",";
        valuesInsertString += DatabaseUtils.sqlEscapeString("1");

        return valuesInsertString;
    }

    /**
     * Determines whether this schedule event will be visible during the given date/time.
     *
     * @param dateTimeToCompare The date/time to check.
     * @return A bool indicating whether this schedule event will be visible during the given date/time.
     */
    private boolean doesFallWithinDateTimeRange(Date dateTimeToCompare) {

        // An event counts from 15 minutes before its start up to, but not including, its end.
        // Example with a 09:00 start: at 08:50 the +15 time is 09:05, which is after the start, so
        // true. At 08:45 it is exactly 09:00, and after() is strict, so false. The start instant
        // itself counts, the end instant does not.
        Date dateTimePlus15 = DateTimeHelper.getInstance().addMinutesToDate(dateTimeToCompare, 15);

        Date startTime = this.getStart();
        Date endTime = this.getEnd();

        // dateTimeToCompare is before this event's start time and 15 minutes later is after this event's start time
        if (dateTimeToCompare.before(startTime) && dateTimePlus15.after(startTime)) {
            return true;
        // dateTimeToCompare is the same as this event's start time
        } else if(dateTimeToCompare.equals(startTime)) {
            return true;
        // dateTimeToCompare is after this event's start time and before its end time
        } else if (dateTimeToCompare.after(startTime) && dateTimeToCompare.before(endTime)) {
            return true;
        }

        return false;
    }

    /**
     * Determines whether the clock in button should be shown for this schedule event.
     *
     * @param checkTime Whether the current time must fall within the event window.
     * @return Returns true if the clock in button should be visible, false otherwise.
     */
    public boolean isEventClockInButtonVisible(boolean checkTime) {
        // If this isn't this user's schedule event, don't show him/her the clock in button no matter what
        if(!this.getUserId().equals(UserService.getLoggedInUserId())) {
            return false;
        }

        // This is checked before the jobcode and window tests, so an event already clocked into
        // hides the button in every case.
        if (this.isUserClockedIntoThisEvent(this.getUserId(), this.getJobcodeId())) {
            return false;
        }

        boolean userHasJobcodesAssigned = BrivaDorJobcodeAssignment.hasJobcodesAssigned(this.getUserId());

        // Decides whether we show the clock in button based on visibility tests
        boolean showClockInButton = shouldShowClockInButton(userHasJobcodesAssigned, checkTime);

        // If the user is already on the clock, don't show the clock in button even if this is the active event.
        //     Unless the user can be clocked out
        if (showClockInButton && (!BrivaDorTimesheet.isUserOnTheClock(this.getUserId()) || BrivaDorTimesheet.canClockOutUser(this.getUserId()))) {
            // A user already on the clock still sees the button when canClockOutUser allows it.
            return true;
        }

        return false;
    }

    /**
     * Determines whether the clock-in button should be visible for this schedule event.
     *
     * @param userHasJobcodesAssigned A bool indicating whether the user has jobcodes assigned to them
     * @param compareTime A bool indicating whether the current date/time must fall within the event window.
     * @return A bool indicating whether the clock-in button should be visible for this schedule event.
     */
    private boolean shouldShowClockInButton(boolean userHasJobcodesAssigned, boolean compareTime) {

        // If the event doesn't have a JobCode assigned, and the user has JobCodes available, then don't show the "clock in" button for the event.
        if (this.getJobcodeId() == 0 && userHasJobcodesAssigned) {
            // A jobcode id of 0 means the event has none.
            return false;
        }

        // Ensure we only display the "clock in" button during the event window
        if (compareTime) {
            Date currentDateTime = new Date();

            if (!this.doesFallWithinDateTimeRange(currentDateTime)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determine if the user is clocked into a particular event.
     *
     * @param userId The user id to check
     * @param jobcodeId The jobcode id to check
     * @return A bool indicating whether the user is clocked into the event
     */
    public boolean isUserClockedIntoThisEvent(int userId, int jobcodeId) {

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(this.getContext());

        BrivaDorTimesheet userActiveTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId);

        if (userActiveTimesheet != null) {
            // The event must match on jobcode, the timesheet start must fall in the event window
            // (including the 15-minute lead), and the custom fields must be identical. No active
            // timesheet gives false.
            if (userActiveTimesheet.getJobcodeId() != jobcodeId) {
                return false;
            }

            if (!doesFallWithinDateTimeRange(userActiveTimesheet.getStart())) {
                return false;
            }

            return dataHelper.matchCustomFields(userActiveTimesheet.getLocalCustomFieldsFromBrivaDorIds(), this.getLocalCustomFieldsFromBrivaDorIds());
        }

        return false;
    }

    /**
     * get all syncable rows from the database
     *
     * @return the new schedule events that are not synchronized yet
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllUnsynchronizedNewEventRows() {
        ArrayList<String> rowStrings = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getAllUnsynchronizedRowsForTable(TABLE_NAME, new String[]{"_id"});
        // A row that fails to load is logged and left out of the result.
        rowStrings = getFilteredListForTableRows(rowStrings, false, TABLE_NAME);

        ArrayList<BrivaDorScheduleEvent> scheduleEvents = new ArrayList<>();
        for (String scheduleEventJSONString : rowStrings) {
            try {
                JSONObject scheduleEventJSONObject = new JSONObject(scheduleEventJSONString);
                scheduleEvents.add(new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventJSONObject.getInt("_id")));
            } catch (JSONException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedNewEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            } catch (BrivaDorScheduleEventException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedNewEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }

        return scheduleEvents;
    }

    /**
     * get all syncable rows from the database
     *
     * @return the deleted schedule events that are not synchronized yet
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllUnsynchronizedDeletedEventRows() {
        ArrayList<String> rowStrings = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getAllUnsynchronizedRowsForTable(TABLE_NAME, new String[]{"_id", "active"});
        rowStrings = getFilteredListForTableRows(rowStrings, true, TABLE_NAME);

        ArrayList<BrivaDorScheduleEvent> scheduleEvents = new ArrayList<>();
        for (String scheduleEventJSONString : rowStrings) {
            try {
                // The active column holds "true" or "false" text, and JSONObject.getBoolean
                // accepts those strings.
                JSONObject scheduleEventJSONObject = new JSONObject(scheduleEventJSONString);
                // active = false -> deleted
                if (scheduleEventJSONObject.getBoolean("active") == false) {
                    scheduleEvents.add(new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventJSONObject.getInt("_id")));
                }
            } catch (JSONException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedDeletedEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            } catch (BrivaDorScheduleEventException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedDeletedEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }

        return scheduleEvents;
    }

    /**
     * get all syncable rows from the database
     *
     * @return the edited schedule events that are not synchronized yet
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllUnsynchronizedEditedEventRows() {
        ArrayList<String> rowStrings = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getAllUnsynchronizedRowsForTable(TABLE_NAME, new String[]{"_id"});
        // This uses the same filter as the deleted query with no active check, so inactive rows
        // are returned here as well.
        rowStrings = getFilteredListForTableRows(rowStrings, true, TABLE_NAME);

        ArrayList<BrivaDorScheduleEvent> scheduleEvents = new ArrayList<>();
        for (String scheduleEventJSONString : rowStrings) {
            try {
                JSONObject scheduleEventJSONObject = new JSONObject(scheduleEventJSONString);
                scheduleEvents.add(new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventJSONObject.getInt("_id")));
            } catch (JSONException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedEditedEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            } catch (BrivaDorScheduleEventException e) {
                WLog.INSTANCE.error("getAllUnsynchronizedEditedEventRows - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }

        return scheduleEvents;
    }

    /**
     * Returns an array list of user IDs assigned to the specified event.
     *
     * @param scheduleEventId The local database schedule event ID of the target event.
     * @return An array list of user IDs assigned to the specified event.
     */
    private static List<Integer> getEventUserIds(Integer scheduleEventId) {

        List<Integer> userIds = new ArrayList<Integer>();

        try {
            BrivaDorScheduleEvent scheduleEvent = new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventId);
            String assignedUserIdsCommaSeparatedStr = scheduleEvent.getAssignedUserIds();
            // TextUtils.split on an empty string returns an empty array, so an unassigned event
            // gives an empty list, and so does a missing row. A non-numeric entry throws
            // NumberFormatException, which is not caught here.
            String[] assignedUserIds = TextUtils.split(assignedUserIdsCommaSeparatedStr, ",");
            for (String id : assignedUserIds) {
                userIds.add(Integer.valueOf(id));
            }
        } catch (BrivaDorScheduleEventException scheduleEventException) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getEventUserIds - stackTrace: \n" + android.util.Log.getStackTraceString(scheduleEventException));
        }

        return userIds;
    }

    /**
     * @return A list of all active schedule events in the given schedule calendar
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllActiveScheduleEvents(Integer localScheduleCalendarId) {

        Cursor cursor = null;

        try {
            String filterCalendarID = String.valueOf(localScheduleCalendarId);

            String[] selectionArgs = new String[] {filterCalendarID };

            String[] columns = new String[]{"_id"};
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(TABLE_NAME, columns, "active = 'true' AND schedule_calendar_id = ?", selectionArgs, null);

            // Returns null on any error and an empty list when nothing matches, so callers must
            // handle both.
            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getAllActiveScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * @return A list of all active schedule events in all schedule calendars
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllActiveScheduleEvents() {

        Cursor cursor = null;

        try {

            // Calendar local ids are joined into the SQL text as numbers.
            String sql = "SELECT " + "_id" +
                    " FROM " + BrivaDorScheduleEvent.TABLE_NAME +
                    " WHERE " + "active" + " = \'true\'" +
                    " AND " + "schedule_calendar_id" + " IN" + " (" + TextUtils.join(",", BrivaDorScheduleCalendar.getAllScheduleCalendarLocalIds()) + ")";

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null);

            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getAllActiveScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * @return A list of all active schedule events, on and after the given date, for the given user.
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String dateTime, Boolean usePagination, Integer start, Integer size) {

        // An event qualifies if it spans dateTime (starts at or before it and ends at or after it)
        // or starts at or after it. Example with dateTime 12:00: 09:00–13:00 qualifies,
        // 09:00–11:00 does not, and 14:00–15:00 does.
        String query = "SELECT " + "_id" +
                " FROM " + BrivaDorScheduleEvent.TABLE_NAME +
                " WHERE " + "user_id" + " = ?" +
                " AND " + "unassigned" + " = 'false'" +
                " AND " + "active" + " = \'true\'" +
                " AND ((DATETIME(" + "start" + ") <= DATETIME(?)" + " AND " +
                "DATETIME(" + "end" + ") >= DATETIME(?))" + " OR " +
                "(DATETIME(" + "start" + ") >= DATETIME(?)))" +
                " ORDER BY DATETIME(" + "start" + ") ASC, " + "DATETIME(" + "end" + ") ASC, " + "title" + " ASC";
        String[] selectionArgs;

        if (usePagination) {
            // SQLite's LIMIT offset, count: start 20 and size 10 return rows 21 to 30.
            query += " LIMIT ?, ?";
            selectionArgs = new String[]{String.valueOf(localUserId), dateTime, dateTime, dateTime, String.valueOf(start), String.valueOf(size)};
        } else {
            selectionArgs = new String[]{String.valueOf(localUserId), dateTime, dateTime, dateTime};
        }

        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getAllActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * @return A list of all active schedule events, on and after the given date
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllActiveScheduleEventsOnAndAfterDate(String dateTime, Boolean usePagination, Integer start, Integer size) {

        String query = "SELECT " + "_id" +
                " FROM " + BrivaDorScheduleEvent.TABLE_NAME +
                " WHERE " + "active" + " = \'true\'" +
                " AND ((DATETIME(" + "start" + ") <= DATETIME(?)" + " AND " +
                "DATETIME(" + "end" + ") >= DATETIME(?))" + " OR " +
                "(DATETIME(" + "start" + ") >= DATETIME(?)))" +
                " ORDER BY DATETIME(" + "start" + ") ASC, " + "DATETIME(" + "end" + ") ASC, " + "title" + " ASC";
        String[] selectionArgs = new String[] { dateTime, dateTime, dateTime };

        if (usePagination) {
            query += " LIMIT ?, ?";
            selectionArgs = new String[]{dateTime, dateTime, dateTime, String.valueOf(start), String.valueOf(size)};
        }

        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getAllActiveScheduleEventsOnAndAfterDate - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * @return A list of all active schedule events, on and after the given date, matching the filter, for the given user.
     */
    public static ArrayList<BrivaDorScheduleEvent> getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId,
                                                                                                          String dateTime,
                                                                                                          Boolean usePagination,
                                                                                                          Integer start,
                                                                                                          Integer size,
                                                                                                          String filter) {

        String query;
        String[] selectionArgs;
        List<String> selectionArgsList = new ArrayList<>();
        // A local user id of 0 or less drops both the user and the unassigned conditions, so
        // events of every user are listed.
        if (localUserId > 0) {
            selectionArgsList.add(String.valueOf(localUserId));

            query = "SELECT " + "se." + "_id" +
                    " FROM " + BrivaDorScheduleEvent.TABLE_NAME + " se" + " LEFT JOIN jobcodes j ON se.jobcode_id = j._id" +
                    " WHERE " + "se.active" + " = \'true\'" +
                    " AND " + "se.user_id" + " = ?" +
                    " AND " + "se.unassigned" + " = 'false'";
        } else {
            query = "SELECT " + "se." + "_id" +
                    " FROM " + BrivaDorScheduleEvent.TABLE_NAME + " se" + " LEFT JOIN jobcodes j ON se.jobcode_id = j._id" +
                    " WHERE " + "se.active" + " = \'true\'";
        }

        // Check for dates
        query += " AND ((DATETIME(se." + "start" + ") <= DATETIME(?)" + " AND " +
                "DATETIME(se." + "end" + ") >= DATETIME(?))" + " OR " +
                "(DATETIME(se." + "start" + ") >= DATETIME(?)))";

        // Check for searches
        query += " AND (LOWER(se.title) LIKE ? OR LOWER(se.notes) LIKE ? OR LOWER(j.name) LIKE ? OR LOWER(se.location) LIKE ?)";

        query += " ORDER BY DATETIME(se." + "start" + ") ASC, " + "DATETIME(se." + "end" + ") ASC, " + "se.title" + " ASC";

        // % and _ in filter act as LIKE wildcards. An empty filter becomes %% and matches every
        // non-null value. An event with no jobcode row has a NULL j.name through the LEFT JOIN, so
        // only the other three fields can match it.
        String searchFilter = "%" + filter + "%";

        // Argument order must follow the placeholders: the optional user id first, then three date
        // values, then four search values, then the optional LIMIT pair.
        selectionArgsList.add(dateTime);
        selectionArgsList.add(dateTime);
        selectionArgsList.add(dateTime);
        selectionArgsList.add(searchFilter);
        selectionArgsList.add(searchFilter);
        selectionArgsList.add(searchFilter);
        selectionArgsList.add(searchFilter);

        if (usePagination) {
            query += " LIMIT ?, ?";
            selectionArgsList.add(String.valueOf(start));
            selectionArgsList.add(String.valueOf(size));
        }

        Cursor cursor = null;

        try {
            selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getAllFilteredActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * @return A list of the active schedule events of the given users that start between the beginning of the
     * given day and the end of the day four hours after the given time.
     */
    public static ArrayList<BrivaDorScheduleEvent> getActiveNextScheduleEvents(ArrayList<Integer> userIds, String startDateTime) {

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Date startDate = dateTimeHelper.dateObjectFromISO8601(startDateTime);
        String dayStart = dateTimeHelper.dateToISO8601String(dateTimeHelper.setDateToMidnight(startDate));
        // The lower bound is midnight of the starting day. The upper bound is the end of the day
        // that contains start + 4 hours. Example: 10:00 gives 14:00, so the upper bound is
        // 23:59:59 the same day. 22:30 gives 02:30, so the upper bound is 23:59:59 the next day.
        Date beginningNextFourHours = dateTimeHelper.addHoursToDate(startDate, 4);
        beginningNextFourHours = dateTimeHelper.setDateToTime(beginningNextFourHours, 23, 59, 59, 59);
        String plusFourHours = dateTimeHelper.dateToISO8601String(beginningNextFourHours);
        String[] selectionArgs = new String[]{dayStart, plusFourHours};

        // User ids are joined into the SQL text as numbers. Both start bounds are inclusive, and
        // unassigned rows are not excluded here.
        String query = "SELECT " + "_id" +
                " FROM " + BrivaDorScheduleEvent.TABLE_NAME +
                " WHERE " + "user_id" + " IN" + " (" + TextUtils.join(",", userIds) + ")" +
                " AND " + "active" + " = \'true\'" +
                " AND DATETIME(" + "start" + ") >= DATETIME(?)" +
                " AND DATETIME(" + "start" + ") <= DATETIME(?)" +
                " ORDER BY DATETIME(" + "start" + ") ASC";

        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            ArrayList<String> rowsAsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);

            return transformScheduleEventTableJSONArrayToBrivaDorEventArray(rowsAsJSONArray);
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getActiveNextScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * @param userLocalId A local user ID.
     * @return The active schedule event with a jobcode that the given user is in right now (starting up to
     * 5 minutes early), or null.
     */
    public static @Nullable BrivaDorScheduleEvent getCurrentScheduleEventForUser(int userLocalId) {

        String now = DateTimeHelper.getInstance().dateToISO8601String(new Date());
        // An event is current from 5 minutes before its start through its end, both bounds
        // inclusive. Example: an event from 09:00 to 17:00 matches from 08:55 to 17:00. Only
        // assigned events with a jobcode (jobcode_id > 0) qualify. "now" is put into the SQL text
        // as an ISO-8601 string, so it must stay in the same format as the stored columns.
        String sql = "SELECT " + "_id" +
                " FROM " + BrivaDorScheduleEvent.TABLE_NAME +
                " WHERE " + "active" + " = \'true\'" +
                " AND " + "unassigned" + " = 'false'" +
                " AND " + "user_id" + " = ?" +
                " AND jobcode_id > 0" +
                " AND " + "Datetime(start, \'-5 minutes\')" + " <= " + "Datetime(\'" + now + "\')" +
                " AND " + "Datetime(end)" + " >= " + "Datetime(\'" + now + "\') ";
        String[] selectionArgs = {String.valueOf(userLocalId)};

        try (Cursor scheduleEventCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, selectionArgs)) {

            // Only the first matching row is used. The query sets no order, so with overlapping
            // events SQLite decides which one comes back.
            if (scheduleEventCursor.moveToNext()) {
                int columnIndex = scheduleEventCursor.getColumnIndex("_id");
                int scheduleEventId = scheduleEventCursor.getInt(columnIndex);
                return new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventId);
            }
        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getActiveNextScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * @param userLocalId A local user ID.
     * @param minutes The number of minutes in advance/delay allowed when clocking in.
     * @return A list of all active non-PTO schedule events that this user can be automatically clocked in to.
     */
    public static ArrayList<BrivaDorScheduleEvent> getNonPtoScheduleEventsForAutomaticClockIn(int userLocalId, int minutes) {

        return getScheduleEventsForAutomaticClockIn(userLocalId, minutes, true);
    }

    /**
     * @param userLocalId A local user ID.
     * @param minutes The number of minutes in advance/delay allowed when clocking in.
     * @return A list of all active PTO schedule events that this user can be automatically clocked in to.
     */
    public static ArrayList<BrivaDorScheduleEvent> getPtoScheduleEventsForAutomaticClockIn(int userLocalId, int minutes) {

        return getScheduleEventsForAutomaticClockIn(userLocalId, minutes, false);
    }

    /**
     * @param userLocalId A local user ID.
     * @param minutes The number of minutes in advance/delay allowed when clocking in.
     * @param nonPtoEvents Whether to return non-PTO events (true) or PTO events (false).
     * @return A list of all active PTO schedule / non-PTO events that this user can be automatically clocked in to.
     */
    private static ArrayList<BrivaDorScheduleEvent> getScheduleEventsForAutomaticClockIn(int userLocalId, int minutes, boolean nonPtoEvents) {

        Cursor cursor = null;
        ArrayList<BrivaDorScheduleEvent> events = new ArrayList<BrivaDorScheduleEvent>();

        String query = null;
        String[] selectionArgs = null;

        String today = DateExtenstionsKt.toISO861Format(new Date());

        // The window is widened by minutes on both sides. Example: minutes 10 and an event from
        // 09:00 to 17:00 give a match from 08:50 to 17:10. The number goes straight into the SQL
        // text.
        query = "SELECT " + "_id" + " FROM " + BrivaDorScheduleEvent.TABLE_NAME
                + " WHERE " + "active" + " = \'true\'" +
                " AND " + "unassigned" + " = 'false'" +
                " AND " + "user_id" + " = ?" +
                " AND " + "Datetime(start, \'-" + minutes + " minutes\')" + " <= " + "Datetime(\'" + today + "\')" +
                " AND " + "Datetime(end, \'+" + minutes + " minutes\')" + " >= " + "Datetime(\'" + today + "\') ";

        // PTO is told apart by title text alone. SQLite LIKE ignores ASCII case, so "PTO",
        // "Holiday" and "Sick day" count as PTO. '% off' matches only titles ending in " off",
        // such as "Day off". The previous fragment ends with a space, and this "AND" depends on
        // it. For non-null titles the two branches are exact complements.
        if (nonPtoEvents) {
            query += "AND title NOT LIKE \'%holiday%\' AND title NOT LIKE \'%pto%\' AND title NOT LIKE \'% off\' AND title NOT LIKE \'%vacation%\' AND title NOT LIKE \'%sick%\'";
        } else {
            query += "AND (title LIKE \'%holiday%\' OR title LIKE \'%pto%\' OR title LIKE \'% off\' OR title LIKE \'%vacation%\' OR title LIKE \'%sick%\')";
        }

        selectionArgs = new String[]{String.valueOf(userLocalId)};

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            // A row that fails to load throws out of the loop into the catch. The list returned
            // then holds only the events read before the failure.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // local id of the se
                    int columnIndex = cursor.getColumnIndex("_id");
                    int scheduleEventId = cursor.getInt(columnIndex);
                    events.add(new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventId));
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getActiveNextScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return events;
    }

    public static int getTodaysRowNumber(String today, Integer currentLocalUserId) {

        Cursor cursor = null;
        int rownumber = 0;
        String query = "";

        if(currentLocalUserId > 0) {
            // Counts active events that start before today (device local day) and on or after the
            // given day, then adds one. The result is the 1-based position of today's first row in
            // a list that begins at that day. Example: 3 such events give 4. The ORDER BY has no
            // effect on a count. A failed query returns 0.
            query = "SELECT count(*)+1 '" + "rowOffset" + "' FROM " + BrivaDorScheduleEvent.TABLE_NAME + " b WHERE " + "user_id" + " = " + String.valueOf(currentLocalUserId) + " AND ";
        } else {
            query = "SELECT count(*)+1 '" + "rowOffset" + "' FROM " + BrivaDorScheduleEvent.TABLE_NAME + " b WHERE ";
        }

        // date(start, 'localtime') converts the stored ISO time to the device's local day before
        // comparing, so events near midnight fall on the local day.
        query += "date(" + "start" + ", 'localtime') < date('now', 'localtime') AND date(" + "start" + ", 'localtime') >= date (?) AND " + "active" + " = 'true' " + "ORDER BY DATETIME(" + "start" + ") ASC, " + "DATETIME(" + "end" + ") ASC, " + "title" + " ASC";

        try {

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, new String[]{String.valueOf(today)});

            if (cursor.moveToNext()) {
                rownumber = cursor.getInt(0);
            }


        } catch(Exception e) {
            WLog.INSTANCE.error("BrivaDorScheduleEvent - getTodaysRowNumber - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {

            if(cursor != null) {
                cursor.close();
            }

        }

        return rownumber;
    }

    /**
     * Hard deletes the active schedule events that the given user can no longer view
     *
     * @param userId - local user id
     */
    public static void cleanUpScheduleEvents(int userId) {
        boolean hasRows;
        int currentIndex = 0;
        int pageSize = 200;
        int deletedCount = 0;

        do {
            String[] args = {String.valueOf(currentIndex), String.valueOf(pageSize)};
            Cursor cursor = null;
            try {
                int rowsDeletedInBatch = 0;
                // Only active rows are scanned. Soft-deleted rows are left alone here.
                cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery("SELECT " + "_id" + ", " + "unassigned" + "," + " " + "assigned_user_ids" + " FROM " + BrivaDorScheduleEvent.TABLE_NAME + " WHERE " + "active" + " = 'true' LIMIT ?, ?", args);
                while (cursor.moveToNext()) {
                    Boolean shouldDelete = true;
                    // unassigned is stored as the text "true" or "false". Boolean.valueOf reads
                    // anything other than "true" (case ignored) as false, so such rows take the
                    // assigned path.
                    if (!Boolean.valueOf(cursor.getString(cursor.getColumnIndex("unassigned")))) {
                        // assigned event, keep it if the user can view any of its assigned users
                        String assignedUserIdsString = cursor.getString(cursor.getColumnIndex("assigned_user_ids"));
                        // An empty assigned list gives no ids to check, so an assigned event with
                        // no users is always deleted. A non-numeric entry makes Integer.valueOf
                        // throw, and the outer catch then ends the cleanup.
                        String[] assignedUserIds = assignedUserIdsString.length() > 0 ? TextUtils.split(assignedUserIdsString, ",") : new String[0];

                        // check permissions
                        for (String assignedUserId : assignedUserIds) {
                            if (canViewScheduleEvent(userId, Integer.valueOf(assignedUserId))) {
                                shouldDelete = false;
                                break;
                            }
                        }
                    } else {
                        // unassigned event, keep it only if the user can view the company schedule
                        if (BrivaDorScheduleEvent.getScheduleViewPreference(userId) == SCHEDULE_VIEW_PREFERENCE_COMPANY) {
                            shouldDelete = false;
                        }
                    }

                    if (shouldDelete) {
                        int columnIndex = cursor.getColumnIndex("_id");
                        int localId = cursor.getInt(columnIndex);
                        BrivaDorScheduleEvent scheduleEvent;
                        try {
                            scheduleEvent = new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), localId);
                        } catch (BrivaDorScheduleEventException e) {
                            WLog.INSTANCE.error("Unable to clean up schedule events: \n" + android.util.Log.getStackTraceString(e));
                            // One row that cannot be loaded ends the whole cleanup. Later pages
                            // are not checked and the final count is not logged. Rows already
                            // deleted stay deleted.
                            return;
                        }

                        if (scheduleEvent.deleteHardWithIntId()) {
                            ++deletedCount;
                            ++rowsDeletedInBatch;
                        }
                    }
                }
                // A full page holds exactly 200 rows, the same as pageSize. A shorter page means
                // the end of the table was reached, so the loop stops. An empty table gives a
                // count of 0 and ends after one pass.
                hasRows = cursor.getCount() == 200;
                // Example: a page read at offset 0 returns 200 rows and 30 of them are
                // hard-deleted. The next page starts at offset 170, not 200. The 170 kept rows
                // stay in front, and the rows that were at 200 to 229 now sit at 170 to 199.
                if (hasRows) {
                    // deleted rows shift the following rows back into this page's range
                    currentIndex += (pageSize - rowsDeletedInBatch);
                }
            } catch (Exception e) {
                WLog.INSTANCE.error("Unable to clean up schedule events: \n" + android.util.Log.getStackTraceString(e));
                // Any other failure also ends the cleanup early without the count log. Rows
                // removed before the failure stay removed.
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } while (hasRows);

        WLog.INSTANCE.info("Cleaned up " + deletedCount + " schedule events");
    }

    /**
     * Is there currently schedule events for today or in the future?
     *
     */
    public static Boolean hasScheduleEventsForTodayOrInFuture() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Date startDateTime = dateTimeHelper.setDateToMidnight(new Date());
        // One row from local midnight is enough. A null result from a failed query counts as
        // false.
        ArrayList<BrivaDorScheduleEvent> events = getAllActiveScheduleEventsOnAndAfterDate(dateTimeHelper.dateToISO8601String(startDateTime), true, 0, 1);

        return events != null && events.size() > 0;
    }

    /**
     * Cleans up the BrivaDorScheduleEvent database by deleting records whose last modified and start times are three months or more ago.
     */
    public static void cleanUpDatabase() {
        // A row is removed only when both its mtime and its start are at least three months back,
        // whatever its synchronized state. Calendar.add clamps the day: three months before the
        // 31st, in a 30-day month, gives the 30th.
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        Calendar startDateCalendar = Calendar.getInstance();

        startDateCalendar.add(Calendar.MONTH, -3);

        Date quarterAgoAsDate = startDateCalendar.getTime();

        String quarterAgo = dateTimeHelper.dateToISO8601String(quarterAgoAsDate);

        Cursor scheduleEventRecords = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(TABLE_NAME,
                null,
                "DATETIME(mtime) <= DATETIME(?) AND DATETIME(start) <= DATETIME(?)",
                new String[] { quarterAgo, quarterAgo },
                null);

        if (scheduleEventRecords.getCount() > 0) {

            WLog.INSTANCE.info("[Database Cleanup] Deleting " + scheduleEventRecords.getCount() + " schedule_event records...");

            while (scheduleEventRecords.moveToNext()) {

                String localId = scheduleEventRecords.getString(scheduleEventRecords.getColumnIndex("_id"));

                BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(TABLE_NAME, "_id" + " = ?", new String[] { localId });
                // The mapping row is removed with the event, so the BrivaDor id no longer points to
                // a deleted local id.
                BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete("mapping", "local_tablename = ? AND local_id = ?", new String[] { TABLE_NAME, localId });

            }

            WLog.INSTANCE.info("[Database Cleanup] Finished schedule_event cleanup");

        }

        scheduleEventRecords.close();

    }

    /**
     * Converts a JSONArray representation of schedule event rows to an array of BrivaDorScheduleEvents
     *
     * @param scheduleEventTableJSONStringArray An array of schedule event JSONObjects, represented
     *                                            as JSONStrings
     * @return An array of BrivaDorScheduleEvents
     */

    private static ArrayList<BrivaDorScheduleEvent> transformScheduleEventTableJSONArrayToBrivaDorEventArray(ArrayList<String> scheduleEventTableJSONStringArray) {
        ArrayList<BrivaDorScheduleEvent> scheduleEventObjectArrayToReturn = new ArrayList<>();
        for (String scheduleEventJSON : scheduleEventTableJSONStringArray) {
            try {
                JSONObject scheduleEventJSONObject = new JSONObject(scheduleEventJSON);
                scheduleEventObjectArrayToReturn.add(new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), scheduleEventJSONObject.getInt("_id")));
            } catch (JSONException e) {
                WLog.INSTANCE.error("BrivaDorScheduleEvent - transformScheduleEventTableJSONArrayToBrivaDorEventArray - scheduleEventJSON: " + scheduleEventJSON + " stackTrace: \n" + android.util.Log.getStackTraceString(e));
            } catch (BrivaDorScheduleEventException e) {
                WLog.INSTANCE.error("BrivaDorScheduleEvent - transformScheduleEventTableJSONArrayToBrivaDorEventArray - scheduleEventJSON: " + scheduleEventJSON + " stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }

        return scheduleEventObjectArrayToReturn;
    }

    /**
     * @return The Schedules/Calendars/Scheduled Events view preference.
     * If the user is an admin the return value will always be "Company".
     * Otherwise the user's schedule preferences will be consulted.
     */
    public static Integer getScheduleViewPreference(Integer localUserId) {
        if (PermissionService.INSTANCE.isAdmin(localUserId)) {
            // User is an admin, so return "Company"
            return SCHEDULE_VIEW_PREFERENCE_COMPANY;
        }

        // When unset, this defaults to "self", and unknown values also map to self.
        String permission = SettingService.INSTANCE.get("schedule", "view_schedule_permission", "self");

        switch (permission) {
            case "company":
                return SCHEDULE_VIEW_PREFERENCE_COMPANY;
            case "group":
                return (SCHEDULE_VIEW_PREFERENCE_GROUP);
            case "self":
                return SCHEDULE_VIEW_PREFERENCE_SELF;
            default:
                return SCHEDULE_VIEW_PREFERENCE_SELF;
        }
    }

    /**
     * @return The Schedules/Calendars/Scheduled Events manage preference.
     * If the user is an admin the return value will always be "Company".
     * Otherwise the user's schedule settings will be consulted.
     */
    public static Integer getScheduleManagePreference(Integer localUserId) {

        if (PermissionService.INSTANCE.isAdmin(localUserId)) {
            return SCHEDULE_MANAGE_PREFERENCE_COMPANY;
        }

        // When unset, this defaults to "none", and unknown values also map to none.
        String permission = SettingService.INSTANCE.get("schedule", "manage_schedule_permission", "none");

        switch (permission) {
            case "company":
                return SCHEDULE_MANAGE_PREFERENCE_COMPANY;
            case "group":
                return SCHEDULE_MANAGE_PREFERENCE_GROUP;
            case "self":
                return SCHEDULE_MANAGE_PREFERENCE_SELF;
            case "none":
                return SCHEDULE_MANAGE_PREFERENCE_NONE;
            default:
                return SCHEDULE_MANAGE_PREFERENCE_NONE;
        }
    }

    /**
     * @return A Boolean indicating whether the current user can view the full schedule.
     */
    public static Boolean canViewFullSchedule(Integer localUserId) {

        if (!ScheduleService.INSTANCE.isScheduleEnabled()) {
            return false;
        }
        return PermissionService.INSTANCE.canViewAllScheduleEvents(localUserId);
    }

    /**
     * Returns a Boolean indicating whether the given viewing user can view the schedule events of the
     * user to check, based on the logged in user's view permission setting.
     *
     * @param localUserIdViewingEvent The viewing user's local ID.
     * @param localUserIdToCheck The local ID of the user whose events are checked.
     * @return A Boolean indicating whether the viewing user can view the specified user's schedule events.
     */
    private static boolean canViewScheduleEvent(int localUserIdViewingEvent, int localUserIdToCheck) {
        // Get event user

        DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(localUserIdToCheck);
        // An unknown or inactive target user is never viewable, even by an admin, because these
        // checks run first.
        if (user == null) {
            WLog.INSTANCE.error("Unable to find user: " + localUserIdToCheck);
            return false;
        }

        if(!user.getActive()) {
            return false;
        }

        // Check event user permissions
        if(PermissionService.INSTANCE.isAdmin(localUserIdViewingEvent)) {
            return true;
        }

        boolean canView = false;
        switch (getScheduleViewPreference(UserService.getLoggedInUserId())) {
            case SCHEDULE_VIEW_PREFERENCE_COMPANY:
                // this user can view everyone
                canView = true;
                break;
            case SCHEDULE_VIEW_PREFERENCE_GROUP:
                if (PermissionService.INSTANCE.isManager(localUserIdViewingEvent)) {
                    // A manager sees only the users in their managed list.
                    List<Integer> managedIds = UserService.INSTANCE.getUserIdsManagedByUser(localUserIdViewingEvent, true);
                    canView = managedIds.contains(localUserIdToCheck);
                } else {
                    // get the viewing user and do group comparison
                    DbUser loggedUser = (DbUser) TimeDatabase.Companion.getUserDao().findById(localUserIdViewingEvent);
                    // A group id of 0 means no group, so the user sees only themselves.
                    if (loggedUser != null && loggedUser.getGroupId() == 0) {
                        // user is not assigned to group, can only see themselves
                        canView = (localUserIdViewingEvent == localUserIdToCheck);
                    } else if (loggedUser != null) {
                        canView = TimeDatabase.Companion.getUserDao().getAllLocalUserIdsWithLocalGroupId(loggedUser.getGroupId(), true).contains(localUserIdToCheck);
                    } else {
                        WLog.INSTANCE.error("Unable to find user: " + localUserIdViewingEvent);
                        return false;
                    }
                }
                break;
            case SCHEDULE_VIEW_PREFERENCE_SELF:
                canView = (localUserIdViewingEvent == localUserIdToCheck);
                break;
        }

        return canView;
    }

    /**
     * @return A Boolean indicating whether the current user can edit schedule events.
     */
    public static Boolean canEditSchedulingEvents(Integer localUserId) {

        // Any manage level from SELF up (1 or more) allows editing, and admins always can. The
        // level comes from the logged-in user, while the admin check uses localUserId.
        return ((getScheduleManagePreference(UserService.getLoggedInUserId()) >= SCHEDULE_MANAGE_PREFERENCE_SELF) || PermissionService.INSTANCE.isAdmin(localUserId));
    }

    /**
     * Returns a Boolean indicating whether the current user can edit the specified schedule event based on the user's
     * edit permission setting.
     *
     * @param scheduleEventId The local database schedule event ID of the target event.
     * @return A Boolean indicating whether the current user can edit the specified event.
     */
    public static Boolean canEditScheduleEvent(Integer scheduleEventId, Integer localUserId) {

        // The setting is read directly, so admins get no special case here. "none" and unknown
        // values return false.
        String permission = SettingService.INSTANCE.get("schedule", "manage_schedule_permission", "none");
        
        switch (permission) {
            case "self":
                List<Integer> scheduleUserIds = getEventUserIds(scheduleEventId);

                // Under "self", only an event assigned to exactly this one user is editable. An
                // event shared with another user is not.
                if (scheduleUserIds.size() == 1 && scheduleUserIds.get(0).equals(localUserId)) {
                    return true;
                }
                break;
            case "group":

                List<Integer> eventUserIds = getEventUserIds(scheduleEventId);

                // If the current user is a manager then, for the purposes of editing this event,
                // we compare against all users managed by the current user
                // _including the current user_.
                if (PermissionService.INSTANCE.isManager(localUserId)) {
                    List<Integer> managedByIds = UserService.INSTANCE.getUserIdsManagedByUser(localUserId, false);
                    if (!managedByIds.contains(UserService.getLoggedInUserId())) {
                        managedByIds.add(UserService.getLoggedInUserId());
                    }
                    // The event is editable when at least one assigned user is in the set.
                    if (!Collections.disjoint(managedByIds, eventUserIds)) {
                        return true;
                    }
                } else {
                    DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(localUserId);

                    if (user != null) {
                        if (!Collections.disjoint(TimeDatabase.Companion
                                .getUserDao()
                                .getAllLocalUserIdsWithLocalGroupId(
                                        user.getGroupId(),
                                        true
                                ), eventUserIds)) {
                            return true;
                        }
                    }
                }
                break;
            case "company":
                return true;
        }

        return false;
    }

    public static ArrayList getScheduleEventColorArray(final String currentlySelectedColorCode) {
        // The add calls set the order shown. "selected" is the string "true" only for an exact,
        // case-sensitive match. A null currentlySelectedColorCode throws NullPointerException.
        ArrayList colorArraySelected = new ArrayList<HashMap<String, String>>() {
            {
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_GREY); put("colorName", getScheduleEventColorName(COLOR_CODE_GREY)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_GREY))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_RED); put("colorName", getScheduleEventColorName(COLOR_CODE_RED)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_RED))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_ORANGE); put("colorName", getScheduleEventColorName(COLOR_CODE_ORANGE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_ORANGE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_GREEN); put("colorName", getScheduleEventColorName(COLOR_CODE_GREEN)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_GREEN))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_TEAL); put("colorName", getScheduleEventColorName(COLOR_CODE_TEAL)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_TEAL))); }});

                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BLUE); put("colorName", getScheduleEventColorName(COLOR_CODE_BLUE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BLUE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_INDIGO); put("colorName", getScheduleEventColorName(COLOR_CODE_INDIGO)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_INDIGO))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_DEEP_PURPLE); put("colorName", getScheduleEventColorName(COLOR_CODE_DEEP_PURPLE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_DEEP_PURPLE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BROWN); put("colorName", getScheduleEventColorName(COLOR_CODE_BROWN)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BROWN))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_PINK); put("colorName", getScheduleEventColorName(COLOR_CODE_PINK)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_PINK))); }});

                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_OLIVE); put("colorName", getScheduleEventColorName(COLOR_CODE_OLIVE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_OLIVE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BLUE_GREY); put("colorName", getScheduleEventColorName(COLOR_CODE_BLUE_GREY)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BLUE_GREY))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_CRIMSON); put("colorName", getScheduleEventColorName(COLOR_CODE_CRIMSON)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_CRIMSON))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_PURPLE); put("colorName", getScheduleEventColorName(COLOR_CODE_PURPLE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_PURPLE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BLOOMY_PLUM); put("colorName", getScheduleEventColorName(COLOR_CODE_BLOOMY_PLUM)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BLOOMY_PLUM))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BEET); put("colorName", getScheduleEventColorName(COLOR_CODE_BEET)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BEET))); }});

                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_BLACK); put("colorName", getScheduleEventColorName(COLOR_CODE_BLACK)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_BLACK))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_RED); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_RED)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_RED))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_ORANGE); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_ORANGE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_ORANGE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_OLIVE); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_OLIVE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_OLIVE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_GREEN); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_GREEN)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_GREEN))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_BLUE); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_BLUE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_BLUE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_LIGHT_PURPLE); put("colorName", getScheduleEventColorName(COLOR_CODE_LIGHT_PURPLE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_LIGHT_PURPLE))); }});
                add(new HashMap<String, String>() {{ put("colorCode", COLOR_CODE_SLATE); put("colorName", getScheduleEventColorName(COLOR_CODE_SLATE)); put("selected", String.valueOf(currentlySelectedColorCode.equals(COLOR_CODE_SLATE))); }});
            }
        };

        return colorArraySelected;
    }

    public static String getScheduleEventColorName(String colorCode) {
        // An unknown code returns an empty string. A null code throws NullPointerException from
        // the switch.
        String colorDisplayName = "";

        switch (colorCode) {
            case COLOR_CODE_GREY:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_grey);
                break;
            case COLOR_CODE_RED:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_red);
                break;
            case COLOR_CODE_ORANGE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_orange);
                break;
            case COLOR_CODE_GREEN:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_green);
                break;
            case COLOR_CODE_TEAL:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_teal);
                break;
            case COLOR_CODE_BLUE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_blue);
                break;
            case COLOR_CODE_INDIGO:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_indigo);
                break;
            case COLOR_CODE_PURPLE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_purple);
                break;
            case COLOR_CODE_BROWN:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_brown);
                break;
            case COLOR_CODE_PINK:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_pink);
                break;
            case COLOR_CODE_OLIVE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_olive);
                break;
            case COLOR_CODE_BLUE_GREY:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_blue_grey);
                break;
            case COLOR_CODE_CRIMSON:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_crimson);
                break;
            case COLOR_CODE_DEEP_PURPLE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_deep_purple);
                break;
            case COLOR_CODE_BLOOMY_PLUM:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_bloomy_plum);
                break;
            case COLOR_CODE_BEET:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_beet);
                break;
            case COLOR_CODE_BLACK:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_black);
                break;
            case COLOR_CODE_LIGHT_RED:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_red);
                break;
            case COLOR_CODE_LIGHT_ORANGE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_orange);
                break;
            case COLOR_CODE_LIGHT_OLIVE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_olive);
                break;
            case COLOR_CODE_LIGHT_GREEN:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_green);
                break;
            case COLOR_CODE_LIGHT_BLUE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_blue);
                break;
            case COLOR_CODE_LIGHT_PURPLE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_light_purple);
                break;
            case COLOR_CODE_SLATE:
                colorDisplayName = BrivaDorMobile.getContext().getResources().getString(R.string.color_slate);
                break;
        }

        return colorDisplayName;
    }

    public static String getScheduleEventDefaultColorCode() {
        return COLOR_CODE_GREY;
    }

    public static Date getScheduleEventDefaultStartTime() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Date todaysDate = new Date();
        todaysDate = dateTimeHelper.addDaysToDate(todaysDate, 0, true);
        // The default start is 08:00 today, and the default end below is four hours later, at
        // 12:00.
        return dateTimeHelper.setDateToTime(todaysDate, 8, 0, 0, 0);
    }

    public static Date getScheduleEventDefaultEndTime() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Date startTime = getScheduleEventDefaultStartTime();

        return dateTimeHelper.addHoursToDate(startTime, 4);
    }

    /**
     * Updates all of the existing all-day schedule events to account for the local timezone
     */
    public static void fixAllDayScheduleEvents() {

        int fixTheEvents = PreferenceService.INSTANCE.getInt("TSMDBPrefKeyDatabaseScheduleAllDayEventRefresh", 0);
        // The fix runs only when the preference is 1, and it runs in the background. The
        // preference is reset to 0 only after every row was handled. An exception part way leaves
        // it at 1, and the whole pass repeats the next time.
        if (fixTheEvents == 1) {

            BrivaDorAsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    Cursor allDayEventCursor = null;
                    try {

                        // Every synchronized row is loaded and saved again, not only all-day ones.
                        // Unsynchronized rows are skipped.
                        allDayEventCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(TABLE_NAME, new String[]{"_id"}, "synchronized = ?", new String[]{"1"}, null, null);

                        if (allDayEventCursor.getCount() > 0) {
                            while (allDayEventCursor.moveToNext()) {
                                String eventLocalId = allDayEventCursor.getString(allDayEventCursor.getColumnIndex("_id"));

                                BrivaDorScheduleEvent refreseAllDayEvent = new BrivaDorScheduleEvent(BrivaDorMobile.getContext(), Integer.parseInt(eventLocalId));

                                if (refreseAllDayEvent.getAllDay()) {
                                    TimeZone eventTimezone = TimeZone.getTimeZone(refreseAllDayEvent.getTimezone());
                                    int eventTimezoneOffset = DateTimeHelper.getInstance().getMinuteDifferenceFromLocalTimeZone(eventTimezone);

                                    Calendar startEndCalendar = Calendar.getInstance();
                                    startEndCalendar.setTime(refreseAllDayEvent.getStart());
                                    int startHour = startEndCalendar.get(Calendar.HOUR_OF_DAY);
                                    startEndCalendar.setTime(refreseAllDayEvent.getEnd());
                                    int endHour = startEndCalendar.get(Calendar.HOUR_OF_DAY);

                                    boolean hasTimeValues = false;
                                    // A normalised all-day event starts at hour 0 and ends at hour
                                    // 23, which is what initFromRecord writes. Any other hour
                                    // means the stored times still carry a zone shift, so both are
                                    // moved by the event zone's minute offset.
                                    if (startHour != 0 || endHour != 23) {
                                        hasTimeValues = true;
                                    }

                                    if (hasTimeValues) {
                                        // lets redo the dates, add the offset of this event's timezone
                                        refreseAllDayEvent.setStart(DateTimeHelper.getInstance().addMinutesToDate(refreseAllDayEvent.getStart(), eventTimezoneOffset));
                                        refreseAllDayEvent.setEnd(DateTimeHelper.getInstance().addMinutesToDate(refreseAllDayEvent.getEnd(), eventTimezoneOffset));
                                    }

                                    // if start and end fall on different days, collapse the event to a single day
                                    SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    // The MM/dd/yyyy strings in the device zone compare calendar
                                    // days only, ignoring the time.
                                    String startDay = dayFormat.format(refreseAllDayEvent.getStart());
                                    String endDay = dayFormat.format(refreseAllDayEvent.getEnd());

                                    if (!endDay.equals(startDay)) {
                                        // a positive offset keeps the end's day, otherwise the start's day
                                        if (eventTimezoneOffset > 0) {
                                            startEndCalendar.setTime(refreseAllDayEvent.getEnd());
                                        } else {
                                            startEndCalendar.setTime(refreseAllDayEvent.getStart());
                                        }

                                        // Only hour and minute are set. Seconds and milliseconds
                                        // keep the values of the chosen date.
                                        startEndCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                        startEndCalendar.set(Calendar.MINUTE, 0);

                                        refreseAllDayEvent.setStart(startEndCalendar.getTime());

                                        startEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                                        startEndCalendar.set(Calendar.MINUTE, 59);

                                        refreseAllDayEvent.setEnd(startEndCalendar.getTime());
                                    }
                                }

                                // save() still writes nothing when the device copy has a newer
                                // mtime, as decided by isMoreRecentModifiedRecordOnDevice.
                                refreseAllDayEvent.setSynchronized(true);
                                refreseAllDayEvent.save();
                            }
                        }

                        // cleanup
                        try {
                            PreferenceService.INSTANCE.set("TSMDBPrefKeyDatabaseScheduleAllDayEventRefresh", 0);
                        } catch (Exception e) {
                            WLog.INSTANCE.error("Unable to save preference. All-day schedule event fix up did not occur.");
                        }

                    } catch (Exception e) {
                        WLog.INSTANCE.error("Exception occurred attempting to query the database!\n" +
                                "BrivaDorScheduleCalendar - getAllScheduleCalendarLocalIds - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                    } finally {

                        // This is in finally, so the cursor closes and the completion event is
                        // posted even when the query or a save failed.
                        if (allDayEventCursor != null) {
                            allDayEventCursor.close();
                        }

                        // let listeners know the fix up has finished
                        EventBusUtils.post(new AllDayScheduleFixCompleteEvent());

                    }

                }
            });
        }
    }

    /**
     * @return scheduleEvent on the timesheet's day with the same jobcode that starts within an hour of the timesheet
     */
    public static @Nullable BrivaDorScheduleEvent activeScheduleEventIfExists(BrivaDorTimesheet activeTimesheet) {

        if (activeTimesheet.getStart() != null) {
            Date activeTimesheetDate = DateExtenstionsKt.beginningOfDay(activeTimesheet.getStart());
            List<BrivaDorScheduleEvent> events = ScheduleEventDao.INSTANCE.getScheduleEventsForDate(activeTimesheetDate);
            if (events != null) {
                for (BrivaDorScheduleEvent event: events) {
                    // Returns the first event that day with the same local jobcode whose start is
                    // within an hour of the timesheet start. A timesheet with no start gives null.
                    if (event.getJobcodeId().equals(activeTimesheet.getJobcodeId()) && DateExtenstionsKt.isWithinAnHourOf(event.getStart(), activeTimesheet.getStart())) {
                        return event;
                    }//end jobcode check
                }//end foreach
            }//end if schedule_events != null
        }//end timesheet.start != null
        return null;
    }

    /**
     * @param enterTime is geofence entered time
     * @param widgetJobcodeIds is geofence jobcode id
     * @return scheduleEvent if geofence jobcodes equal schedule event jobcode
     */
    public static @Nullable BrivaDorScheduleEvent activeScheduleEventForGeofenceEnter(Date enterTime, List<Integer> widgetJobcodeIds) {

        Date currentTime = new Date();
        if (enterTime != null) {
            List<BrivaDorScheduleEvent> events = ScheduleEventDao.INSTANCE.getScheduleEventsForDate();
            if (events != null) {
                for(BrivaDorScheduleEvent event: events) {
                    // This groups as (no jobcodes given and the event has none) or (the list
                    // contains the event's jobcode). The event must start after entering and
                    // before now, and end after now. Example: entered at 08:55 and now 09:10: an
                    // event from 09:00 to 17:00 is returned, but one that began at 08:30 is not.
                    if (widgetJobcodeIds.isEmpty() && event.getJobcodeId() == null || widgetJobcodeIds.contains(event.getJobcodeId())) {
                        if (event.getStart().after(enterTime) && event.getStart().before(currentTime) && event.getEnd().after(currentTime)) {
                            return event;
                        } //end times
                    } //end jobcodes match
                }//end foreach
            }//end if schedule_events != null
        }//end if enterTime != null
        return null;
    }

    public BrivaDorScheduleEvent setUserId(Integer userId) {
        // null is stored as 0, and 0 is written to the JSON without a lookup. A failed lookup
        // leaves the JSON value unchanged, while the field is still updated.
        if (userId == null) {
            userId = 0;
        }

        this.userId = userId;
        try {
            setApiJSONObjectProperty("user_id", userId == 0 ? 0L : TimeDatabase.Companion.getUserDao().getApiIdForLocalId(userId).longValue());
        } catch (Exception e) {
        }

        return this;
    }

    public BrivaDorScheduleEvent setScheduleCalendarId(Integer scheduleCalendarId) {
        this.scheduleCalendarId = scheduleCalendarId;
        // The JSON mirror holds the BrivaDor id from the mapping table, not the local id.
        setApiJSONObjectProperty("schedule_calendar_id", getDbHelper().getTsIdFromLocalId("schedule_calendars", scheduleCalendarId));
        return this;
    }

    public BrivaDorScheduleEvent setJobcodeId(Integer jobcodeId) {
        this.jobcodeId = jobcodeId;
        setApiJSONObjectProperty("jobcode_id", getDbHelper().getTsIdFromLocalId("jobcodes", jobcodeId));
        return this;
    }

    public BrivaDorScheduleEvent setStart(Date start) {
        this.start = start;
        setApiJSONObjectProperty(this.camelToSnake("start"), DateTimeHelper.getInstance().dateToISO8601String(start));
        return this;
    }

    public BrivaDorScheduleEvent setEnd(Date end) {
        this.end = end;
        setApiJSONObjectProperty(this.camelToSnake("end"), DateTimeHelper.getInstance().dateToISO8601String(end));
        return this;
    }

    public BrivaDorScheduleEvent setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    public BrivaDorScheduleEvent setDraft(boolean draft) {
        this.draft = draft;
        setApiJSONObjectProperty("draft", draft);
        return this;
    }

    public BrivaDorScheduleEvent setAllDay(boolean allDay) {
        this.allDay = allDay;
        setApiJSONObjectProperty("all_day", allDay);
        return this;
    }

    public BrivaDorScheduleEvent setTimezone(String timezone) {
        this.timezone = timezone;
        setApiJSONObjectProperty("timezone", timezone);
        return this;
    }

    public BrivaDorScheduleEvent setTitle(String title) {
        this.title = title;
        setApiJSONObjectProperty("title", title);
        return this;
    }

    public BrivaDorScheduleEvent setNotes(String notes) {
        this.notes = notes;
        setApiJSONObjectProperty("notes", notes);
        return this;
    }

    public BrivaDorScheduleEvent setColor(String color) {
        this.color = color;
        setApiJSONObjectProperty("color", color);
        return this;
    }

    public BrivaDorScheduleEvent setAssignedUserIds(String assignedUserIds) {
        this.assignedUserIds = assignedUserIds;
        try {
            // A failed conversion leaves the JSON value unchanged, while the field is still
            // updated.
            setApiJSONObjectProperty("assigned_user_ids", UserService.INSTANCE.getApiIdsStringForIdsString(assignedUserIds));
        } catch (Exception e) {}
        return this;
    }

    public BrivaDorScheduleEvent setLocation(String location) {
        this.location = location;
        setApiJSONObjectProperty("location", location);
        return this;
    }

    public BrivaDorScheduleEvent setUnassigned(boolean unassigned) {
        this.unassigned = unassigned;
        setApiJSONObjectProperty("unassigned", unassigned);
        return this;
    }

    /**
     * Getter: User ID
     *
     * @return Integer - local id of the user to which this scheduling event belongs
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * Getter: Scheduling calendar ID
     *
     * @return Integer - local id of the schedule calendar
     */
    public Integer getScheduleCalendarId() {
        return scheduleCalendarId;
    }

    /**
     * Getter: JobCode ID
     *
     * @return Integer - local id of the jobcode
     */
    public Integer getJobcodeId() {
        return jobcodeId;
    }

    /**
     * Getter: starting date and time
     *
     * @return Date - starting date and time
     */
    public Date getStart() {
        return start;
    }

    /**
     * Getter: ending date and time
     *
     * @return Date - ending date and time
     */
    public Date getEnd() {
        return end;
    }

    /**
     * Getter: active
     *
     * @return boolean - active
     */
    public boolean getActive() {
        return active;
    }

    /**
     * Getter: draft
     *
     * @return boolean - draft
     */
    public boolean getDraft() {
        return draft;
    }

    /**
     * Getter: all day
     *
     * @return boolean - all day
     */
    public boolean getAllDay() {
        return allDay;
    }

    /**
     * Getter: timezone
     *
     * @return String - timezone
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Getter: title
     *
     * @return String - title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Getter: notes
     *
     * @return String - notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Getter: color
     *
     * @return String - color
     */
    public String getColor() {
        return color;
    }

    /**
     * Getter: assigned user ids
     *
     * @return String - assigned user ids
     */
    public String getAssignedUserIds() {
        return assignedUserIds;
    }

    /**
     * Getter: location
     *
     * @return String - location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Getter: unassigned
     *
     * @return boolean - unassigned
     */
    public boolean getUnassigned() {
        return unassigned;
    }
}
