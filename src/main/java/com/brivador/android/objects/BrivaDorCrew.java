/*
 * Maps a crew between server JSON, rows of the local "crews" table and in-memory fields, and
 * offers static helpers that reuse or create crews for a set of selected users, build crew display
 * lists, and check or clock out the users' running timesheets. An instance comes from a local row
 * id, which reads the row, or from an API JSON string, which checks the required keys and resolves
 * the local id from the server id; save() then validates and either inserts or updates. The static
 * helpers go through the BrivaDorDbHandler singleton. saveLastUsedCrewInformation depends on
 * getPreviouslyUsedCrewId, and it stores an ISO timestamp as crew_name, which
 * getCrewMembersUserDetailsForDisplay parses back into a label. validateCrewTimesheets and
 * clockOutUsers return messages keyed by user id, which createFixNowAlertDialog shows and passes
 * to the fix screen.
 */
package com.brivador.android.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivador.android.TSMNavigationController;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.adapters.CrewActionErrorListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorCrewException;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.Crew.CrewFixTimesheetErrorsFragment;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorCrew extends BrivaDorObject {
    private static final String LOG_TAG = "BrivaDorCrew";

    public static final String tableName = "crews";
    /**
     * Keys that an API JSON string must contain. Every constructor builds this set, but only the
     * JSON constructor checks it.
     */
    private final Set<String> requiredFields;
    private String crewName;
    /**
     * Creation time. The local-id constructor reads it from the "ctime" column, while the JSON
     * constructor reads it from the "created" key.
     */
    private Date ctime;

    public BrivaDorCrew(Context context) {
        super(context, tableName);
        this.requiredFields = new HashSet<>(Arrays.asList("id", "crew_name", "created", "last_modified"));
    }

    /**
     * Loads a crew from the local table by row id and throws BrivaDorCrewException when no row
     * exists. Only crew_name and ctime are copied here, so mtime must be set before save() or
     * validateAllFields will throw.
     */
    public BrivaDorCrew(Context context, Integer crewLocalId) throws BrivaDorCrewException{
        super(context, tableName);
        this.requiredFields = new HashSet<>(Arrays.asList("id", "crew_name", "created", "last_modified"));

        HashMap<String, String> crewRecord = super.getWithLocalId(crewLocalId);

        if (crewRecord == null) {
            TLog.error(super.LOG_TAG,"No local record found with local id: "+crewLocalId);
            throw new BrivaDorCrewException("No local record found with local id: "+crewLocalId);
        }

        this.setCrewName(crewRecord.get("crew_name"));
        this.setCtime(DateTimeHelper.getInstance().dateObjectFromISO8601(crewRecord.get("ctime")));
    }

    /**
     * Builds a crew from a server JSON string. Every required key must be present before any field
     * is read, and a missing key throws.
     */
    public BrivaDorCrew(Context context, String crewJSONString) throws BrivaDorCrewException{
        super(context, tableName);
        this.requiredFields = new HashSet<>(Arrays.asList("id", "crew_name", "created", "last_modified"));

        // A JSONException is only logged, so the object can be left partly filled. The
        // required-field check below throws BrivaDorCrewException instead of logging.
        try {

            JSONObject brivadorCrewJSON = new JSONObject(crewJSONString);

            // Verify all required fields are set
            for (String fieldName : this.requiredFields)
                if (!brivadorCrewJSON.has(fieldName)) {
                    TLog.error(super.LOG_TAG, "BrivaDorCrew - Constructor - Not all required fields are present (" + fieldName + ").");
                    throw new BrivaDorCrewException("Required field missing: " + fieldName);
                }

            // Keeps the parsed server JSON on the base object next to the typed fields taken from
            // it.
            this.setRawApiJSONObject(brivadorCrewJSON);

            this.setBrivadorId(brivadorCrewJSON.getInt("id"));
            this.setCrewName(brivadorCrewJSON.getString("crew_name"));
            this.setCtime(DateTimeHelper.getInstance().dateObjectFromISO8601(brivadorCrewJSON.getString("created")));
            this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(brivadorCrewJSON.getString("last_modified")));

            // Check if have local db entry with BrivaDor ID of this object, if so set the local ID to that. If not, set to 0.
            Integer localID = getDbHelper().getLocalIdFromTsId(tableName, brivadorCrewJSON.getInt("id"));
            // A local id of 0 means no row yet holds this server id, so save() will insert instead
            // of update.
            this.setLocalId(localID != null ? localID : 0);

        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public long save() throws BrivaDorCrewException{
        long rows = -1;

        // Validation runs outside the try, so a missing name, ctime or mtime throws to the caller
        // instead of being logged as -1.
        this.validateAllFields();

        try {

            ContentValues values;

            // Objects built from JSON without a matching local row arrive here with id 0, and
            // these always take the insert branch.
            if (getLocalId() <= 0 ) {

                values = this.prepCrewForUpsert();

                rows = getDbHelper().insert(tableName, values);

                if (rows == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new Crew object: "+this.toString());
                    throw new BrivaDorCrewException("Failed to insert new Crew object");
                }

                // Keeps the new row id so that a later save() on the same object updates this row
                // instead of inserting a second one.
                this.setLocalId((int)rows);

            } else {
                values = this.prepCrewForUpsert();

                String whereClause = "_id = ?";
                String[] whereArgs = new String[] { String.valueOf(this.getLocalId()) };

                // The base class compares the stored row with the incoming values. A non-null
                // result means the device copy was changed more recently, so the update is
                // skipped.
                HashMap<String, String> existingMorerecentModifiedRecordOnDevice = getMoreRecentModifiedRecordOnDevice(tableName, getLocalId(), values);

                if (existingMorerecentModifiedRecordOnDevice == null) {

                    if (getDbHelper().update(tableName, values, whereClause, whereArgs) <= 0) {
                        TLog.error(super.LOG_TAG,"Unable to update entry in table ("+tableName+") with local id "+rows+" and BrivaDor id of "+this.getBrivadorId());
                        throw new BrivaDorCrewException("Unable to update entry in table ("+tableName+") with local id "+rows+" and BrivaDor id of "+this.getBrivadorId());
                    }

                    // Update succeeded, set return value to Crew local id
                    rows = this.getLocalId();

                    TLog.debug(super.LOG_TAG, "BrivaDorCrew - edited entry in table ("+tableName+") with local id "+rows+" and BrivaDor id of "+this.getBrivadorId());
                } else {
                    // The device copy is kept, but the call still counts as a success and returns
                    // the existing local id.
                    rows = this.getLocalId();

                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + this.getLocalId() + "(" + tableName + ")" + ", it's been modified more recently on the device. local mtime: " + existingMorerecentModifiedRecordOnDevice.get("mtime") + ", remote mtime: " + values.getAsString("mtime"));
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorCrew", "BrivaDorJobcode - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return rows;
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        return null;
    }

    @Override
    public Object delete(int timesheetId) throws BrivaDorObjectException {
        return null;
    }

    @Override
    public String toString() {
        return "BrivaDorCrew {" +
                "crewName='" + crewName + '\'' +
                ", ctime='" + ctime + '\'' +
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        return null;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorCrewException {
        JSONObject object = new JSONObject();

        return object;
    }

    /**
     * Writes only crew_name, ctime and mtime as ISO strings. The server id and local id are not
     * stored in these values.
     */
    private ContentValues prepCrewForUpsert() {
        ContentValues upsertValues = new ContentValues();

        upsertValues.put("crew_name", this.getCrewName());
        upsertValues.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(this.getCtime()));
        upsertValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));

        return upsertValues;
    }

    /**
     * Checks name, ctime and mtime in that order and throws on the first one that fails. An empty
     * crew name counts as missing, and the messages are worded for the user.
     */
    private void validateAllFields() throws BrivaDorCrewException {
        if (this.getCrewName() == null || this.getCrewName().isEmpty()){
            TLog.error(super.LOG_TAG, "BrivaDorCrew - validateAllFields - No crew_name was set");
            throw new BrivaDorCrewException("Looks like you didn't set the crew name. Please try again.");
        }
        if (this.getCtime() == null){
            TLog.error(super.LOG_TAG, "BrivaDorCrew - validateAllFields - No ctime was set");
            throw new BrivaDorCrewException("Looks like you didn't set the crew ctime. Please try again.");
        }
        if (this.getMTime() == null){
            TLog.error(super.LOG_TAG, "BrivaDorCrew - validateAllFields - No mtime was set");
            throw new BrivaDorCrewException("Looks like you didn't set the crew mtime. Please try again.");
        }
    }

    public String getCrewName() {
        return crewName;
    }

    public BrivaDorCrew setCrewName(String crewName) {
        this.crewName = crewName;
        return this;
    }

    public Date getCtime() {
        return ctime;
    }

    public BrivaDorCrew setCtime(Date ctime) {
        this.ctime = ctime;
        return this;
    }

    /**
     * Returns one JSON string per selected user, holding name, group, whether a shift is running,
     * its jobcode and today's total seconds worked. Rows come back in the query's
     * group/active/name order. On a query error it logs and returns whatever rows were already
     * added.
     */
    public static ArrayList<String> getUserDetailsForCrewList(ArrayList<Integer> crewMemberUserIds) {
       ArrayList<String> crewListUsers = new ArrayList<>();

        String batchUserIDs = "";

        // Joins the ids into a list for the SQL IN clauses, for example [4, 9, 12] gives "4,9,12".
        // For an empty list the string stays empty and the comma trim is skipped.
        if (crewMemberUserIds.size() > 0) {

            for (int i = 0; i < crewMemberUserIds.size();i++) {
                batchUserIDs += String.valueOf(crewMemberUserIds.get(i))+",";
            }

            // remove trailing comma
            batchUserIDs = batchUserIDs.substring(0, batchUserIDs.length() - 1);
        }

        // The inner UNION has two parts. The first gives each user's running timesheet with its
        // elapsed seconds as tasktotal. The second sums the durations of finished timesheets dated
        // today in local time as daytotal. The outer query groups by user and sums both.
        // MAX(active) marks anyone with a running shift, and 'Shift Total' fills in a missing
        // jobcode. Empty or null group names become 'zzzzzz', so ungrouped users sort after real
        // groups under the NOCASE ordering.
        String sinData = "" +
                "SELECT _id, first_name, last_name, group_id, CASE WHEN group_name IS '' THEN 'zzzzzz' WHEN group_name IS NULL THEN 'zzzzzz' ELSE group_name END AS group_name, CASE WHEN active IS NULL THEN 0 ELSE MAX(active) END AS active, CASE WHEN name IS NULL THEN 'Shift Total' ELSE name END AS jobcode_name, CASE WHEN SUM(tasktotal) IS NULL THEN 0 ELSE SUM(tasktotal) END AS tasktotal, CASE WHEN SUM(daytotal) IS NULL THEN 0 ELSE SUM(daytotal) END AS daytotal " +
                "FROM (" +
                // running shift data
                "SELECT (strftime('%s', 'now') - strftime('%s', start)) AS tasktotal, 0 AS daytotal, u.first_name, u.last_name, u._id, u.group_id, CASE WHEN u.group_id > 0 THEN g.group_name ELSE 'zzzzzz' END AS group_name, t.active, j.name FROM users u LEFT JOIN groups g ON (u.group_id = g._id) LEFT JOIN timesheets t ON (u._id = t.user_id AND t.active = 1) LEFT JOIN jobcodes j ON (t.jobcode_id = j._id) WHERE u._id IN (" + batchUserIDs + ") " +
                // day data
                "UNION SELECT 0 AS tasktotal, SUM(t.duration) AS daytotal, u.first_name, u.last_name, u._id, u.group_id, CASE WHEN u.group_id > 0 THEN g.group_name ELSE 'zzzzzz' END AS group_name, t.active, j.name FROM users u LEFT JOIN groups g ON (u.group_id = g._id) LEFT JOIN timesheets t ON (u._id = t.user_id AND t.active = 0) LEFT JOIN jobcodes j ON (t.jobcode_id = j._id) WHERE u._id IN (" + batchUserIDs + ") AND t.date = DATE('now', 'localtime') GROUP BY t.user_id, t.date " +
                ") " +
                "WHERE _id IN ("+batchUserIDs+") " +
            "GROUP BY _id " +
            "ORDER BY group_name COLLATE NOCASE, active DESC, last_name, first_name;";


        Cursor cursor = null;
        // Users with no timesheet today still appear, because the running-shift part left-joins
        // every selected user.
        try {
            //Assign the cursor and run the query
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sinData, null);

            while (cursor.moveToNext()) {

                JSONObject columnData = new JSONObject();

                // Every column is stored as a string. JSONObject.getInt below still parses numeric
                // strings such as "3600".
                int colCount = cursor.getColumnCount();

                for (int i = 0; i < colCount; i++)
                    columnData.put(cursor.getColumnName(i), cursor.getString(i));

                // The sorting already happened in SQL, so the 'zzzzzz' marker can now be swapped
                // for a readable label.
                if (columnData.getString("group_name").equalsIgnoreCase("zzzzzz")) {
                    columnData.put("group_name", "No Group / Other");
                }

                columnData.put("group_display_name", columnData.getString("group_name"));

                // Adds the running shift onto finished work. For example, 3600 finished seconds
                // plus 900 running seconds gives a daytotal of 4500.
                columnData.put("daytotal", columnData.getInt("daytotal") + columnData.getInt("tasktotal"));
                crewListUsers.add(columnData.toString());
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "getUserDetailsForCrewList - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return crewListUsers;
    }

    /**
     * Returns up to crewsToDisplay crew ids, most recently touched first.
     * saveLastUsedCrewInformation refreshes mtime on reuse, so a reused crew moves to the front.
     * On error it returns the ids read so far.
     */
    public static ArrayList<Integer> getLastUsedCrewIds(int crewsToDisplay) {
        String table = BrivaDorCrew.tableName;
        // DATETIME() normalises the stored ISO strings before they are compared, so the ordering
        // follows time rather than raw text.
        String orderBy = "DATETIME(mtime) DESC";
        String limit = String.valueOf(crewsToDisplay);

        ArrayList<Integer> lastUsedCrews = new ArrayList<>();

        Cursor cursor = null;

        try {
            //Assign the cursor and run the query
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(table, null, null, null, orderBy, limit);

            while (cursor.moveToNext()) {
                int crewId = cursor.getInt(cursor.getColumnIndex("_id"));

                lastUsedCrews.add(crewId);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "getLastUsedCrews - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return lastUsedCrews;
    }

    /**
     * Finds a crew whose members are exactly the selected users, and returns -1 when there is none
     * or on error. For a selection {3,5}, a crew with members {3,5,8} passes the first query with
     * count 2 but fails the second with count 3. Repeated ids in the array count only once in the
     * IN match, so such a selection never reaches the array length and gets -1.
     */
    public static int getPreviouslyUsedCrewId(Integer[] usersSelected) {
        String userIdsSelected = "";
        // Get all user IDs in String format so we can use them in the raw SQL query.
        for (Integer userSelected : usersSelected) {
            // Builds the comma list for the IN clause the same way getUserDetailsForCrewList does.
            // An empty array leaves it empty.
            userIdsSelected += userSelected + ",";
        }

        // Remove last comma
        if (!userIdsSelected.isEmpty()) {
            userIdsSelected = userIdsSelected.substring(0, userIdsSelected.length() - 1);
        }

        // For each crew, counts how many of the selected users belong to it. A count equal to the
        // selection size means the crew contains all of them.
        String sql = "SELECT cm.crew_id, COUNT(*) AS count FROM users u LEFT JOIN crew_members cm ON (u._id = cm.user_id) WHERE u._id IN (" + userIdsSelected + ") AND cm.crew_id IS NOT NULL GROUP BY cm.crew_id";

        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            //Assign the cursor and run the query
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql, null);

            outer: while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("count"));

                if (count == usersSelected.length) {
                    int crewId = cursor.getInt(cursor.getColumnIndex("crew_id"));

                    // The second check counts all members of the candidate crew. This rejects
                    // crews that hold extra users beyond the selection.
                    String sql2 = "SELECT c._id, COUNT(*) AS count FROM crews c LEFT JOIN crew_members cm ON (cm.crew_id = c._id) WHERE c._id = ?";

                    String[] args = { String.valueOf(crewId) };
                    // Closes the cursor from the previous candidate before it is reassigned, so
                    // only one second-level cursor is open at a time. The finally block closes
                    // whichever one is left.
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    cursor2 = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(sql2, args);

                    while (cursor2.moveToNext()) {
                        count = cursor2.getInt(cursor2.getColumnIndex("count"));

                        if (count == usersSelected.length) {
                            return crewId;
                        }
                    }
                }
            }

            return -1;
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "getPreviouslyUsedCrewId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return -1;
    }

    /**
     * Reuses the exact-match crew if one exists, otherwise inserts a new crew and one crew_members
     * row per user. Returns the crew id, or -1 if the crew insert fails. Results of the member
     * inserts are not checked.
     */
    public static int saveLastUsedCrewInformation(Integer[] usersSelected) {
        int crewId = getPreviouslyUsedCrewId(usersSelected);

        if (crewId == -1) {
            String currentDateTime = DateTimeHelper.getInstance().dateToISO8601String(null);

            ContentValues contentValues = new ContentValues();

            contentValues.put("ctime", currentDateTime);
            contentValues.put("mtime", currentDateTime);
            // crew_name gets the same ISO timestamp as ctime. getCrewMembersUserDetailsForDisplay
            // later parses this name to build the "Crew from ..." label.
            contentValues.put("crew_name", currentDateTime);

            long id = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).insert(BrivaDorCrew.tableName, contentValues);

            // Members are only written after the crew row exists, because each member row needs
            // the new crew id.
            if (id != -1) {
                for (Integer userId : usersSelected) {
                    ContentValues cv = new ContentValues();

                    cv.put("user_id", userId);
                    cv.put("crew_id", id);
                    cv.put("mtime", currentDateTime);

                    BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).insert("crew_members", cv);
                }

                crewId = (int)id;
            } else {
                crewId = -1;
            }
        } else {
            // On reuse, mtime and crew_name are both refreshed. The crew then moves to the front
            // of getLastUsedCrewIds, and its label shows the latest time it was used.
            String currentDateTime = DateTimeHelper.getInstance().dateToISO8601String(null);

            ContentValues contentValues = new ContentValues();

            contentValues.put("mtime", currentDateTime);
            contentValues.put("crew_name", currentDateTime);

            String whereClause = "_id = ?";
            String[] whereArgs = { String.valueOf(crewId) };

            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).update(BrivaDorCrew.tableName, contentValues, whereClause, whereArgs);
        }

        return crewId;
    }

    /**
     * Returns the crew's members in the same JSON form as getUserDetailsForCrewList, with
     * group_display_name set to a "Crew from ..." label and group_name set to the crew's ISO name.
     * All members therefore group under one crew heading instead of their user groups. If the crew
     * row is missing, the constructor throws, the error is logged, and an empty list comes back.
     */
    public static ArrayList<String> getCrewMembersUserDetailsForDisplay(int crewId) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        String table = "crew_members";
        String whereClause = "crew_id = ?";
        String[] whereArgs = {String.valueOf(crewId)};

        ArrayList<String> crewUsers = new ArrayList<>();

        Cursor cursor = null;

        // Member ids are read first, because getUserDetailsForCrewList takes a list of ids, not a
        // crew id.
        try {
            //Assign the cursor and run the query
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(table, null, whereClause, whereArgs, null);

            ArrayList<Integer> crewMemberUserIds = new ArrayList<>();

            while (cursor.moveToNext()) {
                int userId = cursor.getInt(cursor.getColumnIndex("user_id"));

                crewMemberUserIds.add(userId);
            }

            BrivaDorCrew brivaDorCrew = new BrivaDorCrew(BrivaDorMobile.getContext(), crewId);

            String crewIsoName = brivaDorCrew.getCrewName();
            Date crewDate = dateTimeHelper.dateObjectFromISO8601(crewIsoName);

            Integer timeFormat = BrivaDorSetting.getTimeFormat();
            String timeFormatString = "HH:mm";

            // A 12-hour setting turns a 14:05 time into "2:05PM". Any other value keeps the
            // 24-hour "14:05".
            if (timeFormat == 12) {
                timeFormatString = "h:mma";
            }

            String crewDayDate = dateTimeHelper.stringFromDateString(crewIsoName, "yyyy-MM-dd'T'HH:mm:ssZ", "EEE");
            String crewDateDate = dateTimeHelper.stringFromDateString(crewIsoName, "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy");
            String crewTimeDate = dateTimeHelper.stringFromDateString(crewIsoName, "yyyy-MM-dd'T'HH:mm:ssZ", timeFormatString);

            String displayName = "";

            // Labels are checked from the most specific case down: today, yesterday, a weekday
            // abbreviation within the current week, and otherwise the full MM-dd-yyyy date.
            if (DateTimeHelper.isDateToday(crewDate)) {
                displayName = "Crew from Today at " + crewTimeDate;
            } else if (DateTimeHelper.isDateYesterday(crewDate)) {
                displayName = "Crew from Yesterday at " + crewTimeDate;
            } else if (DateTimeHelper.isDateInCurrentWeek(crewDate)) {
                displayName = "Crew from " + crewDayDate + " at " + crewTimeDate;
            } else {
                displayName = "Crew from " + crewDateDate + " at " + crewTimeDate;
            }

            ArrayList<String> crewJSON = BrivaDorCrew.getUserDetailsForCrewList(crewMemberUserIds);

            for (String json : crewJSON) {
                JSONObject userJSON = new JSONObject(json);
                userJSON.put("group_display_name", displayName);
                userJSON.put("group_name", crewIsoName);

                crewUsers.add(userJSON.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "getLastUsedCrews - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return crewUsers;
    }

    /**
     * Checks each user's running timesheet as if it ended now, without saving it. The result maps
     * user id to error text, and an empty map means every check passed. Users without a running
     * timesheet, or whose stored JSON fails to parse, get no entry.
     */
    public static SparseArray<String> validateCrewTimesheets(Integer[] users) {
        BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        SparseArray<String> usersError = new SparseArray<>();

        //Check each timesheet for errors, error messages are returned along with user ID so that it can be used later
        for (Integer user : users) {
            // A null result means the user has no running timesheet, and that user is skipped.
            String couldBeTimesheet = brivaDorDataHelper.getActiveTimesheet(user);

            try {

                if (couldBeTimesheet != null) {
                    JSONObject activeTimesheet = new JSONObject(couldBeTimesheet);
                    JSONObject activeTimesheetJSON = new JSONObject(activeTimesheet.getString("json_object"));

                    int activeTimesheetId = activeTimesheet.getInt("_id");
                    int jobcodeId = activeTimesheet.getInt("jobcode_id");
                    String clockInTime = activeTimesheet.getString("start");
                    // The clock-out time used for the check is the current time. The stored start,
                    // type, date and the notes and custom fields from the nested json_object are
                    // passed along unchanged.
                    String clockOutTime = DateTimeHelper.getInstance().dateToISO8601String(null);
                    String timesheetType = activeTimesheet.getString("type");
                    String date = activeTimesheet.getString("date");
                    String notes = activeTimesheetJSON.getString("notes");
                    String timesheetJSONObject = activeTimesheetJSON.toString();
                    HashMap<Integer, String> brivadorCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(activeTimesheetJSON.getString("customfields"));

                    boolean crewCheckOK = false;

                    try {
                        // A thrown TimesheetInvalidException puts its message in the map and
                        // leaves crewCheckOK false.
                        crewCheckOK = brivaDorDataHelper.checkCrewInformation(
                                activeTimesheetId,
                                user,
                                jobcodeId,
                                timesheetType,
                                clockInTime,
                                clockOutTime,
                                date,
                                brivadorCustomFields,
                                notes,
                                timesheetJSONObject);
                    } catch (TimesheetInvalidException e) {
                        TLog.error("BrivaDorCrew", "Problem checking timesheet: " + e.getMessage());
                        usersError.put(user, e.getMessage());
                    }

                    // The null test keeps the message already stored from the exception, so
                    // "Unknown error occurred" is used only when the check returned false without
                    // throwing.
                    if (!crewCheckOK && usersError.get(user) == null) {
                        usersError.put(user, "Unknown error occurred");
                    }
                }
            } catch (JSONException e) {
                TLog.error("BrivaDorCrew", "validateCrewInformation - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return usersError;
    }

    /**
     * Saves each running timesheet with an end time of now, using the crew clock-out flag.
     * Failures are recorded by user id just as in validateCrewTimesheets. After the loop, the
     * count of successful saves is added under key 0, so callers must read key 0 as a count and
     * not as a user.
     */
    public static SparseArray<String> clockOutUsers(Integer[] users) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        SparseArray<String> usersError = new SparseArray<>();

        //Save each timesheet, error messages are returned along with user ID so that it can be used later
        Integer successCount = 0;

        // Each user is handled on its own. A JSON error for one user is logged and the loop
        // carries on with the rest.
        for (Integer user : users) {
            String couldBeTimesheet = dataHelper.getActiveTimesheet(user);

            try {
                if (couldBeTimesheet != null) {
                    JSONObject activeTimesheet = new JSONObject(couldBeTimesheet);
                    JSONObject activeTimesheetJSON = new JSONObject(activeTimesheet.getString("json_object"));

                    int activeTimesheetId = activeTimesheet.getInt("_id");
                    int jobcodeId = activeTimesheet.getInt("jobcode_id");
                    String clockInTime = activeTimesheet.getString("start");
                    String clockOutTime = DateTimeHelper.getInstance().dateToISO8601String(null);
                    String notes = activeTimesheetJSON.getString("notes");
                    String timesheetJSONObject = activeTimesheetJSON.toString();
                    HashMap<Integer, String> brivadorCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(activeTimesheetJSON.getString("customfields"));

                    boolean crewSaveOK = false;

                    try {
                        crewSaveOK = dataHelper.saveRegularTimesheet(
                                activeTimesheetId,
                                user,
                                jobcodeId,
                                clockInTime,
                                clockOutTime,
                                brivadorCustomFields,
                                notes,
                                timesheetJSONObject,
                                Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT);
                    } catch (TimesheetInvalidException e) {
                        TLog.error("BrivaDorCrew", "Problem saving timesheet: " + e.getMessage());
                        usersError.put(user, e.getMessage());
                    }

                    if (!crewSaveOK && usersError.get(user) == null) {
                        usersError.put(user, "Unknown error occurred");
                    }

                    // Only saves that succeeded are counted. For example, three users with two
                    // saves give "2" under key 0.
                    if (crewSaveOK) {
                        successCount++;

                        // Save location for forced clock out of signed in user
                        if (user.intValue() == BrivaDorUser.getLoggedInUserId()) {
                            // When the signed-in user is among those clocked out, a location
                            // update is forced and tagged with the crew clock-out event.
                            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventCrewClockOut);
                        }
                    }
                }
            } catch (JSONException e) {
                TLog.error("BrivaDorCrew", "clockOutUsers - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // The count is added after the loop, so key 0 is never mixed with the per-user error
        // entries written inside the loop.
        usersError.append(0, successCount.toString());

        return usersError;
    }

    /**
     * Shows the crew error list in a modal dialog unless the helper already has one showing. Fix
     * Now opens CrewFixTimesheetErrorsFragment, passing the ids that had errors, the whole
     * selection, and a true flag under the caller-supplied key textDisplayFixError.
     */
    public static void createFixNowAlertDialog(AlertDialogHelper alertDialogHelper, Activity activity, final TSMNavigationController layout, SparseArray<String> usersError, final Integer[] usersSelected, final String textDisplayFixError) {

        if (!alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            alertDialogBuilder.setTitle("CREW TIMESHEET ERRORS");

            LayoutInflater layoutInflater = activity.getLayoutInflater();

            View dialogLayout = layoutInflater.inflate(R.layout.crew_action_error_expandable_list, null);

            TextView crewActionExplanationText = (TextView) dialogLayout.findViewById(R.id.crewActionErrorExplanationText);

            crewActionExplanationText.setText(activity.getString(R.string.activity_crew_list_fix_timesheets));

            ExpandableListView crewActionErrorExpandableListView = (ExpandableListView) dialogLayout.findViewById(R.id.crewActionErrorExpandableList);

            CrewActionErrorListAdapter crewActionErrorListAdapter = new CrewActionErrorListAdapter(activity, usersError);

            crewActionErrorExpandableListView.setAdapter(crewActionErrorListAdapter);

            alertDialogBuilder.setView(dialogLayout);
            // Every key of usersError is copied into a final list here, so the click handler can
            // use it after this method returns.
            final ArrayList<Integer> errorUserIds = new ArrayList<>();

            for (int i = 0; i < usersError.size(); i++) {
                errorUserIds.add(usersError.keyAt(i));
            }

            alertDialogBuilder.setPositiveButton("Fix Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    TLog.info("BrivaDorCrew", "Crew validation error");

                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("errorUserIds", errorUserIds);
                    // Bundles need a primitive int[]. ArrayUtils.toPrimitive converts the
                    // Integer[] and throws if it holds a null element.
                    bundle.putIntArray("usersSelected", ArrayUtils.toPrimitive(usersSelected));
                    bundle.putBoolean(textDisplayFixError, true);

                    layout.startFragment(CrewFixTimesheetErrorsFragment.class, bundle);
                }
            });

            // Cancel does nothing beyond the dialog's own dismissal.
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // With this off, the back key or a tap outside cannot dismiss the dialog, so only the
            // two buttons close it.
            alertDialogBuilder.setCancelable(false);

            alertDialogHelper.showDialog(alertDialogBuilder, layout, false);
        }
    }
}
