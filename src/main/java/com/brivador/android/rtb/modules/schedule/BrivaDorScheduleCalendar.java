/*
 * Converts schedule calendars between their API JSON form and rows of a local SQLite table, and
 * keeps the BrivaDor-to-local id mapping up to date through the shared database handler. An object
 * is built in one of two ways: from a local id, which loads the stored name, or from an API JSON
 * string, which checks id and name, parses last_modified into the mtime and looks up any local id
 * already mapped. save() then inserts a row and its mapping when the local id is 0, or updates the
 * existing row unless the device copy is newer. upsert() marks the object synchronized before
 * saving. Static helpers list the stored calendars by local id, by BrivaDor id or as loaded
 * objects.
 */
package com.brivador.android.rtb.modules.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorScheduleCalendar extends BrivaDorObject<Integer> {

    /*
     * Constants
     */

    public static final String TABLE_NAME = "schedule_calendars";
    public static final String BRIVADOR_TABLE_NAME = "addons_schdule__calendars";
    /**
     * This holds the same value as TABLE_NAME, and the code uses the two interchangeably for
     * queries and id-mapping lookups, so changing one alone would split them apart.
     */
    public static final String END_POINT_NAME = "schedule_calendars";

    /**
     * The mtime column stores an ISO 8601 string and synchronized stores a 0/1 flag, as written by
     * prepForUpsert.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL)";

    /**
     * This column order must match the value order built by getValuesInsertStatement: name,
     * json_object, mtime, synchronized.
     */
    public static final String COLUMN_INSERT = "name, json_object, mtime, synchronized";

    /*
	 * Locals
	 */

    private String name;

    /*
     * Constructors
     */

    public BrivaDorScheduleCalendar(Context context) {
        super(context, END_POINT_NAME);
    }

    /**
     * Loads an existing row, or throws when no row has that local id.
     */
    public BrivaDorScheduleCalendar(Context context, Integer localId) throws BrivaDorScheduleCalendarException { //overload constructor to handle field

        super(context, END_POINT_NAME);


        // A null map means there is no row with this _id.
        HashMap<String, String> currentVals = this.getWithLocalId(localId);

        if (currentVals != null) {
            this.setName(currentVals.get("name"));
        } else {
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorScheduleCalendarException("No local record found with local id: " + localId);
        }


    }

    /**
     * Builds an object from one API record, and throws BrivaDorScheduleCalendarException if the
     * record is malformed or incomplete.
     */
    public BrivaDorScheduleCalendar(Context context, String apiObjectString) throws BrivaDorScheduleCalendarException { //overload constructor to handle field

        super(context, END_POINT_NAME);


        try {

            JSONObject apiObject = new JSONObject(apiObjectString);

            // Only id and name are checked up front. last_modified is read below with getString,
            // so if it is absent the JSONException is rethrown as a
            // BrivaDorScheduleCalendarException.
            String[] requiredFields = new String[]{"id", "name"};

            HashSet<String> requiredFieldsSet = new HashSet<>(Arrays.asList(requiredFields));

            // The first missing field found stops the loop, so only one missing field is reported
            // even when both are absent.
            for (String field : requiredFieldsSet) {
                if (!apiObject.has(field)) {
                    TLog.error("BrivaDorScheduleCalendar - Constructor - Not all required fields are present (" + field + ").");
                    throw new BrivaDorScheduleCalendarException("Required field missing: " + field);
                }
            }

            //at this point if we flew through without an exception, we have all the required fields

            this.setRawApiJSONObject(apiObject);

            // The raw object is set first, so the API property that setName writes lands in that
            // same object.
            this.setName(apiObject.getString("name"));

            this.setBrivadorId(apiObject.getInt("id"));
            this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(apiObject.getString("last_modified")));

            // A BrivaDor id with no local mapping gives 0, and save() then inserts instead of
            // updating.
            Integer localId = this.getDbHelper().getLocalIdFromTsId(END_POINT_NAME, apiObject.getInt("id"));

            this.setLocalId(localId != null ? localId : 0);

        } catch (JSONException j) {
            // Any parse or type error, including a missing last_modified, is rethrown with its
            // stack trace in the message.
            TLog.error("BrivaDorScheduleCalendar - Constructor - stacktrace: \n" + Log.getStackTraceString(j));
            throw new BrivaDorScheduleCalendarException("BrivaDorScheduleCalendar - Constructor - stacktrace: \n" + Log.getStackTraceString(j));

        }

    }

    /*
     * Inherited methods
     */

    @Override
    public long save() {

        // This stays -1 whenever the catch block runs, including the failed-update exception
        // thrown below, so callers get -1 rather than an exception.
        long newId = -1;

        try {

            //if we have a local id then this is an existing local entry
            if (this.getLocalId() > 0) {//we want to check if we are in sync already

                ContentValues keyValues = this.prepForUpsert();

                // When the inherited check reports a newer copy on the device, the row is left
                // unchanged and its local id is still returned.
                if (!this.isMoreRecentModifiedRecordOnDevice()) {


                    String selection = "_id =  ?";

                    String[] selectionArgs = {String.valueOf(this.getLocalId())};


                    // update returns the number of rows changed, and 0 means no row has this _id.
                    if (this.getDbHelper().update(TABLE_NAME, keyValues, selection, selectionArgs) > 0) {


                        newId = this.getLocalId();
                        TLog.debug("Edited entry in table (" + TABLE_NAME + ") with local id " + newId + " and BrivaDor id of " + this.getBrivadorId());
                    } else {
                        TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + this.getBrivadorId());
                        throw new BrivaDorScheduleCalendarException("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + this.getBrivadorId());
                    }
                } else {
                    newId = this.getLocalId();
                    TLog.info("Skipping update of local record id " + this.getLocalId() + "(" + TABLE_NAME + "), it's been modified more recently on the device.");
                }

            } else {//this is a new entry

                ContentValues keyValues = this.prepForUpsert();

                // The BrivaDor-to-local id mapping is written right after the insert, so a later
                // constructor call with the same API id finds this row.
                newId = this.getDbHelper().insert(TABLE_NAME, keyValues);

                // The mapping is keyed by TABLE_NAME, which has the same value as the
                // END_POINT_NAME used for lookups.
                this.getDbHelper().createMapping(TABLE_NAME, this.getBrivadorId(), (int) newId);

                // Storing the new id makes a second save() update this row instead of inserting a
                // duplicate.
                this.setLocalId((int) newId);

            }


        } catch (Exception e) {
            TLog.error("BrivaDorScheduleCalendar - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return newId;
    }

    /**
     * Always throws, so calendars cannot be deleted through this class.
     */
    @Override
    public BrivaDorScheduleCalendar delete() throws BrivaDorScheduleCalendarException {

        throw new BrivaDorScheduleCalendarException("Delete not implemented for BrivaDorScheduleCalendar.");
    }

    @Override
    public String toString() {
        return "BrivaDorCalendar{" +
                "name='" + name + '\'' +
                '}';
    }

    /**
     * Always throws, and prepForUpsert builds the row values instead.
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorScheduleCalendarException {

        throw new BrivaDorScheduleCalendarException("Deprecated. DO NOT USE ANYMORE.");
    }

    /**
     * The keys match the table's column names, and json_object stores the whole API object, whose
     * name property setName keeps in step with the field.
     */
    @Override
    public ContentValues prepForUpsert() {
        ContentValues calendarUpsert = new ContentValues();

        calendarUpsert.put("name", this.getName());

        calendarUpsert.put("json_object", this.getRawApiJSONObject().toString());


        calendarUpsert.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));

        // The Boolean flag goes into the INTEGER column.
        calendarUpsert.put("synchronized", this.isSynchronized());


        return calendarUpsert;
    }

    @Override
    public String getValuesInsertStatement() {
        // sqlEscapeString wraps each value in single quotes and doubles any inner quote, so a name
        // like O'Brien becomes 'O''Brien'.
        String insertStatement = DatabaseUtils.sqlEscapeString(this.getName()) + ",";//name
        insertStatement += DatabaseUtils.sqlEscapeString(this.getRawApiJSONObject().toString()) + ",";//json object

        insertStatement += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(this.getMTime())) + ",";//mtime
        // The synchronized value is always 1 here, whatever isSynchronized returns.
        insertStatement += DatabaseUtils.sqlEscapeString("1");//synched
        return insertStatement;
    }

    /**
     * Rows written from API data are flagged synchronized before saving, and the result is
     * save()'s id, or -1 on failure.
     */
    public long upsert() {
        this.setSynchronized(true);
        return this.save();
    }

    /*
     * Class methods
     */

    public static ArrayList<Integer> getAllScheduleCalendarLocalIds() {
        // On any query error this list is returned empty rather than null.
        ArrayList<Integer> allScheduleCalendars = new ArrayList<>();
        Cursor allScheduleCalendarsCursor = null;

        try {
            BrivaDorDbHandler dbHelper = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            allScheduleCalendarsCursor = dbHelper.query(TABLE_NAME, null, null, null, null);

            while (allScheduleCalendarsCursor.moveToNext()) {
                // The _id index is looked up on every row of a query that selects all columns.
                allScheduleCalendars.add(allScheduleCalendarsCursor.getInt(allScheduleCalendarsCursor.getColumnIndex("_id")));
            }

        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorScheduleCalendar - getAllScheduleCalendarLocalIds - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (allScheduleCalendarsCursor != null) {
                allScheduleCalendarsCursor.close();
            }
        }

        return allScheduleCalendars;
    }

    /**
     * Returns the first id in the query's unordered result, or 0 when no calendar is stored, which
     * is the same value used to mean "no local id".
     */
    public static int getDefaultScheduleCalendarLocalId() {

        ArrayList<Integer> allCalendarLocalIds = getAllScheduleCalendarLocalIds();

        if (allCalendarLocalIds != null && allCalendarLocalIds.size() != 0) {
            return allCalendarLocalIds.get(0);
        } else {
            TLog.error("Error getting default scheduling calendar!");
            return 0;
        }

    }

    public static ArrayList<BrivaDorScheduleCalendar> getAllScheduleCalendars() {

        // This remains null, and is returned as null, if the query throws before the list is
        // built.
        ArrayList<BrivaDorScheduleCalendar> scheduleCalendarObjectArrayList = null;
        Cursor allScheduleCalendarsCursor = null;


        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            String[] columns = new String[]{"_id"};


            // Only _id is selected, and each row becomes a JSON string from which the transformer
            // reads _id back.
            allScheduleCalendarsCursor = dbHandler.query(END_POINT_NAME, columns, null, null, null);

            ArrayList<String> allScheduleCalendarsFullJSONObjectsTmpArray = getDBQueryResultsByWalkingAllColumnsInEachRow(allScheduleCalendarsCursor);

            scheduleCalendarObjectArrayList = transformScheduleCalendarTableJSONArrayToBrivaDorCalendarArray(allScheduleCalendarsFullJSONObjectsTmpArray);

        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorScheduleCalendar - getAllScheduleCalendars - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (allScheduleCalendarsCursor != null) {
                allScheduleCalendarsCursor.close();
            }
        }


        return scheduleCalendarObjectArrayList;
    }

    /**
     * Returns the BrivaDor ids in the same order as the local ids, one entry per stored calendar,
     * each from the id-mapping lookup.
     */
    public static List<Integer> getAllScheduleCalendarBrivaDorIds() {

        //fetch all calendar local ids
        ArrayList<Integer> allCalendarIds = BrivaDorScheduleCalendar.getAllScheduleCalendarLocalIds();
        ArrayList<Integer> allBrivaDorCalendarIds = new ArrayList<>();

        for (int i = 0; i < allCalendarIds.size(); i++) {
            // This variable holds a calendar local id.
            int jobcodeId = allCalendarIds.get(i);

            Integer tsheetscalendarId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId(END_POINT_NAME, jobcodeId);

            allBrivaDorCalendarIds.add(tsheetscalendarId);

        }

        return allBrivaDorCalendarIds;

    }

    /*
         * Transformers
         */
    private static ArrayList<BrivaDorScheduleCalendar> transformScheduleCalendarTableJSONArrayToBrivaDorCalendarArray(ArrayList<String> schedulesCalendarTableJSONStringArray) {

        // Each entry is rebuilt through the local-id constructor, which reads its row again.
        ArrayList<BrivaDorScheduleCalendar> scheduleCalendarObjectArrayList = new ArrayList<>();

        for (String scheduleCalendarJSON : schedulesCalendarTableJSONStringArray) {


            try {

                JSONObject calendarTableJSON = new JSONObject(scheduleCalendarJSON);

                scheduleCalendarObjectArrayList.add(new BrivaDorScheduleCalendar(BrivaDorMobile.getContext(), calendarTableJSON.getInt("_id")));
            } catch (Exception e) {
                // A row that fails to load is logged and skipped, so the list can be shorter than
                // the table.
                TLog.error("BrivaDorScheduleCalendar - transformScheduleCalendarTableJSONArrayToBrivaDorCalendarArray - scheduleCalendarJSON: " + scheduleCalendarJSON + " stackTrace: \n" + Log.getStackTraceString(e));
            }


        }

        return scheduleCalendarObjectArrayList;

    }


    /*
	 * Getters and setters
	 */

    public BrivaDorScheduleCalendar setName(String name) {
        // Keeps the field and the API JSON property equal, and returns this so calls can be
        // chained.
        this.name = name;
        this.setApiJSONObjectProperty("name", name);
        return this;
    }

    public String getName() {
        return name;
    }

}
