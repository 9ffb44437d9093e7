package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
    /**
     * Module for accomplishing all the syncing of data and intermingling with the api class
     */

    public final String LOG_TAG = this.getClass().getName();
    private Context context = null;
    private BrivaDorDbHandler db = null;
    private HashMap<String, String> params = null;
    private BrivaDorDataHelper dataHelper = null;


    /**
     * Sync down a given endpoint (user, timesheet, etc..) from the resource server.
     *
     * @param endPoint             The endpoint to sync down (type)
     * @param params               The list of parameters to pass to the endpoint
     * @param endPointIndex        The index of this endpoint (for totaling up)
     * @param totalEndPointsToSync The total number of endpoints that this sync will go to (for totaling up)
     * @return boolean    Returns true or false based on if sync down was successful
     * @throws Exception If there's a problem during sync, a Exception is thrown
     */
    @SuppressWarnings({"unused", "unchecked"})
    public Boolean syncDownEndPoint(String endPoint, HashMap<String, String> params, int endPointIndex, int totalEndPointsToSync) throws Exception {
        TLog.debug(LOG_TAG, "BEGIN: syncDownEndPoint");
        Boolean more = true;
        int itemSyncCount = 0;
        // A new API object is created for each endpoint sync and reused across its pages.
        BrivaDorAPI apiObject = new BrivaDorAPI(context);
        JSONObject json = null;
        JSONObject resultsObject = null;

        // One intent is reused for every progress broadcast of this endpoint.
        Intent intent = new Intent();
        intent.setAction("sync_down_step");
        intent.putExtra("endPoint", endPoint);
        intent.putExtra("endPointIndex", endPointIndex);
        intent.putExtra("totalEndPointsSyncing", totalEndPointsToSync);
        try {
            // Every "break check" jumps past "return true" and lands on "return false", so network
            // errors and upsert failures end the whole sync with false. Any exception thrown
            // inside this block is logged and rethrown, wrapped, by the outer catch.
            check: {


                // One pass per page. The loop ends when the response has no "more" flag set to
                // "true", or through break check.
                while (more) {
                    json = null;
                    try{
                        json = apiObject.apiGet(endPoint, params);
                    }catch(IOException e){
                        TLog.logSyncError(context, LOG_TAG, "Problem when calling api, possibly a network timeout or something, quitting this sync attempt => " + e.getMessage(), null, json, "down", endPoint);
                        break check;
                    }

                    TLog.debug3(LOG_TAG, "API Response: " + json.toString());
                    // getJSONObject throws if "results" is absent, which ends the sync through the
                    // outer catch.
                    resultsObject = json.getJSONObject("results");

                    // Supplemental lookup data is merged into the results only when the results do
                    // not already carry that key. The entries are then synced alongside the
                    // endpoint's own entries.
                    if (json.has("supplemental_data")) {
                        if (json.getJSONObject("supplemental_data").has("locations") && (!resultsObject.has("_locations") || resultsObject.get("_locations") == null)) {
                            resultsObject.put("_locations", json.getJSONObject("supplemental_data").getJSONObject("locations"));
                        }
                        if (json.getJSONObject("supplemental_data").has("jobcodes") && (!resultsObject.has("_parent_jobcodes") || resultsObject.get("_parent_jobcodes") == null)) {
                            resultsObject.put("_parent_jobcodes", json.getJSONObject("supplemental_data").getJSONObject("jobcodes"));
                        }
                        if (json.getJSONObject("supplemental_data").has("groups") && (!resultsObject.has("_groups") || resultsObject.get("_groups") == null)) {
                            resultsObject.put("_groups", json.getJSONObject("supplemental_data").getJSONObject("groups"));
                        }
                        if (json.getJSONObject("supplemental_data").has("users") && (!resultsObject.has("_users") || resultsObject.get("_users") == null)) {
                            resultsObject.put("_users", json.getJSONObject("supplemental_data").getJSONObject("users"));
                        }
                        if (json.getJSONObject("supplemental_data").has("files") && (!resultsObject.has("_files") || resultsObject.get("_files") == null)) {
                            // Files are stored under "files", not an underscored key, so they are
                            // handled by the "files" branch like endpoint results.
                            resultsObject.put("files", json.getJSONObject("supplemental_data").getJSONObject("files"));
                        }
                    }

                    Iterator<String> resultsKeys = resultsObject.keys();
                    List<String> resultsKeyList = new ArrayList<String>();

                    while (resultsKeys.hasNext()) {
                        resultsKeyList.add(resultsKeys.next());
                    }

                    // Keys are sorted so the underscored supplemental keys run first. '_' is 0x5F
                    // and lower-case letters start at 0x61, so "_locations", "_parent_jobcodes"
                    // and "_users" are written before "jobcodes", "timesheets" and other
                    // lower-case endpoint names.
                    Collections.sort(resultsKeyList);

                    for (String endPointName : resultsKeyList) {
                        String tblName = endPointName;

                        // Only object values hold entries. Any other value for a key is logged and
                        // skipped.
                        if (resultsObject.get(endPointName) instanceof JSONObject) {
                            Boolean skipItemCountUpdate = false;
                            JSONObject entries = (JSONObject) resultsObject.get(endPointName);

                            // Supplemental keys are mapped to their real table names.
                            // skipItemCountUpdate keeps them out of the progress count, but only
                            // in the branches that check the flag.
                            if (endPointName.equals("_parent_jobcodes")) {
                                tblName = "jobcodes";
                                skipItemCountUpdate = true;
                            } else if (endPointName.equals("_locations")) {
                                tblName = "locations";
                                skipItemCountUpdate = true;
                            } else if (endPointName.equals("_groups")) {
                                tblName = "groups";
                                skipItemCountUpdate = true;
                            } else if (endPointName.equals("_users")) {
                                tblName = "users";
                                skipItemCountUpdate = true;
                            } else if (endPointName.equals("effective_settings")) {
                                tblName = "settings";
                            } else if (endPointName.equals("geolocations")) {
                                tblName = "geolocations";
                            }

                            // Settings and timesheet deletes are handled wholesale by helpers that
                            // return the number of items processed. "continue" skips the per-entry
                            // loop, so no broadcast is sent from here for them.
                            if (tblName.equals("settings")) {
                                BrivaDorSetting timeSettings = new BrivaDorSetting(context);
                                itemSyncCount += timeSettings.processSyncDownEffectiveSettings(entries, itemSyncCount, intent);
                                continue;
                            }
                            else if (tblName.equals("timesheets_deleted")) {
                                Integer thisItemSyncCount = processSyncDownTimesheetDeletes(entries, itemSyncCount);
                                itemSyncCount += thisItemSyncCount;
                                continue;
                            } else {

                                // look up the local ids of the entries' remote ids
                                Iterator entryIds = entries.keys();
                                String xIds = "";
                                String[] whereClauseArgs;
                                String[] columns;

                                // This builds one "?" placeholder per remote id. The first
                                // argument is the table name, followed by the ids in key order.
                                // For keys 12 and 15, the clause is "x_id IN (?,?)" with the
                                // arguments [tblName, "12", "15"].
                                columns = new String[]{"local_id", "x_id"};
                                List<String> queryArgs = new ArrayList<String>();
                                queryArgs.add(tblName);
                                while (entryIds.hasNext()) {
                                    if (xIds.length() > 0) {
                                        xIds += ",";
                                    }

                                    xIds += "?";
                                    queryArgs.add(entryIds.next().toString());
                                }

                                long lR;
                                long xId;
                                HashMap<String, String> localIds = new HashMap<String, String>();
                                Cursor cursorLocalEntryIds = null;
                                whereClauseArgs = queryArgs.toArray(new String[queryArgs.size()]);
                                try {
                                    cursorLocalEntryIds = db.query("mapping", columns, "local_tablename = ? AND x_id IN (" + xIds + ")", whereClauseArgs, null);
                                    while (cursorLocalEntryIds.moveToNext()) {
                                        xId = cursorLocalEntryIds.getLong(cursorLocalEntryIds.getColumnIndex("x_id"));
                                        lR = cursorLocalEntryIds.getLong(cursorLocalEntryIds.getColumnIndex("local_id"));
                                        // Ids are keyed as decimal strings so they can be matched
                                        // against the JSON entry keys.
                                        localIds.put(String.valueOf(xId), String.valueOf(lR));
                                        TLog.debug5(LOG_TAG, "Put localId " + String.valueOf(lR) + " and xId " + String.valueOf(xId) + " into localIds array");
                                    }
                                } catch (Exception e) {
                                    TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, json, "down", endPoint);
                                } finally {
                                    if (cursorLocalEntryIds != null) {
                                        cursorLocalEntryIds.close();
                                    }
                                }

                                Iterator<String> entriesKeys = entries.keys();
                                // This is a separate iterator over the same keys, handed to the
                                // auto-ending-break check. Its position does not affect
                                // entriesKeys.
                                Iterator<String> timesheetKeys = entries.keys();

                                // auto-ending break state carried across the timesheet entries
                                boolean isEntryAnAutoEndingBreak = false;
                                boolean localAutoEndingBreakEndedEarly = false;
                                boolean auto_ending_break_logic = false;

                                while (entriesKeys.hasNext()) {
                                    String newId = entriesKeys.next();
                                    JSONObject item = (JSONObject) entries.get(newId);

                                    if (tblName.equals("users")) {
                                        BrivaDorUser syncUser = new BrivaDorUser(context, item.toString(), true);
                                        lR = syncUser.upsert();
                                        // An upsert result of -1 means failure. It stops the whole
                                        // sync, which then returns false.
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        itemSyncCount++;
                                    } else if (tblName.equals("jobcodes")) {
                                        BrivaDorJobcode syncJobcode = new BrivaDorJobcode(context, item.toString(), true);
                                        lR = syncJobcode.upsert(false, true);

                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        // An empty "locations" array clears the jobcode's existing
                                        // mappings. If the key is absent, the mappings are left
                                        // untouched.
                                        if (item.has("locations")) {
                                            JSONArray locationMappings = item.getJSONArray("locations");

                                            if (locationMappings.length() > 0) {
                                                // The local id is narrowed to int for the mapping
                                                // helpers.
                                                BrivaDorLocation.upsertLocationsMappings(context, locationMappings, (int) lR, "jobcodes");
                                            } else {
                                                //delete possible existing mappings
                                                BrivaDorLocation.deleteAllActiveLocationMappingsForObject(context, (int) lR, "jobcodes", 1);
                                            }
                                        }

                                    } else if (tblName.equals("jobcode_assignments")) {
                                        BrivaDorJobcodeAssignment syncJobcodeAssignment = new BrivaDorJobcodeAssignment(context, item.toString(), true);
                                        lR = syncJobcodeAssignment.upsert();
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if (tblName.equals("files")) {
                                        BrivaDorFile brivadorFile = new BrivaDorFile(context, item.toString(), true);
                                        lR = brivadorFile.upsert();
                                        if(lR == -1){
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                    } else if (tblName.equals("timesheets")) {
                                        resolveKnownSyncDownIssuesForTimesheet(item);

                                        // check if entry is an auto-ending break that ended automatically
                                        isEntryAnAutoEndingBreak = isTimesheetAnAutoEndingBreakThatAutomaticallyEnded(item, timesheetKeys, entries);

                                        if (isEntryAnAutoEndingBreak || auto_ending_break_logic) {
                                            // The return codes are -1 for failure, which stops the
                                            // sync, -2 when the local break ended early, and any
                                            // other value for success.
                                            lR = upsertTimesheetAfterAutoEndingBreak(item, localAutoEndingBreakEndedEarly);

                                            if (lR == -1) {
                                                TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                                break check;
                                            } else if (lR == -2) {
                                                // the local auto-ending break ended early
                                                auto_ending_break_logic = true;
                                                // Stays true for the rest of this page's timesheets
                                                // and is passed to each later call.
                                                localAutoEndingBreakEndedEarly = true;
                                            } else {
                                                // not ending early
                                                auto_ending_break_logic = true;
                                            }
                                        } else {
                                            lR = upsertTimesheet(item, false);
                                            if (lR == -1) {
                                                TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                                break check;
                                            }
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if (tblName.equals("schedule_calendars")) {
                                        lR = upsertScheduleCalendar(item);
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if (tblName.equals("schedule_events")) {
                                        lR = upsertScheduleEvent(item, false);
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if (tblName.equals("reminders")) {
                                        BrivaDorReminder syncReminder = new BrivaDorReminder(context, item.toString(), true);
                                        lR = syncReminder.upsert(false);
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if (tblName.equals("break_rules")) {
                                        lR = upsertBreakRule(item);
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        if (!skipItemCountUpdate) {
                                            itemSyncCount++;
                                        }
                                    } else if(tblName.equals("customfields")){
                                        BrivaDorCustomField syncCustomField = new BrivaDorCustomField(context, item.toString(), true);
                                        lR = syncCustomField.upsert();
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }
                                        itemSyncCount++;
                                    } else if(tblName.equals("customfielditems")){
                                        BrivaDorCustomFieldItem syncCustomFieldItem = new BrivaDorCustomFieldItem(context, item.toString(), true);
                                        lR = syncCustomFieldItem.upsert();
                                        if (lR == -1) {
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        itemSyncCount++;
                                    } else if(tblName.equals("geolocations")){
                                        BrivaDorGeolocation brivadorGeolocation = new BrivaDorGeolocation(context, item.toString(), true);
                                        lR = brivadorGeolocation.upsert();
                                        if(lR == -1){
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        itemSyncCount++;
                                    } else if(tblName.equals("files")){
                                        BrivaDorFile brivadorFile = new BrivaDorFile(context, item.toString(), true);
                                        lR = brivadorFile.upsert();
                                        if(lR == -1){
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        itemSyncCount++;
                                    } else if(tblName.equals("locations")) {
                                        BrivaDorLocation brivadorLocation = new BrivaDorLocation(context, item.toString());
                                        lR = brivadorLocation.upsert();
                                        if(lR == -1){
                                            TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert to " + tblName, null, json, "down", endPoint);
                                            break check;
                                        }

                                        itemSyncCount++;
                                    }
                                    else {
                                        // insert values for normal table items
                                        ContentValues updateValues = null;
                                        if (tblName.equals("groups")) {
                                            updateValues = prepGroupsForUpsert(item);
                                        }

                                        // Only "groups" produces insert values here. Any other
                                        // table name reaching this branch ends the sync with
                                        // false.
                                        if (updateValues == null) {
                                            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint (insert values are null for table: " + tblName + ")", null, json, "down", endPoint);
                                            break check;
                                        }

                                        // Despite its name, remoteId holds the local row id found
                                        // through the mapping table. An empty value means the
                                        // entry is new.
                                        String remoteId = "";
                                        if (localIds.containsKey(newId)) {
                                            remoteId = localIds.get(newId).toString();
                                        }
                                        if (remoteId.length() == 0) {
                                            // new record: insert it and map it to its remote id
                                            long localId;
                                            try {
                                                localId = db.insert(tblName, updateValues);
                                            } catch (Exception e) {
                                                TLog.logSyncError(context, LOG_TAG, "PROBLEM with insert: " + e.getMessage(), null, json, "down", endPoint);
                                                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, json, "down", endPoint);
                                                break check;
                                            }

                                            // The count is updated before the insert result is
                                            // checked.
                                            if (!skipItemCountUpdate) {
                                                itemSyncCount++;
                                            }

                                            // Unlike the upsert failures above, an insert result
                                            // of -1 throws, so the caller gets an exception rather
                                            // than false.
                                            if (localId == -1) {
                                                TLog.logSyncError(context, LOG_TAG, "Item already exists in table (parent_id/name conflict) - this shouldn't happen! " + tblName + " :: " + updateValues.toString(), null, json, "down", endPoint);
                                                throw new Exception("Item already exists in table (parent_id/name conflict) - this shouldn't happen!");
                                            }

                                            try{
                                                // newId must parse as an integer. A non-numeric key
                                                // throws, and the error is reported as a mapping
                                                // failure.
                                                db.createMapping(tblName, Integer.valueOf(newId), (int) localId);

                                            } catch (Exception e) {
                                                TLog.logSyncError(context, LOG_TAG, "PROBLEM with mapping insert: " + e.getMessage() + " :: " + tblName + " :: " + updateValues.toString(), null, json, "down", endPoint);
                                                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, json, "down", endPoint);
                                                throw new Exception("PROBLEM with insert to mapping: " + e.getMessage());
                                            }

                                            TLog.debug(LOG_TAG, "Sync - created new entry in table (" + tblName + ") with id " + localId + " and mapped it to BrivaDor id " + newId);

                                        } else {
                                            // update table with existing local id, possibly skipping update if row is more recently modified on the device
                                            try {
                                                // A non-null result means the device row has a newer
                                                // mtime. The server values are then not applied, and
                                                // the entry is not counted.
                                                HashMap thisEntry = getMoreRecentModifiedRecordOnDevice(tblName, Integer.valueOf(remoteId), updateValues);
                                                if (thisEntry != null) {
                                                    TLog.debug(LOG_TAG, "Skipping update of local record id " + remoteId + "" + "(" + tblName + "), it's been modified more recently on the device. local mtime: " + thisEntry.get("mtime") + ", remote mtime: " + updateValues.getAsString("mtime"));
                                                } else {
                                                    db.update(tblName, updateValues, "_id = ?", new String[]{String.valueOf(remoteId)});

                                                    if (!skipItemCountUpdate) {
                                                        itemSyncCount++;
                                                    }
                                                }

                                                TLog.debug(LOG_TAG, "Sync - edited entry in table " + tblName + " with local id " + remoteId + " and BrivaDor id of " + newId);
                                            } catch (Exception e) {
                                                TLog.logSyncError(context, LOG_TAG, "PROBLEM with update: " + e.getMessage(), null, json, "down", endPoint);
                                                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, json, "down", endPoint);
                                                throw new Exception("PROBLEM with update to mapping: " + e.getMessage());
                                            }
                                        }
                                    }

                                    // Progress is broadcast after every entry. The endpoint, index
                                    // and total extras were set once when the intent was built,
                                    // and only the count changes.
                                    intent.putExtra("itemSyncCount", itemSyncCount);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }

                                // Parent ids are fixed once, after all entries under this key are
                                // written. This covers both "jobcodes" and "_parent_jobcodes",
                                // because both map to "jobcodes".
                                if (tblName.equals("jobcodes")) {
                                    if (!BrivaDorJobcode.fixJobcodeParentIdsFromSyncOperation()) {
                                        TLog.logSyncError(context, LOG_TAG, "PROBLEM performing remapping of jobcodes. Failing sync down", null, json, "down", endPoint);
                                        break check;
                                    }
                                }

                            }

                        } else {
                            TLog.debug(LOG_TAG, "No results obtained for endPoint " + endPointName);
                        }

                    } //end of sync for item in resultsObject list


                    more = false;
                    // Paging mutates the caller's params map, not the field of the same name. When
                    // "more" is true, params must hold an integer "page" entry; otherwise parseInt
                    // throws and the sync fails with an exception. For example, page "1" becomes
                    // "2".
                    if (json.has("more") && json.get("more").toString().equals("true")) {
                        more = true;
                        int intPageCount = Integer.parseInt(params.get("page"));
                        intPageCount++;
                        params.put("page", String.valueOf(intPageCount));
                    }

                }

                return true;
            }


        } catch (Exception e) {
            // The exception message is parsed as JSON when possible, so a server error body can be
            // attached to the log. A null result is passed on as is.
            JSONObject jObject = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "API request failed: " + e.getMessage(), null, jObject, "down", endPoint);
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownEndPoint - stackTrace: \n" + Log.getStackTraceString(e), null, jObject, "down", endPoint);
            // The original message is kept in the rethrown exception.
            throw new Exception("PROBLEM with sync to device: " + e.getMessage());
        }

        // This line is reached only through break check.
        return false;
    }

}
