package com.brivador.android.rtb.modules.jobcode;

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
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to validate and manage jobcode assignments from the API.
 * It will parse JSON sent form the API into a JobcodeAssignment object and then upsert
 * that object into the local database
 * <p>
 * Jobcode assignments determine which jobcodes a user can use
 */
public class BrivaDorJobcodeAssignment extends BrivaDorObject<Integer> {
    /**
     * The primary key _id is created by AUTOINCREMENT, so it is left out of COLUMN_INSERT. The
     * remaining columns are listed in the order that getValuesInsertStatement() writes its values.
     */
    public final static String TABLE_NAME = "jobcode_assignments";
    public final static String END_POINT_NAME = "jobcode_assignments";

    public static final String COLUMN_INSERT = "user_id, jobcode_id, active, mtime, " +
            "json_object, synchronized";

    /**
     * active is stored as the text 'true' or 'false', not as 0/1, and the queries below compare it
     * against the string 'true'. json_object holds the API JSON as a string.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE jobcode_assignments (" +
            "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
            "user_id INTEGER NOT NULL, " +
            "jobcode_id INTEGER NOT NULL, " +
            "active TEXT NOT NULL, " +
            "mtime TEXT NOT NULL, " +
            "json_object TEXT NOT NULL, " +
            "synchronized INTEGER NOT NULL );";

    /**
     * the unique id for the user who the jobcode is getting assigned to
     */
    private Integer userId;
    /**
     * the unique id for the jobcode being assigned to the user
     */
    private Integer jobcodeId;
    /**
     * when true, this assignment is currently valid
     * when false, the assignment has been removed
     */
    private boolean active;

    /**
     * API input is checked only for these keys. "id" and "last_modified" are also read for API
     * data, and if either is missing the read throws a JSONException, which is rethrown as
     * BrivaDorJobcodeAssignmentException.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList(
            "user_id",
            "jobcode_id",
            "active"
    ));

    /**
     * This set must match the table's columns. Table-form JSON must contain every one of them, and
     * toTableJSON() throws for any name that has no case in its switch.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList(
            "_id",
            "user_id",
            "jobcode_id",
            "active",
            "mtime",
            "json_object",
            "synchronized"
    ));

    /**
     * This will create a new jobcode assignment. The
     * local id and API id will be populated when the
     * object is upserted into the database
     *
     * @param context the android context used to communicate
     *                with the database
     */
    public BrivaDorJobcodeAssignment(Context context) {
        super(context, TABLE_NAME);
        // A new assignment starts with the current time as its modification time.
        this.setMTime(new Date());
    }

    /**
     * This will populate a jobcode assignment from a local id
     * that is already in the database
     *
     * @param localId the id for the stored jobcode assignment
     * @throws BrivaDorJobcodeAssignmentException
     */
    public BrivaDorJobcodeAssignment(Context context, Integer localId) throws BrivaDorJobcodeAssignmentException {
        super(context, TABLE_NAME);
        HashMap<String,String> jobcodeAssignmentObject = getWithLocalId(localId);
        if(jobcodeAssignmentObject == null) {
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorJobcodeAssignmentException("No local record found with local id: " + localId);
        }
        // A missing or non-numeric column value makes Integer.parseInt throw
        // NumberFormatException, which is not converted to BrivaDorJobcodeAssignmentException.
        this.setUserId(Integer.parseInt(jobcodeAssignmentObject.get("user_id")));
        this.setJobcodeId(Integer.parseInt(jobcodeAssignmentObject.get("jobcode_id")));
        this.setActive(this.parseBoolean(jobcodeAssignmentObject.get("active")));
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeAssignmentObject.get("mtime")));
    }

    /**
     * This will populate a jobcode assignment from a local jobcode id
     * and a local user id
     *
     * @param jobcodeId the id for the jobcode
     * @param userId the id for the user
     * @throws BrivaDorJobcodeAssignmentException
     */
    public BrivaDorJobcodeAssignment(Context context, Integer jobcodeId, Integer userId) throws BrivaDorJobcodeAssignmentException {
        super(context, TABLE_NAME);

        try {
            BrivaDorDbHandler dbHelper = this.getDbHelper();
            // Both ids are matched against the local user_id and jobcode_id columns, so pass local
            // ids here, not API ids.
            HashMap<String, String> jobcodeAssignmentObject = dbHelper.getRecordWithWhereArgs(TABLE_NAME, "user_id = ? AND jobcode_id = ?",
                    new String[]{userId.toString(), jobcodeId.toString()});
            if (jobcodeAssignmentObject == null) {
                TLog.error("No local record found with jobcodeId: " + jobcodeId + " and userId: " + userId);
                throw new BrivaDorJobcodeAssignmentException("No local record found with jobcodeId: " + jobcodeId + " and userId: " + userId);
            }
            // The json_object column holds the API JSON as a string, so it must be parsed before
            // it becomes the raw API object.
            JSONObject jsonJobcodeObject = new JSONObject(jobcodeAssignmentObject.get("json_object"));
            this.setLocalId(Integer.parseInt(jobcodeAssignmentObject.get("_id")));
            this.setRawApiJSONObject(jsonJobcodeObject);
            this.setUserId(Integer.parseInt(jobcodeAssignmentObject.get("user_id")));
            this.setJobcodeId(Integer.parseInt(jobcodeAssignmentObject.get("jobcode_id")));
            this.setActive(this.parseBoolean(jobcodeAssignmentObject.get("active")));
            this.setSynchronized(this.parseBoolean(jobcodeAssignmentObject.get("synchronized")));
            this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeAssignmentObject.get("mtime")));
        } catch (JSONException e) {
            TLog.error("BrivaDorJobcodeAssignment - Constructor - " +
                    "stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorJobcodeAssignmentException(e.getMessage());
        }
    }

    /**
     * With isApiData true, the string is the API JSON itself. With false, it is a table row as
     * JSON, and its json_object field holds the API JSON as a string.
     */
    public BrivaDorJobcodeAssignment(Context context, String jobcodeAssignmentJSON, boolean isApiData) throws BrivaDorJobcodeAssignmentException {
        super(context, TABLE_NAME);
        try {
            JSONObject tableJobcodeAssignmentJSON = null;
            if (!isApiData) {
                tableJobcodeAssignmentJSON = new JSONObject(jobcodeAssignmentJSON);
            }
            JSONObject jobcodeAssignmentJSONObject = null;
            if (isApiData) {
                jobcodeAssignmentJSONObject = new JSONObject(jobcodeAssignmentJSON);
            } else {
                // For table data, the API object is nested as a string and has to be parsed a
                // second time.
                jobcodeAssignmentJSONObject = new JSONObject(tableJobcodeAssignmentJSON.getString("json_object"));
            }

            if (isApiData) {
                for (String fieldName : apiRequiredFields) {
                    if (!jobcodeAssignmentJSONObject.has(fieldName)) {
                        TLog.error("BrivaDorJobcodeAssignment - Constructor - Not all required fields are present (" + fieldName + ").");
                        throw new BrivaDorJobcodeAssignmentException("Required field missing: " + fieldName);
                    }

                }
            } else {
                for (String fieldName : tableFields) {
                    if (!tableJobcodeAssignmentJSON.has(fieldName)) {
                        TLog.error("BrivaDorJobcodeAssignment - Constructor - Not all required fields are present (" + fieldName + ").");
                        throw new BrivaDorJobcodeAssignmentException("Required field missing: " + fieldName);
                    }
                }
            }

            // The raw object must be set before the setters below run, because they write their
            // values into it. Setting it afterwards would replace those writes.
            this.setRawApiJSONObject(jobcodeAssignmentJSONObject);

            // JSONObject.getBoolean also accepts the strings "true" and "false", which is the form
            // the setters store.
            this.setActive(jobcodeAssignmentJSONObject.getBoolean("active"));
            // A row created on the device may have no API id yet, so "id" is read only when it is
            // present.
            if(isApiData || jobcodeAssignmentJSONObject.has("id")) {
                this.setBrivadorId(jobcodeAssignmentJSONObject.getInt("id"));
            }

            if (!isApiData) {
                this.setLocalId(tableJobcodeAssignmentJSON.getInt("_id"));
                this.setJobcodeId(tableJobcodeAssignmentJSON.getInt("jobcode_id"));
                this.setUserId(tableJobcodeAssignmentJSON.getInt("user_id"));
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(tableJobcodeAssignmentJSON.getString("mtime")));
                this.setSynchronized(tableJobcodeAssignmentJSON.getInt("synchronized") == 1);
            } else {
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeAssignmentJSONObject.getString("last_modified")));

                Integer localIdForJobcodeAssignment = getDbHelper().getLocalIdFromTsId(TABLE_NAME, jobcodeAssignmentJSONObject.getInt("id"));
                // Here 0 means the record is not stored yet, and save() then inserts instead of
                // updating.
                this.setLocalId(localIdForJobcodeAssignment != null ? localIdForJobcodeAssignment : 0);

                // API ids are converted to local ids here. The setters then map them back to API
                // ids when they write into the JSON.
                this.setUserId(TimeDatabase.Companion.getUserDao().getLocalIdForApiId(jobcodeAssignmentJSONObject.getInt("user_id")));
                this.setJobcodeId(MappingDao.INSTANCE.getLocalIdForBrivaDorId(jobcodeAssignmentJSONObject.getLong("jobcode_id"), "jobcodes"));
             }
        } catch (JSONException e) {
            TLog.error("BrivaDorJobcodeAssignment - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorJobcodeAssignmentException(e.getMessage());
        }
    }

    /**
     * Save this JobcodeAssignment object to the local database
     *
     * @return local id of the inserted or edited
     */
    public long save() throws BrivaDorJobcodeAssignmentException {
        // Validation runs outside the try, so its exceptions reach the caller. Every failure
        // inside the try, including the exceptions thrown there, is logged and reported as a
        // return of -1.
        this.validateAllFields();
        long rowId = -1;
        try {
            // A local id of 0 or less takes the insert path. After the insert, the BrivaDor id to
            // row id mapping is recorded and the new row id is stored on the object.
            if (this.getLocalId() <= 0) {
                ContentValues newJobcodeAssignmentInsertValues = this.prepForUpsert();
                rowId = this.getDbHelper().insert(TABLE_NAME, newJobcodeAssignmentInsertValues);
                if (rowId == -1) {
                    TLog.error("Failed to insert new JobcodeAssignment object: " + this.toString());
                    throw new BrivaDorJobcodeAssignmentException("Failed to insert new JobcodeAssignment object");
                }
                this.getDbHelper().createMapping(TABLE_NAME, this.getBrivadorId().intValue(), (int) rowId);
                this.setLocalId((int) rowId);
            } else {
                ContentValues existingJobcodeAssignmentEditValues = this.prepForUpsert();
                // When the device copy is newer, the row is left untouched and its existing local
                // id is still returned as success.
                if (!this.isMoreRecentModifiedRecordOnDevice()) {
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[]{String.valueOf(this.getLocalId())};
                    if (this.getDbHelper().update(TABLE_NAME, existingJobcodeAssignmentEditValues, whereClause, whereArgs) > 0) {
                        rowId = this.getLocalId();
                        TLog.debug("BrivaDorJobcodeAssignment - edited entry in table (" + TABLE_NAME + ") with local id " + rowId + " and BrivaDor id of " + String.valueOf(this.getBrivadorId()));
                    } else {
                        TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + String.valueOf(this.getBrivadorId()));
                        throw new BrivaDorJobcodeAssignmentException("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + String.valueOf(this.getBrivadorId()));
                    }
                } else {
                    rowId = this.getLocalId();
                    TLog.info("Skipping update of local record id " + this.getLocalId() + "(" + TABLE_NAME + "), it's been modified more recently on the device.");
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment - save - stacktrace: \n" + Log.getStackTraceString(e));
        }
        return rowId;
    }

    public Object delete() throws BrivaDorJobcodeAssignmentException {
        // Delete is a soft delete: the row stays, marked inactive and unsynchronized, and is saved
        // again. A local id of 0 or a failed save throws.
        if(this.getLocalId() == 0) {
            throw new BrivaDorJobcodeAssignmentException("JobcodeAssignment cannot be deleted. It has not been saved");
        }
        this.setActive(false);
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        this.setSynchronized(false);
        try {
            if (this.save() == -1) {
                throw new BrivaDorJobcodeAssignmentException("Unable to delete jobcodeAssignment with local id: " + this.getLocalId());
            }
        } catch (BrivaDorJobcodeAssignmentException e) {
            TLog.error("Unable to delete jobcodeAssignment with local id: " + this.getLocalId());
            throw e;
        }
        return this;
    }

    public String toString() {
        String jobcodeAssignmentAsStringStr = "";
        jobcodeAssignmentAsStringStr += "BrivaDorJobcodeAssignment {" +
                        "userId='" + this.userId + "'" +
                        ", jobcodeId='" + this.jobcodeId + "'" +
                        ", active=" + this.active +
                        "}";
        return jobcodeAssignmentAsStringStr;
    }

    /**
     * Get the jobcode assignment objects properties as a contentValues object
     * which is used by the database utility to insert and update elements
     * @return a contentValues element which maps each jobcode assignment property to
     * the correct column in the database
     */
    public ContentValues prepForUpsert() {
        ContentValues upsertValues = new ContentValues();

        upsertValues.put("user_id", this.getUserId());
        upsertValues.put("jobcode_id", this.getJobcodeId());
        // This is stored as text so that it matches the 'true' comparisons in the queries.
        upsertValues.put("active", this.getActive() ? "true" : "false");

        String mTimeStr = DateExtenstionsKt.toISO861Format(this.getMTime());
        upsertValues.put("mtime", mTimeStr);

        upsertValues.put("json_object", this.getRawApiJSONObject().toString());
        // A Boolean in ContentValues is stored by SQLite as 1 or 0. The table-form constructor
        // reads this back as an int and compares it with 1.
        upsertValues.put("synchronized", this.isSynchronized());

        return upsertValues;
    }

    /**
     * Values must follow the column order of COLUMN_INSERT. synchronized is always written as 1,
     * whatever the object's flag holds.
     */
    public String getValuesInsertStatement() {
        String valuesStr = "";

        valuesStr += DatabaseUtils.sqlEscapeString(this.getUserId().toString()) + ",";
        valuesStr += DatabaseUtils.sqlEscapeString(this.getJobcodeId().toString()) + ",";
        valuesStr += DatabaseUtils.sqlEscapeString(this.getActive() ? "true" : "false") + ",";
        valuesStr += DatabaseUtils.sqlEscapeString(DateExtenstionsKt.toISO861Format(this.getMTime())) + ",";
        valuesStr += DatabaseUtils.sqlEscapeString(this.getRawApiJSONObject().toString()) + ",";
        valuesStr += DatabaseUtils.sqlEscapeString("1");

        return valuesStr;
    }

    /**
     * Any exception, including a validation failure, is logged here rather than thrown.
     */
    public long upsert() {
        // mark as synchronized before saving; returns -1 on failure
        long successfullSaveResult = -1;
        try {
            this.setSynchronized(true);
            successfullSaveResult = this.save();
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment - upsert - Error occurred attempting to upsert jobcode assignment: "
                    + this.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
        }
        return successfullSaveResult;
    }

    public BrivaDorJobcodeAssignment setUserId(Integer userId) {
        // A null user id becomes 0. hasJobcodesAssigned() counts rows with user_id 0 for every
        // user.
        this.userId = userId == null ? 0 : userId;
        try {
            // If the lookup fails, the exception is ignored and the JSON keeps its previous
            // user_id.
            this.setApiJSONObjectProperty("user_id", this.userId != 0 ? TimeDatabase.Companion.getUserDao().getApiIdForLocalId(this.userId).longValue() : 0L);
        } catch (Exception ignored) {}
        return this;
    }

    public BrivaDorJobcodeAssignment setJobcodeId(Integer jobcodeId) {
        this.jobcodeId = jobcodeId;
        // A jobcode with no BrivaDor mapping writes 0 into the JSON.
        Long jobcodeMappedId = jobcodeId != null ? MappingDao.INSTANCE.getBrivaDorIdForLocalId(jobcodeId, "jobcodes") : null;
        this.setApiJSONObjectProperty("jobcode_id", jobcodeMappedId != null ? jobcodeMappedId.longValue() : 0L);
        return this;
    }

    public BrivaDorJobcodeAssignment setActive(Boolean active) {
        this.active = active;
        // The JSON holds the string form, which the table-form constructor reads back through
        // getBoolean.
        this.setApiJSONObjectProperty("active", active ? "true" : "false");
        return this;
    }

    /**
     * Prepares the JSON object to insert into the database table
     * @return JobcodeAssignmentTableJSON representing all the properties of
     * the jobcode assignment that are saved to the database, but not any of the
     * response JSON sent from the API
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorJobcodeAssignmentException {
        JSONObject jobcodeAssignmentTableJSON = new JSONObject();

        try {

            for (String fieldName : this.tableFields) {
                switch (fieldName) {
                    case "_id":
                        jobcodeAssignmentTableJSON.put(fieldName, this.getLocalId());
                        break;
                    case "user_id":
                        jobcodeAssignmentTableJSON.put(fieldName, this.getUserId());
                        break;
                    case "jobcode_id":
                        jobcodeAssignmentTableJSON.put(fieldName, this.getJobcodeId());
                        break;
                    case "active":
                        jobcodeAssignmentTableJSON.put(fieldName, this.getActive() ? "true" : "false");
                        break;
                    case "mtime":
                        jobcodeAssignmentTableJSON.put(fieldName, DateExtenstionsKt.toISO861Format(this.getMTime()));
                        break;
                    case "json_object":
                        jobcodeAssignmentTableJSON.put(fieldName, this.getRawApiJSONObject().toString());
                        break;
                    case "synchronized":
                        jobcodeAssignmentTableJSON.put(fieldName, this.isSynchronized());
                        break;
                    default:
                        TLog.error("JobcodeAssignmentTable column (" + fieldName + ") not being handled in getJobcodeAssignmentTableJSON().");
                        throw new BrivaDorJobcodeAssignmentException("JobcodeAssignmentTable column (" + fieldName + ") not being handled in getJobcodeAssignmentTableJSON().");
                }
            }
        } catch (JSONException e) {
            TLog.error("Exception occurred attempting to return getJobcodeAssignmentTableJSON data!");
            throw new BrivaDorJobcodeAssignmentException("Exception occurred attempting to return getJobcodeAssignmentTableJSON data!");
        }
        return jobcodeAssignmentTableJSON;
    }

    /**
     * This method checks the jobcode assignment object to make sure all
     * the required information to support a jobcode assignment is present
     * this also handles validation if data is passed directly from API
     * @throws BrivaDorJobcodeAssignmentException if anything is found that is missing or unacceptable
     */
    private void validateAllFields() throws BrivaDorJobcodeAssignmentException {
        // no user id selected
        if(this.getUserId() == null) {
            TLog.error("BrivaDorJobcodeAssignment - validateAllFields - No user id was inputted");
            throw new BrivaDorJobcodeAssignmentException("Looks like didn't choose a user id. Please fix and try again.");
        }

        // no jobcode id selected
        if(this.getJobcodeId() == null) {
            TLog.error("ç - validateAllFields - No jobcode id was inputted");
            throw new BrivaDorJobcodeAssignmentException("Looks like didn't choose a jobcode id. Please fix and try again.");
        }

        // check if user id exists
        if(this.getUserId() > 0 && TimeDatabase.Companion.getUserDao().findById(this.getUserId()) == null) {
            TLog.error("BrivaDorJobcodeAssignment - validateAllFields - Invalid user id chosen");
            throw new BrivaDorJobcodeAssignmentException("Looks like you selected a user id that doesn't exist. Please fix and try again");
        }

        // check if jobcode id exists
        if(this.getJobcodeId() > 0) {
            try {
                // The jobcode is constructed only to check that it exists. If construction fails,
                // the id is rejected.
                new BrivaDorJobcode(BrivaDorMobile.getContext(), this.getJobcodeId());
            } catch (BrivaDorJobcodeException e) {
                TLog.error("BrivaDorJobcodeAssignment - validateAllFields - Invalid jobcode id chosen");
                throw new BrivaDorJobcodeAssignmentException("Looks like you selected a jobcode id that doesn't exist. Please fix and try again");
            }
        }

    }

    /**
     * Takes an array of jobcode assignment JSON objects and returns
     * a BrivaDorJobcodeAssignment object array
     * @param jobcodeAssignmentTableJSONStringArray
     * @return ArrayList of BrivaDorJobcodeAssignment objects
     */
    private static ArrayList<BrivaDorJobcodeAssignment> transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray(
            ArrayList<String> jobcodeAssignmentTableJSONStringArray) {
        ArrayList<BrivaDorJobcodeAssignment> jobcodeAssignmentArray = new ArrayList<>();
        // Rows that fail to parse are logged and skipped, so the result can be shorter than the
        // query result.
        for (String jobcodeAssignmentJSON : jobcodeAssignmentTableJSONStringArray) {
            try {
                jobcodeAssignmentArray.add(new BrivaDorJobcodeAssignment(BrivaDorMobile.getContext(), jobcodeAssignmentJSON, false));
            } catch (BrivaDorJobcodeAssignmentException e) {
                TLog.error("BrivaDorJobcodeAssignment - transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray - jobcodeAssignmentJSON: " + jobcodeAssignmentJSON + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return jobcodeAssignmentArray;
    }

    /**
     * This will return the active jobcode assignments
     * for a jobcode.
     *
     * @param jobcodeId the local id of the jobcode
     * being queried, or -1 for all jobcodes
     * @return The active assignments, or null if the
     * database query failed
     */
    public static ArrayList<BrivaDorJobcodeAssignment> getActiveJobcodeAssignments(Integer jobcodeId) {
        Cursor cursor = null;
        String activeJobcodeAssignmentsQuery;
        String[] queryValues;
        // -1 selects active assignments for every jobcode. The method returns null when the query
        // fails and an empty list when no rows match.
        if(jobcodeId == -1) {
            activeJobcodeAssignmentsQuery = "active = ?";
            queryValues = new String[] {"true"};
        } else {
            activeJobcodeAssignmentsQuery = "jobcode_id = ? AND active = ?";
            queryValues = new String[] {jobcodeId.toString(), "true"};
        }
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            cursor = dbHandler.query(TABLE_NAME,null,activeJobcodeAssignmentsQuery,queryValues,null);
            // Each row becomes a JSON string keyed by column name, which the table-form
            // constructor parses. That constructor requires every tableFields column to be
            // present.
            ArrayList<String> jobcodeAssignmentsJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);
            return transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray(jobcodeAssignmentsJSONArray);
        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment - getJobcodeAssignments - stackTrace: \n" + Log.getStackTraceString(e));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean hasJobcodesAssigned(int userId) {
        int count = 0;
        Cursor cursor = null;
        // Only active, top-level (parent_id 0) regular jobcodes count, and user_id 0 rows match
        // any user. LIMIT 1 is enough because only existence matters, so the count is 0 or 1.
        String sqlQuery = "SELECT ja._id FROM jobcode_assignments ja" +
                " JOIN jobcodes j ON ja.jobcode_id == j._id " +
                " WHERE ja.user_id IN (0,?) AND ja.active = 'true'" +
                " AND j.parent_id == 0 AND j.active = 'true'" +
                " AND j.type == 'regular' LIMIT 1";
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            String[] queryValues = new String[]{String.valueOf(userId)};
            cursor = dbHandler.rawQuery(sqlQuery, queryValues);
            count = cursor.getCount();
        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment - hasJobcodesAssigned - stackTrace: \n" + Log.getStackTraceString(e));
            // A query error is reported as false, the same as having no assignments.
            return false;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0 ? true : false;
    }

    @Deprecated
    public static boolean isJobcodeAssigned(int jobcodeId) {
        int count = 0;
        Cursor cursor = null;
        // Only the listed jobcode types count. Both the assignment and the jobcode must be active.
        String sqlQuery = "SELECT jobcodes._id FROM jobcodes " +
                "JOIN jobcode_assignments ON jobcode_assignments.jobcode_id = jobcodes._id " +
                "WHERE jobcodes._id = ? AND type IN ('regular', 'pto', 'paid_break', 'unpaid_break', 'unpaid_time_off') " +
                "AND jobcode_assignments.active = 'true' AND jobcodes.active = 'true' ORDER BY name COLLATE NOCASE;";
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            String[] queryValues = new String[]{String.valueOf(jobcodeId)};
            cursor = dbHandler.rawQuery(sqlQuery, queryValues);
            count = cursor.getCount();

            if(count > 0) {
                return true;
            }

        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment - isJobcodeAssigned - stackTrace: \n" + Log.getStackTraceString(e));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns null, never an empty array, when nothing is assigned or the query fails. Pass -1 to
     * collect users across all jobcodes.
     */
    public static Integer[] getAssignedUserIdsForJobcode(Integer jobcodeId) {
        ArrayList<BrivaDorJobcodeAssignment> jobcodeAssignmentsForAllEmployees =
                getActiveJobcodeAssignments(jobcodeId);
        Integer[] assignedUserIds = null;
        if(jobcodeAssignmentsForAllEmployees != null && !jobcodeAssignmentsForAllEmployees.isEmpty()) {
            ArrayList<Integer> userIds = new ArrayList<Integer>();
            for (BrivaDorJobcodeAssignment jobcodeAssignment : jobcodeAssignmentsForAllEmployees) {
                userIds.add(jobcodeAssignment.getUserId());
            }
            if(!userIds.isEmpty()) {
                assignedUserIds = userIds.toArray(new Integer[userIds.size()]);
            }
        }
        return assignedUserIds;
    }


    public Integer getUserId() {
        return this.userId;
    }

    public Integer getJobcodeId() {
        return this.jobcodeId;
    }

    public boolean getActive() {
        return this.active;
    }

}
