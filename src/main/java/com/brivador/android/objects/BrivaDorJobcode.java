/*
 * Models one jobcode row in the local "jobcodes" SQLite table and keeps it in step with the JSON
 * exchanged with the remote API. Objects come from three constructors: a blank one, one that loads
 * a stored row by local id, and one that reads JSON from either the API or a table row; each
 * setter also calls setApiJSONObjectProperty. save() validates the object, inserts or updates its
 * row, reconciles its user assignments and then corrects the parent's has_children flag. Local and
 * remote ids are linked through the database helper's mapping table. Static helpers run the
 * queries used for listing, syncing, duplicate checks and duration totals.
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
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent ids are local row ids. 0 marks a top-level jobcode, and -1 marks one whose parent arrived
 * from the API before any local row was mapped to it; fixJobcodeParentIdsFromSyncOperation later
 * resolves the -1 rows from the parent_id kept in the raw API JSON.
 */
public class BrivaDorJobcode extends BrivaDorObject {
    private static final String LOG_TAG = "BrivaDorJobcode";
    /**
     * Table name passed to the database helper, and also the key for the local-to-remote id
     * mapping.
     */
    public static final String tableName = "jobcodes";
    /**
     * Length limits checked by validateJobcodeForSaving, counted in Java chars, so a 65-character
     * name or a 17-character short code is rejected.
     */
    public static final int MAX_JOBCODE_NAME_SIZE = 64;
    public static final int MAX_JOBCODE_SHORTCODE_SIZE = 16;
    private String name;
    private String type;
    private String shortCode;
    private Integer parentId;
    private boolean active;
    private boolean hasChildren;
    private boolean isFavorite;
    private boolean isAssignedToAll;
    private boolean isBillable;
    private Integer billableRate;
    /**
     * True only for objects built from API JSON. save() and delete() pass it on as the
     * synchronized flag when they change a parent's has_children, so changes caused by server data
     * count as synchronized.
     */
    private Boolean fromApi = false;
    /**
     * Keys an API payload must carry; the API constructor throws on the first missing one and
     * names it. HashSet order is unspecified, so when several keys are absent, which one gets
     * reported can vary.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList("id", "parent_id",
            "name", "active", "type", "short_code", "has_children", "assigned_to_all",
            "billable", "billable_rate", "filtered_customfielditems", "required_customfields",
            "last_modified"));
    /**
     * Columns a table-row JSON must carry, and through toTableJSON also the exact keys that method
     * writes; a name added here needs a matching case in toTableJSON or that method throws.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList("_id",
            "parent_id", "name", "active", "type", "is_favorite", "json_object", "mtime",
            "synchronized", "short_code"));
    /**
     * Only these types pass validateAllFields; the test is exact and case-sensitive, so "Regular"
     * fails.
     */
    private final List<String> validJobcodeTypes = Arrays.asList("regular", "pto",
            "unpaid_break", "paid_break");

    /**
     * Builds an unsaved jobcode whose assignment, billing and custom-field values start at "none",
     * so the raw API JSON holds those keys before the first save.
     */
    public BrivaDorJobcode(Context context) {
        super(context, BrivaDorJobcode.tableName);

        this.setIsAssignedToAll(false);
        this.setHasChildren(false);
        this.setIsBillable(false);
        this.setBillableRate(0);
        // Seeds the two custom-field keys that apiRequiredFields demands of server payloads: an
        // empty array and empty text.
        this.setApiJSONObjectProperty("required_customfields", new JSONArray());
        this.setApiJSONObjectProperty("filtered_customfielditems", "");
    }

    /**
     * Loads a stored row by local id through getWithLocalId. A missing row ends in a jobcode
     * exception, and so does raw API JSON without has_children or assigned_to_all, because
     * getBoolean throws JSONException for absent keys.
     */
    public BrivaDorJobcode(Context context, Integer localId) throws BrivaDorJobcodeException {
        super(context, BrivaDorJobcode.tableName);

        try {
            HashMap<String, String> record = getWithLocalId(localId);
            if (record == null) {
                String errorMessage = "No local record found with local id: " + localId;
		        TLog.error(super.LOG_TAG, errorMessage);
                throw new BrivaDorJobcodeException(errorMessage);
            }

            this.setName(record.get("name"));
            this.setType(record.get("type"));
            this.setShortCode(record.get("short_code"));
            // Column values arrive as strings, so parent_id is parsed here; setParentId also looks
            // up the parent's remote id unless the value is -1.
            this.setParentId(Integer.parseInt(record.get("parent_id")));
            // The active column holds the text "true" or "false", the same text
            // prepJobcodeForUpsert writes, so parseBoolean reads it directly; is_favorite and
            // synchronized hold 1 or 0 instead.
            this.setActive(Boolean.parseBoolean(record.get("active")));
            this.setHasChildren(this.getRawApiJSONObject().getBoolean("has_children"));
            this.setIsAssignedToAll(this.getRawApiJSONObject().getBoolean("assigned_to_all"));
            // Billing keys are optional in stored JSON. Absent values fall back to not billable
            // and a rate of 0, unlike has_children and assigned_to_all above.
            this.setIsBillable(this.getRawApiJSONObject().optBoolean("billable", false));
            this.setBillableRate(this.getRawApiJSONObject().optInt("billable_rate", 0));
            // Only the value 1 counts as a favorite; any other number reads as false.
            this.setIsFavorite(Integer.valueOf(record.get("is_favorite")) == 1);
            this.setSynchronized(Integer.valueOf(record.get("synchronized")) == 1);
        } catch (JSONException e) {
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorJobcodeException(e.getMessage());
        }
    }

    /**
     * Builds a jobcode from either an API payload (fromApi true) or a table-row JSON whose
     * json_object column holds the API JSON as a string. In both cases that API JSON becomes the
     * raw object, and the row-only columns come from the table JSON.
     */
    public BrivaDorJobcode(Context context, String jsonString, boolean fromApi) throws BrivaDorJobcodeException {
        super(context, BrivaDorJobcode.tableName);

        try {
            // With fromApi true, the table JSON stays null and is never read, because every later
            // use of it sits in a branch that runs only when fromApi is false.
            JSONObject jobcodeTableJSON = fromApi ? null : new JSONObject(jsonString);
            JSONObject jobcodeApiJSON = fromApi ? new JSONObject(jsonString) : new JSONObject(jobcodeTableJSON.getString("json_object"));

            this.fromApi = fromApi;

            // Required-key checks run only on the object that matches the input shape; a table row
            // is not checked for the API keys, apart from those read below.
            if (fromApi) {
                for (String field : this.apiRequiredFields) {
                    if (!jobcodeApiJSON.has(field)) {
                        String errorMessage = "BrivaDorJobcode - Constructor - Not all required fields are present (" + field + ").";
                        TLog.error(super.LOG_TAG, errorMessage);
                        throw new BrivaDorJobcodeException("Required field missing: " + field);
                    }
                }
            } else {
                for (String field : this.tableFields) {
                    if (!jobcodeTableJSON.has(field)) {
                        String errorMessage = "BrivaDorJobcode - Constructor - Not all required fields are present (" + field + ").";
                        TLog.error(super.LOG_TAG, errorMessage);
                        throw new BrivaDorJobcodeException("Required field missing: " + field);
                    }
                }
            }

            // The raw object is installed before the setters run, and each setter also calls
            // setApiJSONObjectProperty.
            this.setRawApiJSONObject(jobcodeApiJSON);
            this.setName(jobcodeApiJSON.getString("name"));
            this.setType(jobcodeApiJSON.getString("type"));
            this.setShortCode(jobcodeApiJSON.getString("short_code"));
            this.setActive(jobcodeApiJSON.getBoolean("active"));
            this.setHasChildren(jobcodeApiJSON.getBoolean("has_children"));
            this.setIsAssignedToAll(jobcodeApiJSON.getBoolean("assigned_to_all"));
            this.setIsBillable(jobcodeApiJSON.optBoolean("billable", false));
            this.setBillableRate(jobcodeApiJSON.optInt("billable_rate", 0));

            // Table JSON may lack an id; then no remote id is set here.
            if (fromApi || jobcodeApiJSON.has("id")) {
                this.setBrivadorId(jobcodeApiJSON.getInt("id"));
            }

            if (fromApi) {
                // From the API, mtime is the server's last_modified; table rows use their own
                // mtime column instead.
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeApiJSON.getString("last_modified")));
                // The remote parent id is translated to a local row id. With no mapping yet the
                // parent becomes -1, and setParentId then leaves parent_id in the raw JSON
                // untouched so it can be resolved later.
                Integer parentId = this.getDbHelper().getLocalIdFromTsId(BrivaDorJobcode.tableName, jobcodeApiJSON.getInt("parent_id"));
                this.setParentId(parentId == null ? -1 : parentId);
                // A mapped remote id means this payload updates an existing row; a local id of 0
                // makes save() insert a new one.
                Integer localId = this.getDbHelper().getLocalIdFromTsId(BrivaDorJobcode.tableName, jobcodeApiJSON.getInt("id"));
                this.setLocalId((localId == null) ? 0 : localId);

                // toApiJSONObject strips is_favorite, so the flag is kept on the device: it is
                // copied from the stored row rather than taken from the payload.
                if (localId != null) {
                    BrivaDorJobcode existingJobcode = new BrivaDorJobcode(context, localId);
                    this.setIsFavorite(existingJobcode.getIsFavorite());
                }

            } else {
                // Row-only columns come from the table JSON; is_favorite and synchronized are
                // compared with 1, so any other number reads as false.
                this.setLocalId(jobcodeTableJSON.getInt("_id"));
                this.setParentId(jobcodeTableJSON.getInt("parent_id"));
                this.setIsFavorite(jobcodeTableJSON.getInt("is_favorite") == 1);
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jobcodeTableJSON.getString("mtime")));
                this.setSynchronized(jobcodeTableJSON.getInt("synchronized") == 1);
            }
        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorJobcodeException("BrivaDorJobcode - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Saves with the users currently assigned to this local id, with no mtime override and with
     * full validation.
     */
    @Override
    public long save() throws BrivaDorJobcodeException {
        return this.save(BrivaDorJobcodeAssignment.getAssignedUserIdsForJobcode(this.getLocalId()), false, false);
    }

    /**
     * Inserts when the local id is not positive and otherwise updates that row. It returns the
     * local row id, also when the mtime check skips the update. Validation and database failures
     * throw jobcode exceptions; any other exception is only logged, and the value upsertRowId held
     * at that point, possibly -1, is returned.
     */
    public long save(Integer[] localUserIdArray, Boolean shouldOverrideMtimeCheck, Boolean shouldSkipValidation) throws BrivaDorJobcodeException {
        long upsertRowId = -1;

        // With shouldSkipValidation true neither rule set runs, so values such as a duplicate name
        // or an unknown type are stored as given.
        if (!shouldSkipValidation) {
            this.validateAllFields();
            this.validateJobcodeForSaving();
        }

        try {
            ContentValues insertValues;
            Integer previousJobcodeParentId = null;
            // New row: insert it, record the id mapping, then set the local id before creating
            // assignments, because createJobcodeAssignments reads it.
            if (this.getLocalId() <= 0) {
                insertValues = this.prepJobcodeForUpsert();
                upsertRowId = this.getDbHelper().insert(this.tableName, insertValues);
                if (upsertRowId == -1) {
                    String errorMessage = "Failed to insert new Jobcode object";
                    TLog.error(super.LOG_TAG, errorMessage + ": " + this.toString());
                    throw new BrivaDorJobcodeException(errorMessage);
                }
                // The mapping pairs whatever remote id the object holds with the new row id;
                // upsert may rewrite it later when it merges a duplicate.
                this.getDbHelper().createMapping(BrivaDorJobcode.tableName, this.getBrivadorId(), (int) upsertRowId);
                this.setLocalId((int) upsertRowId);

                // Always create the jobcode assignment whether it's a top level or bottom level jobcode!
                this.createJobcodeAssignments(localUserIdArray);
            } else {
                ContentValues updateValues = this.prepJobcodeForUpsert();

                // A non-null record means the stored row counts as more recently modified than
                // these values, as the log below reports. The row is then left untouched and its
                // id is returned, unless shouldOverrideMtimeCheck forces the write.
                HashMap<String, String> existingRecord = this.getMoreRecentModifiedRecordOnDevice(BrivaDorJobcode.tableName, this.getLocalId(), updateValues);
                if (existingRecord != null && !shouldOverrideMtimeCheck) {
                    upsertRowId = this.getLocalId();

                    TLog.info(super.LOG_TAG, "Skipping update of local record id " + this.getLocalId() + "(" + BrivaDorJobcode.tableName + "), it's been modified more recently on the device. local mtime: " + existingRecord.get("mtime") + ", remote mtime: " + updateValues.getAsString("mtime"));
                } else {
                    // The stored parent id is read before the update, so the has_children pass
                    // below can tell whether this jobcode left a parent.
                    previousJobcodeParentId = (new BrivaDorJobcode(this.getContext(), this.getLocalId())).getParentId();

                    String whereClause = "_id = ?";
                    String[] whereArgs = {String.valueOf(this.getLocalId())};

                    // The update matches on the local _id only, and zero affected rows is treated
                    // as failure.
                    int updateResult = this.getDbHelper().update(this.tableName, updateValues, whereClause, whereArgs);
                    if (updateResult <= 0) {
                        String errorMessage = "Unable to update entry in table (" + this.tableName + ") with local id " + upsertRowId + " and BrivaDor id of " + this.getBrivadorId();
                        TLog.error(super.LOG_TAG, errorMessage);
                        throw new BrivaDorJobcodeException(errorMessage);
                    }

                    // Always whether it's a top level or bottom level jobcode!
                    upsertRowId = this.getLocalId();
                    TLog.debug(super.LOG_TAG, "BrivaDorJobcode - edited entry in table (" + this.tableName + ") with local id " + upsertRowId + " and BrivaDor id of " + this.getBrivadorId());
                    this.updateJobcodeAssignments(localUserIdArray);
                }
            }

            /*
                Since multi-sync jobcodes is a feature, we need to re-evaluate the has_children attribute of
                jobcodes whenever we sync records
             */
            if (this.getActive() && (this.getParentId() != -1) && (upsertRowId != -1)) {
                // The has_children pass is skipped for inactive jobcodes, for unresolved parents
                // (-1) and when no row id was obtained. Example: a jobcode moved from parent 4 to
                // top level has previous parent 4 and parent 0, so 4 is cleared if it has no
                // active children left. An active jobcode under parent 9 marks 9 as having
                // children.
                boolean updateResult = true;
                if (this.getParentId() != 0) {
                    // set current parent jobcode to has_children true
                    updateResult = BrivaDorJobcode.updateJobcodeHasChildren(this.getParentId(), true, this.fromApi);
                } else if (!this.getParentId().equals(previousJobcodeParentId) && previousJobcodeParentId != null && previousJobcodeParentId != 0) {
                    if (BrivaDorJobcode.getAllActiveChildrenJobcodesCount(previousJobcodeParentId) == 0) {
                        // set previous parent jobcode to has_children false
                        updateResult = BrivaDorJobcode.updateJobcodeHasChildren(previousJobcodeParentId, false, this.fromApi);
                    }
                }

                // updateJobcodeHasChildren returns false when the parent cannot be loaded or
                // saved; that failure becomes a user-facing message built with the configured
                // jobcode label.
                if (!updateResult) {
                    TLog.error(super.LOG_TAG, "Unable to update parent jobcode has_children value.");
                    throw new BrivaDorJobcodeException("An error occurred attempting to save this " + BrivaDorJobcode.getJobcodeLabel(true) + ". Please contact support for help.");
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - save - stacktrace: \n" + Log.getStackTraceString(e));
            // Jobcode exceptions are rethrown unchanged, so callers see the validation message.
            if (e instanceof BrivaDorJobcodeException) {
                throw (BrivaDorJobcodeException) e;
            }
        }

        return upsertRowId;
    }

    /**
     * Collects the user ids of this jobcode's active assignments and passes them to
     * delete(Integer[]), or null when there are none; that method hands them on to the child
     * deletes.
     */
    @Override
    public BrivaDorJobcode delete() throws BrivaDorJobcodeException {
        ArrayList<Integer> localUserIdArrayList = new ArrayList<>();
        ArrayList<BrivaDorJobcodeAssignment> tsheetJobcodeAssignments = BrivaDorJobcodeAssignment.getActiveJobcodeAssignments(this.getLocalId());
        if (tsheetJobcodeAssignments != null) {
            for (BrivaDorJobcodeAssignment tsheetJobcodeAssignment : tsheetJobcodeAssignments) {
                localUserIdArrayList.add(tsheetJobcodeAssignment.getUserId());
            }
        }

        return this.delete(localUserIdArrayList.isEmpty() ? null : localUserIdArrayList.toArray(new Integer[localUserIdArrayList.size()]));
    }

    /**
     * Loads the row by local id and soft-deletes it; throws if no such row exists.
     */
    @Override
    public Object delete(int localId) throws BrivaDorJobcodeException {
        BrivaDorJobcode jobcode = new BrivaDorJobcode(this.getContext(), localId);
        return jobcode.delete();
    }

    /**
     * Soft delete: children are handled first, then this row is marked inactive and unsynchronized
     * and saved, so once it has a remote id it shows up in getAllUnsynchronizedDeletedJobcodes.
     * This method removes no rows from the table.
     */
    public BrivaDorJobcode delete(Integer[] localUserIdArray) throws BrivaDorJobcodeException {
        boolean hasChildren = this.getHasChildren();

        // Only the children returned by getJobcodesByParentId are cascaded: active, regular and
        // with an active assignment. A child that fails is logged and skipped, and the rest are
        // still deleted.
        if (hasChildren) {
            ArrayList<BrivaDorJobcode> brivadorChildJobcodes = BrivaDorJobcode.getJobcodesByParentId(this.getLocalId());
            if (brivadorChildJobcodes != null) {
                for (BrivaDorJobcode brivadorChildJobcode : brivadorChildJobcodes) {
                    try {
                        // Make sure all the children of this jobcode are marked as deleted as well
                        brivadorChildJobcode.delete(localUserIdArray);
                    } catch (BrivaDorJobcodeException e) {
                        TLog.error("BrivaDorJobcode", "Unable to delete child jobcode (" + brivadorChildJobcode.toString() + ")!");
                    }
                }
            }
        }

        // Inactive jobcodes skip validateJobcodeForSaving, so the name, short-code and duplicate
        // rules do not block a delete; validateAllFields still runs inside save().
        this.setActive(false);
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        this.setSynchronized(false);
        this.save();

        // Runs after the save so that, once this row is stored as inactive, it no longer counts
        // among the parent's active children.
        int localParentJobcodeId = this.getParentId();
        if (localParentJobcodeId != 0) {
			if (BrivaDorJobcode.getAllActiveChildrenJobcodesCount(localParentJobcodeId) == 0) {
                BrivaDorJobcode.updateJobcodeHasChildren(localParentJobcodeId, false, this.fromApi);
			}
		}

        TLog.info("BrivaDorJobcode", "Successfully deleted local jobcode (" + this.toString() + ")");
        return this;
    }

    @Override
    public String toString() {
        return "BrivaDorJobcode {" +
                "name='" + this.name + '\'' +
                ", type='" + this.type + '\'' +
                ", shortCode=" + this.shortCode +
                ", parentId='" + this.parentId + '\'' +
                ", active=" + this.active +
                ", hasChildren='" + this.hasChildren + '\'' +
                ", isFavorite='" + this.isFavorite + '\'' +
                ", isAssignedToAll" + this.isAssignedToAll + '\'' +
                ", isBillable" + this.isBillable + '\'' +
                ", billableRate" + this.billableRate + '\'' +
                '}';
    }

    /**
     * Builds the payload for the API from the raw JSON by dropping keys the server manages and
     * keys kept only on the device. With remote id 0 the id is removed, which makes a create;
     * otherwise type is removed, so an edit never sends a type change.
     */
    @Override
    public JSONObject toApiJSONObject() {
        JSONObject jobcodeJSON = this.getRawApiJSONObject();

        jobcodeJSON.remove("created");
        jobcodeJSON.remove("last_modified");
        jobcodeJSON.remove("filtered_customfielditems");
        jobcodeJSON.remove("required_customfields");
        jobcodeJSON.remove("has_children");
        jobcodeJSON.remove("active");
        jobcodeJSON.remove("is_favorite");
        jobcodeJSON.remove("locations");

        if (this.getBrivadorId() == 0) {
            jobcodeJSON.remove("id");
        } else {
            jobcodeJSON.remove("type");
        }

        return jobcodeJSON;
    }

    /**
     * Serialises the object into the table-row shape that the JSON constructor reads back, with
     * one key for each tableFields entry.
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorJobcodeException {
        JSONObject jobcodeTableJSON = new JSONObject();

        try {
            for (String field : this.tableFields) {
                switch (field) {
                    case "_id":
                        jobcodeTableJSON.put(field, this.getLocalId());
                        break;
                    case "parent_id":
                        jobcodeTableJSON.put(field, this.getParentId());
                        break;
                    case "name":
                        jobcodeTableJSON.put(field, this.getName());
                        break;
                    case "active":
                        // active is written as the text "true"/"false", as the table queries
                        // compare it; is_favorite and synchronized are written as "1"/"0", as the
                        // JSON constructor expects.
                        jobcodeTableJSON.put(field, this.getActive() ? "true" : "false");
                        break;
                    case "type":
                        jobcodeTableJSON.put(field, this.getType());
                        break;
                    case "is_favorite":
                        jobcodeTableJSON.put(field, this.getIsFavorite() ? "1" : "0");
                        break;
                    case "json_object":
                        jobcodeTableJSON.put(field, this.getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        jobcodeTableJSON.put(field, DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
                        break;
                    case "synchronized":
                        jobcodeTableJSON.put(field, this.isSynchronized() ? "1" : "0");
                        break;
                    case "short_code":
                        jobcodeTableJSON.put(field, this.getShortCode());
                        break;
                    // Reached only if tableFields gains a name without a case above.
                    default:
                        String errorMessage = "JobcodeTable column (" + field + ") not being handled in getJobcodeTableJSON().";
                        TLog.error("BrivaDorJobcode", errorMessage);
                        throw new BrivaDorJobcodeException(errorMessage);
                }
            }

            return jobcodeTableJSON;
        } catch (JSONException e) {
            String errorMessage = "Exception occurred attempting to return jobcodeTableJSON data!";
            TLog.error("BrivaDorJobcode", errorMessage);
            throw new BrivaDorJobcodeException(errorMessage);
        }
    }

    /**
     * Stores a jobcode that came from sync: it marks the object synchronized, merges it into a
     * matching local row when one exists, and saves with the given mtime and validation flags.
     * Returns the row id, or -1 when the save fails or throws, because every exception is logged
     * and swallowed here.
     */
    public long upsert(Boolean shouldOverrideMtimeCheck, Boolean shouldSkipValidation) {
        boolean updateMapping = false;
        long upsertRowId = -1;

        try {
            Integer localJobcodeId = this.getLocalId();
            Integer localParentJobcodeId = this.getParentId();
            // A merge is tried only for objects with no local row yet (local id 0) whose parent is
            // resolved.
            if (localJobcodeId == 0 && localParentJobcodeId != -1) {
                // A match needs the same case-insensitive name, parent, type and active state. The
                // lookup by name and parent then fetches that row, and that lookup ignores type
                // and active.
                if (BrivaDorJobcode.doesJobcodeExist(this.getName(), localParentJobcodeId, this.getType(), this.getActive(), 0)) {
                    BrivaDorJobcode brivaDorJobcode = BrivaDorJobcode.getJobcodeByNameAndLocalParentId(this.getName(), localParentJobcodeId);
                    localJobcodeId  = brivaDorJobcode.getLocalId();
                    Integer brivadorJobcodeId = this.getDbHelper().getTsIdFromLocalId(BrivaDorJobcode.tableName, localJobcodeId);

                    // The matched row is adopted when it has no mapping entry (null) or is mapped
                    // to remote id 0; a row already mapped to another id is left alone. Example:
                    // "Paint" created under parent 3 with mapping 0 meets a server "Paint" with id
                    // 812 under the same parent, so this object takes the existing local id, and
                    // the mapping is later set to 812.
                    if (brivadorJobcodeId == null) {
                        TLog.info("BrivaDorJobcode", "BrivaDor jobcodeId is null for localParentJobcodeId: " +localParentJobcodeId+ " and localJobcodeId: " + localJobcodeId);
                        this.setLocalId(localJobcodeId);
                        updateMapping = true;
                    } else if (brivadorJobcodeId == 0) {
                        TLog.info("BrivaDorJobcode", "Duplicate jobcode detected. Performing a merge with localParentJobcodeId: " + localParentJobcodeId + " and localJobcodeId: " + localJobcodeId);
                        updateMapping = true;
                        this.setLocalId(localJobcodeId);
                    }
                }
            }

            // Server data is stored as synchronized, so the unsynchronized queries, which select
            // synchronized = 0, leave it out.
            this.setSynchronized(true);
            // Assigned users are looked up after any merge, so an adopted row keeps its existing
            // assignments.
            upsertRowId = this.save(BrivaDorJobcodeAssignment.getAssignedUserIdsForJobcode(this.getLocalId()), shouldOverrideMtimeCheck, shouldSkipValidation);

            // The mapping is rewritten only after the save, pointing the adopted local id at this
            // object's remote id.
            if (updateMapping) {
                this.getDbHelper().updateBrivadorIdInMappingTable(BrivaDorJobcode.tableName, this.getBrivadorId(), localJobcodeId);
            }

        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - upsert - Error occurred attempting to upsert jobcode: " + this.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
        }

        return upsertRowId;
    }

    /**
     * Column values for both insert and update. _id is left out, so updates reach the row only
     * through the where clause and inserts get a new row id.
     */
    private ContentValues prepJobcodeForUpsert() {
        ContentValues upsertValues = new ContentValues();
        upsertValues.put("name", this.getName());
        upsertValues.put("type", this.getType());
        upsertValues.put("short_code", this.getShortCode());
        upsertValues.put("parent_id", this.getParentId());
        // Same text and flag encodings as the table queries and toTableJSON use for active and
        // is_favorite.
        upsertValues.put("active", this.getActive() ? "true" : "false");
        upsertValues.put("is_favorite", this.getIsFavorite() ? "1" : "0");
        upsertValues.put("json_object", this.getRawApiJSONObject().toString());
        upsertValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        upsertValues.put("synchronized", this.isSynchronized());

        return upsertValues;
    }

    /**
     * Checks made whatever the active state: a known type, a parent id that is set, an existing
     * parent row when the parent is neither -1 nor 0, and an mtime. Each failure throws with a
     * message that uses the configured label.
     */
    private void validateAllFields() throws BrivaDorJobcodeException {
        String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(true);

        // An empty type gets its own message before the membership test below.
        if (this.getType().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateAllFields - The jobcode type must be set");
            throw new BrivaDorJobcodeException("Looks like you forgot to enter a "+ jobcodeLabel +" type. Please enter a "+ jobcodeLabel +" type and try again.");
        }
        if (!this.validJobcodeTypes.contains(this.getType())) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateAllFields - Invalid jobcode type selected");
            throw new BrivaDorJobcodeException("Looks like you chose an invalid "+ jobcodeLabel +" type. Please try again.");
        }

        if (this.getParentId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateAllFields - No parent id was inputted");
            throw new BrivaDorJobcodeException("Looks like didn't choose a parent id. Please fix and try again.");
        }

        // The parent's existence is proved by loading it; -1 and 0 are exempt because no row
        // stands behind them.
        if ((this.getParentId() != -1) && (this.getParentId() != 0)) {
            try {
                new BrivaDorJobcode(BrivaDorMobile.getContext(), this.getParentId());
            } catch (BrivaDorJobcodeException e) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateAllFields - Invalid parent id chosen");
                throw new BrivaDorJobcodeException("Looks like you selected a parent jobcode id that doesn't exist. Please fix and try again");
            }
        }

        if (this.getMTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateAllFields - No mtime was set");
            throw new BrivaDorJobcodeException("Looks like you didn't set the jobcode mtime. Please try again.");
        }
    }

    /**
     * Rules applied only to active jobcodes, in this order: the creation limit for new rows, a
     * name that is present and at most 64 chars, no same-name sibling, a short code of at most 16
     * letters or digits that is unique among siblings, short codes only below a parent that has
     * one, no clearing a short code while children still have one, and no clash between names and
     * short codes among siblings.
     */
    private void validateJobcodeForSaving() throws BrivaDorJobcodeException {
        if (this.getActive()) {
            String jobcodeLabel = BrivaDorJobcode.getJobcodeLabel(true);
            String parentJobcodeName = "top";
            // parentJobcodeName is used only in the final name-clash message; top-level and
            // unresolved parents show as "top".
            if (this.getParentId() > 0) {
                BrivaDorJobcode parentJobcode = new BrivaDorJobcode(this.getContext(), this.getParentId());
                parentJobcodeName = parentJobcode.getName();
            }

            // The limit applies only to new rows, so existing jobcodes can still be edited when
            // the account is at its limit.
            if (this.getLocalId() <= 0 && !BrivaDorJobcode.canStillCreateJobcodes()) {
                int maxJobcodes = Integer.valueOf(BrivaDorSetting.getSetting("general", "max_jobcodes", "-1"));

                TLog.error(super.LOG_TAG, "Attempting to create more jobcodes than account type currently allows for. Max jobcodes: " + maxJobcodes);
                throw new BrivaDorJobcodeException("Your account type only allows for " + maxJobcodes + ". Please upgrade your account.");
            }

            if (this.getName().isEmpty()) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The jobcode name must have some characters in it");
                throw new BrivaDorJobcodeException("Looks like you forgot to enter a "+ jobcodeLabel +" name. Please enter a "+ jobcodeLabel +" name and try again.");
            }

            if (this.getName().length() > BrivaDorJobcode.MAX_JOBCODE_NAME_SIZE) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The jobcode name cannot be longer than 64 characters");
                throw new BrivaDorJobcodeException("The "+ jobcodeLabel +" name cannot be longer than " + BrivaDorJobcode.MAX_JOBCODE_NAME_SIZE + " characters. Please fix and try again.");
            }

            // The duplicate check is case-insensitive and limited to the same parent, type and
            // active state. The own row is excluded by local id, so saving a jobcode again does
            // not clash with itself.
            if (BrivaDorJobcode.doesJobcodeExist(this.getName(), this.getParentId(), this.getType(), this.getActive(), this.getLocalId())){
                TLog.error(super.LOG_TAG, "Attempting to create duplicate jobcode. Name: " + this.getName() + " - parent_id: " + this.getParentId());
                throw new BrivaDorJobcodeException("The jobcode " + this.getName() + " already exists. Please fix and try again");
            }

            if (this.getShortCode().length() > BrivaDorJobcode.MAX_JOBCODE_SHORTCODE_SIZE) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code cannot be longer than 16 characters");
                throw new BrivaDorJobcodeException("The "+ jobcodeLabel +" short code cannot be longer than " + BrivaDorJobcode.MAX_JOBCODE_SHORTCODE_SIZE + " characters. Please fix and try again.");
            }

            if (!this.getShortCode().isEmpty()) {
                // matches() applies the pattern to the whole string, so "AB12" passes while "A-1"
                // and "AB 12" fail; setShortCode has already trimmed outer spaces.
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+");
                if (!pattern.matcher(this.getShortCode()).matches()) {
                    TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code can only contain letters and numbers");
                    throw new BrivaDorJobcodeException("The "+ jobcodeLabel +" short code can only contain letters and numbers. Please fix and try again.");
                }
            }

            // Short codes must be unique among rows with the same parent, compared
            // case-insensitively, so "ab" clashes with a sibling's "AB".
            if (!this.getShortCode().isEmpty() && BrivaDorJobcode.doesJobcodeShortcodeExist(this.getShortCode(), this.getParentId(), this.getLocalId())) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code (" + this.getShortCode() + ") already exist in the namespace (same parent ID)");
                throw new BrivaDorJobcodeException("The short code " + this.getShortCode() + " already exists. Please enter a different short code.");
            }

            // A child may carry a short code only when its parent has one;
            // doesJobcodeShortcodeExist(int) reports false for a parent it cannot load.
            if (!this.getShortCode().isEmpty() && this.getParentId() > 0 && !BrivaDorJobcode.doesJobcodeShortcodeExist(this.getParentId())) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The parent "+ jobcodeLabel +" must have a short code before editing " + this.getName() + " with a short code.");
                throw new BrivaDorJobcodeException("The parent "+ jobcodeLabel +" must have a short code before editing " + this.getName() + " with a short code.");
            }

            // Clearing the short code of an existing jobcode is refused while any listed child
            // still has one, which keeps the previous rule true from the other side.
            if (this.getShortCode().isEmpty() && this.getLocalId() != 0 && BrivaDorJobcode.doesJobcodeShortcodeExist(BrivaDorJobcode.getJobcodesByParentId(this.getLocalId()))) {
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - The child "+ jobcodeLabel +"'s of " + this.getName() + " must not have a short code.");
                throw new BrivaDorJobcodeException("The child "+ jobcodeLabel +"'s of " + this.getName() + " must not have a short code.");
            }

            // A short code may not equal the name of an active regular sibling, compared
            // case-insensitively.
            if (!this.getShortCode().isEmpty() && BrivaDorJobcode.doesJobcodeExist(this.getShortCode(), this.getParentId(), "regular", true, this.getLocalId())) {
                String errorMessage = "The short code conflicts with a " + jobcodeLabel + " name. Please enter a different short code.";
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - " + errorMessage);
                throw new BrivaDorJobcodeException(errorMessage);
            }

            // The reverse check: a name may not equal a sibling's short code. The message shows
            // the parent name, e.g. "top/Paint" for a top-level jobcode.
            if (BrivaDorJobcode.doesJobcodeShortcodeExist(this.getName(), this.getParentId(), this.getLocalId())) {
                String errorMessage = String.format("The " + jobcodeLabel + " \'%s/%s\' name conflicts with a short code name. Please enter a different "+ jobcodeLabel +".", parentJobcodeName, this.getName());
                TLog.error(super.LOG_TAG, "BrivaDorJobcode - validateJobcodeForSaving - " + errorMessage);
                throw new BrivaDorJobcodeException(errorMessage);
            }
        }
    }

    /**
     * Called after an insert, with the local id already set. Each listed user gets a new active,
     * unsynchronized assignment; a failing save is logged, and the remaining users are still
     * processed. With a positive id and no users, nothing is created.
     */
    private void createJobcodeAssignments(Integer[] localUserIdArray) {
        Integer localJobcodeId = this.getLocalId();

        if (localJobcodeId > 0) {
            if (localUserIdArray != null && localUserIdArray.length > 0) {
                for (Integer userId : localUserIdArray) {
                    BrivaDorJobcodeAssignment brivaDorJobcodeAssignment = new BrivaDorJobcodeAssignment(this.getContext());

                    brivaDorJobcodeAssignment.setUserId(userId)
                            .setJobcodeId(localJobcodeId)
                            .setActive(true)
                            .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                            .setSynchronized(false);

                    try {
                        brivaDorJobcodeAssignment.save();
                    } catch (BrivaDorJobcodeAssignmentException e) {
                        TLog.error("BrivaDorJobcode", "Exception saving (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        } else {
            // This branch runs when the local id is not positive. It writes a user 0 assignment,
            // which the queries in this class treat as every user through user_id IN (0, ?).
            TLog.info("BrivaDorJobcode", "Creating global jobcode assignment for jobcodeId (" + localJobcodeId + ")");
            // assign global assignment for new jobcodes without a positive local id
            BrivaDorJobcodeAssignment brivaDorJobcodeAssignment = new BrivaDorJobcodeAssignment(this.getContext());

            brivaDorJobcodeAssignment.setUserId(0)
                    .setJobcodeId(localJobcodeId)
                    .setActive(true)
                    .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                    .setSynchronized(false);

            try {
                brivaDorJobcodeAssignment.save();
            } catch (BrivaDorJobcodeAssignmentException e) {
                TLog.error("BrivaDorJobcode", "Exception saving (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Reconciles the active assignments of this jobcode with the given user ids and reuses rows
     * where possible. A row for a listed user stays, a row for an unlisted user is switched to the
     * next listed id, rows beyond the list are deleted, and ids still left get new rows. A failure
     * on one assignment is logged and the loop goes on.
     */
    private void updateJobcodeAssignments(Integer[] localUserIdArray) {
        Integer localJobcodeId = this.getLocalId();
        ArrayList<BrivaDorJobcodeAssignment> brivaDorJobcodeAssignments = BrivaDorJobcodeAssignment.getActiveJobcodeAssignments(localJobcodeId);

        if (localUserIdArray != null && localUserIdArray.length > 0) {
            ArrayList<Integer> localUserIdArrayList = new ArrayList<>(Arrays.asList(localUserIdArray));

            if (brivaDorJobcodeAssignments != null) {
                for (BrivaDorJobcodeAssignment brivaDorJobcodeAssignment : brivaDorJobcodeAssignments) {
                    // Once every listed id has been used, the remaining assignments are surplus
                    // and are deleted. Example: rows for users 2 and 8 with the list [9]: row 2 is
                    // switched to 9, which empties the list, and row 8 is then deleted.
                    if (localUserIdArrayList.isEmpty()) {
                        try {
                            brivaDorJobcodeAssignment.setSynchronized(false)
                                    .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
                            brivaDorJobcodeAssignment.delete();
                        } catch (BrivaDorJobcodeAssignmentException e) {
                            TLog.error("BrivaDorJobcode", "Exception deleting jobcode assignment (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    } else {
                        boolean foundUserMatch = false;
                        // compare existing jobcode assignments our localuserid array until we get a match
                        if (localUserIdArrayList.contains(brivaDorJobcodeAssignment.getUserId())) {
                            foundUserMatch = true;
                            // found user id, now remove it from the local user id array list so we don't try to re-add it
                            localUserIdArrayList.remove(brivaDorJobcodeAssignment.getUserId());
                        }

                        // no match found with existing assignment, so update the userid with the next available local user id
                        if (!foundUserMatch) {
                            // Reusing a row changes its user in place and marks it unsynchronized,
                            // instead of deleting it and creating another.
                            brivaDorJobcodeAssignment.setUserId(localUserIdArrayList.get(0))
                                    .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                                    .setSynchronized(false);

                            try {
                                brivaDorJobcodeAssignment.save();
                            } catch (BrivaDorJobcodeAssignmentException e) {
                                TLog.error("BrivaDorJobcode", "Exception saving (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                            }

                            localUserIdArrayList.remove(localUserIdArrayList.get(0));
                        }
                    }
                }
            }

            // More ids than existing assignments: each leftover id gets a new active assignment.
            if (!localUserIdArrayList.isEmpty()) {
                // there are still user id's in the arraylist, so we need to create additional assignments
                for (Integer userId : localUserIdArrayList) {
                    BrivaDorJobcodeAssignment brivaDorJobcodeAssignment = new BrivaDorJobcodeAssignment(this.getContext());

                    brivaDorJobcodeAssignment.setJobcodeId(localJobcodeId)
                            .setUserId(userId)
                            .setActive(true)
                            .setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
                            .setSynchronized(false);

                    try {
                        brivaDorJobcodeAssignment.save();
                    } catch (BrivaDorJobcodeAssignmentException e) {
                        TLog.error("BrivaDorJobcode", "Exception saving (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        } else {
            // no userIds were sent in, so that means this jobcode is global and we should delete all assigned jobcode assignments
            if (brivaDorJobcodeAssignments != null) {
                for (BrivaDorJobcodeAssignment brivaDorJobcodeAssignment : brivaDorJobcodeAssignments) {
                    try {
                        brivaDorJobcodeAssignment.delete();
                    } catch (BrivaDorJobcodeAssignmentException e) {
                        TLog.error("BrivaDorJobcode", "Exception deleting (" + brivaDorJobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    /**
     * Counts active rows with the given local parent id, of any type and assignment state. Returns
     * 0 on a query error, which callers read as no active children left.
     */
    private static int getAllActiveChildrenJobcodesCount(int localJobcodeId) {
        int rowCount = 0;
        String[] columns = new String[] {"COUNT(*) AS jobcode_count"};
        String whereClause = "active = ? AND parent_id = ?";
        String[] whereArgs = new String[] {"true", String.valueOf(localJobcodeId)};
        Cursor dbCursor = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, columns, whereClause, whereArgs, null);

            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    rowCount = dbCursor.getInt(dbCursor.getColumnIndex("jobcode_count"));
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllActiveChildrenJobcodesCount - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowCount;
    }

    /**
     * Sets has_children on the given row and saves it only when the value changes. Returns true
     * when no change was needed or the save worked, and false when the row cannot be loaded, fails
     * validation or does not save.
     */
    private static boolean updateJobcodeHasChildren(int localJobcodeId, boolean hasChildren, boolean fromApi) {
        boolean result = false;
        BrivaDorJobcode parentJobcode;
        try {
            parentJobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId);
        } catch (BrivaDorJobcodeException e) {
            TLog.error("BrivaDorJobcode", "Unable to get parent jobcode. Reason: " + e.getMessage());
            return result;
        }

        try {
            String errorMessage = "Unable to update parent jobcode.";

            // Skipping unchanged values also ends the chain: the parent's own save runs the
            // has_children pass for its parent, and that pass writes only on a real change.
            if (parentJobcode.getHasChildren() != hasChildren) {
                if (!hasChildren) {
                    TLog.info("BrivaDorJobcode", "We are making local jobcode id (" + localJobcodeId + ") to no longer be a parent jobcode");
                } else {
                    TLog.info("BrivaDorJobcode", "We are making local jobcode id (" + localJobcodeId + ") into a parent jobcode");
                }

                parentJobcode.setHasChildren(hasChildren);
                // The synchronized flag follows where the triggering save came from: true when the
                // child came from the API, false for device edits, so in that case the parent
                // shows up among the unsynchronized rows.
                parentJobcode.setSynchronized(fromApi);

                if (parentJobcode.save() == -1) {
                    TLog.error("BrivaDorJobcode", errorMessage);
                    return result;
                }
            }

            result = true;
        } catch (BrivaDorJobcodeException e) {
            TLog.error("BrivaDorJobcode", "Unable to update parent jobcode has_children. Reason: " + e.getMessage());
            return result;
        }

        return result;
    }

    /**
     * Returns the summed seconds for one user and jobcode over timesheets whose dates fall in the
     * inclusive range, as a string; returns "" when no timesheet matches or the query fails.
     */
    private static String getJobcodeDurationBetweenDates(String startDate, String endDate, int localUserId, int localJobcodeId) {
        Cursor dbCursor = null;
        String[] selectionArgs = new String[] {startDate, endDate, String.valueOf(localUserId), String.valueOf(localJobcodeId)};
        String result = "";
        // Running timesheets (active = 1) count from their start until now in Unix seconds;
        // finished ones use their stored duration. Example: one running for 600 s plus one
        // finished at 1800 s gives 2400.
        String query = "SELECT jobcode_id, SUM(CASE WHEN active = 1 THEN (strftime('%s', 'now') - strftime('%s', start)) ELSE duration END) AS duration FROM timesheets WHERE DATE(date) >= DATE(?) AND DATE(date) <= DATE(?) AND user_id = ? AND jobcode_id = ? GROUP BY jobcode_id";

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            if (dbCursor.moveToNext()) {
                result = dbCursor.getString(1);
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodeDurationBetweenDates - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return result;
    }

    /**
     * Rows that fail to parse are logged and skipped, so the result can be shorter than the input,
     * but it is never null.
     */
    private static ArrayList<BrivaDorJobcode> transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(ArrayList<String> jobcodeTableJSONStringArray) {
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = new ArrayList<>();

        for (String jobcodeTableJSONString : jobcodeTableJSONStringArray) {
            try {
                brivaDorJobcodes.add(new BrivaDorJobcode(BrivaDorMobile.getContext(), jobcodeTableJSONString, false));
            } catch (BrivaDorJobcodeException e) {
                TLog.error("BrivaDorJobcode", "BrivaDorJobcode - transformJobcodeTableJSONArrayToBrivaDorJobcodeArray - jobcodeJSON: " + jobcodeTableJSONString + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Returns false for a non-positive id or a row that cannot be loaded, so the visibility
     * helpers below treat id 0 as having no special type.
     */
    private static boolean matchJobcodeTypeWithLocalJobcodeId(int localJobcodeId, ArrayList<String> jobcodeTypes) {
        boolean findMatch = false;
        if (localJobcodeId > 0) {
            try {
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId);
                findMatch = (jobcodeTypes.contains(brivaDorJobcode.getType()));
            } catch (BrivaDorJobcodeException e) {
                TLog.error("BrivaDorJobcode", "BrivaDorJobcode - matchJobcodeTypeWithLocalJobcodeId (id: " + localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return findMatch;
    }

    // GETTERS AND SETTERS

    public String getName() {
        return name;
    }

    /**
     * Stores the trimmed name, which validation and the duplicate lookups use; a null name throws
     * NullPointerException from trim().
     */
    public BrivaDorJobcode setName(String name) {
        this.name = name.trim();
        this.setApiJSONObjectProperty("name", name);

        return this;
    }

    public String getType() {
        return type;
    }

    public BrivaDorJobcode setType(String type) {
        this.type = type;
        this.setApiJSONObjectProperty("type", type);

        return this;
    }

    public String getShortCode() { return this.shortCode; }

    /**
     * Trims like setName; an empty result means there is no short code, and the validation rules
     * treat it as absent.
     */
    public BrivaDorJobcode setShortCode(String shortCode) {
        this.shortCode = shortCode.trim();
        this.setApiJSONObjectProperty("short_code", shortCode);

        return this;
    }

    public Integer getParentId() {
        return parentId;
    }

    /**
     * Besides the local parent, writes the parent's remote id into the raw JSON as parent_id, or 0
     * when the parent has no mapping; -1 leaves parent_id as it was.
     * remapParentIdOfChildrenJobcode depends on calling this again once the parent has been
     * mapped.
     */
    public BrivaDorJobcode setParentId(Integer parentId) {
        this.parentId = parentId;

        if (parentId != -1) {
            Integer brivadorParentId = this.getDbHelper().getTsIdFromLocalId(BrivaDorJobcode.tableName, parentId);
            this.setApiJSONObjectProperty("parent_id", (brivadorParentId == null) ? 0 : brivadorParentId);
        }

        return this;
    }

    public boolean getActive() {
        return active;
    }

    public BrivaDorJobcode setActive(Boolean active) {
        this.active = active;
        this.setApiJSONObjectProperty("active", active);

        return this;
    }

    public boolean getHasChildren() {
        return hasChildren;
    }

    public BrivaDorJobcode setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
        this.setApiJSONObjectProperty("has_children", hasChildren);

        return this;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    /**
     * is_favorite goes into the raw JSON as the text "1" or "0"; toApiJSONObject strips it again.
     */
    public BrivaDorJobcode setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
        this.setApiJSONObjectProperty("is_favorite", isFavorite ? "1" : "0");

        return this;
    }

    public boolean getIsAssignedToAll() {
        return isAssignedToAll;
    }

    public BrivaDorJobcode setIsAssignedToAll(Boolean isAssignedToAll) {
        this.isAssignedToAll = isAssignedToAll;
        this.setApiJSONObjectProperty(this.camelToSnake("assignedToAll"), isAssignedToAll);

        return this;
    }

    public boolean getIsBillable() {
        return isBillable;
    }

    public BrivaDorJobcode setIsBillable(Boolean isBillable) {
        this.isBillable = isBillable;
        this.setApiJSONObjectProperty(this.camelToSnake("billable"), isBillable);

        return this;
    }

    public Integer getBillableRate() {
        return billableRate;
    }

    public BrivaDorJobcode setBillableRate(Integer billableRate) {
        this.billableRate = billableRate;
        this.setApiJSONObjectProperty(this.camelToSnake("billableRate"), billableRate);

        return this;
    }

    // STATIC FUNCTIONS
    public static Boolean canStillCreateJobcodes() {
        // A max_jobcodes setting of -1, which is also the default, means no limit; otherwise
        // creation stops once the active count reaches the limit. Example: with a limit of 10, 10
        // active jobcodes give false and 9 give true.
        int allowedJobcodeLimit = Integer.valueOf(BrivaDorSetting.getSetting("general", "max_jobcodes", "-1"));
        Boolean retVal = true;

        if (allowedJobcodeLimit != -1) {
            retVal = (BrivaDorJobcode.getAllActiveJobcodesCount() >= allowedJobcodeLimit) ? false : true;
        }

        return retVal;
    }

    /**
     * Returns true when a row with the same case-insensitive name, parent, type and active text
     * exists. A positive excludingJobcodeId leaves that row out. Query errors are logged and read
     * as false.
     */
    public static boolean doesJobcodeExist(String jobcodeName, int localParentJobcodeId, String jobcodeType, boolean isActive, int excludingJobcodeId) {
        String whereClause = "UPPER(name) = UPPER(?) AND parent_id = ? AND type = ? AND active = ?";
        String[] whereArgs = new String[]{jobcodeName, String.valueOf(localParentJobcodeId), jobcodeType, isActive ? "true" : "false"};
        Cursor dbCursor = null;

        if (excludingJobcodeId > 0) {
            whereClause += " AND _id != ?";
            whereArgs = new String[]{jobcodeName, String.valueOf(localParentJobcodeId), jobcodeType, isActive ? "true" : "false", String.valueOf(excludingJobcodeId)};
        }

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, null, whereClause, whereArgs, null);
            int count = dbCursor.getCount();

            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - doesJobcodeExist - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return false;
    }

    /**
     * Returns true as soon as one listed jobcode with a non-zero local id has a short code; an
     * empty list gives false.
     */
    public static boolean doesJobcodeShortcodeExist(ArrayList<BrivaDorJobcode> localJobcodes) {
        boolean found = false;
        if (localJobcodes.size() > 0) {
            for (BrivaDorJobcode jobcode : localJobcodes) {
                if (jobcode.getLocalId() != 0) {
                    found = BrivaDorJobcode.doesJobcodeShortcodeExist(jobcode.getLocalId());

                    if (found) {
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Loads the row by local id again and reports whether its stored short code is non-empty;
     * non-positive ids and rows that fail to load give false.
     */
    public static boolean doesJobcodeShortcodeExist(int localJobcodeId) {
        boolean found = false;

        if (localJobcodeId > 0) {
            try {
                BrivaDorJobcode jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId);

                if (jobcode.getShortCode().length() > 0) {
                    found = true;
                }
            } catch (BrivaDorJobcodeException e) {}
        }

        return found;
    }

    /**
     * Checks whether a short code exists among the rows of one parent, using the lookup below.
     */
    public static boolean doesJobcodeShortcodeExist(String shortCode, int localJobcodeParentId, int excludingJobcodeId) {
        return (BrivaDorJobcode.getJobcodeByShortcodeAndLocalParentId(shortCode, localJobcodeParentId, excludingJobcodeId) != null);
    }

    /**
     * Case-insensitive short-code lookup within one parent that skips excludingJobcodeId when it
     * is positive. Returns null when nothing matches or the query fails; with several matches, the
     * last row read wins.
     */
    public static BrivaDorJobcode getJobcodeByShortcodeAndLocalParentId(String shortCode, int localJobcodeParentId, int excludingJobcodeId) {
        BrivaDorJobcode jobcode = null;
        String[] columns = new String[]{"_id"};
        String whereClause = "UPPER(short_code) = UPPER(?) AND parent_id = ?";
        String[] whereArgs = new String[]{shortCode, String.valueOf(localJobcodeParentId)};
        Cursor dbCursor = null;

        if (excludingJobcodeId > 0) {
            whereClause += " AND _id != ?";
            whereArgs = new String[]{shortCode, String.valueOf(localJobcodeParentId), String.valueOf(excludingJobcodeId)};
        }

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, columns, whereClause, whereArgs, null);
            int count = dbCursor.getCount();

            if (count > 0) {
                while (dbCursor.moveToNext()) {
                    jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(),
                            dbCursor.getInt(dbCursor.getColumnIndex("_id"))
                    );
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodeByShortcodeAndLocalParentId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return jobcode;
    }

    /**
     * Converts each jobcode to its table-row JSON string; the first failure stops the loop with
     * the exception from toTableJSON.
     */
    public static ArrayList<String> transformBrivaDorJobcodeArrayToStringArray(ArrayList<BrivaDorJobcode> brivadorJobcodeArrayList) throws BrivaDorJobcodeException {
        ArrayList<String> jobcodesStringArray = new ArrayList<>();

        for (BrivaDorJobcode brivadorJobcode : brivadorJobcodeArrayList) {
            jobcodesStringArray.add(brivadorJobcode.toTableJSON().toString());
        }

        return jobcodesStringArray;
    }

    /**
     * Selects rows with synchronized = 0 and the given active text. It then keeps only unmapped
     * rows (remote id 0) when mapped is false, or only mapped rows when it is true. Unlike the
     * other finders, it rethrows errors as jobcode exceptions instead of returning null.
     */
    public static ArrayList<BrivaDorJobcode> getAllUnsynchronizedJobcodes(boolean active, boolean mapped) throws BrivaDorJobcodeException {
        String whereClause = "synchronized = ? AND active = ?";
        String[] whereArgs = new String[]{"0", active ? "true" : "false"};
        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, null, whereClause, whereArgs, null);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));

            ArrayList<BrivaDorJobcode> filteredTSheetJobcodes = new ArrayList<>();
            for (BrivaDorJobcode brivaDorJobcode : brivaDorJobcodes) {
                if ((!mapped && brivaDorJobcode.getBrivadorId() == 0) || (mapped && brivaDorJobcode.getBrivadorId() != 0)) {
                    filteredTSheetJobcodes.add(brivaDorJobcode);
                }
            }

            brivaDorJobcodes = filteredTSheetJobcodes;
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllUnsynchronizedJobcodes - stackTrace: \n" + Log.getStackTraceString(e));

            throw new BrivaDorJobcodeException(e.getMessage());
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Returns inactive, mapped, unsynchronized rows, minus any whose parent is also in that set.
     * Example: deleted parent 4 and deleted child 9 under 4 yield only 4.
     */
    public static ArrayList<BrivaDorJobcode> getAllUnsynchronizedDeletedJobcodes() throws BrivaDorJobcodeException {
        ArrayList<BrivaDorJobcode> allUnsynchronizedDeletedTSheetJobcodes = BrivaDorJobcode.getAllUnsynchronizedJobcodes(false, true);
        ArrayList<BrivaDorJobcode> correctedJobcodes = new ArrayList<>();

        if (allUnsynchronizedDeletedTSheetJobcodes != null) {
            // walk through all deleted jobcodes and their id's, but if their parent is also deleted don't include it because we're going to walk through those code path eventually and the parent jobcode will mark the children as deleted
            for (BrivaDorJobcode brivaDorJobcode : allUnsynchronizedDeletedTSheetJobcodes) {
                int parentJobcodeId = brivaDorJobcode.getParentId();
                // Top-level rows are always kept; a child is dropped only when its parent's local
                // id is among the deleted rows.
                if (parentJobcodeId != 0) {
                    boolean parentIsDeleted = false;
                    for (BrivaDorJobcode brivaDorJobcodeParent : allUnsynchronizedDeletedTSheetJobcodes) {
                        if (brivaDorJobcodeParent.getLocalId() == parentJobcodeId) {
                            parentIsDeleted = true;
                            break;
                        }
                    }

                    if (!parentIsDeleted) {
                        correctedJobcodes.add(brivaDorJobcode);
                    }
                } else {
                    correctedJobcodes.add(brivaDorJobcode);
                }
            }
        }

        return correctedJobcodes;
    }

    /**
     * Active rows that have a remote id and are unsynchronized.
     */
    public static ArrayList<BrivaDorJobcode> getAllUnsynchronizedEditedJobcodes() throws BrivaDorJobcodeException {
        return BrivaDorJobcode.getAllUnsynchronizedJobcodes(true, true);
    }

    /**
     * Active, unsynchronized rows with remote id 0.
     */
    public static ArrayList<BrivaDorJobcode> getAllUnsynchronizedNewJobcodes() throws BrivaDorJobcodeException {
        return BrivaDorJobcode.getAllUnsynchronizedJobcodes(true, false);
    }

    /**
     * New jobcodes that can be sent now: top-level ones (local parent 0 and JSON parent_id 0) and
     * any whose JSON parent_id already holds a remote id. A child whose local parent has no
     * mapping still has parent_id 0 in its JSON, so it waits until the parent is mapped and the
     * child's parent is set again.
     */
    public static ArrayList<BrivaDorJobcode> getAllUnsynchronizedNewJobcodesForMultiLevelSyncing() throws BrivaDorJobcodeException {
        ArrayList<BrivaDorJobcode> allUnsynchronizedNewJobcodesForMultiLevelSyncing = new ArrayList<>();
        ArrayList<BrivaDorJobcode> allUnsynchronizedNewBrivaDorJobcodes = BrivaDorJobcode.getAllUnsynchronizedNewJobcodes();

        for (BrivaDorJobcode brivaDorJobcode : allUnsynchronizedNewBrivaDorJobcodes) {
            try {
                JSONObject jobcodeJSONObject = brivaDorJobcode.getRawApiJSONObject();
                // A row whose JSON lacks a numeric parent_id is logged and left out.
                if ((brivaDorJobcode.getParentId() == 0 && jobcodeJSONObject.getInt("parent_id") == 0) || (jobcodeJSONObject.getInt("parent_id") > 0)) {
                    allUnsynchronizedNewJobcodesForMultiLevelSyncing.add(brivaDorJobcode);
                }
            } catch (JSONException e) {
                TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllUnsynchronizedNewJobcodesForMultiLevelSyncing - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return allUnsynchronizedNewJobcodesForMultiLevelSyncing;
    }
    
    /**
     * Favorites visible to the user: active favorites with an active assignment to that user or to
     * everyone (user 0), sorted by name without regard to case. Returns null on a query error.
     */
    public static ArrayList<BrivaDorJobcode> getJobcodeFavorites(int localUserId) {
        String query = "SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE _id IN";
        query += " (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true' AND jobcode_assignments.user_id IN (0, ?))";
        query += " AND is_favorite = 1 AND active = 'true'";
        query += " ORDER BY name COLLATE NOCASE";

        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;
        String[] selectionArgs = new String[]{String.valueOf(localUserId)};

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodeFavorites - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Builds the path from the root down to the jobcode by walking the parent ids, with " › "
     * between names. Example: jobcode 5 "Paint" under 2 "House" under top level gives "House ›
     * Paint", or just "House" without the leaf.
     */
    public static String getJobcodeFullPath(int localJobcodeId, boolean includeLeafJobcodeItem) {
        String jobcodeFullPath = "";
        int parentJobcodeId = localJobcodeId;

        try {
            while (parentJobcodeId > 0) {
                BrivaDorJobcode jobcode;
                try {
                    jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), parentJobcodeId);
                } catch (BrivaDorJobcodeException e) {
                    // If a row on the chain fails to load, the fixed text "Shift Total" is
                    // returned instead of a partial path.
                    TLog.error("BrivaDorJobcode", "Unable to get the full jobcode path for jobcode id: " + localJobcodeId + ". Parent jobcode id: " + parentJobcodeId + ". Returning 'Shift Total'.");
                    return "Shift Total";
                }

                if (includeLeafJobcodeItem || parentJobcodeId != localJobcodeId) {
                    String currentJobcodeName = jobcode.getName();
                    jobcodeFullPath = currentJobcodeName + " › " + jobcodeFullPath;
                }

                parentJobcodeId = jobcode.getParentId();
            }

            if (! jobcodeFullPath.isEmpty()) {
                // Each name adds three trailing characters (space, separator, space), so the last
                // three are cut. Id 0 with the leaf wanted gives "Shift Total"; id 0 without it,
                // or a top-level leaf without it, gives "".
                jobcodeFullPath = jobcodeFullPath.substring(0, jobcodeFullPath.length() - 3);
            } else if (localJobcodeId == 0 && includeLeafJobcodeItem) {
                jobcodeFullPath = "Shift Total";
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Unable to get the full jobcode path for jobcode id: " + localJobcodeId + ". Parent jobcode id: " + parentJobcodeId);
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodeFullPath - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return jobcodeFullPath;
    }

    /**
     * Lists each jobcode the user has timesheets for in the date range, with its summed duration,
     * longest first. Each jobcode costs one more query through getJobcodeDurationBetweenDates.
     */
    public static ArrayList<HashMap<String, String>> getAllJobcodeDurationsBetweenDates(String startDate, String endDate, int localUserId) {
        ArrayList<HashMap<String, String>> hashMapArray = new ArrayList<>();
        Cursor dbCursor = null;
        String[] selectionArgs = new String[] {startDate, endDate, String.valueOf(localUserId)};
        String query = "SELECT jobcode_id FROM timesheets WHERE DATE(date) >= DATE(?) AND DATE(date) <= DATE(?) AND user_id = ? GROUP BY jobcode_id";

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);
            while (dbCursor.moveToNext()) {
                HashMap<String, String> hash = new HashMap<>();

                String jobCode = dbCursor.getString(0);
                String duration = BrivaDorJobcode.getJobcodeDurationBetweenDates(startDate, endDate, localUserId, Integer.parseInt(jobCode));

                hash.put("jobcode_id", jobCode);
                hash.put("duration", duration);
                hashMapArray.add(hash);
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllJobcodeDurationsBetweenStartDates - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Sorts by duration parsed as int, largest first, so durations 300 and 1200 come out as
        // 1200, then 300.
        Collections.sort(hashMapArray, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> obj1, HashMap<String, String> obj2) {
                int duration1 = Integer.parseInt(obj1.get("duration"));
                int duration2 = Integer.parseInt(obj2.get("duration"));
                return (duration1 == duration2) ? 0 : (duration1 > duration2) ? -1 : 1;
            }
        });

        return hashMapArray;
    }

    /**
     * Active regular children of a parent that have at least one active assignment for any user,
     * sorted by name without regard to case; null on a query error. delete and
     * remapParentIdOfChildrenJobcode act only on these children.
     */
    public static ArrayList<BrivaDorJobcode> getJobcodesByParentId(Integer localParentJobcodeId) {
        String query = "SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE _id IN";
        query += " (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true')";
        query += " AND parent_id = ? AND type = 'regular' AND active = 'true' ORDER BY name COLLATE NOCASE";

        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;
        String [] selectionArgs = new String[]{String.valueOf(localParentJobcodeId)};

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getDb().rawQuery(query, selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodesByParentId - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * One page of active regular children of a parent that are assigned to the user or to
     * everyone. SQLite reads LIMIT ?, ? as offset, then row count, so offset 20 and limit 20 give
     * rows 21 to 40. Returns null on a query error.
     */
    public static ArrayList<BrivaDorJobcode> getUserAssignedJobcodes(int localUserId, int parentJobcodeId, int offset, int limit) {
        String query = "SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE _id IN";
        query += " (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true' AND jobcode_assignments.user_id IN (0, ?))";
        query += " AND parent_id = ? AND type = 'regular' AND active = 'true'";
        query += " ORDER BY name COLLATE NOCASE";
        query += " LIMIT ?, ?";

        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;
        String[] selectionArgs = new String[]{
                String.valueOf(localUserId),
                String.valueOf(parentJobcodeId),
                String.valueOf(offset),
                String.valueOf(limit)
        };

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getUserAssignedJobcodes - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Counts the same rows as getUserAssignedJobcodes without paging, and returns 0 on error. The
     * parent argument comes first in the signature, while selectionArgs puts the user id first to
     * match the query.
     */
    public static int getUserAssignedJobcodesCount(int localParentJobcodeId, int localUserId) {
        int rowCount = 0;
        String query = "SELECT COUNT(_id) as jobcode_count FROM " + BrivaDorJobcode.tableName + " WHERE _id IN";
        query += " (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true' AND jobcode_assignments.user_id IN (0, ?))";
        query += " AND parent_id = ? AND type = 'regular' AND active = 'true'";
        String[] selectionArgs = new String[]{String.valueOf(localUserId), String.valueOf(localParentJobcodeId)};
        Cursor dbCursor = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, selectionArgs);

            while (dbCursor.moveToNext()) {
                rowCount = dbCursor.getInt(dbCursor.getColumnIndex("jobcode_count"));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getUserAssignedJobcodesCount - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowCount;
    }

    /**
     * Searches all levels for active jobcodes assigned to the user or to everyone whose name
     * contains the filter text. Regular types are always included, and pto and break types are
     * added on request. Paged like getUserAssignedJobcodes; null on error.
     */
    public static ArrayList<BrivaDorJobcode> getFilteredAssignedJobcodes(int localUserId, String filteredJobcodeName, int offset, int limit, boolean shouldIncludePtoJobcodes, boolean shouldIncludeBreakJobcodes) {
        String query = "SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE _id IN";
        query += " (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true' AND jobcode_assignments.user_id IN (0, ?))";
        query += " AND (type = 'regular'";
        // The optional types are joined with OR inside the parentheses opened above, so the active
        // and name conditions apply to every type.
        if (shouldIncludePtoJobcodes) {
            query += " OR type = 'pto'";
        }
        if (shouldIncludeBreakJobcodes) {
            query += " OR type = 'paid_break' OR type = 'unpaid_break'";
        }
        query += ") AND active = 'true' AND LOWER(name) LIKE ?";
        query += " ORDER BY name COLLATE NOCASE";
        query += " LIMIT ?, ?";

        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;
        String[] selectionArgs = new String[]{
                String.valueOf(localUserId),
                "%" + filteredJobcodeName + "%",
                String.valueOf(offset),
                String.valueOf(limit)
        };

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getDb().rawQuery(query, selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getUserAssignedJobcodes - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * All rows of one type regardless of assignments, optionally only the active ones; null on a
     * query error.
     */
    public static ArrayList<BrivaDorJobcode> getJobcodesByType(String jobcodeType, Boolean activeOnly) {
        String whereClause = "type = ?";
        String[] whereArgs = new String[]{jobcodeType};
        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;
        String orderBy = "name COLLATE NOCASE";

        if (activeOnly) {
            whereClause = whereClause + " AND active = ?";
            whereArgs = new String[]{jobcodeType, "true"};
        }

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, null, whereClause, whereArgs, orderBy);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodesByType - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Case-insensitive name lookup within one parent that ignores type and active state. The last
     * matching row read wins, and null means no match or a query error.
     */
    public static BrivaDorJobcode getJobcodeByNameAndLocalParentId(String jobcodeName, int localJobcodeParentId) {
        BrivaDorJobcode jobcode = null;
        String[] columns = new String[]{"_id"};
        String whereClause = "UPPER(name) = UPPER(?) AND parent_id = ?";
        String[] whereArgs = new String[]{jobcodeName, String.valueOf(localJobcodeParentId)};
        Cursor dbCursor = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, columns, whereClause, whereArgs, null);
            int count = dbCursor.getCount();

            if (count > 0) {
                while (dbCursor.moveToNext()) {
                    jobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(),
                            dbCursor.getInt(dbCursor.getColumnIndex("_id"))
                    );
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodeByNameAndLocalParentId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return jobcode;
    }

    /**
     * Every row with the given local parent, of any type, active state or assignment; null on a
     * query error. Called with -1 to find rows whose parent is still unresolved.
     */
    public static ArrayList<BrivaDorJobcode> getJobcodesWithParentId(Integer localJobcodeParentId) {
        // no mapping check - we want to get all records back regardless so we can update them and assign records to the right parent jobcode
        String [] selectionArgs = new String[]{String.valueOf(localJobcodeParentId)};
        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getDb().rawQuery("SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE parent_id = ?", selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getJobcodesWithParentId - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Local ids of every row of the given type, active or not; empty on a query error.
     */
    public static ArrayList<Integer> getAllJobcodeIdsWithType(String jobcodeType) {
        ArrayList<Integer> jobcodeIds = new ArrayList<Integer>();
        String[] columns = new String[]{"_id"};
        String whereClause = "type = ?";
        String[] whereArgs = new String[]{jobcodeType};
        Cursor dbCursor = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, columns, whereClause, whereArgs, null);

            while (dbCursor.moveToNext()) {
                jobcodeIds.add(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllJobcodeIdsWithType - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return jobcodeIds;
    }

    /**
     * Rows of one type with at least one active assignment, optionally only active rows, sorted by
     * name without regard to case; null on a query error.
     */
    public static ArrayList<BrivaDorJobcode> getAssignedJobcodesByType(String jobcodeType, Boolean activeOnly) {
        String selectionClause = "SELECT * FROM " + BrivaDorJobcode.tableName + " WHERE _id IN (SELECT jobcode_id FROM jobcode_assignments WHERE jobcode_assignments.active = 'true') AND type = ?";
        String[] selectionArgs = new String[]{jobcodeType};
        Cursor dbCursor = null;
        ArrayList<BrivaDorJobcode> brivaDorJobcodes = null;

        if (activeOnly) {
            selectionClause = selectionClause + " AND active = ?";
            selectionArgs = new String[]{jobcodeType, "true"};
        }

        selectionClause = selectionClause + " ORDER BY name COLLATE NOCASE";

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getDb().rawQuery(selectionClause, selectionArgs);

            brivaDorJobcodes = BrivaDorJobcode.transformJobcodeTableJSONArrayToBrivaDorJobcodeArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor));
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAssignedJobcodesByType - stackTrace: \n" + Log.getStackTraceString(e));
            brivaDorJobcodes = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return brivaDorJobcodes;
    }

    /**
     * Counts active rows of every type; canStillCreateJobcodes compares it with max_jobcodes.
     * Returns 0 on a query error.
     */
    public static int getAllActiveJobcodesCount() {
        int rowCount = 0;
        String[] columns = new String[] {"COUNT(*) AS jobcode_count"};
        String whereClause = "active = ?";
        String[] whereArgs = new String[] {"true"};
        Cursor dbCursor = null;

        try {
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorJobcode.tableName, columns, whereClause, whereArgs, null);
            while (dbCursor.moveToNext()) {
                rowCount = dbCursor.getInt(dbCursor.getColumnIndex("jobcode_count"));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorJobcode", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorJobcode", "BrivaDorJobcode - getAllActiveJobcodesCount - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowCount;
    }

    /**
     * Reads has_children from the stored raw JSON rather than from the field; false for id 0, a
     * missing row or a missing key.
     */
    public static boolean isParentJobcode(int localJobcodeId) {
        boolean result = false;

        if (localJobcodeId != 0) {
            try {
                BrivaDorJobcode parentJobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId);
                JSONObject jobcodeJSON = parentJobcode.getRawApiJSONObject();
                result = jobcodeJSON.getBoolean("has_children");
            } catch (Exception e) {
                TLog.error("BrivaDorJobcode", "BrivaDorJobcode - updateJobcodeHasChildren - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Joins the short codes from the root down to the given jobcode, with no separators. Example:
     * 7 with "B" under 3 with "A" under top level gives "AB". Any failure to load a row gives "".
     */
    public static String getParentShortcodeString(int parentJobcodeId) {
        String shortcodeString;

        try {
            shortcodeString = "";
            while (parentJobcodeId != 0) {
                BrivaDorJobcode parentJobcode = new BrivaDorJobcode(BrivaDorMobile.getContext(), parentJobcodeId);
                shortcodeString = parentJobcode.getShortCode() + shortcodeString;
                parentJobcodeId = parentJobcode.getParentId();
            }
        } catch (Exception e) {
            TLog.info("BrivaDorJobcode", "BrivaDorJobcode - getParentShortcodeString - stacktrace: \n" + Log.getStackTraceString(e));
            shortcodeString = "";
        }

        return shortcodeString;
    }

    /**
     * Reads the general jc_label setting and falls back to "Jobcode"; lowercasing uses Locale.US,
     * so the result does not change with the device language.
     */
    public static String getJobcodeLabel(boolean toLowerCase) {
        String value;

        if (BrivaDorSetting.getSetting("general", "jc_label") != null) {
            value = BrivaDorSetting.getSetting("general", "jc_label").getValue();
        } else {
            value = "Jobcode";
        }

        if (value != null && toLowerCase) {
            value = value.toLowerCase(Locale.US);
        }

        return value;
    }

    /**
     * Paid breaks with an active assignment, followed by unpaid ones. Each group is sorted by name
     * on its own, so the combined list is not sorted as a whole. Never null.
     */
    public static ArrayList<BrivaDorJobcode> getManualBreakJobcodes(Boolean activeOnly) {
        ArrayList<BrivaDorJobcode> breaksArray = BrivaDorJobcode.getAssignedJobcodesByType("paid_break", activeOnly);
        if (breaksArray == null) {
            breaksArray = new ArrayList<BrivaDorJobcode>();
        }

        ArrayList<BrivaDorJobcode> unpaidBreaks = BrivaDorJobcode.getAssignedJobcodesByType("unpaid_break", activeOnly);
        if (unpaidBreaks != null) {
            breaksArray.addAll(unpaidBreaks);
        }

        return breaksArray;
    }

    /**
     * Calls setParentId again with the same local parent on each listed child and saves it, so the
     * children pick up the parent's remote id as parent_id in their JSON once the parent is
     * mapped. Stops and returns false at the first failing save.
     */
    public static boolean remapParentIdOfChildrenJobcode(Integer localJobcodeId) throws BrivaDorJobcodeException {
        ArrayList<BrivaDorJobcode> brivadorJobcodes = BrivaDorJobcode.getJobcodesByParentId(localJobcodeId);

        if (brivadorJobcodes != null) {
            for (BrivaDorJobcode brivadorJobcode : brivadorJobcodes) {
                try {
                    brivadorJobcode.setParentId(localJobcodeId);
                    brivadorJobcode.save();
                } catch (BrivaDorJobcodeException e) {
                    TLog.error("BrivaDorJobcode", "BrivaDorJobcode - remapParentIdOfChildrenJobcode - jobcodeJSON: " + brivadorJobcode.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Resolves rows left with parent -1 by mapping the remote parent_id kept in their raw JSON to
     * a local id. Rows whose parent is still unmapped are skipped and do not cause false; a
     * failing save or any exception stops the pass with false.
     */
    public static boolean fixJobcodeParentIdsFromSyncOperation() {
        boolean result = false;

        ArrayList<BrivaDorJobcode> jobcodes = BrivaDorJobcode.getJobcodesWithParentId(-1);
        if (jobcodes != null) {
            for (BrivaDorJobcode jobcode : jobcodes) {
                try {
                    Integer parentId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(BrivaDorJobcode.tableName, jobcode.getRawApiJSONObject().getInt("parent_id"));

                    if (parentId != null) {
                        jobcode.setParentId(parentId);

                        long saveResult = jobcode.save();
                        if (saveResult == -1) {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    TLog.error("BrivaDorJobcode", "BrivaDorJobcode - fixJobcodeParentIdsFromSync - jobcodeJSON: " + jobcode.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * True when the row with this local id has exactly this type; false for id 0 or a row that
     * cannot be loaded.
     */
    public static boolean isJobcodeTypeOf(String jobcodeType, int localJobcodeId) {
        ArrayList<String> jobcodeTypes = new ArrayList<>();
        jobcodeTypes.add(jobcodeType);

        return BrivaDorJobcode.matchJobcodeTypeWithLocalJobcodeId(localJobcodeId, jobcodeTypes);
    }

    /**
     * GPS location is hidden for break and pto jobcodes; id 0 or a row that cannot be loaded
     * counts as visible.
     */
    public static boolean isGpsLocationVisibleWithLocalJobcodeId(int localJobcodeId) {
        ArrayList<String> jobcodeBreakTypes = new ArrayList<>();
        jobcodeBreakTypes.add("paid_break");
        jobcodeBreakTypes.add("unpaid_break");
        jobcodeBreakTypes.add("pto");

        return !BrivaDorJobcode.matchJobcodeTypeWithLocalJobcodeId(localJobcodeId, jobcodeBreakTypes);
    }

    /**
     * True only for rows of type paid_break or unpaid_break.
     */
    public static boolean isManualBreakJobcode(int localJobcodeId) {
        ArrayList<String> jobcodeBreakTypes = new ArrayList<>();
        jobcodeBreakTypes.add("paid_break");
        jobcodeBreakTypes.add("unpaid_break");

        return BrivaDorJobcode.matchJobcodeTypeWithLocalJobcodeId(localJobcodeId, jobcodeBreakTypes);
    }

    /**
     * Custom fields are hidden for paid_break, unpaid_break and pto rows. Each check loads the row
     * again, so this costs up to three reads.
     */
    public static boolean areCustomFieldsVisibleWithLocalJobcodeId(int localJobcodeId) {
        return !BrivaDorJobcode.isJobcodeTypeOf("paid_break", localJobcodeId)
                && !BrivaDorJobcode.isJobcodeTypeOf("unpaid_break", localJobcodeId)
                && !BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId);
    }
}
