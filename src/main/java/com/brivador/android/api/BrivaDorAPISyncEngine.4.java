package com.brivador.android.api;
import android.content.Context;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
    /***********************************************
     ** CLASS CONSTANTS
     ***********************************************/
    /**
     * Name of this Class for debugging purposes.
     */
    public final String LOG_TAG = this.getClass().getName();

    /***********************************************
     ** INSTANCE VARIABLES
     ***********************************************/

    private Context context;

    /**
     * Set only from the catch blocks of syncUpJobcodeAssignmentAdds; the schedule event and
     * reminder methods never change it.
     */
    private Boolean reportSyncUpFailure = false;

    /**
     * Must be assigned before the jobcode assignment adds or schedule event deletes run; while it
     * is null their id lookups throw, which is caught and turns into a false result.
     */
    private BrivaDorDbHandler db = null;

    /***********************************************
     ** SYNC UP DATA FROM CLIENT TO API
     ***********************************************/
    private boolean syncUpJobcodeAssignmentAdds() {
        JSONObject jsonResult = null;

        try {
            // A new BrivaDorAPI is created for every call, so nothing about the connection carries
            // over between sync steps.
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            //get records to POST
            int syncUpBatchCount = 50;
            ArrayList<BrivaDorJobcodeAssignment> localPostSyncUpJobcodeAssignmentRows = BrivaDorJobcodeAssignment.getAllUnsynchronizedNewJobcodeAssignments();

            // loop through records in batches and POST them to API
            int localPostSyncUpJobcodeAssignmentsCount = localPostSyncUpJobcodeAssignmentRows.size();
            // With no new assignments the method returns true without building a BrivaDorAPI
            // request.
            if (localPostSyncUpJobcodeAssignmentsCount != 0) {
                // if there are items as per the query then proceed...
                TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpJobcodeAssignmentsCount + " new jobcode assignments...");

                // setup loop counter
                int syncUpEndpointBatchCounter = localPostSyncUpJobcodeAssignmentsCount / syncUpBatchCount;
                // Rounds the batch count up so a partial last batch is still sent: 120 rows give
                // 120 / 50 = 2 full batches plus 1 for the remaining 20, so 3 requests.
                if ((localPostSyncUpJobcodeAssignmentsCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }

                // loop through total POST requests that need to be made
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                    // get the current batch start and end number
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    // Batch bounds are inclusive and zero-based: with 120 rows and a batch size of
                    // 50, batch 3 starts at 100 and ends at 149 before the clamp below pulls it
                    // back to 119.
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                    // end number to the max posts available.
                    if (batchEndNumber >= localPostSyncUpJobcodeAssignmentsCount) {
                        batchEndNumber = localPostSyncUpJobcodeAssignmentsCount - 1;
                    }
                    // build post object for posting
                    JSONArray postJobcodeAssignments = new JSONArray();
                    HashMap<String, String> postJobcodeAssignmentsLocalIds = new HashMap<String, String>();

                    // The inner loop is inclusive of batchEndNumber, matching the clamp to count -
                    // 1 above.
                    for (int j = batchStartNumber; j <= batchEndNumber; j++) {
                        //get the current jobcode assignment BrivaDorJobcodeAssignment entity.
                        BrivaDorJobcodeAssignment brivaDorJobcodeAssignment = localPostSyncUpJobcodeAssignmentRows.get(j);

                        // get json object representation of the jobcode assignment
                        JSONObject postJobcodeAssignmentJSONObject = brivaDorJobcodeAssignment.toApiJSONObject();

                        // a jobcode id of 0 means the jobcode is not synced yet, so look up its BrivaDor id from the local id
                        if (brivaDorJobcodeAssignment.getJobcodeId() == 0) {
                            Integer brivadorJobCodeId = db.getTsIdFromLocalId("jobcodes", brivaDorJobcodeAssignment.getJobcodeId());

                            // fall back to 0 when no id was found
                            postJobcodeAssignmentJSONObject.put("jobcode_id", (brivadorJobCodeId != null) ? brivadorJobCodeId : 0);

                            // log an error when no valid BrivaDor jobcode id was found
                            if (brivadorJobCodeId == null || brivadorJobCodeId <= 0) {
                                // An unresolved jobcode id is only logged; the assignment stays in
                                // the batch and is still posted with jobcode_id 0.
                                TLog.logSyncError(context, LOG_TAG, "Error getting BrivaDorJobCodeId for posting jobcode assignment. LocalJobCodeId = " +
                                        brivaDorJobcodeAssignment.getJobcodeId(), null, postJobcodeAssignmentJSONObject, "up",
                                        "jobcode_assignments");
                            }
                        }

                        // add the jobcode assignment object to the jobcode assignments object
                        postJobcodeAssignments.put(postJobcodeAssignmentJSONObject);

                        // add key of local jobcode assignment id to key of sync up data so we can update syncup status of
                        // local data after posting
                        postJobcodeAssignmentsLocalIds.put(String.valueOf((postJobcodeAssignments.length() - 1)), String.valueOf(brivaDorJobcodeAssignment.getLocalId()));
                    }
                    // make POST request to API
                    TLog.info(LOG_TAG, "Syncing batch (" + i + ") of jobcode assignments (" + batchStartNumber + " - " + batchEndNumber +
                            ")...");
                    jsonResult = apiObject.apiPost("jobcode_assignments", postJobcodeAssignments);
                    // A null response from apiPost would throw here, land in the generic catch and
                    // make this method return false.
                    TLog.info(LOG_TAG, "apiPost Response => " + jsonResult.toString());
                    // update response client POST call, update records as per response
                    if (!processSyncUpJobcodeAssignmentAdds(jsonResult, postJobcodeAssignmentsLocalIds)) {
                        // Stops at the first batch the response handler rejects; batches already
                        // posted in earlier iterations are not undone.
                        return false;
                    }
                }
            } else {
                // exit from method if there are no records.
                return true;
            }
        } catch (JSONException e) {
            // A JSON error always flags the failure for reporting, while other exceptions let
            // getReportSyncUpFailureForApiRequestException decide.
            reportSyncUpFailure = true;
            // jsonResult is null if the failure came before the first response, otherwise it holds
            // the response of the last batch sent.
            TLog.logSyncError(context, LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, jsonResult, "up", "jobcode_assignments");
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeAssignmentAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcode_assignments");
            return false;
        } catch (Exception e) {
            // This assignment replaces any earlier value of reportSyncUpFailure instead of
            // combining with it.
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(context, LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, jsonResult, "up", "jobcode_assignments");
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeAssignmentAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcode_assignments");
            return false;
        }
        // return true as long as no errors (exceptions)
        return true;
    }

    /**
     * Edits go first and adds run only if every edit batch succeeded; a failed edit step means no
     * reminder is posted in this call.
     */
    private Boolean syncUpReminders() {
        Boolean syncUpResult;

        // The sub-steps return only boxed true or false, so unboxing syncUpResult in the if below
        // cannot meet null.
        syncUpResult = syncUpReminderEdits();

        // only continue if syncUpReminderEdits was successful
        if (syncUpResult) {
            syncUpResult = syncUpReminderAdds();
        }

        return syncUpResult;
    }

    /**
     * Order is deletes, then edits, then adds, and each step runs only if the previous one
     * returned true.
     */
    private Boolean syncUpScheduleEvents() {
        Boolean syncUpResult;

        syncUpResult = syncUpScheduleEventDeletes();

        // only continue if syncUpScheduleEventDeletes was successful
        if (syncUpResult) {
            syncUpResult = syncUpScheduleEventEdits();
        }

        // only continue if syncUpScheduleEventEdits was successful
        if (syncUpResult) {
            syncUpResult = syncUpScheduleEventAdds();
        }

        return syncUpResult;
    }

    private Boolean syncUpScheduleEventAdds() {
        // Used both to build the endpoint and as the table name in sync error logs.
        String tableName = "schedule_events";

        JSONObject jsonResult = null;
        try {
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            //get records to POST
            int syncUpBatchCount = 50;
            ArrayList<String> localPostSyncUpScheduleEventRows = getAllUnsynchronizedNewScheduleEventRows();

            // loop through records in batches and POST them to API
            int localPostSyncUpScheduleEventCount = localPostSyncUpScheduleEventRows.size();
            // Returns before any request when nothing is pending, so an empty list never produces
            // a POST.
            if (localPostSyncUpScheduleEventCount == 0) {
                return true;
            }

            // if there are items as per the query then proceed...
            TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpScheduleEventCount + " new " + tableName + " ...");

            // setup loop counter
            int syncUpEndpointBatchCounter = localPostSyncUpScheduleEventCount / syncUpBatchCount;
            if ((localPostSyncUpScheduleEventCount % syncUpBatchCount) > 0) {
                syncUpEndpointBatchCounter++;
            }

            // loop through total POST requests that need to be made
            for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                // get the current batch start and end number
                int batchStartNumber = (i - 1) * syncUpBatchCount;
                // Same inclusive bounds as the other batch loops: batch i covers (i - 1) * 50
                // through i * 50 - 1, clamped to the last row.
                int batchEndNumber = ((i * syncUpBatchCount) - 1);
                // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                // end number to the max posts available.
                if (batchEndNumber >= localPostSyncUpScheduleEventCount) {
                    batchEndNumber = localPostSyncUpScheduleEventCount - 1;
                }
                // build post object for posting
                JSONArray postScheduleEvents = new JSONArray();
                HashMap<String, String> postScheduleEventsLocalIds = new HashMap<String, String>();

                for (int j = batchStartNumber; j <= batchEndNumber; j++) {
                    // get the current schedule event item
                    JSONObject postScheduleEvent = new JSONObject(localPostSyncUpScheduleEventRows.get(j));

                    // get json object representation of the schedule event
                    JSONObject postScheduleEventJSONObject = new JSONObject(postScheduleEvent.getString("json_object"));

                    // translate custom field ids to item names
                    JSONObject customfields = BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(postScheduleEventJSONObject);

                    // add customfields to postScheduleEvent jsonobject, accepts null which removes custom field
                    postScheduleEventJSONObject.put("customfields", customfields);

                    // remove id and last_modified before posting
                    postScheduleEventJSONObject.remove("id");
                    postScheduleEventJSONObject.remove("last_modified");

                    // add the schedule event object to the schedule events object
                    postScheduleEvents.put(postScheduleEventJSONObject);

                    // add key of local schedule event id to key of sync up data so we can update syncup status of
                    // local data after posting
                    postScheduleEventsLocalIds.put(String.valueOf((postScheduleEvents.length() - 1)), postScheduleEvent.getString("_id"));
                }
                // make POST request to API
                TLog.info(LOG_TAG, "Syncing batch (" + i + ") of schedule events (" + batchStartNumber + " - " + batchEndNumber + ")...");
                // Every schedule event request, whether POST or PUT, goes to the same endpoint
                // with the "?team_events=base" query appended.
                jsonResult = apiObject.apiPost(tableName + "?team_events=base", postScheduleEvents);
                TLog.info(LOG_TAG, "apiPost Response => " + jsonResult.toString());
                // update response client POST call, update records as per response
                if (!processSyncUpScheduleEventAdds(jsonResult, postScheduleEventsLocalIds)) {
                    return false;
                }
            }

        } catch (JSONException e) {
            // Schedule event failures are logged but leave reportSyncUpFailure untouched.
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        }
        // return true as long as no errors (exceptions)
        return true;
    }

    private Boolean syncUpScheduleEventDeletes() {
        // init variables
        JSONObject jsonResult = null;
        String tableName = "schedule_events";

        //get records to PUT
        try {
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            int syncUpBatchCount = 50;
            // Deleted rows are read through a separate query from edited ones and sent before
            // them.
            ArrayList<String> localPutSyncUpDeletedScheduleEventRows = getAllUnsynchronizedDeletedScheduleEventRows();

            // loop through records in batches and PUT them to API
            int localPutSyncUpDeleteScheduleEventCount = localPutSyncUpDeletedScheduleEventRows.size();
            if (localPutSyncUpDeleteScheduleEventCount == 0) {
                return true;
            }

            // if there are items as per the query then proceed...
            TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpDeleteScheduleEventCount + " deleted " + tableName + " ...");

            // setup loop counter
            int syncUpEndpointBatchCounter = localPutSyncUpDeleteScheduleEventCount / syncUpBatchCount;
            // Same round-up as the other methods: 50 deleted rows give exactly 1 batch, 51 give 2.
            if ((localPutSyncUpDeleteScheduleEventCount % syncUpBatchCount) > 0) {
                syncUpEndpointBatchCounter++;
            }

            // loop through total PUT requests that need to be made
            for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                // get the current batch start and end number
                int batchStartNumber = (i - 1) * syncUpBatchCount;
                int batchEndNumber = ((i * syncUpBatchCount) - 1);
                // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                // end number to the max posts available.
                if (batchEndNumber >= localPutSyncUpDeleteScheduleEventCount) {
                    batchEndNumber = localPutSyncUpDeleteScheduleEventCount - 1;
                }
                // build put object for sending
                JSONArray putScheduleEvents = new JSONArray();
                HashMap<String, String> putScheduleEventsLocalIds = new HashMap<String, String>();

                for (int j = batchStartNumber; j <= batchEndNumber; j++) {
                    // get the current schedule event item
                    JSONObject putScheduleEvent = new JSONObject(localPutSyncUpDeletedScheduleEventRows.get(j));

                    // A delete is sent as a PUT carrying only the BrivaDor id and active = 0, not
                    // as an HTTP DELETE and not with the stored json_object.
                    JSONObject putScheduleEventJSONObject = new JSONObject();

                    // send only the BrivaDor id and mark the schedule event inactive
                    Integer brivadorScheduleEventId = db.getTsIdFromLocalId("schedule_events", putScheduleEvent.getInt("_id"));
                    // If no BrivaDor id is found, putting null removes the key, so the object is
                    // sent with only "active".
                    putScheduleEventJSONObject.put("id", brivadorScheduleEventId);
                    putScheduleEventJSONObject.put("active", 0);

                    // add the schedule event object to the schedule events object
                    putScheduleEvents.put(putScheduleEventJSONObject);

                    // add key of local schedule event id to key of sync up data so we can update syncup status of
                    // local data after posting
                    putScheduleEventsLocalIds.put(String.valueOf((putScheduleEvents.length() - 1)), putScheduleEvent.getString("_id"));
                }
                // make PUT request to API
                TLog.info(LOG_TAG, "Syncing batch (" + i + ") of deleted " + tableName + " (" + batchStartNumber + " - " + batchEndNumber + ")...");
                // Each PUT carries at most 50 objects, one per deleted row in this batch.
                jsonResult = apiObject.apiPut(tableName + "?team_events=base", putScheduleEvents);
                TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());
                // update response client PUT call, update records as per response
                if (!processSyncUpScheduleEventEdits(jsonResult, putScheduleEventsLocalIds)) {
                    return false;
                }
            }
        } catch (JSONException e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventDeletes - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventDeletes - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        }

        // return true as long as no errors (exceptions)
        return true;
    }

    private Boolean syncUpScheduleEventEdits() {
        // init variables
        JSONObject jsonResult = null;
        String tableName = "schedule_events";

        //get records to PUT
        try {
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            int syncUpBatchCount = 50;
            ArrayList<String> localPutSyncUpScheduleEventRows = getAllUnsynchronizedEditedScheduleEventRows();

            // loop through records in batches and PUT them to API
            int localPutSyncUpScheduleEventCount = localPutSyncUpScheduleEventRows.size();
            if (localPutSyncUpScheduleEventCount == 0) {
                return true;
            }
            // if there are items as per the query then proceed...
            TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpScheduleEventCount + " edited " + tableName + " ...");

            // setup loop counter
            int syncUpEndpointBatchCounter = localPutSyncUpScheduleEventCount / syncUpBatchCount;
            if ((localPutSyncUpScheduleEventCount % syncUpBatchCount) > 0) {
                syncUpEndpointBatchCounter++;
            }

            // loop through total PUT requests that need to be made
            for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                // get the current batch start and end number
                int batchStartNumber = (i - 1) * syncUpBatchCount;
                int batchEndNumber = ((i * syncUpBatchCount) - 1);
                // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                // end number to the max posts available.
                if (batchEndNumber >= localPutSyncUpScheduleEventCount) {
                    batchEndNumber = localPutSyncUpScheduleEventCount - 1;
                }
                // build put object for sending
                JSONArray putScheduleEvents = new JSONArray();
                HashMap<String, String> putScheduleEventsLocalIds = new HashMap<String, String>();

                for (int j = batchStartNumber; j <= batchEndNumber; j++) {

                    // get the current schedule event item
                    JSONObject putScheduleEvent = new JSONObject(localPutSyncUpScheduleEventRows.get(j));

                    // get json object representation of the schedule event
                    JSONObject putScheduleEventJSONObject = new JSONObject(putScheduleEvent.getString("json_object"));

                    // translate custom field ids to item names
                    JSONObject customfields = BrivaDorCustomFieldItem.translateCustomFieldBrivaDorIdsToItemNames(putScheduleEventJSONObject);

                    // add customfields to putScheduleEvent jsonobject, accepts null which removes custom field
                    putScheduleEventJSONObject.put("customfields", customfields);

                    // remove last_modified and created before sending
                    putScheduleEventJSONObject.remove("last_modified");
                    // Unlike adds, the id is kept so the PUT targets the existing server record;
                    // only last_modified and created are dropped.
                    putScheduleEventJSONObject.remove("created");

                    // add the schedule event object to the schedule events object
                    putScheduleEvents.put(putScheduleEventJSONObject);

                    // add key of local schedule event id to key of sync up data so we can update syncup status of
                    // local data after posting
                    putScheduleEventsLocalIds.put(String.valueOf((putScheduleEvents.length() - 1)), putScheduleEvent.getString("_id"));
                }
                // make PUT request to API
                TLog.info(LOG_TAG, "Syncing batch (" + i + ") of " + tableName + " (" + batchStartNumber + " - " + batchEndNumber + ")...");
                jsonResult = apiObject.apiPut(tableName + "?team_events=base", putScheduleEvents);
                TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());
                // update response client PUT call, update records as per response
                if (!processSyncUpScheduleEventEdits(jsonResult, putScheduleEventsLocalIds)) {
                    return false;
                }
            }

        } catch (JSONException e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpScheduleEventEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", tableName);
            return false;
        }

        // return true as long as no errors (exceptions)
        return true;
    }

    private Boolean syncUpReminderAdds() {
        // init variables
        JSONObject jsonResult = null;

        //get records to POST
        try {
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            int syncUpBatchCount = 50;
            ArrayList<String> localPostSyncUpReminderRows = getAllUnsynchronizedNewReminderRows();

            // loop through records in batches and POST them to API
            int localPostSyncUpReminderCount = localPostSyncUpReminderRows.size();
            if (localPostSyncUpReminderCount == 0) {
                return true;
            }
            // if there are items as per the query then proceed...
            TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpReminderCount + " new reminders...");

            // setup loop counter
            int syncUpEndpointBatchCounter = localPostSyncUpReminderCount / syncUpBatchCount;
            if ((localPostSyncUpReminderCount % syncUpBatchCount) > 0) {
                syncUpEndpointBatchCounter++;
            }

            // loop through total POST requests that need to be made
            for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                // get the current batch start and end number
                int batchStartNumber = (i - 1) * syncUpBatchCount;
                int batchEndNumber = ((i * syncUpBatchCount) - 1);
                // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                // end number to the max posts available.
                if (batchEndNumber >= localPostSyncUpReminderCount) {
                    batchEndNumber = localPostSyncUpReminderCount - 1;
                }
                // build post object for posting
                JSONArray postReminders = new JSONArray();
                HashMap<String, String> postRemindersLocalIds = new HashMap<String, String>();

                for (int j = batchStartNumber; j <= batchEndNumber; j++) {
                    // get the current reminder item
                    JSONObject postReminder = new JSONObject(localPostSyncUpReminderRows.get(j));

                    // get json object representation of the reminder
                    JSONObject postReminderJSONObject = new JSONObject(postReminder.getString("json_object"));

                    // remove id before posting
                    postReminderJSONObject.remove("id");

                    // add the reminder object to the reminders object
                    postReminders.put(postReminderJSONObject);

                    // add key of local reminder id to key of sync up data so we can update syncup status of
                    // local data after posting
                    postRemindersLocalIds.put(String.valueOf((postReminders.length() - 1)), postReminder.getString("_id"));
                }
                // make POST request to API
                TLog.info(LOG_TAG, "Syncing batch (" + i + ") of reminders (" + batchStartNumber + " - " + batchEndNumber + ")...");
                jsonResult = apiObject.apiPost("reminders", postReminders);
                TLog.info(LOG_TAG, "apiPost Response => " + jsonResult.toString());
                // update response client POST call, update records as per response
                if (!processSyncUpReminderAdds(jsonResult, postRemindersLocalIds)) {
                    return false;
                }
            }

        } catch (JSONException e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpReminderAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "reminders");
            return false;
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpReminderAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "reminders");
            return false;
        }

        // return true as long as no errors (exceptions)
        return true;
    }

    private Boolean syncUpReminderEdits() {
        // init variables
        JSONObject jsonResult = null;

        //get records to PUT
        try {
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            int syncUpBatchCount = 50;
            ArrayList<String> localPutSyncUpReminderRows = getAllUnsynchronizedEditedReminderRows();

            // loop through records in batches and PUT them to API
            int localPutSyncUpReminderCount = localPutSyncUpReminderRows.size();
            if (localPutSyncUpReminderCount == 0) {
                return true;
            }
            // if there are items as per the query then proceed...
            TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpReminderCount + " edited reminders...");

            // setup loop counter
            int syncUpEndpointBatchCounter = localPutSyncUpReminderCount / syncUpBatchCount;
            if ((localPutSyncUpReminderCount % syncUpBatchCount) > 0) {
                syncUpEndpointBatchCounter++;
            }

            // loop through total PUT requests that need to be made
            for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {

                // get the current batch start and end number
                int batchStartNumber = (i - 1) * syncUpBatchCount;
                int batchEndNumber = ((i * syncUpBatchCount) - 1);
                // if the expected batch end number exceeds the available number of item actually available to be posted, then set the
                // end number to the max posts available.
                if (batchEndNumber >= localPutSyncUpReminderCount) {
                    batchEndNumber = localPutSyncUpReminderCount - 1;
                }
                // build put object for sending
                JSONArray putReminders = new JSONArray();
                HashMap<String, String> putRemindersLocalIds = new HashMap<String, String>();

                for (int j = batchStartNumber; j <= batchEndNumber; j++) {
                    // get the current reminder item
                    JSONObject putReminder = new JSONObject(localPutSyncUpReminderRows.get(j));

                    // get json object representation of the reminder
                    JSONObject putReminderJSONObject = new JSONObject(putReminder.getString("json_object"));

                    // add the reminder object to the reminders object
                    putReminders.put(putReminderJSONObject);

                    // add key of local reminder id to key of sync up data so we can update syncup status of
                    // local data after posting
                    putRemindersLocalIds.put(String.valueOf((putReminders.length() - 1)), putReminder.getString("_id"));
                }
                // make PUT request to API
                TLog.info(LOG_TAG, "Syncing batch (" + i + ") of reminders (" + batchStartNumber + " - " + batchEndNumber + ")...");
                // Reminders go to the plain "reminders" endpoint, without the query used for
                // schedule events.
                jsonResult = apiObject.apiPut("reminders", putReminders);
                TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());
                // update response client PUT call, update records as per response
                if (!processSyncUpReminderEdits(jsonResult, putRemindersLocalIds)) {
                    return false;
                }
            }

        } catch (JSONException e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpReminderEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "reminders");
            return false;
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUpReminderEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "reminders");
            return false;
        }

        // return true as long as no errors (exceptions)
        return true;
    }

    private Boolean syncUpFiles() {
        Boolean syncUpResult;

        // File deletes run before file edits, and edits are skipped if any delete step fails;
        // there is no add step here.
        syncUpResult = syncUpFileDeletes();

        // only continue if syncUpFileDeletes was successful
        if (syncUpResult) {
            syncUpResult = syncUpFileEdits();
        }

        return syncUpResult;
    }
}
