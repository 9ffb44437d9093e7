/*
 * Converts jobcode assignment records between three forms: rows of the jobcode_assignments table,
 * JSON payloads from the BrivaDor API, and in-memory objects built by the constructors. An
 * instance holds local user and jobcode ids. Its setters look up the matching BrivaDor id through
 * the database handler and write it into the kept API JSON, so that JSON carries BrivaDor ids for
 * the same fields. save inserts or updates the row, records a BrivaDor-id-to-row mapping on
 * insert, and skips updates when the device copy is newer. delete only marks the row inactive and
 * unsynchronized, and the static helpers query the table or join it with jobcodes to answer
 * assignment questions.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorJobcodeAssignmentException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of jobcode_assignments, linking a user to a jobcode. userId and jobcodeId are local ids,
 * while the raw API JSON kept alongside holds the matching BrivaDor ids, translated in the setters.
 */
public class BrivaDorJobcodeAssignment extends BrivaDorObject {

    private static final String LOG_TAG = "BrivaDorJobcodeAssignment";

    /**
     * Passed to the superclass and used by every query here, including the joins in
     * hasJobcodesAssigned and isJobcodeAssigned, which spell the name out literally.
     */
    public static final String tableName = "jobcode_assignments";

    /**
     * Keys an API payload must contain before the API branch of the JSON constructor accepts it.
     * The id and last_modified keys are not checked here, yet that branch still reads them, so a
     * payload without them fails later with a wrapped JSONException.
     */
    private final Set<String> apiRequiredFields;

    /**
     * Column names that a table-row JSON must contain to be accepted, and the exact set of keys
     * that toTableJSON emits. Adding a column here without a matching case in toTableJSON makes
     * that method throw.
     */
    private final Set<String> tableFields;

    /**
     * Local row id in the users table, not a BrivaDor id. A value of 0 is stored as is and matched
     * for every user by hasJobcodesAssigned.
     */
    private Integer userId;
    /**
     * Local row id in the jobcodes table. setJobcodeId converts it to a BrivaDor id for the JSON.
     */
    private Integer jobcodeId;
    /**
     * Kept in the table as the text "true" or "false", and every query here compares against those
     * strings.
     */
    private boolean active;

    // -----------------------------
    // Constructors
    // -----------------------------

    /**
     * Construct a blank BrivaDorJobcodeAssignment object.
     * @param context
     */
    public BrivaDorJobcodeAssignment(Context context) {
        // Both ids stay null here, so save rejects this object in validateAllFields until
        // setUserId and setJobcodeId have been called.
        super(context, tableName);

        // Each constructor builds the same two sets for its own instance before it reads any
        // input, because the JSON constructor needs them for its field checks.
        this.apiRequiredFields = new HashSet<>(Arrays.asList(new String[]{"user_id", "jobcode_id", "active"}));
        this.tableFields = new HashSet<>(Arrays.asList(new String[]{"_id", "user_id", "jobcode_id", "active", "json_object", "synchronized"}));
    }

    /**
     * Constructs an BrivaDorJobcodeAssignment object information from a local DB id
     * @param context
     * @param localJobcodeAssignmentId
     * @throws BrivaDorJobcodeAssignmentException
     */
    public BrivaDorJobcodeAssignment(Context context, Integer localJobcodeAssignmentId)
            throws BrivaDorJobcodeAssignmentException {
        super(context, tableName);

        this.apiRequiredFields = new HashSet<>(Arrays.asList(new String[]{"user_id", "jobcode_id", "active"}));
        this.tableFields = new HashSet<>(Arrays.asList(new String[]{"_id", "user_id", "jobcode_id", "active", "json_object", "synchronized"}));

        // getWithLocalId is inherited and returns a row as column-name to string-value pairs, or
        // null when no row has that id.
        HashMap<String, String> item = this.getWithLocalId(localJobcodeAssignmentId);

        if (item == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localJobcodeAssignmentId);
            throw new BrivaDorJobcodeAssignmentException("No local record found with local id: " + localJobcodeAssignmentId);
        }

        // Integer.parseInt throws an unwrapped NumberFormatException if a column is null or not
        // numeric. Boolean.parseBoolean yields true only for "true", ignoring case, so any other
        // stored value reads as inactive.
        this.setUserId(Integer.parseInt(item.get("user_id")));
        this.setJobcodeId(Integer.parseInt(item.get("jobcode_id")));
        this.setActive(Boolean.parseBoolean(item.get("active")));
    }

    /**
     * Constructs a BrivaDorJobcodeAssignment object from a userId and jobcodeId
     * @param context
     * @param jobcodeId
     * @param userId
     * @throws BrivaDorJobcodeAssignmentException
     */
    public BrivaDorJobcodeAssignment(Context context, Integer jobcodeId, Integer userId)
            throws BrivaDorJobcodeAssignmentException {
        // The parameters are jobcodeId first and then userId, while the query below binds them the
        // other way round; callers must keep that order. Both must be non-null, since toString is
        // called on them.
        super(context, tableName);

        this.apiRequiredFields = new HashSet<>(Arrays.asList(new String[]{"user_id", "jobcode_id", "active"}));
        this.tableFields = new HashSet<>(Arrays.asList(new String[]{"_id", "user_id", "jobcode_id", "active", "json_object", "synchronized"}));

        try {
            // Looks up the row by the pair of local ids and builds the object from it, including
            // the stored API JSON and the synchronized flag.
            HashMap<String, String> item = this.getDbHelper().getRecordWithWhereArgs(tableName, "user_id = ? AND jobcode_id = ?", new String[]{userId.toString(), jobcodeId.toString()});

            if (item == null) {
                TLog.error(super.LOG_TAG, "No local record found with jobcodeId: " + jobcodeId + " and userId: " + userId);
                throw new BrivaDorJobcodeAssignmentException("No local record found with jobcodeId: " + jobcodeId + " and userId: " + userId);
            }

            // A json_object column that holds invalid JSON raises JSONException here, and the
            // catch below rethrows it as BrivaDorJobcodeAssignmentException.
            JSONObject jobcodeAssignmentJSON = new JSONObject(item.get("json_object"));

            this.setLocalId(Integer.parseInt(item.get("_id")));
            // The raw JSON is set before the id setters run, because those setters write user_id
            // and jobcode_id into it. Setting it afterwards would replace their translated values
            // with whatever the stored JSON held.
            this.setRawApiJSONObject(jobcodeAssignmentJSON);
            this.setUserId(Integer.parseInt(item.get("user_id")));
            this.setJobcodeId(Integer.parseInt(item.get("jobcode_id")));
            this.setActive(Boolean.parseBoolean(item.get("active")));
            this.setSynchronized(Boolean.parseBoolean(item.get("synchronized")));
            // The mtime is only set when the stored JSON has last_modified, and it is left unset
            // otherwise.
            if (jobcodeAssignmentJSON.has("last_modified"))
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeAssignmentJSON.getString("last_modified")));

        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - Constructor - stacktrace: \n"
                    + Log.getStackTraceString(e));
            throw new BrivaDorJobcodeAssignmentException(e.getMessage());
        }
    }

    /**
     * Constructs a BrivaDorJobcodeAssignment object information from either a JSON string from BrivaDor API or the database.
     * @param context
     * @param jobcodeJSONString
     * @param isApiJobcode
     * @throws BrivaDorJobcodeAssignmentException
     */
    public BrivaDorJobcodeAssignment(Context context, String jobcodeJSONString, boolean isApiJobcode) throws BrivaDorJobcodeAssignmentException {
        // With isApiJobcode true the string is one API object. With it false the string is a table
        // row as JSON, whose json_object value holds the API object as a nested string.
        super(context, tableName);

        this.apiRequiredFields = new HashSet<>(Arrays.asList(new String[]{"user_id", "jobcode_id", "active"}));
        this.tableFields = new HashSet<>(Arrays.asList(new String[]{"_id", "user_id", "jobcode_id", "active", "json_object", "synchronized"}));

        try {
            // For table rows the outer JSON is parsed first and the API JSON is taken from its
            // json_object field. A row lacking json_object therefore fails here with JSONException
            // rather than at the field check below.
            JSONObject jobcodeAssignmentTableJSON = (isApiJobcode) ? null : new JSONObject(jobcodeJSONString);
            JSONObject jobcodeAssignmentApiJSON = (isApiJobcode) ? new JSONObject(jobcodeJSONString) : new JSONObject(jobcodeAssignmentTableJSON.getString("json_object"));

            if (isApiJobcode) {
                // Only the presence of each key is checked, not its type or value. The first
                // missing key in set iteration order is the one reported.
                for (String apiRequiredField : this.apiRequiredFields) {
                    if (!jobcodeAssignmentApiJSON.has(apiRequiredField)) {
                        // if a required field is missing, fail construction
                        TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - Constructor - Not all required fields are present (" + apiRequiredField + ").");
                        throw new BrivaDorJobcodeAssignmentException("Required field missing: " + apiRequiredField);
                    }
                }
            } else {
                for (String tableField : this.tableFields) {
                    if (!jobcodeAssignmentTableJSON.has(tableField)) {
                        // if a required field is missing, fail construction
                        TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - Constructor - Not all required fields are present (" + tableField + ").");
                        throw new BrivaDorJobcodeAssignmentException("Required field missing: " + tableField);
                    }
                }
            }

            // Setting the raw JSON first lets the setters below overwrite user_id and jobcode_id
            // in it. On the table path this replaces them with the BrivaDor ids looked up from the
            // stored local ids, or 0 where no mapping exists.
            this.setRawApiJSONObject(jobcodeAssignmentApiJSON);
            // active is always read from the API JSON, even for table rows, where it comes from
            // json_object and not from the active column. setActive writes the strings "true" and
            // "false", and org.json's getBoolean also accepts those strings.
            this.setActive(jobcodeAssignmentApiJSON.getBoolean("active"));

            // Stored rows created on the device may have no BrivaDor "id" in their JSON yet. API
            // payloads always carry one, and a missing one fails with JSONException.
            if (isApiJobcode || jobcodeAssignmentApiJSON.has("id")) {
                this.setBrivadorId(jobcodeAssignmentApiJSON.getInt("id"));
            }

            if (isApiJobcode) {
                // Only API payloads set the mtime, so the table path leaves it unset.
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeAssignmentApiJSON.getString("last_modified")));
                Integer localId = this.getDbHelper().getLocalIdFromTsId(tableName, jobcodeAssignmentApiJSON.getInt("id"));
                // A localId of 0 makes save insert a new row. For example, a payload with id 4521
                // that has never been stored gets localId 0, and the insert then maps 4521 to the
                // new row id.
                this.setLocalId((localId != null) ? localId : 0);
                // API ids are BrivaDor ids, but userId and jobcodeId hold local ids. The user and
                // jobcode must already be stored locally for these lookups to resolve.
                this.setUserId(this.getDbHelper().getLocalIdFromTsId("users", jobcodeAssignmentApiJSON.getInt("user_id")));
                // Example: a payload with user_id 880 resolves to local user 12 when the users
                // mapping has 880 to 12. setUserId(12) then writes 880 back into the JSON.
                this.setJobcodeId(this.getDbHelper().getLocalIdFromTsId("jobcodes", jobcodeAssignmentApiJSON.getInt("jobcode_id")));
            } else {
                // Table rows already hold local ids, so they are used without translation.
                this.setLocalId(jobcodeAssignmentTableJSON.getInt("_id"));
                this.setJobcodeId(jobcodeAssignmentTableJSON.getInt("jobcode_id"));
                this.setUserId(jobcodeAssignmentTableJSON.getInt("user_id"));
                // The synchronized column holds 1 or 0, because prepJobcodeAssignmentForUpsert
                // stores a Boolean, so only 1 counts as synchronized.
                this.setSynchronized((jobcodeAssignmentTableJSON.getInt("synchronized") == 1));
            }
        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - Constructor - stacktrace: \n"
                    + Log.getStackTraceString(e));

            throw new BrivaDorJobcodeAssignmentException(e.getMessage());
        }
    }

    /**
     * Save this object to the database
     * @throws BrivaDorJobcodeAssignmentException
     */
    @Override
    public long save() throws BrivaDorJobcodeAssignmentException {
        // -1 is the failure result. It is also what callers get when any step inside the try below
        // throws.
        long rowId = -1;
        HashMap<String, String> moreRecent = null;
        // Runs outside the try, so validation failures propagate to the caller as exceptions
        // instead of becoming a -1 result.
        this.validateAllFields();

        try {

            // A local id of 0 or less means the object has no row yet, which covers new objects
            // and API payloads whose BrivaDor id has no mapping.
            if (this.getLocalId() <= 0) {
                ContentValues contentValues = this.prepJobcodeAssignmentForUpsert();
                // The database handler's insert reports failure as -1, and the check below turns
                // that into an exception. The catch at the end then converts it back into a -1
                // result.
                rowId = this.getDbHelper().insert(tableName, contentValues);

                if (rowId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new JobcodeAssignment object: " + this.toString());
                    throw new BrivaDorJobcodeAssignmentException("Failed to insert new JobcodeAssignment object");
                }

                // The BrivaDor id to row id mapping is recorded right after the insert, so later
                // API payloads carrying this BrivaDor id resolve to this row.
                this.getDbHelper().createMapping(tableName, this.getBrivadorId(), (int) rowId);
                // The new row id is adopted only after the insert and the mapping have both
                // succeeded.
                this.setLocalId((int) rowId);
            } else {
                ContentValues contentValues = this.prepJobcodeAssignmentForUpsert();
                // The inherited check compares the stored row with the new values. A non-null
                // result means the device copy is newer, and the update is skipped.
                moreRecent = getMoreRecentModifiedRecordOnDevice(tableName, this.getLocalId(), contentValues);
                if (moreRecent == null) {
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[]{String.valueOf(this.getLocalId())};
                    // An update that touches no rows, for example because the _id no longer
                    // exists, is treated as a failure.
                    if (this.getDbHelper().update(tableName, contentValues, whereClause, whereArgs) > 0) {
                        rowId = this.getLocalId();
                        TLog.debug(super.LOG_TAG, "BrivaDorJobcodeAssignment - edited entry in table (" + tableName + ") with local id " + String.valueOf(rowId) + " and BrivaDor id of " + String
                                .valueOf(this.getBrivadorId()));
                    } else {
                        TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + String.valueOf(
                                rowId) + " and BrivaDor id of " + String.valueOf(this.getBrivadorId()));
                        throw new BrivaDorJobcodeAssignmentException("Unable to update entry in table (" + tableName + ") with local id " + String.valueOf(
                                rowId) + " and BrivaDor id of " + String.valueOf(this.getBrivadorId()));
                    }
                } else {
                    // A skipped update still returns the local id, so callers cannot tell it apart
                    // from a successful update.
                    rowId = this.getLocalId();
                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + String.valueOf(this.getLocalId()) + "(" + tableName + "), it's been modified more recently on the device. local mtime: " + moreRecent
                            .get("mtime") + ", remote mtime: " + contentValues.getAsString("mtime"));
                }
            }

        } catch (Exception e) {
            // Every exception after validation ends here, including the two thrown above. It is
            // logged and not rethrown, and rowId then holds -1, or the new row id if only the
            // mapping or adoption step failed.
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - save - stacktrace: \n" + Log.getStackTraceString(e));
        }
        return rowId;
    }

    /**
     * Soft delete: the row is kept but marked inactive and unsynchronized, so
     * getAllUnsynchronizedJobcodeAssignments(false, ...) can pick it up to send to BrivaDor.
     */
    @Override
    public Object delete() throws BrivaDorJobcodeAssignmentException {
        // Only a local id of exactly 0 is refused here. Other values go on to save, which inserts
        // for any id of 0 or less.
        if (this.getLocalId() == 0) {
            throw new BrivaDorJobcodeAssignmentException("JobcodeAssignment cannot be deleted. It has not been saved");
        }

        this.setActive(false);
        // Whatever DateTimeHelper returns for a null input becomes the new mtime.
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        this.setSynchronized(false);

        try {
            // save returns -1 for most failures instead of throwing, so that result is turned into
            // an exception here. Validation exceptions from save reach the catch directly.
            if (this.save() == -1) {
                throw new BrivaDorJobcodeAssignmentException("Unable to delete jobcodeAssignment with local id: " + this.getLocalId());
            }
        } catch (BrivaDorJobcodeAssignmentException e) {
            TLog.error(super.LOG_TAG, "Unable to delete jobcodeAssignment with local id: " + this.getLocalId());
            throw e;
        }
        return this;
    }

    /**
     * Loads the row through the local-id constructor, which throws if no row has that id, and then
     * soft-deletes the loaded object.
     */
    @Override
    public Object delete(int localId) throws BrivaDorJobcodeAssignmentException {
        BrivaDorJobcodeAssignment BrivaDorJobcodeAssignment = new BrivaDorJobcodeAssignment(this.getContext(), Integer.valueOf(localId));
        return BrivaDorJobcodeAssignment.delete();
    }

    @Override
    public String toString() {
        // Shows only the local ids and the active flag. It leaves out local and BrivaDor ids, so
        // log lines built from it cannot tell two rows for the same pair apart.
        return "BrivaDorJobcodeAssignment {" +
                "userId='" + userId + '\'' +
                ", jobcodeId='" + jobcodeId + '\'' +
                ", active=" + active +
                '}';
    }

    /**
     * Removes id, created, last_modified and active from the object returned by
     * getRawApiJSONObject. What remains includes user_id and jobcode_id as BrivaDor ids written by
     * the setters, plus any other keys the payload had.
     */
    @Override
    public JSONObject toApiJSONObject() {
        JSONObject jobcodeJSON = this.getRawApiJSONObject();
        jobcodeJSON.remove("id");
        jobcodeJSON.remove("created");
        jobcodeJSON.remove("last_modified");
        jobcodeJSON.remove("active");

        return jobcodeJSON;
    }

    /**
     * Save object if object already exists, then update - else - create
     * @return - rowID saved or updated (-1 if error occurs)
     */
    public long upsert() {
        // Returns -1 on failure, like save, but it also catches validation exceptions, so this
        // method never throws.
        long rowId = -1;

        try {
            // Marks the object synchronized before saving, so the stored row has synchronized = 1
            // and is left out of the unsynchronized queries.
            this.setSynchronized(true);
            rowId = this.save();
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - upsert - Error occurred attempting to upsert jobcode assignment: " + this.toString() + " stackTrace: \n" + Log.getStackTraceString(
                            e));
        }

        return rowId;
    }

    // -----------------------------
    // Getters and Setters
    // -----------------------------

    public Integer getUserId() {
        return userId;
    }

    /**
     * Example: setUserId(12), with local user 12 mapped to BrivaDor id 880, writes user_id 880
     * into the JSON. An unmapped user writes 0. setUserId(0) skips the lookup and writes 0. The
     * comparison unboxes userId, so the argument must not be null.
     */
    public BrivaDorJobcodeAssignment setUserId(Integer userId) {
        this.userId = userId;
        Integer tsUserId = (userId != 0) ? this.getDbHelper().getTsIdFromLocalId("users", userId) : null;
        setApiJSONObjectProperty("user_id", (tsUserId != null) ? tsUserId : 0);
        return this;
    }

    public Integer getJobcodeId() {
        return jobcodeId;
    }

    public BrivaDorJobcodeAssignment setJobcodeId(Integer jobcodeId) {
        // The field keeps the local id, while the JSON gets the BrivaDor id.
        this.jobcodeId = jobcodeId;
        // getTsIdFromLocalId returns null when the jobcode has no BrivaDor id yet, and the JSON
        // then carries 0.
        Integer tId = this.getDbHelper().getTsIdFromLocalId("jobcodes", jobcodeId);
        setApiJSONObjectProperty("jobcode_id", (tId != null) ? tId : 0);
        return this;
    }

    public boolean getActive() {
        return active;
    }

    public BrivaDorJobcodeAssignment setActive(Boolean active) {
        this.active = active;
        // Written as strings, not JSON booleans, matching the text stored in the active column.
        setApiJSONObjectProperty("active", (active) ? "true" : "false");
        return this;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorJobcodeAssignmentException {
        JSONObject jobcodeJSON = new JSONObject();
        try {
            for (String tableField : this.tableFields) {
                switch (tableField) {
                    case "_id":
                        jobcodeJSON.put(tableField, this.getLocalId());
                        break;
                    case "user_id":
                        jobcodeJSON.put(tableField, this.getUserId());
                        break;
                    case "jobcode_id":
                        jobcodeJSON.put(tableField, this.getJobcodeId());
                        break;
                    case "active":
                        // Kept as the same "true" or "false" text that the active column holds.
                        jobcodeJSON.put(tableField, (this.getActive()) ? "true" : "false");
                        break;
                    case "json_object":
                        // The API JSON is nested as a string, matching how json_object is stored
                        // and how the table path of the JSON constructor reads it back.
                        jobcodeJSON.put(tableField, this.getRawApiJSONObject().toString());
                        break;
                    case "synchronized":
                        jobcodeJSON.put(tableField, this.isSynchronized());
                        break;
                    default:
                        TLog.error("BrivaDorJobcodeAssignment", "JobcodeAssignmentTable column (" + tableField + ") not being handled in getJobcodeAssignmentTableJSON().");
                        throw new BrivaDorJobcodeAssignmentException("JobcodeAssignmentTable column (" + tableField + ") not being handled in getJobcodeAssignmentTableJSON().");
                }
            }
            return jobcodeJSON;
        } catch (JSONException e) {
            TLog.error("BrivaDorJobcodeAssignment", "Exception occurred attempting to return getJobcodeAssignmentTableJSON data!");
            throw new BrivaDorJobcodeAssignmentException("Exception occurred attempting to return getJobcodeAssignmentTableJSON data!");
        }
    }

    // -----------------------------
    // Validation
    // -----------------------------

    /**
     * Validates all the fields of this object. Will throw a {@link BrivaDorJobcodeAssignmentException}
     * if one of the fields is invalid.
     * @throws BrivaDorJobcodeAssignmentException
     */
    private void validateAllFields() throws BrivaDorJobcodeAssignmentException {
        // The userId of the user this BrivaDorJobcodeAssignment belongs to
        if (this.getUserId() == null) {
            // Null ids are rejected first, so the numeric comparisons below can unbox them.
            TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - validateAllFields - No user id was inputted");
            throw new BrivaDorJobcodeAssignmentException(
                    "Looks like didn't choose a user id. Please fix and try again.");
        }
        // The jobcodeId of the jobcode this BrivaDorJobcodeAssignment belongs to
        if (this.getJobcodeId() == null) {
            // The exception message is what callers receive, so it is written for a user.
            TLog.error(super.LOG_TAG, "ç - validateAllFields - No jobcode id was inputted");
            throw new BrivaDorJobcodeAssignmentException(
                    "Looks like didn't choose a jobcode id. Please fix and try again.");
        }

        // check and see if the userId inputted is valid
        if (this.getUserId() > 0) {
            try {
                // Ids of 0 or less skip the existence check, which lets 0 through. For a positive
                // id, building the user loads its row, and a BrivaDorUserException is taken to
                // mean that no such user exists.
                new BrivaDorUser(BrivaDorMobile.getContext(), this.getUserId().intValue());
            } catch (BrivaDorUserException e) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - validateAllFields - Invalid user id chosen");
                throw new BrivaDorJobcodeAssignmentException(
                        "Looks like you selected a user id that doesn't exist. Please fix and try again");
            }
        }

        // check and see if the jobcodeId inputted is valid
        if (this.getJobcodeId() > 0) {
            try {
                // Same as for users: a jobcode id of 0 or less passes, and a positive id must load
                // as a BrivaDorJobcode.
                new BrivaDorJobcode(BrivaDorMobile.getContext(), this.getJobcodeId());
            } catch (BrivaDorJobcodeException e) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcodeAssignment - validateAllFields - Invalid jobcode id chosen");
                throw new BrivaDorJobcodeAssignmentException(
                        "Looks like you selected a jobcode id that doesn't exist. Please fix and try again");
            }
        }
    }

    // -----------------------------
    // Helpers
    // -----------------------------

    /**
     * Transform data returned to Array
     * @param jobcodeAssignmentTableJSONStringArray - Array of JSON objects to be transformed
     * @return
     */
    private static ArrayList<BrivaDorJobcodeAssignment> transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray(
            ArrayList<String> jobcodeAssignmentTableJSONStringArray) {
        // Each row string goes through the table path of the JSON constructor.
        ArrayList<BrivaDorJobcodeAssignment> brivaDorJobcodeAssignments = new ArrayList<>();
        for (String jobcodeAssignmentTableJSONString : jobcodeAssignmentTableJSONStringArray) {
            try {
                // A row that fails to parse is logged and dropped, so the result can be shorter
                // than the input.
                brivaDorJobcodeAssignments.add(new BrivaDorJobcodeAssignment(BrivaDorMobile.getContext(), jobcodeAssignmentTableJSONString, false));
            } catch (BrivaDorJobcodeAssignmentException e) {
                TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray - jobcodeAssignmentJSON: " + jobcodeAssignmentTableJSONString + " stackTrace: \n" + Log.getStackTraceString(
                                e));
            }
        }
        return brivaDorJobcodeAssignments;
    }

    /**
     * Transform this object's fields to a contentValues object for upsert
     * @return - content values
     */
    private ContentValues prepJobcodeAssignmentForUpsert() {
        // _id is left out. Inserts get a new row id, and updates select the row by _id in their
        // where clause.
        ContentValues contentValues = new ContentValues();

        // Local ids are stored in the columns, while the json_object column carries the BrivaDor
        // ids written by the setters.
        contentValues.put("user_id", this.getUserId());
        contentValues.put("jobcode_id", this.getJobcodeId());
        contentValues.put("active", (this.getActive()) ? "true" : "false");
        contentValues.put("json_object", this.getRawApiJSONObject().toString());
        // ContentValues stores this Boolean as 1 or 0, which is why the unsynchronized query
        // compares against "0".
        contentValues.put("synchronized", this.isSynchronized());

        return contentValues;
    }

    // -----------------------------
    // Static Methods
    // -----------------------------

    /**
     * Returns all active jobcode assignments.
     * @param localJobcodeId - get jobcode assignments for jobcode's id (jobcode_id == id)
     * @return
     */
    public static ArrayList<BrivaDorJobcodeAssignment> getActiveJobcodeAssignments(Integer localJobcodeId) {
        ArrayList<BrivaDorJobcodeAssignment> BrivaDorJobcodeAssignments = null;
        String whereClause, dbTable = tableName;
        String[] whereArgs;
        String[] selectColumns = null;
        Cursor dbCursor = null;
        // -1 selects active assignments for every jobcode. Example: 7 gives "jobcode_id = ? AND
        // active = ?" with {"7", "true"}. localJobcodeId must not be null, because the comparison
        // unboxes it.
        whereClause = (localJobcodeId == -1) ? "active = ?" : "jobcode_id = ? AND active = ?";
        whereArgs = (localJobcodeId == -1) ? new String[]{"true"} : new String[]{localJobcodeId.toString(), "true"};
        try {
            // Get database instance and execute query
            BrivaDorDbHandler dbInstance = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbInstance.query(dbTable, selectColumns, whereClause, whereArgs, null);
            // Handle the query results
            ArrayList<String> dBQueryResultsByWalkingAllColumnsInEachRow = BrivaDorObject
                    .getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor);
            // No matching rows yields an empty list. null is returned only when the query or
            // conversion throws, so callers must handle both.
            BrivaDorJobcodeAssignments = transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray(
                    dBQueryResultsByWalkingAllColumnsInEachRow);
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - getJobcodeAssignments - stackTrace: \n" + Log
                    .getStackTraceString(e));
            return null;
        } finally {
            // Free up resources by closing the Cursor
            if (dbCursor != null) {
                // The cursor is closed on every path, including the early return of null from the
                // catch.
                dbCursor.close();
            }
        }
        return BrivaDorJobcodeAssignments;
    }

    /**
     * Fetch jobcode assignment objects
     * @return - Jobcode assignment objects
     * @throws BrivaDorJobcodeAssignmentException
     */
    public static ArrayList<BrivaDorJobcodeAssignment> getAllUnsynchronizedJobcodeAssignments(boolean activeTS, boolean specified_on_brivador) throws BrivaDorJobcodeAssignmentException {
        ArrayList<BrivaDorJobcodeAssignment> filteredTSheetJobcodeAssignments;
        String whereClause, dbTable = tableName;
        String[] whereArgs;
        String[] selectColumns = null;
        Cursor dbCursor = null;
        whereClause = "synchronized = ? AND active = ?";
        // activeTS chooses whether active or inactive rows are returned. Inactive unsynchronized
        // rows are those soft-deleted by delete().
        whereArgs = new String[]{"0", (activeTS) ? "true" : "false"};
        try {
            // Get database instance and execute query
            BrivaDorDbHandler dbInstance = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbInstance.query(dbTable, selectColumns, whereClause, whereArgs, null);
            // Handle the query results
            ArrayList<String> dBQueryResultsByWalkingAllColumnsInEachRow = BrivaDorObject
                    .getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor);
            // Rows are built through the table path, so any row that fails to parse is silently
            // skipped before the filter below.
            ArrayList<BrivaDorJobcodeAssignment> BrivaDorJobcodeAssignments = transformJobcodeAssignmentTableJSONArrayToBrivaDorJobcodeAssignmentArray(
                    dBQueryResultsByWalkingAllColumnsInEachRow);

            filteredTSheetJobcodeAssignments = new ArrayList<>();
            for (BrivaDorJobcodeAssignment brivaDorJobcodeAssignment : BrivaDorJobcodeAssignments) {
                // specified_on_brivador true keeps rows the server already knows (BrivaDor id not
                // 0). False keeps rows never sent (BrivaDor id 0).
                if ((!specified_on_brivador && brivaDorJobcodeAssignment.getBrivadorId() == 0) || (specified_on_brivador && brivaDorJobcodeAssignment
                        .getBrivadorId() != 0)) {
                    filteredTSheetJobcodeAssignments.add(brivaDorJobcodeAssignment);
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - getAllUnsynchronizedJobcodeAssignments - stackTrace: \n" + Log
                    .getStackTraceString(e));
            // Unlike getActiveJobcodeAssignments, a failure is rethrown as an exception instead of
            // being reported as null.
            throw new BrivaDorJobcodeAssignmentException(e.getMessage());
        } finally {
            // Free up resources by closing the Cursor
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return filteredTSheetJobcodeAssignments;
    }

    /**
     * Fetch jobcode assignment objects
     * @return - Jobcode assignment objects
     * @throws BrivaDorJobcodeAssignmentException
     */
    public static ArrayList<BrivaDorJobcodeAssignment> getAllUnsynchronizedNewJobcodeAssignments()
            throws BrivaDorJobcodeAssignmentException {
        // These are active assignments created on the device that have never been sent to BrivaDor.
        return getAllUnsynchronizedJobcodeAssignments(true, false);
    }

    /**
     * Checks if user (or all users) is assigned to any active top-level regular jobcode
     * @param userLocalId - local id of user to check
     * @return true if such a jobcode is assigned, false otherwise
     */
    public static boolean hasJobcodesAssigned(int userLocalId) {
        boolean hasJobcodesAssignedResult = false;
        Cursor dbCursor = null;
        // Checks for any active assignment row that belongs to the user or has user_id 0 and whose
        // jobcode is active, regular, and has parent_id 0. Example: userLocalId 5 matches rows
        // with user_id 0 or 5.
        String query = "SELECT ja._id FROM jobcode_assignments ja JOIN jobcodes";
        query += " j ON ja.jobcode_id == j._id  WHERE ja.user_id IN (0,?) AND ja.active = 'true' AND j.parent_id == 0";
        query += " AND j.active = 'true' AND j.type == 'regular' LIMIT 1";
        String[] selectionArgs = new String[] {String.valueOf(userLocalId)};
        try {
            // Get database instance and execute query
            BrivaDorDbHandler dbInstance = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            // LIMIT 1 means the cursor holds at most one row, so the count only tells whether a
            // match exists.
            dbCursor = dbInstance.getDb().rawQuery(query, selectionArgs);
            // Handle the query results
            if (dbCursor.getCount() > 0) hasJobcodesAssignedResult = true;
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - hasJobcodesAssigned - stackTrace: \n" + Log
                    .getStackTraceString(e));
            // A query failure returns false, the same result as finding no match.
            return false;
        } finally {
            // Free up resources by closing the Cursor
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return hasJobcodesAssignedResult;
    }

    /**
     * Checks if the specified jobcode is assigned to any users (including 'All Users')
     * @param jobcodeLocalId - local id of jobcode to check
     * @return true if jobcode is assigned, false otherwise
     */
    public static boolean isJobcodeAssigned(int jobcodeLocalId) {
        boolean isJobcodeAssignedResult = false;
        // Joins each jobcode to its assignments and checks only this jobcode id, the four listed
        // types, and that both the assignment and the jobcode are active. Any assigned user,
        // including user_id 0, counts.
        String query = "SELECT jobcodes._id FROM jobcodes";
        query += " JOIN jobcode_assignments ON jobcode_assignments.jobcode_id = jobcodes._id";
        query += " WHERE jobcodes._id = ? AND type IN ('regular', 'pto', 'paid_break', 'unpaid_break')";
        query += " AND jobcode_assignments.active = 'true' AND ";
        query += "jobcodes.active = 'true' ORDER BY name COLLATE NOCASE;";
        Cursor dbCursor = null;
        String[] selectionArgs = new String[] {String.valueOf(jobcodeLocalId)};
        try {
            // Get database instance and execute query
            BrivaDorDbHandler dbInstance = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            // The ordering does not affect the result, since only whether the count is nonzero is
            // used.
            dbCursor = dbInstance.rawQuery(query, selectionArgs);
            // Handle the query results
            if (dbCursor.getCount() > 0) isJobcodeAssignedResult = true;
        } catch (Exception e) {
            TLog.error("BrivaDorJobcodeAssignment", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcodeAssignment", "BrivaDorJobcodeAssignment - isJobcodeAssigned - stackTrace: \n" + Log
                    .getStackTraceString(e));
            // As in hasJobcodesAssigned, an error returns false, so callers cannot tell it apart
            // from "not assigned".
            return false;
        } finally {
            // Free up resources by closing the Cursor
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return isJobcodeAssignedResult;
    }

    /**
     * Collects the local user ids of active assignments for one jobcode, with -1 meaning all
     * jobcodes. Duplicates are kept if a user has more than one active row.
     */
    public static Integer[] getAssignedUserIdsForJobcode(Integer jobcodeId) {
        Integer[] assignedUserIds = null;
        // A null result, from a query error, and an empty result are handled the same way here.
        ArrayList<BrivaDorJobcodeAssignment> tsheetJobcodeAssignments = BrivaDorJobcodeAssignment.getActiveJobcodeAssignments(jobcodeId);
        if (tsheetJobcodeAssignments != null && !tsheetJobcodeAssignments.isEmpty()) {
            ArrayList<Integer> localUserIdArrayList = new ArrayList<>();
            for (BrivaDorJobcodeAssignment tsheetJobcodeAssignment : tsheetJobcodeAssignments) {
                localUserIdArrayList.add(tsheetJobcodeAssignment.getUserId());
            }
            if (!localUserIdArrayList.isEmpty()) {
                assignedUserIds = new Integer[localUserIdArrayList.size()];
                assignedUserIds = localUserIdArrayList.toArray(assignedUserIds);
            }
        }
        // Returns null rather than an empty array when there are no active assignments or the
        // query failed.
        return assignedUserIds;
    }

}
