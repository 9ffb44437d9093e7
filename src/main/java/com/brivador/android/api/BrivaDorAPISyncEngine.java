package com.brivador.android.api;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorSyncEngineException;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Runs one sync at a time for the whole process: every constructor claims the static busy flag in
 * init, and only finished() releases it.
 */
public class BrivaDorAPISyncEngine {

    public final String LOG_TAG = this.getClass().getName();

    // Endpoints that need to be processed before we run a full sync
    public static final List<String> vitalSyncDownEndpoints = Arrays.asList("effective_settings");

    // Endpoints are synced down in this order.
    public static final List<String> supportedSyncDownEndpoints = Arrays.asList("effective_settings",
                                                                "users",
                                                                "jobcode_assignments",
                                                                "customfields",
                                                                "customfielditems",
                                                                "timesheets",
                                                                "timesheets_deleted",
                                                                "schedule_calendars",
                                                                "schedule_events",
                                                                "break_rules",
                                                                "reminders",
                                                                "geolocations");

    /**
     * Pushed in this order. syncUp stops at the first entry that fails, so the entries after it
     * are not attempted in that run.
     */
    public static final List<String> supportedSyncUpEndpoints = Arrays.asList(  "analytics",
                                                                "geolocations",
                                                                "jobcodes",
                                                                "jobcode_assignments",
                                                                "files",
                                                                "timesheets",
                                                                "users",
                                                                "reminders",
                                                                "schedule_events");

    private Context context;
    private Date startOfSyncTime = null;
    private Date currentSyncDown = null;
    private Boolean reportSyncUpFailure = false;
    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;
    private DateTimeHelper dateTimeHelper = null;


    private HashMap<String, String>params;
    // The earliest timestamp used for the "modified_since" argument.
    public static final String beginningOfBrivaDorTimestamp = "2000-01-01T00:00:00-07:00";

    // Largest number of user IDs to send in a single API request.
    public static final int MAX_USER_ID_COUNT_FOR_REQUEST = 500;
    private static final int JOBCODE_ADDS_SYNCUP_BATCH_COUNT = 50;
    private static final int JOBCODE_ASSIGNMENT_ADDS_SYNCUP_BATCH_COUNT = 50;
    private static final int JOBCODE_DELETES_SYNCUP_BATCH_COUNT = 50;
    private static final int JOBCODE_EDITS_SYNCUP_BATCH_COUNT = 50;
    /**
     * Static, so it is shared by every instance. Once an engine is built, finished() must be
     * called, or every later construction throws SyncAlreadyInProgress.
     */
    private static boolean syncIsRunning = false;

    public BrivaDorAPISyncEngine(Context c) throws Exception {
        init(c);
    }

    public BrivaDorAPISyncEngine(Context c, HashMap<String, String> hash) throws Exception {
        init(c);
        params = new HashMap<String,String>();
        // params is brand new here, so these defaults of page 1 and per_page 100 are always added.
        // The caller's entries are copied last and override them.
        if (!params.containsKey("page")) {
            params.put("page", "1");
        }
        if (!params.containsKey("per_page")) {
            params.put("per_page", "100");
        }
        if (hash.size() > 0) params.putAll(hash);
    }

    public void init(Context c) throws Exception {
        // The check happens before any other setup. A rejected construction leaves the flag owned
        // by the running sync.
        if (syncIsRunning) {
            TLog.error(LOG_TAG, "A sync is already running!");
            throw new BrivaDorSyncEngineException("The sync engine is currently busy running a sync.", "SyncAlreadyInProgress");
        } else {
            syncIsRunning = true;
        }

        TLog.info(LOG_TAG, "Starting sync.");
        context = c;
        db = BrivaDorDbHandler.getInstance(context);
        dataHelper = new BrivaDorDataHelper(context);
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    /**
     * Releases the flag claimed in init. Call it after each engine use, on both success and
     * failure paths.
     */
    public static void finished() {
        TLog.info("BrivaDorAPISyncEngine", "Sync finished.");
        syncIsRunning = false;
    }

    // This is a method to update vital settings for the current user from the API
    public void syncDownVitals() throws Exception {

        TLog.info(LOG_TAG, "BEGIN: syncDownVitals");
        // Currently this is the user's effective settings
        // More than one vital endpoint can be specified in the vitalSyncDownEndpoints array
        Integer currentBrivaDorUserId = Integer.valueOf(BrivaDorPreference.getPreference("user_id").getValue());

        // The current user is refreshed before its vital endpoints are fetched.
        syncDownUser(currentBrivaDorUserId);

        for (int i = 0; i < vitalSyncDownEndpoints.size(); i++) {
            String endPointName = vitalSyncDownEndpoints.get(i);
            TLog.info(LOG_TAG, "Now processing vital endPoint " + endPointName);

            HashMap<String, String> tmpParams = new HashMap<String, String>();
            tmpParams.put("user_id", String.valueOf(currentBrivaDorUserId));
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            JSONObject response;
            try {
                response = apiObject.apiGet(endPointName, tmpParams);
            } catch (Exception e) {
                TLog.logSyncError(context, LOG_TAG,"Problem when calling api, possibly a network timeout or something, quitting this sync attempt => " + e.getMessage(), null, null, "down", endPointName);
                // Network failures and parse failures are rethrown with the same "PROBLEM with
                // syncDownVitals" prefix, so callers cannot tell them apart by type.
                throw new Exception("PROBLEM with syncDownVitals: " + e.getMessage());
            }
            TLog.info(LOG_TAG, "API Response: " + response.toString());

            try {
                // Get this particular endpoint object from within the returned results object...
                JSONObject resultsObject = response.getJSONObject("results");

                JSONObject entries = (JSONObject)resultsObject.get(endPointName);
                if (endPointName.equals("effective_settings")) {

                    BrivaDorSetting brivaDorSetting = new BrivaDorSetting(context);
                    brivaDorSetting.processSyncDownEffectiveSettings(entries, 0, null);

                }

            } catch (Exception e) {
                JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(context, LOG_TAG, "API request failed: " + e.getMessage(), null, exceptionJSON, "down", endPointName);
                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDownVitals - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "down", endPointName);
                throw new Exception("PROBLEM with syncDownVitals: " + e.getMessage());
            }
        }

        TLog.info(LOG_TAG, "END: syncDownVitals");
    }

    public Boolean performFullSync() throws Exception{
        return performFullSync(true);
    }

    public Boolean performFullSync(boolean transferFiles) throws Exception{

        JSONObject jsonSyncDownResults = syncDown();
        TLog.debug(LOG_TAG, "syncDown results: " + jsonSyncDownResults.toString());

        // Sync up runs only after a sync down reporting status_code "200". Otherwise nothing local
        // is pushed.
        if (!jsonSyncDownResults.has("status_code") || !jsonSyncDownResults.getString("status_code").equals("200")) {
            return false;
        }

        JSONObject jsonSyncUpResults = syncUp(transferFiles);
        TLog.debug(LOG_TAG, "syncUp results: " + jsonSyncUpResults.toString());

        // A missing status_code defaults to "0". This covers the exception path in syncUp, which
        // returns only report_error.
        if (!jsonSyncUpResults.optString("status_code", "0").equals("200")) {
            return false;
        }

        return true;
    }

    public JSONObject syncUp() throws Exception {

        return syncUp(true);

    }

    public JSONObject syncUp(boolean transferFiles) throws Exception {

        // Cleared at the start of each run, so only this run decides whether report_error is added
        // on failure.
        reportSyncUpFailure = false;

        // Without a stored last_sync_up, modified_since is left as whatever params already holds.
        if (dataHelper.getPreference("last_sync_up") != null) {
            params.put("modified_since", dataHelper.getPreference("last_sync_up"));
        }

        TLog.debug(LOG_TAG, "BEGIN: syncUp (last sync time: " + params.get("modified_since") + ")");

        JSONObject finalResponse = new JSONObject();
        Boolean syncUpSuccessful = true;
        try {

            // Captured before any endpoint is pushed. Local changes made while the sync runs are
            // newer than the saved value, so the next sync picks them up.
            String lastSyncUp = dateTimeHelper.dateToISO8601String(null); // Store a string of the current date / time in the BrivaDor ISO 8601 format which we can save off as the time of last sync

            int endPointIndex = 0;
            // Clients can only sync up "supported" endpoints

            // Send out a broadcast to update the user as to how the sync is going
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("sync_up_step");
            broadcastIntent.putExtra("totalEndPointsSyncing", supportedSyncUpEndpoints.size());

            for (String endPoint : BrivaDorAPISyncEngine.supportedSyncUpEndpoints) {

                // The same intent is reused and its extras are overwritten each pass. With 9
                // endpoints, receivers see endPointIndex 0 through 8 against totalEndPointsSyncing
                // 9.
                broadcastIntent.putExtra("endPointIndex", (endPointIndex++));

                if (endPoint.equals("analytics")){

                    broadcastIntent.putExtra("endPoint",endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    // Analytics runs in the background and is not waited on. It never changes
                    // syncUpSuccessful, so it cannot fail the sync up.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsEngine.shared.syncEvents();
                        }
                    });


                } else if (endPoint.equals("geolocations")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpGeolocations();

                } else if (endPoint.equals("users")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpUsers();

                } else if (endPoint.equals("jobcodes")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpJobcodes();

                } else if (endPoint.equals("jobcode_assignments")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpJobcodeAssignments();

                } else if (endPoint.equals("files")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpFiles();

                } else if (endPoint.equals("timesheets")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpTimesheets();

                } else if (endPoint.equals("reminders")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpReminders();

                } else if (endPoint.equals("schedule_events")) {

                    broadcastIntent.putExtra("endPoint", endPoint);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                    syncUpSuccessful = syncUpScheduleEvents();

                } else {

                    // Unrecognized endpoint: stop the sync up
                    syncUpSuccessful = false;
                    TLog.logSyncError(context, LOG_TAG, "Unrecognized endPoint " + endPoint + " for sync up operation. Last_sync_up timestamp will not be updated.", null, null, "up", endPoint);
                    break;

                }

                // Stops at the first failing endpoint. Endpoints already done keep their sync
                // status, but last_sync_up is not saved.
                if (syncUpSuccessful == false) {

                    TLog.logSyncError(context, LOG_TAG, "Problem occurred while processing endpoint " + endPoint + ". Last_sync_up timestamp will not be updated.", null, null, "up", endPoint);
                    break;

                }

                // Each endpoint records its own completion time, which is later than lastSyncUp.
                // The global timestamp is saved only after every step succeeds.
                upsertSyncStatus(endPoint, "up", dateTimeHelper.dateToISO8601String(null));

            }

            // Upload file attachments, unless files may only be transferred over a wifi connection and there is none
            if (transferFiles && syncUpSuccessful) {
                // When wifi-only is on and there is no wifi, the upload is skipped but
                // syncUpSuccessful stays true, so last_sync_up is still saved.
                if(BrivaDorPreference.isTransferFilesOnlyOverWifiEnabled() && !dataHelper.hasWifiConnection()) {
                    TLog.info(LOG_TAG, "Transfer over wifi enabled, but the user doesn't have a wifi connection. Not uploading files.");
                }
                else {
                    // File uploads run only after every endpoint has succeeded.
                    syncUpSuccessful = syncUpFileAdds(0);

                    if (!syncUpSuccessful) {
                        TLog.logSyncError(context, LOG_TAG, "Problem occurred while uploading file attachments. Last_sync_up timestamp will not be updated.", null, null, "up", "file_adds");
                    }
                }
            }

            // last_sync_up advances only on full success. A failed run resends the same
            // modified_since next time.
            if (syncUpSuccessful) {

                createSuccessfulSyncAnalyticsEvent();

                // Only save the last sync up time to the prefs table if the sync up was successful
                dataHelper.savePreference("last_sync_up", lastSyncUp);

            }

        } catch (Exception e) {

            // If an exception occurred during processing, don't update the "time to use for the next sync" value.
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "API request failed: " + e.getMessage(), null, exceptionJSON, "up", null);
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncUp - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "up",null);

            // The exception path returns only report_error with no status_code, so performFullSync
            // treats it as a failure.
            finalResponse.put("report_error", "1");
            return finalResponse;

        }

        TLog.debug(LOG_TAG, "END: syncUp");

        if (syncUpSuccessful) {

            finalResponse.put("status_code", "200");
            finalResponse.put("description", "Sync up completed successfully");

        } else {

            finalResponse.put("description", "Sync up not successful");

            // A plain failure sets only a description. report_error is added only when
            // reportSyncUpFailure is true.
            if (reportSyncUpFailure == true) {

                finalResponse.put("report_error", "1");

            }

        }

        return finalResponse;

    }
    
    public void syncUpCurrentUserProfileImage() throws Exception {
        
        // The unsynchronized flag is cleared only after a successful upload, so a failed upload is
        // tried again on a later call.
        if(BrivaDorUser.getCurrentUserHasUnsyncronizedProfilePhotoImage() == true) {

            BrivaDorUser.getCurrentUserProfileImageBase64EncodedString(new BrivaDorUser.UserProfileGetBase64ImageStringListener() {
                @Override
                public void onGetCompletionHandler(String base64ImageString) {
                    if (syncUpCurrentUserWithProfilePhoto(base64ImageString) == true) {
                        TLog.info(LOG_TAG, "Succesfully synced up the user's profile image!");
                        BrivaDorUser.setCurrentUserUnsyncronizedProfilePhotoImage(false);
                    } else {
                        TLog.error(LOG_TAG, "Error attempting to sync up the user's profile image!");
                    }
                }
            });
            
            
        }
        
    }



}
