package com.brivador.android.api;
import android.content.Context;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pushes locally changed rows up to the API in batches of 50 per request. Each method returns true
 * on success and false to stop the steps after it.
 */
public class BrivaDorAPISyncEngine {

    private Context context;
    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Set on every failure path: true for JSON errors and for the jobcode pass cap, otherwise the
     * value returned by getReportSyncUpFailureForApiRequestException. Success paths leave it
     * unchanged.
     */
    private Boolean reportSyncUpFailure = false;
    /**
     * Used by the catch blocks of the geolocation and user methods to parse exception messages as
     * JSON.
     */
    private BrivaDorDataHelper dataHelper = null;

    /**
     * Timesheet deletes run first, and adds/edits are attempted only if the deletes returned true.
     */
    private Boolean syncUpTimesheets() throws Exception {
        boolean syncUpResults = true;
        if (syncUpResults) {
            syncUpResults = this.syncUpTimesheetDeletes();
        }
        if (syncUpResults) {
            syncUpResults = this.syncUpTimesheetAddsEdits();
        }
        return syncUpResults;
    }


    private boolean syncUpGeolocations() {
        return this.syncUpGeolocationAdds();
    }

    private boolean syncUpGeolocationAdds() {
        // Generate empty sync result
        boolean syncUpResult = true;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            // This is the maximum number of rows per API request. Each batch method uses the same
            // value.
            int syncUpBatchCount = 50;

            // Find unsynced rows
            ArrayList<BrivaDorGeolocation> localPostSyncUpGeolocationRows = BrivaDorGeolocation.getAllUnsynchronizedAddedGeolocatiomRows();

            // Get the count of rows to sync up
            int localPostSyncUpGeolocationCount = localPostSyncUpGeolocationRows.size();
            if (localPostSyncUpGeolocationCount != 0) {
                TLog.info(this.LOG_TAG, "Syncing up " + localPostSyncUpGeolocationCount + " new geolocations...");
                // Batch the API calls
                int syncUpEndpointBatchCounter = localPostSyncUpGeolocationCount / syncUpBatchCount;
                if ((localPostSyncUpGeolocationCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }
                // i is 1-based, so the start index for batch i is (i - 1) * 50.
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    // Clamps the last batch to the final index. Without it, get(j) would run past
                    // the list when the count is not a multiple of 50.
                    if (batchEndNumber >= localPostSyncUpGeolocationCount) {
                        batchEndNumber = localPostSyncUpGeolocationCount - 1;
                    }

                    // Construct a payload array of geolocations to sync
                    JSONArray postGeolocations = new JSONArray();
                    // The keys are payload positions within this batch only. The array is rebuilt
                    // for each batch, so keys restart at "0". Key "0" is always the first element
                    // sent in this request, not the first unsynced row overall. The processing
                    // call receives these keys with the response.
                    HashMap<String, String> postGeolocationsLocalIds = new HashMap<String, String>();
                    for (int j=batchStartNumber; j <= batchEndNumber; j++) {
                        // Grab the geolocation
                        BrivaDorGeolocation postGeolocation = localPostSyncUpGeolocationRows.get(j);

                        // Construct a JSONObject representation to sync up
                        JSONObject postGeolocationJSONObject = postGeolocation.toApiJSONObject();

                        // Add the geolocation JSON object to the post array
                        postGeolocations.put(postGeolocationJSONObject);

                        // Add the phrase "<index>":"<local-geolocation-id>" to the map so it sorts correctly
                        postGeolocationsLocalIds.put(String.valueOf(postGeolocations.length() - 1), String.valueOf(postGeolocation.getLocalId()));
                    }
                    // Call the POST endpoint and send the JSONObjects
                    TLog.info(this.LOG_TAG, "Syncing batch (" + i + ") of geolocations (" + batchStartNumber + " - " + batchEndNumber + ")...");

                    // Each batch makes one request, so a list of n rows needs ceil(n / 50) POST
                    // calls.
                    JSONObject jsonResult = apiObject.apiPost("geolocations", postGeolocations);
                    TLog.info(this.LOG_TAG, "apiPost Response => " + jsonResult.toString());

                    // Process the result
                    syncUpResult = this.processSyncUpGeolocationAdds(jsonResult, postGeolocationsLocalIds);
                    // Stops at the first batch whose result fails to process. Later batches are
                    // not sent, and batches already processed are not rolled back.
                    if (!syncUpResult) {
                        return  syncUpResult;
                    }

                } // END for loop syncUpEndpointBatchCount
            }
        } catch (org.json.JSONException e) {
            // Tries to read the exception message as JSON for the sync error log. The result can
            // be null when the message is not JSON.
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            syncUpResult = false;
            reportSyncUpFailure = true;
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, exceptionJSON, "up", "geolocations");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpUserEdits - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up", "geolocations");
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, exceptionJSON, "up", "geolocations");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpUserEdits - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up", "geolocations");
        }
        return syncUpResult;
    }

    private boolean syncUpUsers() {
        return this.syncUpUserEdits();
    }

    /**
     * Starts false, unlike the batch methods, so the result is only true when the processing call
     * succeeds.
     */
    private boolean syncUpCurrentUserWithProfilePhoto(String profileImageDataString) {
        // Generate empty sync result
        boolean syncUpResult = false;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            // Get the logged-in user
            BrivaDorUser putUser = BrivaDorUser.getLoggedInUser();
            // A null image string or a null logged-in user throws here. The generic catch below
            // handles it and the method returns false.
            TLog.info(this.LOG_TAG, "Syncing up user profile image data (" + (!profileImageDataString.isEmpty() ? "HAS IMAGE" : "NO IMAGE") + ") with local Id: " + putUser.getLocalId());

            JSONArray putUsers = new JSONArray();
            HashMap<String, String> putUsersLocalIds = new HashMap<String, String>();
            // Construct a JSONObject representation to sync up
            JSONObject putUserJSONObject = BrivaDorUser.getLoggedInUser().toApiJSONObject();
            // The image data is added to the user's API object. An empty string is still sent
            // under this key.
            putUserJSONObject.put("profile_image_data", profileImageDataString);
            // Add the user JSON object to the put array
            putUsers.put(putUserJSONObject);
            // Add the phrase "<index>":"<local-user-id>" to the map so it sorts correctly
            putUsersLocalIds.put("0", Integer.toString(putUser.getLocalId()));
            // Call the PUT endpoint and send the JSONObject
            JSONObject jsonResult = apiObject.apiPut("users", putUsers);
            TLog.info(this.LOG_TAG, "apiPut Response => " + jsonResult.toString());

            // Process the result
            syncUpResult = this.processSyncUpUserEdits(jsonResult, putUsersLocalIds);
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            // The value was already false, but it is set again so the catch matches the other
            // methods.
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpCurrentUserWithProfilePhoto - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up", "users");
        }
        return syncUpResult;
    }

    private boolean syncUpUserEdits() {
        // Generate empty sync result
        boolean syncUpResult = true;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            int syncUpBatchCount = 50;

            // Find unsynced rows
            ArrayList<String> localPutSyncUpUserRows = BrivaDorUser.getAllUnsynchronizedEditedUserRows();

            // Get the count of rows to sync up
            int localPutSyncUpUserCount = localPutSyncUpUserRows.size();
            // An empty list sends nothing and returns true.
            if (localPutSyncUpUserCount != 0) {
                TLog.info(this.LOG_TAG, "Syncing up " + localPutSyncUpUserCount + " edited users...");
                // Batch the API calls
                int syncUpEndpointBatchCounter = localPutSyncUpUserCount / syncUpBatchCount;
                if ((localPutSyncUpUserCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }
                // Same batching as geolocations: batch 2 covers indexes 50-99.
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    if (batchEndNumber >= localPutSyncUpUserCount) {
                        batchEndNumber = localPutSyncUpUserCount - 1;
                    }

                    // Construct a payload array of users to sync
                    JSONArray putUsers = new JSONArray();
                    HashMap<String, String> putUsersLocalIds = new HashMap<String, String>();
                    for (int j=batchStartNumber; j <= batchEndNumber; j++) {
                        // Grab the user
                        BrivaDorUser putUser = new BrivaDorUser(this.context, localPutSyncUpUserRows.get(j), false);

                        // Construct a JSONObject representation to sync up
                        JSONObject putUserJSONObject = putUser.toApiJSONObject();

                        // Add the user JSON object to the put array
                        putUsers.put(putUserJSONObject);

                        // Add the phrase "<index>":"<local-user-id>" to the map so it sorts correctly
                        putUsersLocalIds.put(String.valueOf(putUsers.length() - 1), Integer.toString(putUser.getLocalId()));
                    }
                    // Call the PUT endpoint and send the JSONObjects
                    TLog.info(this.LOG_TAG, "Syncing batch (" + i + ") of users (" + batchStartNumber + " - " + batchEndNumber + ")...");

                    JSONObject jsonResult = apiObject.apiPut("users", putUsers);
                    TLog.info(this.LOG_TAG, "apiPut Response => " + jsonResult.toString());

                    // Process the result
                    syncUpResult = this.processSyncUpUserEdits(jsonResult, putUsersLocalIds);
                    // A failed batch returns false at once, leaving later users unsent.
                    if (!syncUpResult) {
                        return  syncUpResult;
                    }

                } // END for loop syncUpEndpointBatchCount
            }
        } catch (org.json.JSONException e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            syncUpResult = false;
            reportSyncUpFailure = true;
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, exceptionJSON, "up", "users");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpUserEdits - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up", "users");
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, exceptionJSON, "up", "users");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpUserEdits - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up", "users");
        }
        return syncUpResult;
    }

    /**
     * Jobcodes sync in the order deletes, edits, adds. Each step runs only if the previous one
     * returned true, so one failure skips all later steps.
     */
    private boolean syncUpJobcodes() {
        // Generate empty sync result
        boolean syncUpResult = true;

        // Try to sync up local jobcode adds/edits/deletes
        if (syncUpResult) {
            syncUpResult = this.syncUpJobcodeDeletes();
        }

        if (syncUpResult) {
            syncUpResult = this.syncUpJobcodeEdits();
        }

        if (syncUpResult) {
            syncUpResult = this.syncUpJobcodeAdds();
        }

        return syncUpResult;
    }

    private boolean syncUpJobcodeDeletes() {
        // Generate empty sync result
        boolean syncUpResult = true;

        // Declared outside the try so the catch blocks can log the last response received. It is
        // still null if the failure happens before the first response arrives.
        JSONObject jsonResult = null;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);

            // Runs before the deleted list is read, so the list below reflects whatever this call
            // leaves behind.
            cleanUnsyncronizedDeletedJobcodeRows();

            int syncUpBatchCount = 50;

            // Find unsynced rows
            ArrayList<BrivaDorJobcode> localPostSyncUpJobcodeDeletedTSheetJobcodes = BrivaDorJobcode.getAllUnsynchronizedDeletedJobcodes();

            // Get the count of rows to sync up
            int localPostSyncUpJobcodeDeletedRowsCount = localPostSyncUpJobcodeDeletedTSheetJobcodes.size();
            // No deleted jobcodes means no request is made, and the method returns true.
            if (localPostSyncUpJobcodeDeletedRowsCount != 0) {
                TLog.info(this.LOG_TAG, "Syncing up " + localPostSyncUpJobcodeDeletedRowsCount + " deleted jobcodes...");
                // Batch the API calls
                int syncUpEndpointBatchCounter = localPostSyncUpJobcodeDeletedRowsCount / syncUpBatchCount;
                if ((localPostSyncUpJobcodeDeletedRowsCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    if (batchEndNumber >= localPostSyncUpJobcodeDeletedRowsCount) {
                        batchEndNumber = localPostSyncUpJobcodeDeletedRowsCount - 1;
                    }

                    // Construct a payload array of jobcodes to sync
                    JSONArray putJobcodes = new JSONArray();
                    HashMap<String, String> putJobcodesLocalIds = new HashMap<String, String>();
                    for (int j=batchStartNumber; j <= batchEndNumber; j++) {
                        // Grab the jobcode deletes
                        BrivaDorJobcode brivaDorJobcodeDeleted = localPostSyncUpJobcodeDeletedTSheetJobcodes.get(j);

                        // Construct a JSONObject representation to sync up
                        JSONObject postJobcodeJSON = new JSONObject();
                        // Deletes are sent as a PUT to the jobcodes endpoint with active set to 0,
                        // keyed by the server id rather than the local id. Their responses go
                        // through the same edit handler as real edits.
                        postJobcodeJSON.put("id", brivaDorJobcodeDeleted.getBrivadorId());
                        postJobcodeJSON.put("active", 0);

                        putJobcodes.put(postJobcodeJSON);

                        // Add the phrase "<index>":"<local-jobcode-id>" to the map so it sorts correctly
                        putJobcodesLocalIds.put(String.valueOf(putJobcodes.length() - 1), String.valueOf(brivaDorJobcodeDeleted.getLocalId()));
                    }
                    // Call the PUT endpoint and send the JSONObjects
                    TLog.info(this.LOG_TAG, "Syncing batch (" + i + ") of jobcode deletes (" + batchStartNumber + " - " + batchEndNumber + ")...");

                    jsonResult = apiObject.apiPut("jobcodes", putJobcodes);
                    TLog.info(this.LOG_TAG, "apiPut Response => " + jsonResult.toString());

                    // Process the result
                    syncUpResult = this.processSyncUpJobcodeEdits(jsonResult, putJobcodesLocalIds);
                    // Stops before sending later delete batches once one batch fails to process.
                    if (!syncUpResult) {
                        return  syncUpResult;
                    }

                } // END for loop syncUpEndpointBatchCount
            }
        } catch (org.json.JSONException e) {
            syncUpResult = false;
            reportSyncUpFailure = true;
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeDeletes - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        } catch (Exception e) {
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeDeletes - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        }
        return syncUpResult;
    }

    private boolean syncUpJobcodeEdits() {
        // Generate empty sync result
        boolean syncUpResult = true;

        JSONObject jsonResult = null;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            int syncUpBatchCount = 50;

            // Find unsynced rows
            ArrayList<BrivaDorJobcode> localPostSyncUpJobcodeEditedTSheetJobcodes = BrivaDorJobcode.getAllUnsynchronizedEditedJobcodes();
            // Get the count of rows to sync up
            int localPostSyncUpJobcodeEditedRowsCount = localPostSyncUpJobcodeEditedTSheetJobcodes.size();
            // No edited jobcodes means no request is made, and the method returns true.
            if (localPostSyncUpJobcodeEditedRowsCount != 0) {
                TLog.info(this.LOG_TAG, "Syncing up " + localPostSyncUpJobcodeEditedRowsCount + " edited jobcodes...");
                // Batch the API calls
                int syncUpEndpointBatchCounter = localPostSyncUpJobcodeEditedRowsCount / syncUpBatchCount;
                if ((localPostSyncUpJobcodeEditedRowsCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    if (batchEndNumber >= localPostSyncUpJobcodeEditedRowsCount) {
                        batchEndNumber = localPostSyncUpJobcodeEditedRowsCount - 1;
                    }
                    // Construct a payload array of jobcodes to sync
                    JSONArray putJobcodes = new JSONArray();
                    HashMap<String, String> putJobcodesLocalIds = new HashMap<String, String>();
                    for (int j=batchStartNumber; j <= batchEndNumber; j++) {
                        // Grab the jobcode edits
                        BrivaDorJobcode brivaDorJobcodeEdited = localPostSyncUpJobcodeEditedTSheetJobcodes.get(j);
                        putJobcodes.put(brivaDorJobcodeEdited.toApiJSONObject());

                        // Add the phrase "<index>":"<local-jobcode-id>" to the map so it sorts correctly
                        putJobcodesLocalIds.put(String.valueOf(putJobcodes.length() - 1), String.valueOf(brivaDorJobcodeEdited.getLocalId()));
                    }
                    // Call the PUT endpoint and send the JSONObjects
                    TLog.info(this.LOG_TAG, "Syncing batch (" + i + ") of jobcode edits (" + batchStartNumber + " - " + batchEndNumber + ")...");

                    jsonResult = apiObject.apiPut("jobcodes", putJobcodes);
                    TLog.info(this.LOG_TAG, "apiPut Response => " + jsonResult.toString());

                    // Process the result
                    syncUpResult = this.processSyncUpJobcodeEdits(jsonResult, putJobcodesLocalIds);
                    // Stops before sending later edit batches once one batch fails to process.
                    if (!syncUpResult) {
                        return  syncUpResult;
                    }

                } // END for loop syncUpEndpointBatchCount
            }
        } catch (org.json.JSONException e) {
            syncUpResult = false;
            reportSyncUpFailure = true;
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        } catch (Exception e) {
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeEdits - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        }

        return syncUpResult;
    }

    private boolean syncUpJobcodeAdds() {
        // Left uninitialized on purpose. Every path below either assigns it or returns a literal.
        boolean syncUpResult;

        JSONObject jsonResult = null;
        try {
            // Load the APIUtil
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            int loopCatcher = 0;
            int syncUpBatchCount = 50;

            // Repeat while unsynced new jobcodes remain, at most 20 passes
            while (BrivaDorJobcode.getAllUnsynchronizedNewJobcodes().size() > 0 && loopCatcher < 20) {
                // Find unsynced rows
                ArrayList<BrivaDorJobcode> localPostSyncUpJobcodeRowsForMultiLevelSyncing = BrivaDorJobcode.getAllUnsynchronizedNewJobcodesForMultiLevelSyncing();
                // Get the count of rows to sync up
                int localPostSyncUpJobcodesCount = localPostSyncUpJobcodeRowsForMultiLevelSyncing.size();

                // If the multi-level query returns no rows while new jobcodes still remain, no
                // batch is sent on this pass. The counter still increases, so the cap ends the
                // loop.
                TLog.info(this.LOG_TAG, "Syncing up " + localPostSyncUpJobcodesCount + " new jobcodes...");

                // Batch the API calls
                int syncUpEndpointBatchCounter = localPostSyncUpJobcodesCount / syncUpBatchCount;
                if ((localPostSyncUpJobcodesCount % syncUpBatchCount) > 0) {
                    syncUpEndpointBatchCounter++;
                }
                for (int i = 1; i <= syncUpEndpointBatchCounter; i++) {
                    int batchStartNumber = (i - 1) * syncUpBatchCount;
                    int batchEndNumber = ((i * syncUpBatchCount) - 1);
                    if (batchEndNumber >= localPostSyncUpJobcodesCount) {
                        batchEndNumber = localPostSyncUpJobcodesCount - 1;
                    }
                    // Construct a payload array of jobcodes to sync
                    JSONArray postJobcodes = new JSONArray();
                    HashMap<String, String> postJobcodesLocalIds = new HashMap<String, String>();
                    for (int j=batchStartNumber; j <= batchEndNumber; j++) {
                        // Grab the new jobcode
                        BrivaDorJobcode brivaDorJobcodePost = localPostSyncUpJobcodeRowsForMultiLevelSyncing.get(j);
                        postJobcodes.put(brivaDorJobcodePost.toApiJSONObject());

                        // Add the phrase "<index>":"<local-jobcode-id>" to the map so it sorts correctly
                        postJobcodesLocalIds.put(String.valueOf(postJobcodes.length() - 1), String.valueOf(brivaDorJobcodePost.getLocalId()));
                    }
                    // Call the POST endpoint and send the JSONObjects
                    TLog.info(this.LOG_TAG, "Syncing batch (" + i + ") of jobcodes (" + batchStartNumber + " - " + batchEndNumber + ")...");

                    jsonResult = apiObject.apiPost("jobcodes", postJobcodes);
                    TLog.info(this.LOG_TAG, "apiPost Response => " + jsonResult.toString());

                    // Process the result
                    syncUpResult = this.processSyncUpJobcodeAdds(jsonResult, postJobcodesLocalIds);
                    // A failed batch ends the whole add sync at once, skipping any remaining
                    // passes and the cap check.
                    if (!syncUpResult) {
                        return  syncUpResult;
                    }

                } // END for loop syncUpEndpointBatchCount
                // Counts passes, not batches. One pass may send several batches of 50.
                loopCatcher++;
            } // END while loop to catch children of children of children
            // Reaching 20 passes is treated as failure. It sets the report flag and returns false
            // without reaching the success assignment below.
            if (loopCatcher == 20) {
                TLog.logSyncError(this.context, this.LOG_TAG, "Unable to sync up all jobcodes. Caught in infinite loop.", null, jsonResult, "up", "jobcodes");
                reportSyncUpFailure = true;
                return false;
            }
            // Success is only set after the while loop finishes and the cap check passes. Every
            // other path assigns syncUpResult in a catch or returns directly, which satisfies
            // definite assignment for the uninitialized local.
            syncUpResult = true;
        } catch (org.json.JSONException e) {
            syncUpResult = false;
            reportSyncUpFailure = true;
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. JSONException: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        } catch (Exception e) {
            syncUpResult = false;
            reportSyncUpFailure = getReportSyncUpFailureForApiRequestException(e);
            TLog.logSyncError(this.context, this.LOG_TAG, "Problem with syncUp. Generic exception: " + e.getMessage(), null, jsonResult, "up", "jobcodes");
            TLog.logSyncError(this.context, this.LOG_TAG, "BrivaDorAPISyncEngine - syncUpJobcodeAdds - stackTrace: \n" + Log.getStackTraceString(e), null, jsonResult, "up", "jobcodes");
        }

        return syncUpResult;
    }

    private boolean syncUpJobcodeAssignments() {
        return this.syncUpJobcodeAssignmentAdds();
    }

}
