package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorJobcodeAssignmentException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves records between the BrivaDor API and the local database. Remote ids are linked to local row
 * ids through the "mapping" table, keyed by local_tablename, local_id and x_id.
 */
public class BrivaDorAPISyncEngine {
    public final String LOG_TAG = this.getClass().getName();
    private Context context;
    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;
    private DateTimeHelper dateTimeHelper = null;

    /**
     * Pulls one user and any groups in supplemental_data into the local database. Groups are
     * written first, then users. Returns false on a request IOException, a failed group insert or
     * a failed user upsert. It throws on a failed group update or malformed JSON. Rows written
     * before a failure stay written.
     */
    public Boolean syncDownUser(Integer brivadorUserId) throws Exception {
        HashMap<String, String> userParams = new HashMap<String, String>();
        userParams.put("ids", String.valueOf(brivadorUserId));
        JSONObject response = null;
        String itemId;
        Iterator<String> itemIds;
        JSONObject resultsObject, entry;
        try{
            BrivaDorAPI api = new BrivaDorAPI(context);
            response = (JSONObject) api.apiGet("users", userParams);
        } catch (IOException e) {
            //problem doing the API request. Probably due to a timeout, log this otherwise we'll get outta here
            TLog.logSyncError(context,
                    LOG_TAG,
                    "Problem when calling api, possibly a network timeout or something, quitting this sync attempt => " + e.getMessage(),
                    null,
                    response,
                    "down",
                    "users");
            // Response is still null here, since the assignment never completed.
            return false;
        }

        //check for groups in supplemental data and update locally
        if(response.has("supplemental_data") && response.getJSONObject("supplemental_data").has("groups")) {
            JSONObject supplementalDataObject = response.getJSONObject("supplemental_data");
            JSONObject groupsObject = supplementalDataObject.getJSONObject("groups");
            itemIds = groupsObject.keys();
            while(itemIds.hasNext()) {
                itemId = itemIds.next();
                entry = (JSONObject) groupsObject.get(itemId);
                //grab the group related to this record
                ContentValues insertValues = prepGroupsForUpsert(entry);
                // Zero means no mapping was found. A failed mapping query is only logged and also
                // leaves zero, so the group then goes down the insert path.
                int localId = 0;
                String[] columns = {"local_id", "x_id"};
                String[] selectionArgs = {"groups", itemId};
                Cursor localIdsCursor = null;
                try {
                    localIdsCursor = db.query("mapping", columns, "local_tablename = ? AND x_id = ?", selectionArgs, null);
                    // If several mapping rows match, the last one read wins.
                    while (localIdsCursor.moveToNext()) {
                        localId = localIdsCursor.getInt(localIdsCursor.getColumnIndex("local_id"));
                    }
                } catch (Exception e) {
                    TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, response, "down", "user");
                } finally {
                    if (localIdsCursor != null) {
                        localIdsCursor.close();
                    }
                }

                if (localId == 0) {
                    //insert
                    long createdItemId = db.insert("groups", insertValues);
                    if (createdItemId == -1) {
                        TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to groups", null, response, "down", "users");
                        return false;
                    } else {
                        // The group key must be numeric, or Integer.valueOf throws out of this
                        // method after the row was already inserted.
                        db.createMapping("groups", Integer.valueOf(itemId), (int) createdItemId);
                        TLog.debug(LOG_TAG, "Sync - created new entry in table (groups) with id " + createdItemId + " and mapped it to BrivaDor id " + itemId);
                    }
                } else {
                    // update
                    try {
                        //check if this record has been updated on the device more recently than what the API just told us
                        HashMap<String, String> conflictedRecord = getMoreRecentModifiedRecordOnDevice("groups", localId, insertValues);
                        // Null means the device copy is not newer. Otherwise the local edits are
                        // kept and the server values are dropped.
                        if (conflictedRecord == null) {
                            db.update("groups", insertValues, "_id = ?", new String[]{String.valueOf(localId)});
                        } else {
                            TLog.debug(LOG_TAG, "Skipping update of local record id " + localId + "(groups), it's been modified more recently on the device. local mtime: " + conflictedRecord.get("mtime") + ", remote mtime: " + insertValues.getAsString("mtime"));
                        }
                        TLog.debug(LOG_TAG, "Sync - edited entry in table groups with local id " + localId + " and BrivaDor id of " + itemId);
                    } catch (Exception e) {
                        TLog.logSyncError(context, LOG_TAG, "PROBLEM with update: " + e.getMessage(), null, response, "down", "users");
                        TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, response, "down", "users");
                        // Unlike an insert failure, which returns false, an update failure aborts
                        // the sync by throwing.
                        throw new Exception("PROBLEM with update to mapping: " + e.getMessage());
                    }
                }
            }
        }

        //handles the results now that we've made sure to get groups from supplemental data
        resultsObject = response.getJSONObject("results");
        JSONObject newUserJSONObject;
        JSONObject usersEntry = resultsObject.getJSONObject("users");
        itemIds = usersEntry.keys();
        while (itemIds.hasNext()) {
            itemId = itemIds.next();
            newUserJSONObject = (JSONObject) usersEntry.get(itemId);
            BrivaDorUser user = new BrivaDorUser(context, newUserJSONObject.toString(), true);
            long resultId = user.upsert();
            // An upsert result of -1 means failure. The remaining users are skipped, but groups
            // and earlier users already stored are kept.
            if (resultId == -1) {
                TLog.logSyncError(context,
                        LOG_TAG,
                        "PROBLEM with insert to users",
                        null,
                        response,
                        "down",
                        "users");
                return false;
            }
        }

        //everything went ok (we made it here), return true
        return true;
    }



    /**
     * Applies a timesheet from the API to the existing local row localId. It creates the
     * remote-to-local mapping if none exists, translates jobcode, user and custom field ids to
     * local ids, and saves through the regular or manual path. Returns false if the save is
     * rejected. It throws if the mapping insert throws or a required JSON key is missing.
     */
    private Boolean updateLocalTimesheetRecord(Integer localId, JSONObject timesheetJSONObject) throws Exception {
        //grab the ts_id related to this local record
        Integer ts_id = db.getTsIdFromLocalId("timesheets", localId);
        // Null means this local row has no mapping yet, as happens for a record first created on
        // the device.
        if (ts_id == null) {
            TLog.debug(LOG_TAG, "No mapping yet exists, so going to create it. x_id:" + timesheetJSONObject.getString("id") + ", local_id:" + localId);
            //create the mapping
            ContentValues insertValues = new ContentValues();
            insertValues.put("x_id", timesheetJSONObject.getString("id"));
            insertValues.put("local_id", localId);
            insertValues.put("local_tablename", "timesheets");
            try {
                db.insert("mapping", insertValues);
                TLog.debug(LOG_TAG, "Mapped local timesheet id " + localId + " to BrivaDor id " + timesheetJSONObject.getString("id"));
            } catch (Exception e) {
                JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(context, LOG_TAG, "PROBLEM with mapping insert: " + e.getMessage() + " :: " + "timesheets" + " :: " + insertValues.toString(), null, exceptionJSON, null, null);
                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - updateLocalTimesheetRecord - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, null);
                throw new Exception("PROBLEM with insert to mapping: " + e.getMessage());
            }
        }

        //remove the _status_(code/message/extra) fields from the JSONObject before saving it
        timesheetJSONObject.remove("_status_code");
        timesheetJSONObject.remove("_status_message");
        timesheetJSONObject.remove("_status_extra");

        //get the local ids for the jobcode and the user
        Integer localJobcodeId = db.getLocalIdFromTsId("jobcodes", timesheetJSONObject.getInt("jobcode_id"));
        Integer localUserId = db.getLocalIdFromTsId("users", timesheetJSONObject.getInt("user_id"));

        //set customfields to a hashmap
        String customFieldsString = timesheetJSONObject.getString("customfields");
        HashMap<Integer, String> customFields = new HashMap<Integer, String>();
        if(!customFieldsString.isEmpty()) {
            JSONObject timesheetCustomFields = new JSONObject(customFieldsString);
            Iterator<String> iterator = timesheetCustomFields.keys();
            while (iterator.hasNext()) {
                String tsCustomFieldId = iterator.next();
                //now we need to convert TS id to the local id of the custom field
                int localCustomFieldId = db.getLocalIdFromTsId("customfields", Integer.parseInt(tsCustomFieldId));
                try {
                    BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(this.context, Integer.valueOf(localCustomFieldId));
                    String customFieldItemName = timesheetCustomFields.getString(tsCustomFieldId);
                    // For managed-list fields the server value is the item name. It is swapped for
                    // the local item id as text, for example "17" when the item's local id is 17.
                    // If the item cannot be loaded, the value becomes "". Other field types keep
                    // their raw text.
                    if (!customFieldItemName.equals("") && brivaDorCustomField.getType().equals("managed-list")) {
                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = null;
                        try {
                            brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, customFieldItemName, localCustomFieldId);
                        } catch (BrivaDorCustomFieldItemException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName (" + customFieldItemName + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                        if (brivaDorCustomFieldItem != null) {
                            customFieldItemName = String.valueOf(brivaDorCustomFieldItem.getLocalId());
                        } else {
                            customFieldItemName = "";
                        }
                    }
                    customFields.put(localCustomFieldId, customFieldItemName);
                } catch (BrivaDorCustomFieldException e) {
                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
        // Any type other than "regular" is saved as a manual timesheet, which takes a date and
        // duration instead of start and end.
        if (timesheetJSONObject.getString("type").equals("regular")) {
            //regular content values to update
            TLog.debug(LOG_TAG, "Going to update the record with the JSONObject. localId:" + localId + ", localUserId:" + localUserId + ", localJobcodeId:" + localJobcodeId + ", start:" + timesheetJSONObject.getString("start") + ", end:" + timesheetJSONObject.getString("end") + ", notes:" +timesheetJSONObject.getString("notes") + ", json_object:" + timesheetJSONObject.toString());
            Boolean update = this.dataHelper.saveRegularTimesheet(
                    localId,
                    localUserId,
                    localJobcodeId,
                    timesheetJSONObject.getString("start"),
                    timesheetJSONObject.getString("end"),
                    customFields,
                    timesheetJSONObject.getString("notes"),
                    timesheetJSONObject.toString(),
                    209,
                    this.dateTimeHelper.dateObjectFromISO8601(timesheetJSONObject.getString("last_modified")),
                    true,
                    true,
                    false
            ) != -1;
            if (!update) {
                //we were unable to map the record, returning false
                TLog.debug2(LOG_TAG, "We were unable to map this record. Timesheet updates/mapping were not saved");
                return false;
            }
            // File mappings are touched only after the timesheet itself saved successfully.
            if (timesheetJSONObject.has("attached_files")) {
                JSONArray attachedFiles = timesheetJSONObject.getJSONArray("attached_files");
                if (attachedFiles != null) {
                    BrivaDorFile.upsertFileMappings(this.context, attachedFiles, localId, "timesheets");
                }
            }
        } else {
            //manual content values to update
            TLog.debug(LOG_TAG, "Going to update the record with the JSONObject. localId:" + localId + ", localUserId:" + localUserId + ", localJobcodeId:" + localJobcodeId + ", start:" + timesheetJSONObject.getString("start") + ", end:" + timesheetJSONObject.getString("end") + ", notes:" +timesheetJSONObject.getString("notes") + ", json_object:" + timesheetJSONObject.toString());
            Boolean update = dataHelper.saveManualTimesheet(
                    localId,
                    localUserId,
                    localJobcodeId,
                    timesheetJSONObject.getString("date"),
                    customFields,
                    Integer.valueOf(timesheetJSONObject.getString("duration")),
                    timesheetJSONObject.getString("notes"),
                    timesheetJSONObject.toString(),
                    209,
                    this.dateTimeHelper.dateObjectFromISO8601(timesheetJSONObject.getString("last_modified")),
                    true,
                    true
            );
            if (!update) {
                //we were unable to map the record, returning false
                TLog.debug2(LOG_TAG, "We were unable to map this record. Timesheet updates/mapping were not saved");
                return false;
            }
            if (timesheetJSONObject.has("attached_files")) {
                JSONArray attachedFiles = timesheetJSONObject.getJSONArray("attached_files");
                if (attachedFiles != null) {
                    BrivaDorFile.upsertFileMappings(this.context, attachedFiles, localId, "timesheets");
                }
            }
        }

        //if we got here, we're all good (return true)
        return true;
    }

    /**
     * Returns "ts_ids", a comma-separated list of at most limit remote timesheet ids, and "count",
     * the number of rows actually fetched, which can be limit + 1. For example, with limit 50 and
     * 51 pending rows, ts_ids holds 50 ids and count is "51", so count > limit means another batch
     * follows.
     */
    private HashMap<String,String> getTimesheetsToDelete(int offset, int limit) {
        HashMap<String,String> result = new HashMap<>();
        String tableName = "deleted_timesheets";
        String whereString = "synchronized = 0";
        String[] selectionArgs = null;
        String csvTimesheetIdsString = "";
        Cursor dbCursor = null;
        try {
            // fetch one extra row to know whether another batch follows
            dbCursor = db.query(tableName, null, whereString, selectionArgs, "mtime ASC", String.valueOf(offset) + "," + String.valueOf(limit + 1));
            int j = 0;
            if (dbCursor.getCount() > 0) {
                TLog.debug(LOG_TAG, "Found " + dbCursor.getCount() + " " + tableName + " records starting from offset " + offset);
                while (dbCursor.moveToNext()) {

                    j++;
                    if(j == (limit + 1)) {
                        TLog.debug(LOG_TAG, "Skipping timesheets_deleted record " + j + "(id:" + dbCursor.getInt(dbCursor.getColumnIndex("_id")) + "), it'll get processed on the next batch");
                        continue;
                    }

                    if(csvTimesheetIdsString.length() > 0) {
                        csvTimesheetIdsString += ",";
                    }
                    csvTimesheetIdsString += dbCursor.getString(dbCursor.getColumnIndex("ts_timesheet_id"));
                }
            }
            result.put("ts_ids", csvTimesheetIdsString);
            // Count includes the extra lookahead row, so it is not the number of ids in ts_ids.
            result.put("count", String.valueOf(dbCursor.getCount()));
            return result;
        }
        catch(Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "PROBLEM with query: " + e.getMessage() + " :: " + e.getClass().toString() + " :: " + e.getLocalizedMessage(), null, exceptionJSON, null, null);
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getTimesheetsToDelete - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, null);
        }
        finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }
        // Reached only after an exception. Both keys are then absent, so callers calling get() on
        // this map receive null.
        return result;
    }

    /**
     * Removes jobcodes that are marked as deleted but were never synced, together with their
     * mappings and their deleted, unsynced jobcode assignments. Timesheets using such a jobcode
     * get their jobcode id set to 0.
     *
     * @return Number of job codes successfully removed.
     */
    private int cleanUnsyncronizedDeletedJobcodeRows() {
        int jobcodesRemoved = 0;

        // Get all unsynchronized deleted jobcodes
        ArrayList<BrivaDorJobcode> allUnsynchronizedDeletedTSheetJobcodes = null;
        try {
            // On failure the list stays null and no jobcode is cleaned this run.
            allUnsynchronizedDeletedTSheetJobcodes = BrivaDorJobcode.getAllUnsynchronizedJobcodes(false, false);
        } catch (BrivaDorJobcodeException e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - cleanUnsyncronizedDeletedJobcodeRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, "jobcodes");
        }

        // Get all jobcode assignments marked deleted
        ArrayList<BrivaDorJobcodeAssignment> allUnsynchronizedDeletedJobcodeAssignments = null;
        try {
            // If this lookup fails, jobcodes are still removed below but their deleted assignments
            // are left in place.
            allUnsynchronizedDeletedJobcodeAssignments = BrivaDorJobcodeAssignment.getAllUnsynchronizedJobcodeAssignments(true, false);
        } catch (BrivaDorJobcodeAssignmentException e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - cleanUnsyncronizedDeletedJobcodeRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, "jobcode_assignments");
        }

        if (allUnsynchronizedDeletedTSheetJobcodes != null) {
            // For each unsynchronized jobcode
            for (BrivaDorJobcode brivaDorJobcode : allUnsynchronizedDeletedTSheetJobcodes) {
                // Check which timesheets have that jobcode and remove the jobcode from them
                try {
                    // Timesheets are pointed at jobcode 0 before the jobcode row goes, so none
                    // keeps a local id that no longer exists. A JSONException stops the
                    // reassignment for this jobcode, yet the jobcode is still deleted.
                    ArrayList<String> timesheetsWithDeletedJobcode = dataHelper.getTimesheetsForJobcode(brivaDorJobcode.getLocalId());
                    for (int i = 0; i < timesheetsWithDeletedJobcode.size(); i++) {
                        JSONObject timesheet = new JSONObject(timesheetsWithDeletedJobcode.get(i));
                        TLog.info(LOG_TAG, "Timesheet with id (" + timesheet.getInt("_id") + ") is using a deleted job code id (" + brivaDorJobcode.getLocalId() + ") that was never synced. Setting timesheet's jobcodeId to 0.");
                        dataHelper.updateTimesheetJobcodeId(0, timesheet.getInt("_id"));
                    }
                } catch (JSONException e) {
                    TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - cleanUnsyncronizedDeletedJobcodeRows - stackTrace: \n" + Log.getStackTraceString(e), null, dataHelper.getJSONObjectOrNull(e.getMessage()), null, "jobcode_assignments");
                }

                // Remove the jobcode
                if (db.delete("jobcodes", "_id = ?", new String[] { String.valueOf(brivaDorJobcode.getLocalId()) }) != -1) {
                    db.delete("mapping", "local_tablename = ? AND local_id = ?", new String[] {"jobcodes", String.valueOf(brivaDorJobcode.getLocalId())});
                    TLog.info(LOG_TAG, "A deleted job code id (" + brivaDorJobcode.getLocalId() + ") was never synced. Removing from jobcodes table.");
                    // If we removed the jobcode, find all assignments associated with the row
                    if (allUnsynchronizedDeletedJobcodeAssignments != null) {
                        for (BrivaDorJobcodeAssignment brivaDorJobcodeAssignmentDeleted : allUnsynchronizedDeletedJobcodeAssignments) {
                            // An assignment's jobcode id is compared against the jobcode's local
                            // id, not its BrivaDor id.
                            if (brivaDorJobcodeAssignmentDeleted.getJobcodeId().intValue() != brivaDorJobcode.getLocalId()) {
                                continue;
                            }
                            // If the assignment is associated with jobcode, delete the assignment
                            if (db.delete("jobcode_assignments", "_id = ?", new String[] {String.valueOf(brivaDorJobcodeAssignmentDeleted.getLocalId())}) != -1) {
                                db.delete("mapping", "local_tablename = ? AND local_id = ?", new String[]{"jobcode_assignments", String.valueOf(brivaDorJobcodeAssignmentDeleted.getLocalId())});
                                TLog.info(LOG_TAG, "A deleted job code assignment id (" + brivaDorJobcodeAssignmentDeleted.getLocalId() + ") was never synced. Removing from jobcode_assignments table.");
                            } else {
                                // Failed to remove the jobcodeAssignment, log
                                TLog.logSyncError(context, LOG_TAG, "Failed to delete job code assignment id (" + brivaDorJobcodeAssignmentDeleted.getLocalId() + ") that was never synced.", null, brivaDorJobcodeAssignmentDeleted.toApiJSONObject(), null, "jobcode_assignments");
                            }
                        }
                    }
                    // Counted even when some of its assignments failed to delete.
                    jobcodesRemoved++;
                } else {
                    // Failed to remove the jobcode, log
                    TLog.logSyncError(context, LOG_TAG, "Failed to delete job code id (" + brivaDorJobcode.getLocalId() + ") that was never synced.", null, brivaDorJobcode.toApiJSONObject(), null, "jobcodes");
                }
            }
        }
        return jobcodesRemoved;
    }

    /**
     * Turns each reminder row with synchronized = 0 into a JSON string holding every column.
     * Values are read with getString, so numbers become text, and a SQL NULL column ends up with
     * no key because put() with a null value removes the name. Returns an empty list when nothing
     * matches or the query fails.
     */
    private ArrayList<String> getAllUnsynchronizedReminderRows() {
        ArrayList<String> reminders = new ArrayList<String>();
        String tableName = "reminders";
        String whereString = "synchronized = ?";
        String[] selectionArgs = new String[]{"0"};
        Cursor dbCursor = null;
        try {
            dbCursor = db.query(tableName, null, whereString, selectionArgs, null);
            if (dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    JSONObject reminderJSONObject = new JSONObject();
                    for(int i=0; i<dbCursor.getColumnCount(); i++) {
                        try {
                            reminderJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getAllUnsynchronizedReminderRows - stackTrace: \n" + Log.getStackTraceString(e), null, reminderJSONObject, null, "reminders");
                        }
                    }
                    // The row is added even if some of its columns failed to go into the JSON.
                    reminders.add(reminderJSONObject.toString());
                }
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Exception occurred attempting to query the database!",
                    null,
                    exceptionJSON,
                    null,
                    "reminders"
            );
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getAllUnsynchronizedReminderRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, "reminders");
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }
        return reminders;
    }
}
