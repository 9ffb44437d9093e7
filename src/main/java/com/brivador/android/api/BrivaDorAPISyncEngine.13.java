package com.brivador.android.api;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
    public final String LOG_TAG = getClass().getName();

    /**
     * Reference point for the elapsed times reported in sync analytics events.
     */
    private Date startOfSyncTime = null;
    /**
     * Set when a sync up failure should be reported rather than treated as a passing network
     * problem.
     */
    private Boolean reportSyncUpFailure = false;

    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;
    private DateTimeHelper dateTimeHelper = null;
    private Context context;

    /**
     * Applies a file edit response entry by entry. It returns true only if every entry was 200,
     * 201 or 403 and was stored, and an empty result set also returns true. A missing "results" or
     * "files" key throws.
     */
    private Boolean processSyncUpFileEdits(JSONObject fileResultData, HashMap<String, String> localFileIdHashMap)
            throws Exception {
        String tableName = "files";
        JSONObject fileResults = fileResultData.getJSONObject("results").getJSONObject("files");
        Boolean allFilesSyncedSuccessfully = true;
        Boolean hasProcessedSupplementalData = false;

        Iterator<String> keys = fileResults.keys();
        while (keys.hasNext()) {
            //Get the individual json object for this file id
            String currentId = keys.next();

            JSONObject currentFile = (JSONObject)fileResults.get(currentId);
            // Result keys are one-based while the map is keyed by zero-based position in the sent
            // array, so result key "1" looks up map entry "0".
            String currentLocalId = localFileIdHashMap.get(String.valueOf(Integer.valueOf(currentId) - 1));
            TLog.debug(LOG_TAG, "Processing local file id " + currentLocalId);
            int statusCode = currentFile.getInt("_status_code");
            String statusMessage = currentFile.getString("_status_message");
            String statusExtra = "";
            if(currentFile.has("_status_extra")) {
                statusExtra = currentFile.getString("_status_extra");
                currentFile.remove("_status_extra");
            }
            // The status fields are stripped before the object is stored, so they never end up in
            // the local file record.
            currentFile.remove("_status_code");
            currentFile.remove("_status_message");

            if (statusCode == 200) {
                TLog.info(LOG_TAG, "File id: " + currentLocalId + " sync'd up successfully.");
                BrivaDorFile updateFile = new BrivaDorFile(this.context, currentFile.toString(), true);
                long rowsAffected = updateFile.upsert();
                if ( rowsAffected == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }

            } else if (statusCode == 201) {
                TLog.info(LOG_TAG, "File id: " + currentLocalId + " sync'd up successfully. More files referenced in supplemental data.");
                BrivaDorFile updateFile = new BrivaDorFile(this.context, currentFile.toString(), true);
                long rowsAffected = updateFile.upsert();
                if ( rowsAffected == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }

                // A response carries one supplemental block, so it is processed at most once, even
                // when several files return 201 or 403.
                if (!hasProcessedSupplementalData) {
                    if (!processSupplementalData(fileResultData)) {
                        return false;
                    }
                    hasProcessedSupplementalData = true;
                }

            } else if (statusCode == 403) {
                // A 403 overwrites the local record with the server's copy, which reverts the
                // local change. Only a failed store sets reportSyncUpFailure.
                TLog.info(LOG_TAG, "File id: " + currentLocalId + " was not accepted. We received a 403 permission denied. Reverting local copy. Full reason: " + statusMessage + "/" + statusExtra);
                BrivaDorFile updateFile = new BrivaDorFile(this.context, currentFile.toString(), true);
                long rowsAffected = updateFile.upsert();
                if ( rowsAffected == -1) {
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file record while processing sync up results", statusCode, currentFile, "up", tableName);
                    return false;
                }

                if (!hasProcessedSupplementalData) {
                    if (!processSupplementalData(fileResultData)) {
                        return false;
                    }
                    hasProcessedSupplementalData = true;
                }

            } else if (statusCode == 417) {
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileEdits", "PUT", statusCode);
                allFilesSyncedSuccessfully = false;
            } else {
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileEdits", "PUT", statusCode);
                allFilesSyncedSuccessfully = false;
            }

            // Processing stops at the first rejected file, and later entries in the response are
            // left unhandled.
            if (!allFilesSyncedSuccessfully) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies a file delete response. 200 and 404 both count as success, and any other code stops
     * processing and returns false.
     */
    private Boolean processSyncUpFileDeletes(JSONObject fileResultData, HashMap<String, String> localFileIdHashMap)
            throws Exception {
        String tableName = "files";
        JSONObject fileResults = fileResultData.getJSONObject("results").getJSONObject("files");
        Boolean allFilesSyncedSuccessfully = true;

        Iterator<String> keys = fileResults.keys();
        while (keys.hasNext()) {
            //Get the individual json object for this file id
            String currentId = keys.next();

            JSONObject currentFile = (JSONObject)fileResults.get(currentId);
            // Unlike the edits path, the result key is used as-is to look up the local id.
            String currentLocalId = localFileIdHashMap.get(String.valueOf(Integer.valueOf(currentId)));
            TLog.debug(LOG_TAG, "Processing local file id " + currentLocalId);
            int statusCode = currentFile.getInt("_status_code");
            String statusMessage = currentFile.getString("_status_message");
            String statusExtra = "";
            if(currentFile.has("_status_extra")) {
                statusExtra = currentFile.getString("_status_extra");
                currentFile.remove("_status_extra");
            }
            currentFile.remove("_status_code");
            currentFile.remove("_status_message");

            if (statusCode == 200) {
                TLog.info(LOG_TAG, "File id: " + currentLocalId + " sync'd up successfully.");
                BrivaDorFile fileToUpdate = new BrivaDorFile(this.context, Integer.valueOf(currentLocalId));
                long rowsAffected = fileToUpdate.upsert();
                if ( rowsAffected == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }

            } else if (statusCode == 404) {
                // The file is already gone on the server, so the local record is updated the same
                // way as for a 200.
                BrivaDorFile fileToUpdate = new BrivaDorFile(this.context, Integer.valueOf(currentLocalId));
                long rowsAffected = fileToUpdate.upsert();
                if ( rowsAffected == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }
                TLog.info(LOG_TAG, "File deletion for id " + currentLocalId + " was not accepted, it no longer exists on BrivaDor. Treating as successful delete.");
            } else if (statusCode == 417) {
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileDeletes", "PUT", statusCode);
                allFilesSyncedSuccessfully = false;
            } else {
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileDeletes", "PUT", statusCode);
                allFilesSyncedSuccessfully = false;
            }

            if (!allFilesSyncedSuccessfully) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sends unsynchronized timesheets in batches of 50, ordered by mtime. Edits go by PUT and adds
     * go by POST. It returns false on the first request or processing failure, and true when every
     * batch went through.
     */
    private Boolean syncUpTimesheetAddsEdits() {
        int syncLoopCt = 0;
        int offset = 0;
        int limit = 50;
        boolean moreRecords = true;

        // Batches are capped at 30 per call, so at most 1500 timesheets are sent up before
        // returning.
        for ( ; syncLoopCt < 30 && moreRecords; ) {
            moreRecords = false;
            syncLoopCt++;

            //maps the position in the sync array to the local timesheet id
            HashMap<String, String> addsSyncMappingHashMap = new HashMap<String, String>();
            HashMap<String, String> editsSyncMappingHashMap = new HashMap<String, String>();
            JSONArray addsToSyncArray = new JSONArray();
            JSONArray editsToSyncArray = new JSONArray();

            Cursor syncCursor = null;
            try {
                String whereClause = "synchronized = 0";
                //For adds/edits we will just return and process 50 at a time.
                syncCursor = db.query(
                        "timesheets",
                        null,
                        whereClause,
                        null,
                        "DATETIME(mtime) ASC",
                        String.valueOf(limit + 1)
                );

                // 51 rows, which is limit + 1, means at least one more batch is waiting.
                if (syncCursor.getCount() == 51) {
                    moreRecords = true;
                    offset = offset + limit;
                }

                //if there are records to sync
                if (syncCursor.getCount() > 0) {
                    TLog.debug(LOG_TAG, "Found " + syncCursor.getCount() + " added/edited timesheets records.");

                    int currentItemPos = 0;

                    while (syncCursor.moveToNext()) {
                        currentItemPos++;

                        // The extra row fetched at limit + 1 only signals that another batch
                        // exists; it is not sent now.
                        if (currentItemPos == limit + 1) {
                            TLog.debug(LOG_TAG, "Skipping record " + currentItemPos + "(id:" + syncCursor.getInt(syncCursor.getColumnIndex("_id")) + "), it'll get processed on the next batch");
                            continue;
                        }

                        JSONObject timesheetJsonObj = new JSONObject(syncCursor.getString(syncCursor.getColumnIndex("json_object")));
                        TLog.debug(LOG_TAG, "timesheetJsonObj: " + timesheetJsonObj.toString());
                        Integer timesheetId = db.getTsIdFromLocalId("timesheets", syncCursor.getInt(syncCursor.getColumnIndex("_id")));
                        // A timesheet with no server id yet is treated as an add.
                        if (timesheetId == null) {
                            timesheetId = 0;
                        }

                        // A jobcode_id of 0 in the stored JSON is replaced by the server id of the
                        // row's local jobcode.
                        if (timesheetJsonObj.getInt("jobcode_id") == 0) {
                            timesheetJsonObj.put("jobcode_id", db.getTsIdFromLocalId("jobcodes", syncCursor.getInt(syncCursor.getColumnIndex("jobcode_id"))));
                        }

                        TLog.debug(LOG_TAG, "Adding timesheet local id " + syncCursor.getInt(syncCursor.getColumnIndex("_id")) + "(id:" + timesheetId + ") to JSONArray" );

                        JSONObject objectToSync = new JSONObject();
                        objectToSync.put("id", timesheetId);
                        objectToSync.put("user_id", timesheetJsonObj.getString("user_id"));
                        objectToSync.put("jobcode_id", timesheetJsonObj.getString("jobcode_id"));
                        objectToSync.put("notes", timesheetJsonObj.getString("notes"));
                        JSONObject customfields = BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(timesheetJsonObj);
                        objectToSync.put("customfields", customfields);
                        objectToSync.put("type", timesheetJsonObj.getString("type"));
                        // Manual entries carry a duration and date, and all other types carry
                        // start and end.
                        if (objectToSync.getString("type").equals("manual")) {
                            objectToSync.put("duration", timesheetJsonObj.getString("duration"));
                            objectToSync.put("date", timesheetJsonObj.getString("date"));
                        } else {
                            objectToSync.put("start", timesheetJsonObj.getString("start"));
                            objectToSync.put("end", timesheetJsonObj.getString("end"));
                        }
                        if (BrivaDorSetting.isFileAttachmentsInstalled()) {
                            objectToSync.put("attached_files", BrivaDorFile.getAllActiveTimesheetFileBrivadorIds(this.context, syncCursor.getInt(syncCursor.getColumnIndex("_id"))));
                        }

                        // The map records the array index to local _id pairing. For example, the
                        // third add is stored as "2" mapped to its _id, so each result can be
                        // matched back to its row.
                        if (timesheetId == 0) {
                            objectToSync.remove("id"); //Adds are sent without an id
                            addsToSyncArray.put(objectToSync);
                            addsSyncMappingHashMap.put(String.valueOf(addsToSyncArray.length() - 1), syncCursor.getString(syncCursor.getColumnIndex("_id")));
                        } else {
                            editsToSyncArray.put(objectToSync);
                            editsSyncMappingHashMap.put(String.valueOf(editsToSyncArray.length() - 1), syncCursor.getString(syncCursor.getColumnIndex("_id")));
                        }
                    }
                }

            } catch (Exception e) {
                JSONObject jso = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(this.context, LOG_TAG, "PROBLEM with query: " + e.getMessage() + " :: " + e.getClass().toString() + " :: " + e.getLocalizedMessage(), null, jso, "up", "timesheets");
                TLog.logSyncError(this.context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpTimesheet - stackTrace: \n" + Log.getStackTraceString(e), null, jso, "up", "timesheets");
            } finally {
                if (syncCursor != null) {
                    syncCursor.close();
                }
            }

            JSONObject jsonArrayToSync = new JSONObject();

            try {
                //update edits array first
                if (editsToSyncArray.length() > 0) {
                    jsonArrayToSync.put("data", editsToSyncArray);
                    BrivaDorAPI apiObject = new BrivaDorAPI(context);
                    JSONObject editsResult = apiObject.apiPut("timesheets", editsToSyncArray);

                    if (!processSyncUpTimesheetEdits(editsResult, editsSyncMappingHashMap)) {
                        return false;
                    }
                }

                if (addsToSyncArray.length() > 0) {
                    jsonArrayToSync.put("data", addsToSyncArray);
                    BrivaDorAPI apiObject = new BrivaDorAPI(context);
                    JSONObject addsResult = apiObject.apiPost("timesheets", addsToSyncArray);

                    if (!processSyncUpTimesheetAdds(addsResult, addsSyncMappingHashMap)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                // Network-type errors leave reportSyncUpFailure false; see
                // getReportSyncUpFailureForApiRequestException.
                reportSyncUpFailure = this.getReportSyncUpFailureForApiRequestException(e);
                TLog.logSyncError(this.context, LOG_TAG, "Problem with syncUp: " + e.getMessage(), null, jsonArrayToSync, "up", "timesheets");
                TLog.logSyncError(this.context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpTimesheet - stackTrace: \n" + Log.getStackTraceString(e), null, jsonArrayToSync, "up", "timesheets");
                return false;
            }
        }

        return true;
    }

    /**
     * Sends local timesheet deletions in batches as one comma-joined "ids" parameter per request,
     * with the same cap of 30 batches. It returns false on the first exception or rejected
     * response.
     */
    private Boolean syncUpTimesheetDeletes() {
        int syncLoopCt = 0;
        int offset = 0; //offset in the query for records to sync up, advanced by the limit on each loop
        int limit = 50; //number of records to sync at a time
        boolean moreRecords = true;
        // A single API object is reused across all batches.
        BrivaDorAPI apiObject = new BrivaDorAPI(context);


        for ( ; syncLoopCt < 30 && moreRecords; ) {
            moreRecords = false;
            syncLoopCt++;

            try {
                HashMap<String, String> result = getTimesheetsToDelete(offset, limit);
                String deletesToSyncString = result.get("ts_ids");
                final int toDeleteCount = Integer.valueOf(result.get("count"));

                // The same convention as adds: a count of 51 means more deletions remain for
                // another batch.
                if (toDeleteCount == 51) {
                    moreRecords = true;
                    offset = offset + limit;
                }

                // An empty id string means there is nothing to delete, so no request is made.
                if (deletesToSyncString.length() > 0) {
                    TLog.info(LOG_TAG, "Syncing up " + toDeleteCount + " deleted timesheets.");
                    HashMap<String, String> apiMap = new HashMap<String, String>();
                    apiMap.put("ids", deletesToSyncString);
                    JSONObject deletesResult = apiObject.apiDelete("timesheets", apiMap);

                    if (!this.processSyncUpTimesheetDeletes(deletesResult)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                JSONObject jso = dataHelper.getJSONObjectOrNull(e.getMessage());
                reportSyncUpFailure = this.getReportSyncUpFailureForApiRequestException(e);
                TLog.logSyncError(this.context, LOG_TAG, "Problem with syncUp: " + e.getMessage(), null, jso, "up", "timesheets");
                TLog.logSyncError(this.context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpTimesheetDeletes - stackTrace: \n" + Log.getStackTraceString(e), null, jso, "up", "timesheets");
                return false;
            }
        }

        return true;
    }

    /**
     * Keys are server timesheet ids. Ids with no local row are skipped. The return value counts
     * only the rows that deleteTimesheet reported as deleted.
     */
    private int processSyncDownTimesheetDeletes(JSONObject timesheetDeleteResults, Integer numOfRecordsToSyncDelete) throws Exception {
        Iterator<String> keys = timesheetDeleteResults.keys();
        int deletedCount = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject deletedTimesheetJSONObj = (JSONObject)timesheetDeleteResults.get(key);
            TLog.debug(LOG_TAG, "Deleted timesheet is: "+ deletedTimesheetJSONObj.toString());

            Integer localTimesheetId = db.getLocalIdFromTsId("timesheets", Integer.valueOf(key));

            if (localTimesheetId != null) {
                Boolean deleted = dataHelper.deleteTimesheet(
                        localTimesheetId,
                        deletedTimesheetJSONObj.getString("last_modified"),
                        true,
                        true);
                if ( deleted ) {
                    deletedCount++;
                }
            }
        }
        return deletedCount;
    }

    /**
     * Returns false, meaning do not report, for a null exception, a null or empty message, or a
     * message containing one of the listed network or auth phrases. Locale.US keeps the
     * lower-casing independent of the device locale, so a locale-specific case rule cannot break
     * the substring match.
     */
    private Boolean getReportSyncUpFailureForApiRequestException(Exception e) {
        if (e == null || e.getMessage() == null || e.getMessage().isEmpty() ||
                (e.getMessage().toLowerCase(Locale.US).contains("read timed out")
                        || e.getMessage().toLowerCase(Locale.US).contains("ssl handshake aborted")
                        || e.getMessage().toLowerCase(Locale.US).contains("ssl handshake timed out")
                        || e.getMessage().toLowerCase(Locale.US).contains("unable to resolve host")
                        || e.getMessage().toLowerCase(Locale.US).contains("failed to connect to")
                        || e.getMessage().toLowerCase(Locale.US).contains("handshake failed")
                        || e.getMessage().toLowerCase(Locale.US).contains("connection timed out")
                        || e.getMessage().toLowerCase(Locale.US).contains("no auth token")
                )) {
            // Basic network issues are not reported as sync up failures.
            return false;
        }
        return true;
    }

    /**
     * True when postIds holds at least one id missing from preIds. Duplicates are ignored. For
     * example, pre [1,2] and post [1,3] gives true, while pre [1,2] and post [1] gives false.
     */
    private Boolean areIdsAdded(ArrayList<Integer> preIds, ArrayList<Integer> postIds) {
        Boolean isArraysTheSame = new HashSet<>(preIds).equals(new HashSet<>(postIds));
        Boolean isPreSupersetOfPost = preIds.containsAll(postIds);
        return !isArraysTheSame && !isPreSupersetOfPost;
    }

    /**
     * True when preIds holds an id missing from postIds. Pre [1,2] and post [1,3] makes both this
     * and areIdsAdded true.
     */
    private Boolean areIdsRemoved(ArrayList<Integer> preIds, ArrayList<Integer> postIds) {
        Boolean isArraysTheSame = new HashSet<>(preIds).equals(new HashSet<>(postIds));
        Boolean isPostSupersetOfPre = postIds.containsAll(preIds);
        return !isArraysTheSame && !isPostSupersetOfPre;
    }

    /**
     * Builds "elapsed ms, endpoint, status, method", for example "1520, FileEdits, 417, PUT".
     * startOfSyncTime must be set before this is called.
     */
    private String createOtherString(String endPoint, String method, Integer statusCode) {
        return Long.toString(DateTimeHelper.getMillisecondsBetweenDates(startOfSyncTime, Calendar.getInstance().getTime())) + ", "
                + endPoint + ", " + statusCode + ", " + method;
    }

    private void createFailureSyncAnalyticsEvent(String endPoint, String method, Integer statusCode) {
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.SYNC, createOtherString(endPoint, method, statusCode));
    }

    private void createSuccessfulSyncAnalyticsEvent() {
        // Success events are not sent while unit testing. Failure events have no such check.
        if (dataHelper.isUnitTesting() == false) {
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.SYNC,
                    Long.toString(DateTimeHelper.getMillisecondsBetweenDates(startOfSyncTime, Calendar.getInstance().getTime())));
        }
    }
}
