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
import android.database.Cursor;
import android.text.TextUtils;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.utils.Flags;
import java.util.ArrayList;
import java.util.Calendar;
import com.brivador.android.objects.BrivaDorGeolocation;
import com.brivador.android.objects.BrivaDorJobcode;
import org.json.JSONArray;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.objects.BrivaDorFile;
import java.io.File;
import android.content.ContentValues;
import com.brivador.android.objects.BrivaDorLocation;
import com.brivador.android.objects.BrivaDorReminder;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorJobcodeAssignmentException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.data.JobcodeHelper;
import java.util.HashSet;
import java.util.Locale;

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

    /**
     * Returns a JSON object with status_code "200" or "400" and a description. Exceptions inside
     * the try become a 400 response. The user_id lookup runs before the try, so a failure there
     * reaches the caller instead.
     */
    public JSONObject syncDown() throws Exception {
        TLog.debug(LOG_TAG, "BEGIN: syncDown");
        String endPointName = "";
        startOfSyncTime = Calendar.getInstance().getTime();
        String lastSyncDownDate = null;
        JSONObject finalResponse;

        BrivaDorPreference lastSyncDown = BrivaDorPreference.getPreference("last_sync_down");
        if (lastSyncDown != null) {
            lastSyncDownDate = lastSyncDown.getValue();
        }
        // This list must be mutable, because the branches below append to it.
        List<String> endPoints = getSyncDownEndpoints();
        // This is the server-side id of the logged-in user. It is sent as user_ids, and it is
        // removed from the company-wide id list before group timesheets are fetched.
        Integer currentBrivaDorUserId = Integer.valueOf(BrivaDorPreference.getPreference("user_id").getValue());
        // Set by the users branch. It queues timesheets and schedule_events, and it makes the
        // group timesheet pass start from one week ago without modified_since.
        Boolean resetApplicableSyncDownEndpoints = false;

        // On a first sync no modified_since is added, and lastSyncDownDate becomes a point 30 days
        // ago. Later branches reuse it as the start of timesheets, schedule events and
        // geolocations. For example, a first sync on day 40 uses day 10.
        if (!dataHelper.isFirstSync()) {
            params.put("modified_since", lastSyncDownDate);
            TLog.debug(LOG_TAG, "Obtaining data from api modified since " + lastSyncDownDate);
        } else {
            TLog.debug(LOG_TAG, "Performing first sync...");
            AnalyticsEngine.shared.trackEvent(AnalyticsAction.DATA, AnalyticsLabel.FIRSTSYNC, null);
            Calendar oneMonthAgo = Calendar.getInstance();
            oneMonthAgo.add(Calendar.DAY_OF_YEAR, -30);
            lastSyncDownDate = dateTimeHelper.dateToISO8601String(oneMonthAgo.getTime());
        }

        // Cleanup is deferred until after the loop. It runs even when finalResult is false, but it
        // is skipped when an exception returns early.
        boolean shouldCleanUpScheduleEvents = false;
        Boolean finalResult = true;

        try {
            // result is not reset for each endpoint. A branch that makes no request keeps the
            // previous endpoint's value, and that value then decides the success check at the
            // bottom of the loop. Examples are an empty id list, the deleted-timesheet branch on a
            // full sync, and a custom field loop that skips every field.
            Boolean result = true;
            ArrayList<Integer> preLocalUserIds = new ArrayList<Integer>();
            ArrayList<Integer> preGroupsManaged = new ArrayList<Integer>();

            //### sync users
            if (endPoints.contains("users")) {
                // The logged-in user's own record is synced before the loop. Permissions, managed
                // groups and group are read before and after this call, so changes can be turned
                // into endpoint resets.
                endPointName = "users";
                int preLocalGroupId = 0;
                boolean preShowingAllTimesheets = false;
                boolean preApproveTimePermissions = false;

                //#### Collect pre-sync data if not first sync
                if (!dataHelper.isFirstSync()) {
                    preLocalUserIds = BrivaDorUser.getLocalUserIdsThatAreVisibleByUser(BrivaDorUser.getLoggedInUserId());
                    preGroupsManaged = BrivaDorUser.getBrivaDorGroupIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId());
                    preShowingAllTimesheets = dataHelper.canManageAllTimesheets();
                    preApproveTimePermissions = dataHelper.canApproveTimesheets();
                    preLocalGroupId = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId()).getGroupId();
                }

                syncDownUser(currentBrivaDorUserId);

                //#### Process post-sync data if not first sync
                if (!dataHelper.isFirstSync()) {
                    ArrayList<Integer> postGroupsManaged = BrivaDorUser.getBrivaDorGroupIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId());
                    //##### If groups have been added to the user's managed list, reset the users sync down
                    if (areIdsAdded(preGroupsManaged, postGroupsManaged)) {
                        TLog.info(LOG_TAG, "User has had groups added that they managed. Resetting user sync down");
                        // This reset and the one below take effect when the users entry is handled
                        // inside the loop.
                        dataHelper.resetSyncEndpoint("users", "down");
                    }

                    //##### Check for changes to schedule event user ids
                    if (areIdsRemoved(preGroupsManaged, postGroupsManaged)) {
                        TLog.info(LOG_TAG, "User had ids removed. Clean up schedule events that are no longer viewable");
                        shouldCleanUpScheduleEvents = true;
                    }

                    //##### Check to see if user's group has changed. Force a re-sync if so.
                    int postLocalGroupId = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId()).getGroupId();
                    if (preLocalGroupId != postLocalGroupId) {
                        TLog.info(LOG_TAG, "User's group has changed. Resetting user sync down");
                        dataHelper.resetSyncEndpoint("users", "down");

                        // A view preference of 1 is the value the log line calls the group view.
                        // Only then does a group change alter which events are visible.
                        if (BrivaDorSetting.isScheduleEnabled() && dataHelper.getScheduleViewPreference(BrivaDorUser.getLoggedInUserId()) == 1) {
                            TLog.info(LOG_TAG, "Because user's group has changed and scheduling is installed with a view preference of group, cleaning up schedule " +
                                    "events and resyncing schedule_event endpoint");

                            // Added only when absent, so schedule_events is not processed twice in
                            // one run.
                            if (!endPoints.contains("schedule_events")) {
                                endPoints.add("schedule_events");
                            }

                            dataHelper.resetSyncEndpoint("schedule_events", "down");
                            shouldCleanUpScheduleEvents = true;
                        }
                    }

                    //##### Check for changes to whether or not the user manages all timesheets. Force a re-sync if so.
                    boolean postShowingAllTimesheets = dataHelper.canManageAllTimesheets();
                    // This fires only when the permission goes from false to true. Losing the
                    // permission never triggers a resync here.
                    if (!preShowingAllTimesheets && preShowingAllTimesheets != postShowingAllTimesheets) {
                        TLog.info(LOG_TAG, "User got upgraded to manage all timesheets for company. Resetting timesheets and user sync down.");
                        dataHelper.resetSyncEndpoint("users", "down");
                        dataHelper.resetSyncEndpoint("timesheets", "down");
                        if (!endPoints.contains("timesheets")) {
                            endPoints.add("timesheets");
                        }
                    }

                    boolean postApproveTimePermissions = dataHelper.canApproveTimesheets();
                    if (!preApproveTimePermissions && preApproveTimePermissions != postApproveTimePermissions) {
                        TLog.info(LOG_TAG, "User got upgraded to approve timesheets for company. Resetting timesheets and user sync down.");
                        dataHelper.resetSyncEndpoint("users", "down");
                        dataHelper.resetSyncEndpoint("timesheets", "down");
                        if (!endPoints.contains("timesheets")) {
                            endPoints.add("timesheets");
                        }
                    }

                }
            }

            //##### Queue re-syncs of jobcodes with locations and timesheets with attachments when flagged
            if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncJobcodeLocations", "0").getValue().equals("1")) {
                // Both pseudo endpoints are appended after the configured ones, so they run last.
                endPoints.add("jobcodes_with_locations");
            }

            if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0").getValue().equals("1")) {
                endPoints.add("timesheets_with_attachments");
            }

            //# Loop through endpoints and download each data feed
            for (int i = 0; i < endPoints.size(); i++) {
                // endPoints grows while this loop runs, and the size is read again on every pass.
                // Endpoints added by the branches below are processed later in this same run, but
                // only if they are not already in the list. A name that was already processed
                // earlier in the list is not added again, so its reset takes effect on the next
                // sync instead.
                String endPoint = endPoints.get(i);
                TLog.debug(LOG_TAG, "Now processing endPoint " + endPoint);

                //# Add initial page as 1 to all parameters
                params.put("page", "1");
                // page is reset on the shared params, and then each endpoint works on its own
                // copy. Changes to tmpParams do not carry into the next endpoint.
                HashMap<String, String> tmpParams = new HashMap<String, String>(params);

                // endPointName is the real endpoint name sent to the server, and it is also the
                // name reported if an exception escapes.
                if (endPoint.equals("jobcodes_with_locations")) {
                    // This is a pseudo endpoint name only used in endPoints.
                    endPointName = "jobcodes";

                    if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncJobcodeLocations", "0").getValue().equals("1")) {
                        ArrayList<Integer> brivadorIds = dataHelper.getAllBrivaDorIdsThatHaveLocationsFromJSON("jobcodes");

                        // With no matching ids, no request is made and the resync flag stays set.
                        if (brivadorIds.size() > 0) {
                            TLog.info(LOG_TAG, "Resyncing jobcode assignments that have locations.");
                            tmpParams.put("ids", TextUtils.join(",", brivadorIds));
                            // Ids are fetched without a change date, so the listed records come
                            // back whatever their modified time.
                            tmpParams.remove("modified_since");
                            result = syncDownEndPoint(endPointName, tmpParams, i, endPoints.size());

                            if (!result) {
                                TLog.error(LOG_TAG, "Error resyncing jobcode assignments with locations!");
                            } else {
                                TLog.info(LOG_TAG, "Success resyncing jobcode assignments with locations.");
                                // The flag is cleared only after success, so a failed resync is
                                // tried again on the next sync.
                                BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseResyncJobcodeLocations", "0");
                            }
                        }
                    }
                } else if (endPoint.equals("jobcode_assignments")) {
                    //### sync jobcode_assignments
                    endPointName = "jobcode_assignments";
                    //#### Sync all jobcode assignments applicable to user
                    tmpParams.put("user_ids", String.valueOf(currentBrivaDorUserId));
                    tmpParams.put("type", "all");

                    // A full fetch asks only for active records. Incremental runs ask for both, so
                    // records that became inactive since the last sync come back too.
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.put("active", "yes");
                        tmpParams.remove("modified_since");
                    } else {
                        tmpParams.put("active", "both");
                    }
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else if (endPoint.equals("users")) {
                    //### sync users
                    endPointName = "users";
                    //#### Check to see if admin user or manager of company
                    ArrayList<Integer> groupIdsToSync = new ArrayList<Integer>();

                    if (!dataHelper.isFirstSync()) {
                        //##### Reset the users endpoint once if the crew first sync preference is missing
                        if (BrivaDorPreference.getPreference("crew_app_first_sync") == null) {
                            // This runs once, because saving the preference below stops it from
                            // firing again.
                            dataHelper.resetSyncEndpoint(endPoint, "down");

                            BrivaDorPreference.savePreference("crew_app_first_sync", "complete");
                        }

                        // manager_of_group is saved at the end of every users pass. This block
                        // therefore fires only on the first pass after that preference is missing.
                        if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId()) &&
                                BrivaDorPreference.getPreference("manager_of_group") == null) {
                            TLog.debug2(LOG_TAG, "This is a crew first sync. Reset the applicable sync down endpoints");
                            resetApplicableSyncDownEndpoints = true;
                            dataHelper.resetSyncEndpoint(endPoint, "down");
                        }

                        //##### Check to see if this admin should be treated as a manager for this sync
                        if (dataHelper.canManageAllTimesheets() && Boolean.valueOf(BrivaDorPreference.getPreference("treat_admin_as_manager_first_sync", "false").getValue())) {
                            // The flag is cleared only after a fully successful sync, so this
                            // reset repeats until a sync succeeds.
                            dataHelper.resetSyncEndpoint(endPoint, "down");
                            resetApplicableSyncDownEndpoints = true;
                        }
                    }

                    // The first four cases send no group_ids or ids, so every user is requested.
                    if (BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId())) {
                        TLog.info(LOG_TAG, "Admin user - syncing down all users.");
                    } else if (BrivaDorUser.checkUserPermission(BrivaDorUser.getLoggedInUserId(), "manage_timesheets")) {
                        TLog.info(LOG_TAG, "Manage timesheets for all employees user - syncing down all users.");
                    } else if (dataHelper.canApproveAllTimesheets()) {
                        TLog.info(LOG_TAG, "Approve timesheets for all employees user - syncing down all users.");
                    } else if (dataHelper.getScheduleManagePreference(BrivaDorUser.getLoggedInUserId()).equals(ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_COMPANY)) {
                        TLog.info(LOG_TAG, "Manage Company Schedule user - syncing down all users");
                    } else if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId())) {
                        TLog.info(LOG_TAG, "Manager user - syncing down users from groups they manage AND their own group");

                        //#### Get ids of groups user manages
                        groupIdsToSync = BrivaDorUser.getBrivaDorGroupIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId());

                        BrivaDorUser user = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId());

                        // getGroupId returns a local id, and 0 means no group. It is converted to
                        // the server id before being used as a filter, and it is added only once.
                        if (user.getGroupId() != 0 && !groupIdsToSync.contains(db.getTsIdFromLocalId("groups", user.getGroupId()))) {
                            groupIdsToSync.add(db.getTsIdFromLocalId("groups", user.getGroupId()));
                        }
                    } else {
                        BrivaDorUser user = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId());

                        //#### Get id of the user's own group
                        if (user.getGroupId() != 0) {
                            TLog.info(LOG_TAG, "Regular user - syncing down users in their own group");
                            groupIdsToSync.add(db.getTsIdFromLocalId("groups", user.getGroupId()));
                        } else {
                            //#### No group ids - at least get themselves
                            TLog.info(LOG_TAG, "Regular user - syncing down only themselves. They are not part of a group");
                            // This is the same server id as currentBrivaDorUserId.
                            tmpParams.put("ids", BrivaDorPreference.getPreference("user_id").getValue());
                        }
                    }

                    if (groupIdsToSync.size() > 0) {
                        tmpParams.put("group_ids", TextUtils.join(",", groupIdsToSync));
                    }

                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.put("active", "yes");
                        tmpParams.remove("modified_since");
                    } else {
                        tmpParams.put("active", "both");
                    }
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                    // This second request runs only on incremental syncs, and only when a group
                    // filter was used. It covers users of managed groups outside the groups
                    // already fetched. tmpParams is reused, so page is set back to 1.
                    if (!dataHelper.isFirstSync() && !dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        if (groupIdsToSync.size() > 0) {
                            tmpParams.remove("group_ids");
                            //Also sync users outside those groups, limited to the users in groups managed by the user
                            tmpParams.put("not_group_ids",
                                    TextUtils.join(",", groupIdsToSync));
                            tmpParams.put("page", "1");
                            ArrayList<Integer> brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(BrivaDorUser.getLoggedInUserId(),
                                    false);
                            tmpParams.put("ids", TextUtils.join(",", brivadorUserIds));
                            result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                        }

                    }

                    //#### Querying the db collects all users that the logged in user can see
                    ArrayList<Integer> postGroupLocalUserIds = BrivaDorUser.getLocalUserIdsThatAreVisibleByUser(BrivaDorUser.getLoggedInUserId());
                    //#### Querying the db collects all groups that the logged in user manages
                    ArrayList<Integer> postGroupsManaged = BrivaDorUser.getBrivaDorGroupIdsOfGroupsManaged(BrivaDorUser.getLoggedInUserId());

                    // The pre-lists are filled only when "users" was in the list at the start of
                    // the run and this is not a first sync. If "users" was added later by
                    // effective_settings, the pre-lists are empty, and every visible id counts as
                    // added.
                    if (!dataHelper.isFirstSync() && (areIdsAdded(preLocalUserIds, postGroupLocalUserIds) || areIdsAdded(preGroupsManaged, postGroupsManaged))) {
                        //##### If new user ids have been added to the user's group/managed list, force a timesheet and schedule_event re-sync
                        resetApplicableSyncDownEndpoints = true;
                        TLog.info(LOG_TAG, "Difference detect in users managed by logged in user. Re-syncing group timesheets and schedule events endpoints");
                    }

                    // A shrinking visible set only marks events for cleanup. It does not trigger a
                    // resync.
                    if (!dataHelper.isFirstSync() && (areIdsRemoved(preLocalUserIds, postGroupLocalUserIds) || areIdsRemoved(preGroupsManaged, postGroupsManaged))) {
                        TLog.info(LOG_TAG, "User had ids removed. Clean up schedule events that are no longer viewable");
                        shouldCleanUpScheduleEvents = true;
                    }

                    //#### Save manager of group preference
                    if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId())) {
                        // This value is read at the start of the next users pass to detect a new
                        // manager.
                        BrivaDorPreference.savePreference("manager_of_group", "true");
                    } else {
                        BrivaDorPreference.savePreference("manager_of_group", "false");
                    }

                    // Only schedule_events is reset here. Timesheets rely on the flag checked in
                    // the group timesheet batches.
                    if (resetApplicableSyncDownEndpoints) {
                        if (!endPoints.contains("timesheets")) {
                            endPoints.add("timesheets");
                        }
                        if (!endPoints.contains("schedule_events")) {
                            endPoints.add("schedule_events");
                        }
                        dataHelper.resetSyncEndpoint("schedule_events", "down");
                    }
                } else if (endPoint.equals("customfields")) {
                    //### sync customfields
                    //#### Get all customfields
                    endPointName = "customfields";

                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.remove("modified_since");
                    }

                    tmpParams.put("active", "both");
                    tmpParams.put("supplemental_data", "no");
                    tmpParams.put("applies_to", "all");
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else if (endPoint.equals("customfielditems")) {
                    //######## sync down all existing customfielditems
                    endPointName = "customfielditems";
                    //######## Query for the customfield ids (tablename is mapping and local_tablename is customfields)
                    String[] columns = new String[]{"_id", "x_id", "local_id"};
                    // Rows of the mapping table whose local_tablename is customfields. x_id holds
                    // the server id of each custom field.
                    String whereClause = "local_tablename = ?";
                    String[] whereArgs = new String[]{"customfields"};
                    Cursor cfCursor = null;

                    try {
                        cfCursor = db.query("mapping", columns, whereClause, whereArgs, null);

                        if (cfCursor.getCount() > 0) {
                            while (cfCursor.moveToNext()) {
                                //########## Only sync down a customfield item if it's customfield parent is still active
                                String customFieldTsId = cfCursor.getString(cfCursor.getColumnIndex("x_id"));
                                // A non-numeric x_id throws here. The outer catch then logs it,
                                // skips the remaining fields, and leaves result unchanged.
                                Integer localCustomFieldId = BrivaDorDbHandler.getInstance(context).getLocalIdFromTsId("customfields", Integer.parseInt(customFieldTsId));

                                // A custom field that cannot be loaded counts as inactive, so its
                                // items are skipped.
                                boolean isCustomFieldActive = false;
                                try {
                                    isCustomFieldActive = new BrivaDorCustomField(context, localCustomFieldId).getActive();
                                }
                                catch (BrivaDorCustomFieldException e) {
                                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                }

                                // One request is made per active custom field, each starting again
                                // at page 1.
                                if (isCustomFieldActive) {
                                    tmpParams.put("customfield_id", customFieldTsId);
                                    tmpParams.put("page", "1");

                                    // On a full sync, free-form items are limited to the last 30
                                    // days. Other field types are fetched in full. For a custom
                                    // field whose local lookup throws, modified_since is left as
                                    // the previous item set it.
                                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                                        localCustomFieldId = dataHelper.getLocalIdFromTsId("customfields", Integer.parseInt(customFieldTsId));

                                        try {
                                            if (new BrivaDorCustomField(context, localCustomFieldId).getType().equals("free-form")) {
                                                Calendar someTimeAgo = Calendar.getInstance();
                                                someTimeAgo.add(Calendar.DAY_OF_YEAR, -30);
                                                tmpParams.put("modified_since", dateTimeHelper.dateToISO8601String(someTimeAgo.getTime()));
                                            } else {
                                                tmpParams.remove("modified_since");
                                            }
                                        }
                                        catch (BrivaDorCustomFieldException e) {
                                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                        }

                                        tmpParams.put("active", "yes");
                                    } else {
                                        tmpParams.put("active", "both");
                                    }
                                    tmpParams.put("supplemental_data", "no");
                                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                                } else {
                                    TLog.info(LOG_TAG, "Skipping sync of custom field items for custom field (" + customFieldTsId +
                                            ") as it is no longer active.");
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // Errors in this branch are logged but do not fail the sync. The loop goes
                        // on to the next endpoint.
                        JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                        TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDown - stackTrace: \n" + Log.getStackTraceString
                                        (e), null,
                                exceptionJSON, "down", "customfielditems");
                    } finally {
                        // The cursor is closed on every path, including after an exception.
                        if (cfCursor != null)
                            cfCursor.close();
                    }

                    tmpParams.remove("customfield_id");
                } else if (endPoint.equals("timesheets_with_attachments")) {
                    // This is a pseudo endpoint name only used in endPoints.
                    endPointName = "timesheets";

                    if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0").getValue().equals("1")) {
                        ArrayList<Integer> brivadorIds = dataHelper.getAllBrivaDorIdsThatHaveAttachmentsFromJSON(endPointName);

                        if (brivadorIds.size() > 0) {
                            TLog.info(LOG_TAG, "Resyncing timesheets that have file attachments.");
                            tmpParams.put("ids", TextUtils.join(",", brivadorIds));
                            tmpParams.remove("modified_since");
                            result = syncDownEndPoint(endPointName, tmpParams, i, endPoints.size());

                            if (!result) {
                                TLog.error(LOG_TAG, "Error resyncing timesheets with attachments!");
                            } else {
                                TLog.info(LOG_TAG, "Success resyncing timesheets with attachments.");
                                BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0");
                            }
                        }
                    }
                } else if (endPoint.equals("timesheets")) {
                    //### sync timesheets
                    endPointName = "timesheets";

                    // On a full fetch, only timesheets from lastSyncDownDate onward are requested.
                    // The ISO date is cut to its date part, as yyyy-MM-dd.
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.put("start_date", dateTimeHelper.stringFromDateString(lastSyncDownDate, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"));
                        tmpParams.remove("modified_since");
                    }

                    //#### BEGIN Sync current user timesheets
                    tmpParams.put("on_the_clock", "both");
                    tmpParams.put("user_ids", String.valueOf(currentBrivaDorUserId));
                    // Whether the user is on the clock is checked before and after the sync. A
                    // change made on another device then starts or stops location gathering here.
                    Boolean onTheClockPre = false;
                    if (dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()) != null) {
                        onTheClockPre = true;
                    }
                    //#### Actually sync down timesheets
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                    Boolean onTheClockPost = false;
                    if (dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()) != null) {
                        onTheClockPost = true;
                    }

                    if (onTheClockPre != onTheClockPost) {
                        if (onTheClockPost) {
                            TLog.debug(LOG_TAG, "Through a sync operation, we've become 'on-the-clock', so starting location gathering alarm");

                            //##### cancel the notification, and begin gathering locations
                            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);

                            // This starts location gathering because a clock-in arrived through
                            // sync.
                            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventCrewClockIn);
                        } else {
                            TLog.debug(LOG_TAG, "Through a sync operation, we've become 'off-the-clock', so stopping location gathering alarm");

                            //##### cancel the notification, and stop the location gathering alarm
                            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER);

                            // This stops location gathering because a clock-out arrived through
                            // sync.
                            BrivaDorLocationManager.stopLocationServices();
                        }
                    }
                    //#### END Sync current user timesheets

                    if (!result) {
                        // If the user's own timesheets fail, group timesheets and all later
                        // endpoints are skipped.
                        finalResult = false;
                        break;
                    } else {
                        //#### BEGIN Sync group users timesheets associated with the current user
                        //##### If admin or time manager, get all user ids
                        ArrayList<Integer> brivadorUserIds;

                        // Company-wide permission covers every known user. The current user is
                        // taken out because their timesheets were fetched just above.
                        if (dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()) {
                            //###### Get all but current user, because the current user was synced down above
                            brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIds(false);

                            brivadorUserIds.remove(brivadorUserIds.indexOf(currentBrivaDorUserId));
                        } else {
                            //###### Otherwise, only get the user ids in the user's managed groups
                            brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(BrivaDorUser.getLoggedInUserId(), false);
                        }

                        //##### Loop through timesheets endpoint by brivador user ids
                        for (int j = 0; j < brivadorUserIds.size(); ) {
                            //###### Set page back to 1
                            tmpParams.put("page", "1");

                            //###### Get the ids of the batch size
                            ArrayList<Integer> userIds = new ArrayList<Integer>(brivadorUserIds.subList(j, ((brivadorUserIds.size() - j) < MAX_USER_ID_COUNT_FOR_REQUEST ? brivadorUserIds.size() - j : MAX_USER_ID_COUNT_FOR_REQUEST) + j));

                            // The ids are sent in batches of at most 500. For example, 1,234 ids
                            // give requests of 500, 500 and 234, with j going 0, 500, 1000 and
                            // stopping at 1234. The subList end above is j plus the same
                            // min(remaining, 500).
                            int userIdsRemaining = brivadorUserIds.size() - j;
                            int numberIdsToAdd = userIdsRemaining < MAX_USER_ID_COUNT_FOR_REQUEST ? userIdsRemaining : MAX_USER_ID_COUNT_FOR_REQUEST;
                            j+= numberIdsToAdd;

                            //###### Check if this is the first group sync and reset the endpoint sync if so
                            if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down") || resetApplicableSyncDownEndpoints) {
                                // Group timesheets on a full or reset fetch go back one week. This
                                // is narrower than the window used for the user's own timesheets,
                                // and it replaces the start_date set for them.
                                Calendar oneWeekAgo = Calendar.getInstance();
                                oneWeekAgo.add(Calendar.WEEK_OF_YEAR, -1);
                                tmpParams.put("start_date", dateTimeHelper.stringFromDate(oneWeekAgo.getTime(), "yyyy-MM-dd"));
                                tmpParams.remove("modified_since");
                            }

                            //###### Build BrivaDor user server-side ids
                            String brivadorSyncUserIds = TextUtils.join(",", userIds);

                            if (brivadorSyncUserIds.length() > 0) {
                                tmpParams.put("on_the_clock", "both");
                                tmpParams.put("user_ids", brivadorSyncUserIds);

                                result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                                // This break only leaves the batch loop. The false result then
                                // ends the run at the check at the bottom of the loop.
                                if (!result) {
                                    JSONObject tmpParamsJSON = new JSONObject(tmpParams);
                                    TLog.logSyncError(context, LOG_TAG, "Error syncing down group timesheets!", null,
                                            tmpParamsJSON, "down", "timesheets");
                                    break;
                                }
                            }
                        }
                    }
                } else if (endPoint.equals("timesheets_deleted")) {
                    endPointName = "timehseets_deleted";
                    //#### Sync timesheets_deleted if this endpoint isn't being reset
                    if (!dataHelper.isFirstSync() && !dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        //##### Check to see if admin user or manager of company
                        ArrayList<Integer> brivadorUserIds;

                        // This branch is reached only on incremental syncs. On a full fetch there
                        // is nothing previously stored that could have been deleted.
                        if (dataHelper.canManageAllTimesheets() || dataHelper.canApproveAllTimesheets()) {
                            //###### Sync all deleted timesheets no matter the user
                            brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIds(false);
                        } else {
                            //##### Get all timesheets in the group and the user
                            brivadorUserIds = BrivaDorUser.getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(BrivaDorUser.getLoggedInUserId(), false);

                            //###### Include the current user
                            brivadorUserIds.add(currentBrivaDorUserId);
                        }

                        //##### Loop through timesheets endpoint by brivador user ids
                        for (int j = 0; j < brivadorUserIds.size(); ) {
                            //###### Set page back to 1
                            tmpParams.put("page", "1");

                            //###### Get the ids of the batch size
                            ArrayList<Integer> userIds = new ArrayList<Integer>(brivadorUserIds.subList(j, (brivadorUserIds.size() - j < MAX_USER_ID_COUNT_FOR_REQUEST ? brivadorUserIds.size() - j : MAX_USER_ID_COUNT_FOR_REQUEST) + j));

                            // The batching is the same as for group timesheets, at most 500 ids
                            // per request.
                            int userIdsRemaining = brivadorUserIds.size() - j;
                            int numberIdsToAdd = userIdsRemaining < MAX_USER_ID_COUNT_FOR_REQUEST ? userIdsRemaining : MAX_USER_ID_COUNT_FOR_REQUEST;
                            j+= numberIdsToAdd;

                            //###### Build BrivaDor user server-side ids
                            String brivadorSyncUserIds = TextUtils.join(",", userIds);

                            if (brivadorSyncUserIds.length() > 0) {
                                tmpParams.put("user_ids", brivadorSyncUserIds);
                                result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                                if (!result) {
                                    JSONObject tmpParamsJSON = new JSONObject(tmpParams);
                                    TLog.logSyncError(context, LOG_TAG, "Error syncing down deleted timesheets!", null,
                                            tmpParamsJSON, "down", "timesheets_deleted");
                                    break;
                                }
                            }
                        }
                    }
                } else if (endPoint.equals("effective_settings")) {
                    endPointName = "effective_settings";
                    Integer preScheduleViewPreference = 0;
                    Integer preScheduleManagePreference = ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_NONE;
                    Boolean preLocationTrackingRequired = false;
                    Boolean preLocationTrackingOptional = false;
                    Boolean preLocationTrackingOff = false;
                    // Read even on a first sync. It is used when tracking moves from optional to
                    // required.
                    Boolean preTrackingLocations = BrivaDorLocationHelper.isTrackingLocations(context);

                    //#### Collect pre-sync scheduling settings
                    if (!dataHelper.isFirstSync()) {
                        preScheduleViewPreference = dataHelper.getScheduleViewPreference(BrivaDorUser.getLoggedInUserId());
                        preScheduleManagePreference = dataHelper.getScheduleManagePreference(BrivaDorUser.getLoggedInUserId());

                        //#### Collect pre-sync geolocation settings
                        preLocationTrackingRequired = BrivaDorLocationHelper.isLocationTrackingRequired(context);
                        preLocationTrackingOptional = BrivaDorLocationHelper.isLocationTrackingOptional(context);
                        preLocationTrackingOff = BrivaDorLocationHelper.isLocationTrackingOff(context);
                    }

                    // This endpoint takes a single user_id and is requested without paging
                    // parameters.
                    tmpParams.put("user_id", String.valueOf(currentBrivaDorUserId));

                    // Only the endpoint's own reset is checked. On a first app sync, params never
                    // held modified_since.
                    if (dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        //##### downloading full hierarchy tree
                        tmpParams.remove("modified_since");
                    }

                    tmpParams.remove("page");
                    tmpParams.remove("per_page");

                    //####  Actually sync down data with new scheduling/geolocation settings
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                    // These are read after the sync, so they reflect the newly downloaded
                    // settings.
                    Integer postScheduleViewPreference = dataHelper.getScheduleViewPreference(BrivaDorUser.getLoggedInUserId());
                    Integer postScheduleManagePreference = dataHelper.getScheduleManagePreference(BrivaDorUser.getLoggedInUserId());

                    Boolean postLocationTrackingRequired = BrivaDorLocationHelper.isLocationTrackingRequired(context);
                    Boolean postLocationTrackingOptional = BrivaDorLocationHelper.isLocationTrackingOptional(context);
                    Boolean postLocationTrackingOff = BrivaDorLocationHelper.isLocationTrackingOff(context);
                    boolean settingsAppPermission = false;
                    boolean settingsDevicePermission = false;

                    if (!dataHelper.isFirstSync()) {
                        //#### Check to see if the schedule view preference increased. Force a re-sync if so.
                        if (postScheduleViewPreference > preScheduleViewPreference) {
                            // A larger view preference is treated as wider visibility, so events
                            // that were not visible before are fetched again.
                            TLog.info(LOG_TAG, "User's schedule view preference has increased. Re-syncing schedule events endpoints");

                            if (!endPoints.contains("schedule_events")) {
                                endPoints.add("schedule_events");
                            }
                            dataHelper.resetSyncEndpoint("schedule_events", "down");
                        }

                        // This acts only on a change to the company value. Other changes to the
                        // manage preference do not resync users.
                        if (postScheduleManagePreference != preScheduleManagePreference && postScheduleManagePreference == ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_COMPANY) {
                            TLog.info(LOG_TAG, "User's schedule manage preference has increased to company. Re-syncing down all users.");

                            // If users was already processed earlier in the list, it is not run
                            // again in this pass, and the reset applies on the next sync.
                            if (!endPoints.contains("users")) {
                                endPoints.add("users");
                            }
                            dataHelper.resetSyncEndpoint("users", "down");
                        }

                        // A smaller view preference only marks events for cleanup after the loop.
                        if (preScheduleViewPreference > postScheduleViewPreference) {
                            TLog.info(LOG_TAG, "User's schedule view preference has decrease. Cleaning up schedule events that are no longer visible");
                            shouldCleanUpScheduleEvents = true;
                        }

                        // Only the first matching transition posts a notification. Moving from off
                        // to required is skipped while the user is on the clock. Moving from
                        // optional to required notifies only if tracking was not running or a
                        // permission is missing.
                        if (preLocationTrackingOff && postLocationTrackingRequired && !dataHelper.isUserOnTheClock()) {
                            settingsAppPermission = !new AlertDialogHelper().shouldAskForPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                            settingsDevicePermission = BrivaDorLocationHelper.hasAccessToLocationServices(context);
                            NotificationHelper.postNotificationForRequiredLocationsOn(context, settingsAppPermission, settingsDevicePermission);
                        } else if (preLocationTrackingOptional && postLocationTrackingRequired) {
                            settingsAppPermission = !new AlertDialogHelper().shouldAskForPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                            settingsDevicePermission = BrivaDorLocationHelper.hasAccessToLocationServices(context);
                            if (!preTrackingLocations || !settingsAppPermission || !settingsDevicePermission) {
                                NotificationHelper.postNotificationForRequiredLocationsOn(context, settingsAppPermission, settingsDevicePermission);
                            }
                        } else if ((preLocationTrackingOff || preLocationTrackingRequired) && postLocationTrackingOptional) {
                            NotificationHelper.postNotificationForRequiredLocationsOpt(context);  // location gathering has been made optional
                        } else if ((preLocationTrackingOptional || preLocationTrackingRequired) && postLocationTrackingOff) {
                            NotificationHelper.postNotificationForRequiredLocationsOff(context);  // location gathering has been disabled
                        }
                    }
                } else if (endPoint.equals("schedule_calendars")) {
                    //### sync schedule calendars
                    endPointName = "schedule_calendars";
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.remove("modified_since");
                    }

                    tmpParams.put("supplemental_data", "no");
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else if (endPoint.equals("schedule_events")) {
                    //### sync schedule events
                    endPointName = "schedule_events";

                    // This is the current time minus 7 days. It is the boundary between the user's
                    // own event window and the team event window.
                    String lastWeekDateStr = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(new Date(), -7, false));

                    //#### Get all calendar ids, active/inactive, draft/published, sync user's events separately
                    tmpParams.put("schedule_calendar_ids", TextUtils.join(",", dataHelper.getAllScheduleCalendarBrivaDorIds()));
                    // Inactive events are requested only after the first app sync. An endpoint
                    // reset alone still asks for both.
                    tmpParams.put("active", dataHelper.isFirstSync() ? "yes" : "both");
                    tmpParams.put("draft", "both");
                    tmpParams.put("team_events", "base");

                    //#### Sync user schedule events
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        //##### downloading events specific to this user, up to one week ago
                        tmpParams.put("user_ids", "" + currentBrivaDorUserId);
                        // On a full sync the user's own events are fetched from lastSyncDownDate
                        // to one week ago. The team pass below then fetches every user's events
                        // from one week ago with no end date. On a first app sync this covers days
                        // -30 to -7 for the user, and day -7 onward for everyone.
                        tmpParams.put("start", lastSyncDownDate);
                        tmpParams.put("end", lastWeekDateStr);
                        tmpParams.remove("modified_since");
                    }

                    tmpParams.put("supplemental_data", "yes");

                    // Calendar ids come from the local store. With none stored, no event request
                    // is made and result keeps its earlier value.
                    if (!tmpParams.get("schedule_calendar_ids").isEmpty()) {
                        //#### Actually sync current user's schedule events
                        result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                        if (!result) {
                            finalResult = false;
                            break;
                        } else {
                            // On a first sync, events found are marked as already announced,
                            // without a notification. Later, the notification is posted once, the
                            // first time displayable events appear.
                            Boolean hasDisplayableScheduleEvents = dataHelper.hasDisplayableScheduleEvents();
                            if (dataHelper.isFirstSync() && hasDisplayableScheduleEvents) {
                                dataHelper.savePreference("notification_for_schedule_event_displayed", "true");
                            } else if (!Boolean.valueOf(dataHelper.getPreference("notification_for_schedule_event_displayed", "false")) && hasDisplayableScheduleEvents) {
                                NotificationHelper.postNotificationForFirstViewableScheduleEvent(context);
                                dataHelper.savePreference("notification_for_schedule_event_displayed", "true");
                            }
                        }
                    }

                    //#### Sync all team events
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        //##### downloading all events starting one week ago
                        tmpParams.remove("user_ids");
                        // The team pass drops the user filter, so it covers every user's events.
                        tmpParams.put("start", lastWeekDateStr);
                        tmpParams.remove("end");

                        if (!tmpParams.get("schedule_calendar_ids").isEmpty()) {
                            result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());

                            if (!result) {
                                finalResult = false;
                                break;
                            } else {
                                Boolean hasDisplayableScheduleEvents = dataHelper.hasDisplayableScheduleEvents();
                                if (dataHelper.isFirstSync() && hasDisplayableScheduleEvents) {
                                    dataHelper.savePreference("notification_for_schedule_event_displayed", "true");
                                }
                            }
                        }
                    }
                } else if (endPoint.equals("reminders")) {
                    //### sync reminders
                    endPointName = "reminders";

                    // Reminders are requested for the user's id together with 0.
                    tmpParams.put("user_ids", currentBrivaDorUserId + ",0");
                    tmpParams.remove("page");
                    tmpParams.remove("per_page");

                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.remove("modified_since");
                    }

                    tmpParams.put("supplemental_data", "no");
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else if (endPoint.equals("geolocations")) {
                    //# sync geolocations
                    endPointName = "geolocations";

                    // This runs in the opposite direction to the other branches. A full sync here
                    // sets a start bound instead of removing one, so only geolocations after
                    // lastSyncDownDate are fetched. On a first app sync that bound is 30 days ago.
                    if (dataHelper.isFirstSync() || dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.put("modified_since", lastSyncDownDate);
                    }

                    //#### Sync the current user only
                    tmpParams.put("user_ids", String.valueOf(currentBrivaDorUserId));
                    tmpParams.put("supplemental_data", "no");
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else if (endPoint.equals("break_rules")) {
                    //# sync break rules settings
                    endPointName = "break_rules";

                    // As with effective_settings, only the endpoint's own reset removes
                    // modified_since.
                    if (dataHelper.isEndpointFirstSync(endPoint, "down")) {
                        tmpParams.remove("modified_since");
                    }

                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                } else {
                    // Any other endpoint is requested with the shared params unchanged.
                    result = syncDownEndPoint(endPoint, tmpParams, i, endPoints.size());
                }

                // Sync status is keyed by the list entry, so pseudo names such as
                // jobcodes_with_locations get their own status rows even though the request used
                // endPointName.
                if (result) {
                    //#### Note: This only occurs if the result was true. It does not update MTIME if the result was false
                    upsertSyncStatus(endPoint, "down", dateTimeHelper.dateToISO8601String(null));
                } else {
                    // Stops the run. Endpoints later in the list are not attempted and keep their
                    // previous sync status.
                    finalResult = false;
                    break;
                }
            }

            // first_sync stays true until a run finishes with no failures, so a failed first sync
            // is retried as a first sync.
            if (finalResult) {
                //#### Successfully synced down data from server - set sync time to current sync time if not first sync
                if (!dataHelper.isFirstSync()) {
                    // currentSyncDown is not assigned in this method.
                    dataHelper.savePreference("last_sync_down", dateTimeHelper.dateToISO8601String(currentSyncDown));
                } else // if app completed first sync, allow it to sync up
                {
                    // After a first sync, sync up starts from the same date 30 days ago that
                    // bounded the download.
                    dataHelper.savePreference("last_sync_up", lastSyncDownDate);
                    BrivaDorPreference preference = new BrivaDorPreference(context);
                    // Marks the crew first sync as complete, so the one-time users reset in the
                    // loop does not fire on the next sync.
                    preference.setName("crew_app_first_sync").setValue("complete").setMTime(dateTimeHelper.dateObjectFromISO8601(null)).save();
                }
                dataHelper.savePreference("first_sync", "false");

                //#### Crew app update logic
                if (Boolean.valueOf(dataHelper.getPreference("treat_admin_as_manager_first_sync", "false"))) {
                    // Cleared only after success, so an admin keeps being treated as a manager
                    // until a sync fully succeeds.
                    dataHelper.savePreference("treat_admin_as_manager_first_sync", "false");
                }
            }
        }
        catch (Exception e) {
            // Every exception is reported with code 400 under the endpoint that was active. The
            // method then returns before the on-the-clock check, the event cleanup and the cache
            // work below.
            createFailureSyncAnalyticsEvent(endPointName, "syncDown", 400);

            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "API request failed: " + e.getMessage(), null,
                    exceptionJSON, "down", null);
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - syncDown - stackTrace: \n" + Log.getStackTraceString
                    (e), null,
                    exceptionJSON, "down", null);

            JSONObject errorResponse = new JSONObject();
            errorResponse.put("status_code", "400");
            errorResponse.put("description", "Sync down failed due to Exception");
            finalResponse = errorResponse;
            return finalResponse;
        }

        TLog.debug(LOG_TAG, "END: syncDown");

        // status_code is always a string, "200" or "400", never a number.
        finalResponse = new JSONObject();
        if (finalResult) {
            finalResponse.put("status_code", "200");
            finalResponse.put("description", "Sync down completed successfully");
        } else {
            finalResponse.put("status_code", "400");
            finalResponse.put("description", "Sync down failed, finalResult was " +
                    "false");
        }

        dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId());

        // This runs after the response is built, whether or not the loop succeeded.
        if (shouldCleanUpScheduleEvents) {
            TLog.info(LOG_TAG, "************************* START: Schedule Event Cleanup *************************");
            dataHelper.cleanUpScheduleEvents(BrivaDorUser.getLoggedInUserId());
            TLog.info(LOG_TAG, "************************* END: Schedule Event Cleanup *************************");
        }

        // Cache work is skipped under unit tests. warm runs only inside the callback, so it always
        // follows cleanup.
        if (!dataHelper.isUnitTesting()) {
            CacheEngine.shared.cleanUpCache(new CacheEngine.CleanUpCacheListener() {
                @Override
                public void onCleanUpCompletionHandler(int filesRemoved) {
                    TLog.info(LOG_TAG, "Cache-engine cleanup complete: "+filesRemoved+" files were removed.");
                    CacheEngine.shared.warm();
                }
            });
        }

        return finalResponse;
    }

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

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	private Boolean syncUpFileDeletes(){
		String tableName = "files";
		int syncUpBatchCount;
		// Declared outside the try so the catch can log the last response, or null if the failure
		// came before any request.
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query files to see if they need to be synced up
			ArrayList<String> localPutSyncUpDeletedFileRows = BrivaDorFile.getAllUnsynchronizedDeletedFileRows();
			int localPutSyncUpDeleteFileCount = localPutSyncUpDeletedFileRows.size();
			if(localPutSyncUpDeleteFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpDeleteFileCount
						+ " deleted " + tableName + " ...");

				// Find how many times to batch sync up deleted files
				int syncUpEndpointBatchCounter = localPutSyncUpDeleteFileCount / syncUpBatchCount;
				if((localPutSyncUpDeleteFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					// Clamps the last, partial batch to the final row. With 120 rows, batch 3
					// covers 100 to 119 instead of 100 to 149.
					if(batchEndNumber >= localPutSyncUpDeleteFileCount){
						batchEndNumber = localPutSyncUpDeleteFileCount - 1;
					}

					// Setup our parameters
					String fileTSheetIds = "";
					ArrayList<Integer> fileLocalIds = new ArrayList<Integer>();
					HashMap<String, String> putFilesLocalIds = new HashMap<String, String>();

					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						JSONObject putFile = new JSONObject(localPutSyncUpDeletedFileRows.get(j));
						Integer brivadorFileId = db.getTsIdFromLocalId(tableName, putFile.getInt("_id"));
						// Keyed by the server id, not by position, so the delete response can be
						// matched back to the local row.
						putFilesLocalIds.put(String.valueOf(brivadorFileId), putFile.getString("_id"));
						fileLocalIds.add(putFile.getInt("_id"));

						// Builds a comma-separated id list with no leading comma, for example
						// "12,15,40".
						if(fileTSheetIds.isEmpty()){
							fileTSheetIds = String.valueOf(brivadorFileId);
						}else{
							fileTSheetIds = fileTSheetIds + "," + brivadorFileId;
						}
					}
					HashMap<String, String> apiDeleteParams = new HashMap<String, String>();
					apiDeleteParams.put("ids", fileTSheetIds);

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of deleted files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiDelete(tableName, apiDeleteParams);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpFileDeletes(jsonResult, putFilesLocalIds)){
						// this batch file deletes was successfully processed

						// Mark files as NOT linked
						BrivaDorFile.setIsLinkedWithLocalFileIds(fileLocalIds, false);
					}else{
						// this batch file deletes failed
						return false;
					}
				}

				return true;
			}
		}
		catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileDeletes - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", tableName);
		}
		return false;
	}

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	private Boolean syncUpFileEdits(){
		int syncUpBatchCount;
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query for files to see if they need to be synced up
			ArrayList<String> localPutSyncUpFileRows = BrivaDorFile.getAllUnsynchronizedEditedFileRows();
			int localPutSyncUpFileCount = localPutSyncUpFileRows.size();
			if(localPutSyncUpFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpFileCount
						+ " edited file...");

				// Find how many times to batch sync up edited files
				int syncUpEndpointBatchCounter = localPutSyncUpFileCount / syncUpBatchCount;
				if((localPutSyncUpFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					if(batchEndNumber >= localPutSyncUpFileCount){
						batchEndNumber = localPutSyncUpFileCount - 1;
					}

					// Setup our parameters
					JSONArray putFiles = new JSONArray();
					HashMap<String, String> putFilesLocalIds = new HashMap<String, String>();
					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						JSONObject putFile = new JSONObject(localPutSyncUpFileRows.get(j));
						BrivaDorFile brivadorFile = new BrivaDorFile(this.context, putFile.getInt("_id"));
						JSONObject putFileJSONObject = new JSONObject();
						putFileJSONObject.put("id", brivadorFile.getBrivadorId());
						putFileJSONObject.put("file_name", brivadorFile.getFileName());
						putFileJSONObject.put("meta_data", brivadorFile.getMetaData());
						putFiles.put(putFileJSONObject);
						// Keyed by the element's index in the request array, taken right after the
						// put. The first row of a batch is "0", even in later batches.
						putFilesLocalIds.put(String.valueOf(putFiles.length() - 1), putFile.getString("_id"));
					}

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiPut("files", putFiles);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpFileEdits(jsonResult, putFilesLocalIds)){
						// everything was successfully processed
					}else{
						// Sync up failed
						return false;
					}
				}
			}
			// Reached with true both when there was nothing to sync and when every batch
			// succeeded.
			return true;
		}
		catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpReminderEdits - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", "reminders");
		}
		return false;
	}

	// Returns false on network or sync error
	// Returns true on success
	// Returns true if there was no data to sync
	public Boolean syncUpFileAdds(int localFileId){
		try{
			// Query for unsynced files
			ArrayList<String> localPostSyncUpFileRows = BrivaDorFile.getAllUnsynchronizedNewFileRows(localFileId);
			if(localPostSyncUpFileRows.size() > 0){
				TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpFileRows.size() + " new files...");
				for(int i = 0; i < localPostSyncUpFileRows.size(); i++){
					JSONObject postFile = new JSONObject(localPostSyncUpFileRows.get(i));
					BrivaDorFile file = new BrivaDorFile(this.context,postFile.getInt("_id"));
					String base64EncodedDateString;
					base64EncodedDateString = file.getImageBase64EncodedString();
					// Files whose encoded data is 2000000 characters or longer are recompressed
					// from the local copy before upload.
					if(base64EncodedDateString.length() >= 2000000){
						TLog.error(LOG_TAG, "File data is too large for local file " +
								"id (" + file.getLocalId() + "). Attempting to fix by " +
								"compressing...");
						byte[] byteArray = BrivaDorFile.compressBitmapToByteArray(
								BitmapFactory.decodeStream(this.context.getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri()))),
										null, null),
								90,
								2000000L);
						if (byteArray == null){
							TLog.error(LOG_TAG,
									"Could not compress file. Skipping upload for local file id (" + file.getLocalId() + ").");
							// Only this file is skipped. The rest of the loop continues, and the
							// method can still return true.
							continue;
						}
						// The data URI prefix is added here only for the recompressed JPEG bytes.
						// The string from getImageBase64EncodedString is sent as is.
						base64EncodedDateString = "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
					}
					// An empty encoding is never uploaded, and the local file is kept.
					if(!base64EncodedDateString.isEmpty()) {
						// A failed upload does not stop the loop or change the return value. The
						// local file is kept, so it is picked up again on a later run.
						if (syncUpFileAttachment(base64EncodedDateString, file)) {
							TLog.info(LOG_TAG, "Successfully synced up file data for local file id (" +
									file.getLocalId() + ")");
							Bitmap image = BitmapFactory.decodeStream(this.context.getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri()))),
									null, null);
							CacheEngine.shared.write(BrivaDorFile.getBitmapByteArray(image, 2000000), CacheType.ATTACHMENTIMAGE, file.getFileName(),
									new CacheEngine.WriteListener() {
								@Override
								public void onWriteCompletionHandler(boolean success, String cachePath) {
									// Delete sync'ed/uploaded file
									file.deleteLocalFile();
								}
							});
						}
					}
				}
			}
			// Query for timesheet rows that are unsynced with new files we just uploaded
			ArrayList<String> localPostSyncUpTimesheetRows = BrivaDorFile.getAllTimesheetsWithFilesForNewFileRows(localFileId);
			if(localPostSyncUpTimesheetRows.size() > 0){
				TLog.info(LOG_TAG, "Syncing up " + localPostSyncUpTimesheetRows.size() +
						" timesheets with new files...");
				ArrayList<Integer> localTimesheetIds = new ArrayList<Integer>();
				for(String mapping : localPostSyncUpTimesheetRows){
					JSONObject mappingJSON = new JSONObject(mapping);
					localTimesheetIds.add(mappingJSON.getInt("local_obj_id"));
				}
				if(!syncUpFileTimesheetAttachments(localTimesheetIds)){
					return false;
				}
			}
		}catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileAdds - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, null, "up", "files");
			// Any exception, including one thrown from syncUpFileAttachment, ends the whole method
			// with false.
			return false;
		}

		return true;
	}

	/**
	 * Posts one file at a time. Exceptions are left to the caller's catch.
	 */
	private boolean syncUpFileAttachment(String base64EncodedDataString, BrivaDorFile file) throws Exception {
		JSONObject jsonResult;
		TLog.info(LOG_TAG, "Syncing up file data for local id: " + file.getLocalId() +
				" (Bytes: " +base64EncodedDataString.getBytes().length+")");

		// apiPost the file data
		JSONObject postFileJSONObject = new JSONObject();
		postFileJSONObject.put("file_data", base64EncodedDataString);
		postFileJSONObject.put("file_name", file.getFileName());
		postFileJSONObject.put("meta_data", file.getMetaData());
		JSONArray postFiles = new JSONArray();
		postFiles.put(postFileJSONObject);
		jsonResult = new BrivaDorAPI(this.context).apiPost("files", postFiles);
		TLog.info(LOG_TAG, "apiPost Response => " + jsonResult.toString());

		HashMap<String, String> postFileLocalIds = new HashMap<String, String>();
		// The request holds a single element, so the key is always "0".
		postFileLocalIds.put(String.valueOf(postFiles.length() - 1),
				String.valueOf(file.getLocalId()));

		// Check for success from this sync up action to process
		if (processSyncUpFileAdds(jsonResult, postFileLocalIds)) {
			return true;
		} // everything was successfully processed
		else {
			return false;
		}
	}

	/**
	 * Sends, for each timesheet, the server ids of all of its active files, in batches of 50 like
	 * the other sync-up methods.
	 */
	private boolean syncUpFileTimesheetAttachments(ArrayList<Integer> timesheetLocalIds){
		int syncUpBatchCount;
		JSONObject jsonResult = null;
		try{
			BrivaDorAPI apiObject = new BrivaDorAPI(this.context);
			syncUpBatchCount = 50;// default sync batch should be 50

			// Query files to see if they need to be synced up
			int localPutSyncUpFileCount = timesheetLocalIds.size();
			if(localPutSyncUpFileCount == 0){
				return true;
			}else{
				TLog.info(LOG_TAG, "Syncing up " + localPutSyncUpFileCount
						+ " new timesheet attachments...");

				// Find how many times to batch sync up timesheet attachments
				int syncUpEndpointBatchCounter = localPutSyncUpFileCount / syncUpBatchCount;
				if((localPutSyncUpFileCount % syncUpBatchCount) > 0){
					syncUpEndpointBatchCounter++;
				}

				for(int i = 1; i <= syncUpEndpointBatchCounter; i++){
					int batchStartNumber = (i - 1) * syncUpBatchCount;
					int batchEndNumber = (i * syncUpBatchCount) - 1;
					if(batchEndNumber >= localPutSyncUpFileCount){
						batchEndNumber = localPutSyncUpFileCount - 1;
					}

					// Setup our parameters
					JSONArray putFiles = new JSONArray();
					HashMap<String, String> putTimesheetLocalIds = new HashMap<String, String>();

					for(int j = batchStartNumber; j <= batchEndNumber; j++){
						Integer timesheetTsheetId = db.getTsIdFromLocalId("timesheets", timesheetLocalIds.get(j));
						JSONObject putFile = new JSONObject();
						putFile.put("id", timesheetTsheetId);
						// Uses every active file on the timesheet, not just the ones uploaded in
						// this run.
						putFile.put("attached_files",
								BrivaDorFile.getAllActiveTimesheetFileBrivadorIds(this.context, timesheetLocalIds.get(j)));
						putFiles.put(putFile);
						putTimesheetLocalIds.put(String.valueOf(putFiles.length() - 1),
								String.valueOf(timesheetLocalIds.get(j)));
					}

					// Sync up file batch
					TLog.info(LOG_TAG, "Syncing batch (" + i + ") of files ("
							+ batchStartNumber + " - " + batchEndNumber +
							")...");
					jsonResult = apiObject.apiPut("timesheets", putFiles);
					TLog.info(LOG_TAG, "apiPut Response => " + jsonResult.toString());

					// Check for success from this sync up action to process
					if(processSyncUpTimesheetEdits(jsonResult, putTimesheetLocalIds)){
						// this timesheets rows was successfully processed
					}else{
						// this timesheets rows failed
						return false;
					}
				}

				// Returns true only after every batch has been processed successfully.
				return true;
			}
		}catch(Exception e){
			TLog.logSyncError(this.context,
					LOG_TAG,
					"BrivaDorAPISyncEngine - syncUpFileTimesheetAttachments - stackTrace: \n" +
							Log.getStackTraceString(e),
					null, jsonResult, "up", "timesheets");
		}
		// if catch this should return false
		return false;
	}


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

    // Private
    // Util functions

    /**
     * Get all unsynchronized rows for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedScheduleEventRows() {
        ArrayList<String> reminders = new ArrayList<>();
        String tableName = "schedule_events";

        String whereClause = "synchronized = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "0";
        String orderBy = null;

        Cursor dbCursor = null;
        try {
            dbCursor = db.query(tableName, null, whereClause, whereArgs, orderBy);
            // No unsynchronized rows gives an empty list. If the query fails part way, the rows
            // collected so far are still returned.
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    // Build a JSON object and add it to our list of reminders
                    JSONObject reminderJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        // Add the KVP to our return JSON object
                        try {
                            // Every column value is stored as a string. A column that cannot be
                            // added is logged and left out, but the row is still added.
                            reminderJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(
                                    context,
                                    LOG_TAG,
                                    "BrivaDorAPISyncEngine - " +
                                            "getAllUnsynchronizedScheduleEventRows" +
                                            " - stackTrace: \n" + Log.getStackTraceString(e),
                                    null,
                                    reminderJSONObject,
                                    null,
                                    tableName
                            );
                        }
                    }
                    reminders.add(reminderJSONObject.toString());
                }
            }
        } catch (Exception e) {
            // The exception message is parsed as JSON when possible; otherwise this is null and
            // the log entry carries no JSON.
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Exception occurred attempting to query" +
                    " the database!",
                    null,
                    exceptionJSON,
                    null,
                    tableName
            );
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - getAllUnsynchronizedScheduleEventRows" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    tableName
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return reminders;
    }

    /**
     * Returns only the rows that have never been synced for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedNewScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents = getAllUnsynchronizedScheduleEventRows();
        // Passing false keeps only rows that have never been synced.
        return dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                false,
                "schedule_events"
        );
    }

    /**
     * Returns only the rows that the user entered and then deleted on the device and have not yet
     * synced with the server for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedDeletedScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents =
                getAllUnsynchronizedScheduleEventRows();

        // We need to filter out any new schedule events since any that are both In deleted state
        // and new will not have synced
        allUnsynchronizedScheduleEvents =
                dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                true,
                "schedule_events"
        );

        // Filter by deleted
        ArrayList<String> correctedScheduleEvents = new ArrayList<>();
        for (String scheduleEvent : allUnsynchronizedScheduleEvents) {
            try {
                JSONObject scheduleEventObject = new JSONObject(scheduleEvent);
                // Rows whose active value cannot be read as a boolean are logged and dropped from
                // the result.
                if (!scheduleEventObject.getBoolean("active")) {
                    correctedScheduleEvents.add(scheduleEvent);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "BrivaDorAPISyncEngine - " +
                                "getAllUnsynchronizedDeletedScheduleEventRows" +
                                " - stacktrace: \n" +
                                Log.getStackTraceString(e));
            }
        }

        return correctedScheduleEvents;
    }

    /**
     * Returns only the rows that have been edited on the device for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedEditedScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents =
                getAllUnsynchronizedScheduleEventRows();
        // Unlike the deleted list, this one does not filter on active, so inactive previously
        // synced rows are included too.
        return dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                true,
                "schedule_events"
        );
    }

    /**
     * Returns only the rows that have never been synced for the reminders table.
     *
     * @return ArrayList of reminder entries
     */
    private ArrayList<String> getAllUnsynchronizedNewReminderRows() {
        ArrayList<String> allUnsynchronizedReminders = getAllUnsynchronizedReminderRows();
        return dataHelper.getFilteredListForTableRows(allUnsynchronizedReminders, false, "reminders");
    }

    /**
     * Returns only the rows that have been edited on the device for the reminders table.
     *
     * @return ArrayList of reminder entries
     */
    private ArrayList<String> getAllUnsynchronizedEditedReminderRows() {
        ArrayList<String> allUnsynchronizedReminders = getAllUnsynchronizedReminderRows();
        return dataHelper.getFilteredListForTableRows(allUnsynchronizedReminders, true, "reminders");
    }

    /**
     * Return the local record if it was modified on the device more recently than the incoming
     * values. If the local record doesn't exist, its mapping is deleted and an exception is thrown.
     *
     * @param tableName   The table where the record is located
     * @param localId     The local id of the record
     * @param updateQuery The values that we would like to use to update the table
     * @return HashMap of the local record if it is more recent, otherwise null
     */
    private HashMap<String, String> getMoreRecentModifiedRecordOnDevice(
            String tableName,
            Integer localId,
            ContentValues updateQuery
    ) throws Exception {
        HashMap<String, String> existingRecord = db.getRecordByLocalId(tableName, localId);
        if (existingRecord != null) {
            // Compare the local mtime with the incoming mtime
            if (existingRecord.containsKey("mtime") && updateQuery.containsKey("mtime")) {
                Date localMtime = dateTimeHelper.dateObjectFromISO8601(existingRecord.get("mtime"));
                Date remoteMtime =
                        dateTimeHelper.dateObjectFromISO8601(updateQuery.getAsString("mtime"));

                // Only a strictly older remote mtime keeps the local record. With equal mtimes the
                // remote values are applied.
                if (remoteMtime.before(localMtime)) {
                    return existingRecord;
                } else {
                    return null;
                }
            } else {
                // If either side has no mtime the local record is not protected, and the caller
                // applies the remote values.
                return null;
            }
        } else {
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Oops! Couldn't find local record id " +
                            localId +
                            " (" + tableName + "), this shouldn't happen!",
                    null,
                    null,
                    null,
                    tableName
            );

            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Deleting mapping for local record id: " + localId + " and table: " +
                            tableName,
                    null,
                    null,
                    null,
                    tableName
            );
            // Delete the mapping that refers to a non existent record
            String mappingWhereClause = "local_tablename = ? AND local_id = ?";
            String[] mappingDeleteArgs = new String[2];
            mappingDeleteArgs[0] = tableName;
            mappingDeleteArgs[1] = String.valueOf(localId);
            // The mapping is removed before throwing, so it no longer points at the missing row.
            // Callers catch the exception and log it.
            db.delete("mapping", mappingWhereClause, mappingDeleteArgs);

            throw new Exception("Unable to find local record id " +
                    localId +
                    " (" + tableName + "), this shouldn't happen!");
        }
    }

    /**
     * Looks for an unsynchronized deleted timesheet with the given BrivaDor id whose mtime is more
     * recent than the incoming one.
     *
     * @param timesheetTsId  BrivaDor id of the incoming timesheet
     * @param timesheetMtime mtime of the incoming timesheet
     * @return mtime of the more recent deleted timesheet, or null if there is none
     */
    private Date getMoreRecentModifiedDeletedTimesheetOnDevice(String timesheetTsId,
                                                       String timesheetMtime) {

        Cursor dbCursor = null;
        try {

            String whereClause =  "ts_timesheet_id = ? AND synchronized = 0";
            String[] whereArgs = new String[1];
            whereArgs[0] =  timesheetTsId;

            String orderBy = null;
            dbCursor = db.query(
                    "deleted_timesheets",
                    null,
                    whereClause,
                    whereArgs,
                    orderBy
            );
            // An empty result or a null cursor returns null.
            if (dbCursor != null && dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    Date deletedTSMtime = dateTimeHelper.dateObjectFromISO8601(
                            dbCursor.getString(dbCursor.getColumnIndex("mtime"))
                    );
                    Date incomingTSMtime =
                            dateTimeHelper.dateObjectFromISO8601(timesheetMtime);

                    // Only a deletion strictly newer than the incoming mtime blocks the insert,
                    // and the first such row found is returned. Equal mtimes let the server
                    // timesheet through.
                    if (incomingTSMtime.before(deletedTSMtime)) {
                        return deletedTSMtime;
                    }
                }
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorDbHandler - " +
                            "fixDeletedTimesheetTableForLockedBrivaDorTimesheetId" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "deleted_timesheets"
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Also reached after an exception, so a failed lookup never blocks an insert.
        return null;
    }

    /**
     * Determines if the timesheet is for an auto ending break.
     *
     * @param timesheet JSON representation of incoming timesheet
     * @return true if is an auto break
     */
    private boolean isTimesheetAnAutoEndingBreak(JSONObject timesheet) {
        boolean autoBreak;
        try {
            int jobcodeTSId = timesheet.getInt("jobcode_id");
            // Any failure, such as a missing jobcode_id or mapping, is treated as not an auto
            // break.
            int jobcodeLocalId = dataHelper.getLocalIdFromTsId("jobcodes", jobcodeTSId);
            autoBreak = JobcodeHelper.getInstance(context).isAutoBreak(jobcodeLocalId);
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            autoBreak = false;
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - isTimesheetAnAutoEndingBreak - stackTrace: \n" +
                            Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        }
        return autoBreak;
    }

    /**
     * Checks whether the timesheet is an auto ending break that lasted its full break duration,
     * has a local mapping, and has the same id as the second to last timesheet left in the list.
     *
     * @param currentTimesheet    The currentTimesheet that we are looking at
     * @param remainingTimesheets Iterator over the ids of the remaining timesheets
     * @param timesheets          All timesheets, keyed by id
     * @return true if the current timesheet is a break that automatically ended
     */
    private boolean isTimesheetAnAutoEndingBreakThatAutomaticallyEnded(
            JSONObject currentTimesheet,
            Iterator remainingTimesheets,
            JSONObject timesheets
    ) {
        try {
            // Get the current timesheet jobcode
            int jobcodeTSId = currentTimesheet.getInt("jobcode_id");
            int jobcodeLocalId = dataHelper.getLocalIdFromTsId("jobcodes", jobcodeTSId);
            JobcodeHelper jobcodeHelper = JobcodeHelper.getInstance(context);
            // The duration must be present; a missing value throws, and the method then returns
            // false.
            int timesheetDuration = currentTimesheet.getInt("duration");

            // A null here means the server timesheet has no local mapping.
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", currentTimesheet.getInt("id"));

            // Current timesheet is an auto ending break with its full duration and has a local match
            if (jobcodeHelper.isAutoBreak(jobcodeLocalId) &&
                    timesheetDuration == jobcodeHelper.getBreakDurationTimeSeconds(jobcodeLocalId) &&
                    localTimesheetId != null
                    ) {
                boolean lastEl = false;
                // This loop advances the caller's iterator to its end, so the caller cannot keep
                // iterating it afterwards. The last id is read but never compared, so the result
                // reflects only the second-to-last remaining id. With ids [7, 9, 12] and a current
                // id of 9 it returns true; with [9] alone it returns false.
                while (remainingTimesheets.hasNext()) {
                    String itemId = (String) remainingTimesheets.next();
                    // A missing id makes get throw JSONException, which the catch below logs
                    // before the method returns false.
                    JSONObject timesheet = (JSONObject) timesheets.get(itemId);

                    if (!remainingTimesheets.hasNext()) {
                        break;
                    }

                    lastEl = currentTimesheet.getInt("id") == timesheet.getInt("id");
                }

                return lastEl;
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "isTimesheetAnAutoEndingBreakThatAutomaticallyEnded" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        }

        // Returns false for a non auto break, a duration mismatch, a timesheet with no local
        // mapping, or any exception.
        return false;
    }

    /**
     * @param timesheet         The timesheet that we want to compare local timesheets to
     * @param bufferTimeSeconds buffer subtracted as seconds before and added as minutes after the
     *                          timesheet start time
     * @return local id of the earliest local timesheet starting within the buffer, or 0 if none
     */
    private int getTimesheetMatchLocalTimesheetStartTime(JSONObject timesheet, int bufferTimeSeconds) {
        Cursor dbCursor = null;
        try {
            // The buffer is applied around the server start time, and both bounds are formatted
            // with the pattern used for the query.
            Date startTime = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("start"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);

            // Build the buffered date objects
            startTime = calendar.getTime();
            calendar.add(Calendar.SECOND, -bufferTimeSeconds);
            Date minStartTime = calendar.getTime();
            calendar.setTime(startTime);
            calendar.add(Calendar.MINUTE, bufferTimeSeconds);
            Date maxStartTime = calendar.getTime();

            String minStartTimeString = dateTimeHelper.stringFromDate(
                    minStartTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            String maxStartTimeString = dateTimeHelper.stringFromDate(
                    maxStartTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ"
            );

            // Find the earliest local timesheet that starts within the buffer
            String tableName = "timesheets";
            String[] columns = null;
            // BETWEEN on text compares strings, so these bounds only bracket correctly when stored
            // start values use the same format and offset as the bounds built above.
            String whereClause = "start BETWEEN ? AND ?";
            String[] whereArgs = new String[2];
            whereArgs[0] = minStartTimeString;
            whereArgs[1] = maxStartTimeString;
            // Ascending order by start puts the earliest match first, and LIMIT 1 keeps only that
            // row.
            String orderBy = "start LIMIT 1";
            dbCursor = db.query(tableName, columns, whereClause, whereArgs, orderBy);
            if (dbCursor != null && dbCursor.getCount() > 0) {
                dbCursor.moveToNext();
                // 0 is the "no match" value returned to the caller, which tests for it before
                // using the id.
                return dbCursor.getInt(dbCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                    "getTimesheetMatchLocalTimesheet" +
                    " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return 0;
    }

    /**
     * Insert or update the timesheet that is coming from the server, taking locally ended auto
     * ending breaks into account.
     *
     * @param timesheet                      The timesheet that comes from the server
     * @param localAutoEndingBreakEndedEarly Determined earlier to whether or not a local break for
     *                                       an auto ending break was ended early
     * @return local row id of the upserted timesheet; -3 if the server timesheet was mapped to an
     * existing local timesheet, -2 if a local break ended early and the server timesheet is ignored,
     * -1 on failure
     */
    private long upsertTimesheetAfterAutoEndingBreak(JSONObject timesheet,
                                                     boolean localAutoEndingBreakEndedEarly) {
        // -1 is the failure result returned when no branch sets a row id.
        long upsertRowId = -1;
        Cursor dbCursor = null;

        // When the flag is set, the first unsynchronized local timesheet whose jobcode is not an
        // auto break is mapped to the server id, and -3 is returned. If none is found or the query
        // fails, the method falls through to the normal upsert below.
        if (localAutoEndingBreakEndedEarly) {
            // Check if a local auto ending break ended early
            try {
                dbCursor = db.query(
                        "timesheets",
                        new String[]{"_id", "jobcode_id"},
                        "synchronized = 0",
                        null,
                        null
                );

                if (dbCursor != null && dbCursor.getCount() > 0) {
                    // Loop through the rows and look for the first jobcode that is not an auto break
                    while (dbCursor.moveToNext()) {
                        int jobcodeId = dbCursor.getInt(dbCursor.getColumnIndex("jobcode_id"));
                        // jobcode_id here is read straight from the local row, unlike the server
                        // timesheet checks, which convert a BrivaDor id to a local id first.
                        boolean autoBreak = JobcodeHelper.getInstance(context).isAutoBreak(jobcodeId);
                        if (autoBreak) {
                            continue;
                        }
                        // Map this local timesheet to the server timesheet, keeping the local data
                        TLog.debug(
                                LOG_TAG,
                                "The break was ended early locally, map the current " +
                                        "local timesheet to the server timesheet (keep local and" +
                                        " delete server"
                        );
                        int localTimesheetId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                        // The local data is kept; the server timesheet is only mapped to it, not
                        // written.
                        db.createMapping("timesheets", timesheet.getInt("id"), localTimesheetId);
                        return -3;
                    }
                }
            } catch (Exception e) {
                JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(
                        context,
                        LOG_TAG,
                        "BrivaDorAPISyncEngine - " +
                                "upsertTimesheetAfterAutoEndingBreak" +
                                " - stackTrace: \n" + Log.getStackTraceString(e),
                        null,
                        exceptionJSON,
                        null,
                        "timesheets"
                );
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        // Prep a timesheet for insert/update
        try {
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", timesheet.getInt("id"));


            if (localTimesheetId == null) {
                // A 15 is passed as the buffer when looking for a local timesheet that already
                // covers this server start time.
                int matchedLocalTimesheetId =
                        getTimesheetMatchLocalTimesheetStartTime(timesheet, 15);

                // If we find a match, compare last modified times
                if (matchedLocalTimesheetId != 0) {
                    // The matched local row is compared on its mtime against the server's
                    // last_modified value.
                    JSONObject matchedLocalTimesheet =
                            new JSONObject(dataHelper.getTimesheet(matchedLocalTimesheetId));
                    Date timesheetMTime =
                            dateTimeHelper.dateObjectFromISO8601(timesheet.getString("last_modified"));

                    Date matchedLocalTimesheetMTime = dateTimeHelper.dateObjectFromISO8601(
                            matchedLocalTimesheet.getString("mtime")
                    );

                    if (DateTimeHelper.isBeforeDate(matchedLocalTimesheetMTime, timesheetMTime)) {
                        TLog.debug(
                                LOG_TAG,
                                "Sync - local timesheet had more recent m time. Updated " +
                                        "local timesheet " + matchedLocalTimesheetId + " with TS " +
                                        "id " + timesheet.getInt("id")
                        );
                    }

                    // If the local timesheet is more recent, store a mapping to it
                    if (timesheetMTime.before(matchedLocalTimesheetMTime)) {
                        db.createMapping(
                                "timesheets",
                                timesheet.getInt("id"),
                                matchedLocalTimesheetId
                        );

                        TLog.debug(
                                LOG_TAG,
                                "Sync - local timesheet had more recent m time. Updated" +
                                    " local timesheet " + matchedLocalTimesheetId +
                                    " with TS id " + timesheet.getInt("id")
                        );
                        // -3 tells the caller the server id now maps to an existing local
                        // timesheet that was left unchanged.
                        upsertRowId = -3;
                        return upsertRowId;
                    } else {
                        // The server timesheet is at least as recent; delete the local match so
                        // the server timesheet is inserted below
                        dataHelper.deleteTimesheet(
                                matchedLocalTimesheetId,
                                null,
                                false,
                                false
                        );
                    }
                } else {
                    TLog.debug(
                            LOG_TAG,
                            "Cannot find a matching local timesheet, we'll have to upsert the " +
                            "server data."
                    );
                }

                // Insert as new since it does not exist
                ContentValues insertQuery = prepTimesheetForUpsert(timesheet);
                // The insert runs both when nothing matched and when the matched local timesheet
                // was just deleted for being older.
                upsertRowId = db.insert("timesheets", insertQuery);

                db.createMapping(
                        "timesheets",
                        timesheet.getInt("id"),
                        (int) upsertRowId
                );

                TLog.debug(
                        LOG_TAG,
                        "Sync - server timesheet had more recent m time. Created" +
                            " new entry in table (timesheets) with id " + upsertRowId +
                            " and mapped it to BrivaDor id " + timesheet.getInt("id")
                );
            } else {

                // If the local break was completed with a shorter duration than the server
                // break, it was ended early locally
                if (isTimesheetAnAutoEndingBreak(timesheet)) {
                    int timesheetDuration = timesheet.getInt("duration");
                    try {
                        dbCursor = db.query(
                                "timesheets",
                                new String[]{"duration", "active"},
                                "_id = ?",
                                new String[]{String.valueOf(localTimesheetId)},
                                null
                        );
                        // The check runs only when exactly one row matches the local id; a count
                        // of zero skips it.
                        if (dbCursor != null && dbCursor.getCount() == 1) {
                            while (dbCursor.moveToNext()) {
                                int localTimesheetDuration =
                                        dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                                boolean completed =
                                        dbCursor.getInt(dbCursor.getColumnIndex("active")) == 0;
                                // The server break is ignored only when the local break has
                                // finished and is shorter. For example, a local 600 seconds
                                // against a server 900 seconds returns -2. A still-active local
                                // break, or one that is not shorter, falls through to the mtime
                                // comparison.
                                if (completed && localTimesheetDuration < timesheetDuration) {
                                    TLog.debug(
                                            LOG_TAG,
                                            "The break was ended early locally, don't do " +
                                                    "anything with the server break timesheet and " +
                                                    "return -2. Note: if both the server and " +
                                                    "local break end within the same minute, the " +
                                                    "server may overwrite the local data with a " +
                                                    "timesheet conflict."
                                    );
                                    // -2 indicates that no mapping should be made for the timesheet
                                    return -2;
                                }
                            }
                        }
                    } catch (Exception e) {
                        JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                        TLog.logSyncError(
                                context,
                                LOG_TAG,
                                "BrivaDorAPISyncEngine - " +
                                "upsertTimesheetAfterAutoEndingBreak" +
                                " - stackTrace: \n" + Log.getStackTraceString(e),
                                null,
                                exceptionJSON,
                                null,
                                "timesheets"
                        );
                    } finally {
                        if (dbCursor != null) {
                            dbCursor.close();
                        }
                    }
                }

                // Update unless the local record was modified more recently
                ContentValues updateQuery = prepTimesheetForUpsert(timesheet);
                // This call throws when the mapped local row no longer exists, after deleting that
                // mapping. The outer catch then logs the error and returns -1.
                HashMap<String, String> existingRecord = getMoreRecentModifiedRecordOnDevice(
                        "timesheets",
                        localTimesheetId,
                        updateQuery
                );

                if (existingRecord == null) {
                    // The record from the remote is more recent than the local record, edit
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(localTimesheetId);

                    int retVal = db.update("timesheets", updateQuery, whereClause, whereArgs);
                    // When no row is updated, upsertRowId stays -1.
                    if (retVal > 0) {
                        upsertRowId = localTimesheetId;
                        TLog.debug(
                                LOG_TAG,
                                "Sync - edited entry in table (timesheets) with local id " +
                                        upsertRowId + " and BrivaDor id of " +
                                        timesheet.getInt("id")
                        );
                    }
                } else {
                    // The record on the client is more recent than the remote record, skip
                    upsertRowId = localTimesheetId;
                    TLog.debug(
                            LOG_TAG,
                            "Skipping update of local record id " +
                                    localTimesheetId + "(timesheets), it's been modified " +
                                    "more recently on the device. local mtime: " +
                                    existingRecord.get("mtime") + ", remote mtime: " +
                                    updateQuery.getAsString("mtime")
                    );
                }
            }
        } catch (Exception e) {

            // The current upsertRowId is returned, so a failure after a successful insert, such as
            // in createMapping, still returns the new row id.
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "upsertTimesheetAfterAutoEndingBreak" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    timesheet,
                    "down",
                    "timesheets"
            );
        }

        return upsertRowId;
    }

    /**
     * Insert or update the timesheet that is coming from the server, unless the device holds a
     * more recently modified version of it.
     *
     * @param timesheet                The timesheet that comes from the server
     * @param shouldOverrideMtimeCheck Insert even if a more recent deleted timesheet exists locally
     * @return local row id of the upserted timesheet; -3 if a more recently deleted local timesheet
     * exists, -1 on failure
     */
    private long upsertTimesheet(JSONObject timesheet, Boolean shouldOverrideMtimeCheck) {
        // -1 is the failure result returned when no branch sets a row id.
        long upsertRowId = -1;

        // Check to see if we have an existing mapping
        try {
            // Get the local id from the BrivaDor id for the timesheet
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", timesheet.getInt("id"));

            // No local record, so we insert
            if (localTimesheetId == null) {
                // Before we insert a timesheet, check the deleted timesheets table for a more
                // recent unsynchronized deletion of the same BrivaDor id
                Date localMtime = getMoreRecentModifiedDeletedTimesheetOnDevice(
                    timesheet.getString("id"),
                    timesheet.getString("last_modified")
                );
                    // The flag is unboxed only when a newer deletion exists. A null flag then
                    // throws, and the catch below turns that into -1.
                    if (localMtime != null && !shouldOverrideMtimeCheck) {
                        TLog.debug(
                                LOG_TAG,
                                "Skipping update of ts record id " +
                                        timesheet.getString("id") + "(timesheets), it's been modified " +
                                        "more recently on the device. local mtime: " +
                                        localMtime + ", remote mtime: " +
                                        timesheet.getString("last_modified")
                        );
                        // -3 tells the caller a newer local deletion exists, so nothing is
                        // inserted or mapped.
                        return -3;
                    } else {
                    // Otherwise, insert as new since it does not exist
                    ContentValues insertQuery = prepTimesheetForUpsert(timesheet);
                    upsertRowId = db.insert("timesheets", insertQuery);

                    // Note the upsert row id may be a negative value if we run into an error.

                    db.createMapping("timesheets",
                            timesheet.getInt("id"),
                            (int) upsertRowId);
                    TLog.debug(LOG_TAG, "Sync - created new entry in table (timesheets) with id " + upsertRowId +
                            " and mapped it to BrivaDor id " + timesheet.getInt("id"));

                    // Insert attached files if current timesheet has any attachments
                    if (timesheet.has("attached_files")) {
                        JSONArray attachedFiles = timesheet.getJSONArray("attached_files");
                        if (attachedFiles != null) {
                            BrivaDorFile.upsertFileMappings(context, attachedFiles, (int) upsertRowId, "timesheets");
                        }
                    }
                }
            } else {
                // Check mtimes to see which one is more recent
                ContentValues updateQuery = prepTimesheetForUpsert(timesheet);
                // Returns null when the server copy is at least as recent, or when either mtime is
                // missing.
                HashMap<String, String> existingRecord = getMoreRecentModifiedRecordOnDevice(
                        "timesheets",
                    localTimesheetId,
                    updateQuery
                );

                if (existingRecord == null) {
                    // The record from the remote is more recent than the local record, edit
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(localTimesheetId);

                    int retVal = db.update("timesheets", updateQuery, whereClause, whereArgs);
                    if (retVal > 0) {
                        upsertRowId = localTimesheetId;
                        TLog.debug(
                                LOG_TAG,
                                "Sync - edited entry in table (timesheets) with local id " +
                                        upsertRowId + " and BrivaDor id of " +
                                        timesheet.getInt("id")
                        );
                    }

                    // Insert attached files if current timesheet has any attachments
                    if (timesheet.has("attached_files")) {
                        JSONArray attachedFiles = timesheet.getJSONArray("attached_files");
                        if (attachedFiles != null) {
                            BrivaDorFile.upsertFileMappings(context, attachedFiles, localTimesheetId, "timesheets");
                        }
                    }
                } else {

                    // The record on the client is more recent than the remote record, skip
                    upsertRowId = localTimesheetId;
                    TLog.debug(
                            LOG_TAG,
                            "Skipping update of local record id " +
                                     localTimesheetId + "(timesheets), it's been modified " +
                                    "more recently on the device. local mtime: " +
                                    existingRecord.get("mtime") + ", remote mtime: " +
                                    updateQuery.getAsString("mtime")
                    );
                }
            }
        } catch (Exception e) {
            // Log sync error and continue
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "upsertTimesheet" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    timesheet,
                    "down",
                    "timesheets"
            );
        }

        return upsertRowId;
    }

    /**
     * This returns the local row id, or -1 if inserting or updating failed. A server record with
     * no local mapping is inserted and mapped. A mapped record is updated only when the device
     * copy is not newer.
     */
    private long upsertScheduleCalendar(JSONObject scheduleCalendar)
    {
        long upsertRowId = -1;   // -1 is what you get if the insert/update failed
        try {
            // If there isn't a local id for the BrivaDor schedule calendar, create a new entry
            Integer localScheduleCalendarId = db.getLocalIdFromTsId("schedule_calendars", scheduleCalendar.getInt("id"));
            if (localScheduleCalendarId == null) {
                // Create the ContentValues object with the values we want to insert/update
                ContentValues insertValues = prepScheduleCalendarForUpsert(scheduleCalendar);

                upsertRowId = db.insert("schedule_calendars", insertValues);
                // The mapping can only be made after the insert, because the local row id comes
                // from it. Later syncs find the row through this mapping; without it, the same
                // server record would be inserted again.
                db.createMapping("schedule_calendars", scheduleCalendar.getInt("id"), (int) upsertRowId);
                TLog.debug(LOG_TAG, "Sync - created new entry in table (schedule_calendars) with id " + upsertRowId + " and mapped it to BrivaDor id " + scheduleCalendar.getInt("id"));
            } else {
                // Create the ContentValues object with the values we want to insert/update
                ContentValues updateValues = prepScheduleCalendarForUpsert(scheduleCalendar);

                String whereClause = "_id = ?";
                String[] whereArgs = {String.valueOf(localScheduleCalendarId)};
                // A non-null result means the local row was modified more recently than the
                // incoming values, so the server values are not written.
                HashMap<String, String> updateWarnings = getMoreRecentModifiedRecordOnDevice("schedule_calendars", localScheduleCalendarId, updateValues);
                if (updateWarnings == null) {
                    // Modify the entry in the schedule_calendars table where the local id matches
                    if (db.update("schedule_calendars", updateValues, whereClause, whereArgs) > 0) {
                        upsertRowId = localScheduleCalendarId;
                        TLog.debug(LOG_TAG, "Sync - edited entry in table (schedule_calendars) with local id " + upsertRowId + " and BrivaDor id of " + scheduleCalendar.getInt("id"));
                    }
                } else {
                    // Nothing was written, but the local id is still returned, so callers treat a
                    // skipped update as a success rather than as the -1 failure value.
                    upsertRowId = localScheduleCalendarId;
                    TLog.debug(LOG_TAG, "Skipping update of local record id " + localScheduleCalendarId + "(schedule_calendars), it's been modified more recently on the device. local mtime: " + updateWarnings.get("mtime") + ", remote mtime: " + updateValues.getAsString("mtime"));
                }
            }
        } catch (Exception e) {
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - upsertScheduleCalendar - stackTrace: \n" + Log.getStackTraceString(e), null, scheduleCalendar, "down", "schedule_calendar");
        }

        return upsertRowId;
    }

    /**
     * This follows the same insert/update rules as calendars. When mTimeOverride is true,
     * last_modified is replaced before the values are prepared.
     */
    private long upsertScheduleEvent(JSONObject scheduleEvent, boolean mTimeOverride)
    {
        long upsertRowId = -1;   // -1 is what you get if the insert/update failed
        try {
            // If the mTimeOverride boolean is true, we want to use the current time as the mtime to override anything if coming from local overrides
            if (mTimeOverride) {
                // This writes into the caller's JSON object, so the replaced last_modified stays
                // on it after this method returns. That includes the supplemental_data object that
                // is logged when a later entry fails.
                scheduleEvent.put("last_modified", DateTimeHelper.getInstance().dateToISO8601String(null));
            }
            // If there isn't a local id for the BrivaDor schedule event, create a new entry
            Integer localScheduleEventId = db.getLocalIdFromTsId("schedule_events", scheduleEvent.getInt("id"));
            if (localScheduleEventId == null) {
                // Create the ContentValues object with the values we want to insert/update
                ContentValues insertValues = prepScheduleEventForUpsert(scheduleEvent);

                upsertRowId = db.insert("schedule_events", insertValues);
                db.createMapping("schedule_events",scheduleEvent.getInt("id"),(int)upsertRowId);
                TLog.debug(LOG_TAG, "Sync - created new entry in table (schedule_events) with id " + upsertRowId + " and mapped it to BrivaDor id " + scheduleEvent.getInt("id"));
            } else {
                // Create the ContentValues object with the values we want to insert/update
                ContentValues updateValues = prepScheduleEventForUpsert(scheduleEvent);

                String whereClause = "_id = ?";
                String[] whereArgs = {String.valueOf(localScheduleEventId)};
                HashMap<String, String> updateWarnings = getMoreRecentModifiedRecordOnDevice("schedule_events", localScheduleEventId, updateValues);
                if (updateWarnings == null) {
                    // Modify the entry in the schedule_events table where the local id matches
                    if (db.update("schedule_events", updateValues, whereClause, whereArgs) > 0) {
                        upsertRowId = localScheduleEventId;
                        TLog.debug(LOG_TAG, "Sync - edited entry in table (schedule_events) with local id " + upsertRowId + " and BrivaDor id of " + scheduleEvent.getInt("id"));
                    }
                } else {
                    // Get local assigned_user_ids for the update
                    String localAssignedUserIds = "";
                    if (scheduleEvent.has("assigned_user_ids")) {
                        localAssignedUserIds = dataHelper.translateToLocalIdsFromBrivaDorIds(scheduleEvent.getString("assigned_user_ids"), "users");
                    }
                    String whereClause2 = "_id = ?";
                    String[] whereArgs2 = {String.valueOf(localScheduleEventId)};
                    ContentValues updateValues2 = new ContentValues();
                    updateValues2.put("assigned_user_ids", localAssignedUserIds);
                    if (db.update("schedule_events", updateValues2, whereClause2, whereArgs2) > 0) {
                        upsertRowId = localScheduleEventId;
                        TLog.debug(LOG_TAG, "Sync - Overrode assigned_user_ids for schedule_events with local id " + upsertRowId + " and BrivaDor id of " + scheduleEvent.getInt("id"));
                    }
                }
            }
        } catch (Exception e) {
            // An error occurred if we get here
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - upsertScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e), null, scheduleEvent, "down", "schedule_events");
        }

        return upsertRowId;
    }

    /**
     * Unlike calendars and events, there is no device-mtime check here, so server values always
     * replace local ones. Only JSONException is caught; any other exception from the database
     * calls propagates to the caller.
     */
    private long upsertBreakRule(JSONObject breakRule)
    {
        long upsertRowId = -1;   // -1 is what you get if the insert/update failed
        try {
            // If there isn't a local id for the BrivaDor break rule, create a new entry
            Integer localBreakRuleId = db.getLocalIdFromTsId("break_rules", breakRule.getInt("id"));
            if (localBreakRuleId == null) {
                // Create the ContentValues object with the values we want to insert
                ContentValues insertValues = prepBreakRuleForUpsert(breakRule);

                upsertRowId = db.insert("break_rules", insertValues);
                db.createMapping("break_rules",breakRule.getInt("id"),(int)upsertRowId);
                TLog.debug(LOG_TAG, "Sync - created new entry in table (break_rules) with id " + upsertRowId + " and mapped it to BrivaDor id " + breakRule.getInt("id"));
            } else {
                // Create the ContentValues object with the values we want to update
                ContentValues updateValues = prepBreakRuleForUpsert(breakRule);

                String whereClause = "_id = ?";
                String[] whereArgs = {String.valueOf(localBreakRuleId)};
                // Modify the entry in the break_rules table where the local id matches
                if (db.update("break_rules", updateValues, whereClause, whereArgs) > 0) {
                    upsertRowId = localBreakRuleId;
                    TLog.debug(LOG_TAG, "Sync - edited entry in table (break_rules) with local id " + upsertRowId + " and BrivaDor id of " + breakRule.getInt("id"));
                }
            }
        } catch (JSONException e) {
            // An error occurred if we get here
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - upsertBreakRule - stackTrace: \n" + Log.getStackTraceString(e), null, breakRule, "down", "break_rules");
        }

        return upsertRowId;
    }

    /**
     * first_sync_time is written only when the row is created; later calls update only
     * last_sync_time. The return value is the sync_status row's _id, or -1 on failure.
     */
    private long upsertSyncStatus(String endpoint, String direction, String lastSyncTime) {
        long upsertRowId = -1;  // -1 is what you get if the insert or update failed
        try {
            // Check to see if there is an entry for this endpoint and direction in the sync_status table or not
            String syncStatusString = dataHelper.getSyncStatus(endpoint, direction);
            if (syncStatusString == null) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("endpoint", endpoint);
                insertValues.put("direction", direction);
                insertValues.put("first_sync_time", lastSyncTime);
                insertValues.put("last_sync_time", lastSyncTime);

                upsertRowId = db.insert("sync_status", insertValues);
            } else {
                JSONObject syncStatus = new JSONObject(syncStatusString);
                ContentValues updateValues = new ContentValues();
                updateValues.put("last_sync_time", lastSyncTime);

                String whereClause = "_id = ?";
                // The where argument needs a String, so _id is read as text here, while the
                // returned id below is read as an int.
                String[] whereArgs = {syncStatus.getString("_id")};
                if (db.update("sync_status", updateValues, whereClause, whereArgs) > 0) {
                    upsertRowId = syncStatus.getInt("_id");
                }
            }
        } catch (JSONException e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - upsertSyncStatus - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, "sync_status");
        }

        return upsertRowId;
    }

    /**
     * On a first sync, or when treat_admin_as_manager_first_sync is "true", every supported
     * endpoint is returned without a network call, and currentSyncDown is left unchanged.
     * Otherwise the server's last-modified timestamps decide which endpoints are returned. Any
     * failure is rethrown as a plain Exception.
     */
    private List<String> getSyncDownEndpoints() throws Exception {
        List<String> syncDownEndpoints = new ArrayList<>();
        // Get the list of all the endpoints that have been updated on the server since our last update
        if (dataHelper.isFirstSync() || Boolean.valueOf(dataHelper.getPreference("treat_admin_as_manager_first_sync", "false"))) {
            syncDownEndpoints.addAll(supportedSyncDownEndpoints);
        } else {
            // Construct an BrivaDorAPI object so we can access its methods
            BrivaDorAPI apiObject = new BrivaDorAPI(context);
            try {
                // This local map shadows the params field.
                HashMap<String, String> params = new HashMap<>();
                StringBuilder paramsStringBuilder = new StringBuilder();
                for (String s : supportedSyncDownEndpoints) {
                    paramsStringBuilder.append(s);
                    paramsStringBuilder.append(",");
                }
                // This drops the trailing comma, giving
                // "effective_settings,users,...,geolocations". It relies on the endpoint list
                // being non-empty; with an empty list, setLength(-1) would throw.
                paramsStringBuilder.setLength(paramsStringBuilder.length() - 1);
                params.put("endpoints", paramsStringBuilder.toString());
                JSONObject response = apiObject.apiGet("last_modified_timestamps", params);
                // The server date is read from the response that was just made. If the header is
                // missing, the error is only logged and currentSyncDown keeps whatever value it
                // had before.
                Date responseHeadersISO8601Date = apiObject.getLastServerDateTime();

                if (responseHeadersISO8601Date != null) {
                    currentSyncDown = responseHeadersISO8601Date;
                    TLog.info(LOG_TAG, "last_modified_timestamps, Response Header =" + dateTimeHelper.dateToISO8601String(currentSyncDown));
                } else {
                    TLog.logSyncError(context, LOG_TAG, "No Response Header detected in results from last_modified_timestamps", null, null, null, null);
                }

                JSONObject resultsObject = response.getJSONObject("results");
                JSONObject lastModifiedTimestamps = resultsObject.getJSONObject("last_modified_timestamps");
                // Iterate through the supported endpoints and add them to the array that gets returned if needed
                if (lastModifiedTimestamps.length() != supportedSyncDownEndpoints.size()) {
                    TLog.logSyncError(context, LOG_TAG, "Last Modified Timestamps Results don't have all the endpoints requested", null, response, null, null);
                    throw new Exception("Last Modified Timestamps Results don't have all the endpoints requested");
                }

                for (String endpointName : supportedSyncDownEndpoints) {
                    if (lastModifiedTimestamps.has(endpointName)) {
                        Date endpointDate = dateTimeHelper.dateObjectFromISO8601(lastModifiedTimestamps.getString(endpointName));
                        Date lastSyncDownDate = dateTimeHelper.dateObjectFromISO8601(dataHelper.getPreference("last_sync_down"));
                        // The comparison is at-or-after, not strictly after. If last_sync_down is
                        // 10:00:00 and an endpoint reports 10:00:00, that endpoint is still
                        // synced.
                        if (endpointDate.after(lastSyncDownDate) || endpointDate.equals(lastSyncDownDate)) {
                            syncDownEndpoints.add(endpointName);
                        }
                    }
                    // This check runs even when the endpoint was already added above, so the same
                    // name can appear twice in the returned list. That happens when an endpoint
                    // has never synced down and its server timestamp is also at or after
                    // last_sync_down.
                    if (dataHelper.isEndpointFirstSync(endpointName, "down")) {
                        syncDownEndpoints.add(endpointName);
                    }
                }
                TLog.info(LOG_TAG, "Sync Down Endpoints (" + syncDownEndpoints.size() + "): (" + TextUtils.join(",\n", syncDownEndpoints) + ")");
            } catch (Exception e) {
                JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(context, LOG_TAG, "API request failed: " + e.getMessage(), null, exceptionJSON, "down", null);
                TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - getSyncDownEndpoints - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, "down", null);
                // The original exception is logged twice above, once with its message and once
                // with its stack trace. Only its message is carried on in the rethrown exception.
                throw new Exception("PROBLEM with sync to device: " + e.getMessage());
            }
        }
        return syncDownEndpoints;
    }

    /**
     * Resolves any known issues that need to be fixed locally after syncing down a timesheet
     * @param timesheetEntry
     */
    private void resolveKnownSyncDownIssuesForTimesheet(JSONObject timesheetEntry) throws JSONException {
        // getInt throws JSONException when "locked" is absent, and that exception propagates to
        // the caller.
        if (timesheetEntry.getInt("locked") == 1) {
            fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(timesheetEntry.getString("id"));
        }
    }

    /**
     * Removes a timesheet from the locally deleted_timesheets table for a given BrivaDor timesheet id
     * @param brivadorTimesheetId
     * @return true if a timesheet was removed from the locally deleted_timesheets table due to a mapped locked timesheet
     */
    private Boolean fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(String brivadorTimesheetId) {
        String deletedTimesheetsTableName = "deleted_timesheets";
        String deletedTimesheetsWhereClause = "ts_timesheet_id = ?";
        String[] deletedTimesheetsWhereArgs = {brivadorTimesheetId};
        Cursor dbCursor = null;
        try {
            dbCursor = db.query(deletedTimesheetsTableName,null,deletedTimesheetsWhereClause, deletedTimesheetsWhereArgs,null);
            if (dbCursor != null && dbCursor.getCount() > 0) {
                if (db.delete(deletedTimesheetsTableName, deletedTimesheetsWhereClause, deletedTimesheetsWhereArgs) == 1) {
                    TLog.info(LOG_TAG,"Timesheet <" + brivadorTimesheetId + "> locked. Removed from deleted timesheets table.");
                    return true;
                }
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "BrivaDorDbHandler - fixDeletedTimesheetTableForLockedBrivaDorTimesheetId - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, null);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return false;
    }

    /**
     * Looks for supplemental data in the result set and upserts it if it exists
     * @param resultData - The result data from a response object
     * @return - whether the upsert was successful or not
     */
    private Boolean processSupplementalData(JSONObject resultData) {
        // This stays true when there is no supplemental_data at all. Only the catch below sets it
        // to false; the per-entry failures return directly instead.
        Boolean successfulSync = true;
        try {

            if (resultData.has("supplemental_data")) {
                JSONObject supplementalData = resultData.getJSONObject("supplemental_data");

                // Check for supplemental data from the users endpoint
                if (supplementalData.has("users")) {
                    JSONObject supplementalUsers = supplementalData.getJSONObject("users");
                    JSONObject entry;
                    Iterator<String> itemIds = supplementalUsers.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();
                        entry = (JSONObject) supplementalUsers.get(itemId);

                        // Upsert the supplemental data entry for the user
                        if (new BrivaDorUser(context, entry.toString(), true).upsert() == -1) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem processing supplemental data for user id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully update/inserted supplemental data for user id: " + itemId);
                    }
                }

                // Check for supplemental data from the jobcodes endpoint
                if (supplementalData.has("jobcodes")) {
                    JSONObject supplementalJobcodes = supplementalData.getJSONObject("jobcodes");
                    Iterator<String> itemIds = supplementalJobcodes.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();

                        // Upsert the supplemental data entry for the jobcode
                        BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, supplementalJobcodes.get(itemId).toString(), true);
                        if (brivaDorJobcode.upsert(false, true) == -1) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem processing supplemental data for jobcode id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully update/inserted supplemental data for jobcode id: " + itemId);
                    }
                }

                // Check for supplemental data from the timesheets endpoint
                if (supplementalData.has("timesheets")) {
                    JSONObject supplementalTimesheets = supplementalData.getJSONObject("timesheets");
                    JSONObject entry;
                    Iterator<String> itemIds = supplementalTimesheets.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();
                        // Upsert the supplemental data entry for the timesheet, overriding the mtime check
                        entry = (JSONObject) supplementalTimesheets.get(itemId);
                        if (upsertTimesheet(entry, true) == -1) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem processing supplemental data for timesheet id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully update/inserted supplemental data for timesheet id: " + itemId);
                    }
                }

                // Check for supplemental data from the timesheets_deleted endpoint
                if (supplementalData.has("timesheets_deleted")) {
                    JSONObject supplementalTimesheetsDeleted = supplementalData.getJSONObject("timesheets_deleted");
                    JSONObject entry;
                    Iterator<String> itemIds = supplementalTimesheetsDeleted.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();
                        // Delete from the supplemental data entry for the timesheet
                        entry = (JSONObject) supplementalTimesheetsDeleted.get(itemId);
                        // Integer.valueOf throws on a non-numeric key, which lands in the outer
                        // catch. A timesheet with no local mapping counts as a failure, not as
                        // already deleted.
                        Integer localTimesheetId = db.getLocalIdFromTsId("timesheets",Integer.valueOf(itemId));
                        if (localTimesheetId == null || !dataHelper.deleteTimesheet(localTimesheetId, entry.getString("last_modified"), true, true)) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem deleting timesheet from supplemental data for timesheet id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully deleted from supplemental data timesheet id: " + itemId);
                    }
                }

                // Check for supplemental data from the schedule_events endpoint
                if (supplementalData.has("schedule_events")) {
                    JSONObject supplementalScheduleEvents = supplementalData.getJSONObject("schedule_events");
                    JSONObject entry;
                    Iterator<String> itemIds = supplementalScheduleEvents.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();
                        // Upsert the supplemental data entry for the schedule event/ Use true value for override because the data will be overwritten with the current time
                        entry = (JSONObject) supplementalScheduleEvents.get(itemId);
                        if (upsertScheduleEvent(entry, true) == -1) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem processing supplemental data for schedule event id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully update/inserted supplemental data for schedule event id: " + itemId);
                    }
                }

                // Check for supplemental data from the files endpoint
                if (supplementalData.has("files")) {
                    JSONObject supplementalFiles = supplementalData.getJSONObject("files");
                    Iterator<String> itemIds = supplementalFiles.keys();
                    while (itemIds.hasNext()) {
                        String itemId = itemIds.next();
                        // Upsert the supplemental data entry for the file
                        if (new BrivaDorFile(context, supplementalFiles.get(itemId).toString(), true).upsert() == -1) {
                            TLog.logSyncError(this.context, LOG_TAG, "Problem processing supplemental data for file id: " + itemId, null, supplementalData, null, "supplemental_data");
                            reportSyncUpFailure = true;
                            return false;
                        }
                        TLog.debug(LOG_TAG,"Successfully update/inserted supplemental data for file id: " + itemId);
                    }
                }

            }

        } catch (Exception e) {
            reportSyncUpFailure = true;
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, LOG_TAG, "BrivaDorAPISyncEngine - processSupplementalData - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, "supplemental_data");
            successfulSync = false;
        }

        return successfulSync;
    }

    /**
     * The server field "name" is stored as group_name, and last_modified is stored as mtime.
     * getString throws JSONException if either key is missing.
     */
    private ContentValues prepGroupsForUpsert(JSONObject entry) throws JSONException {
        ContentValues insertValues = new ContentValues();
        insertValues.put("group_name", entry.getString("name"));
        insertValues.put("mtime", entry.getString("last_modified"));
        // Flag the entry as synchronized instead of having to make another call
        insertValues.put("synchronized", 1);

        return insertValues;
    }

    /**
     * Builds timesheet columns from a server entry, mapping jobcode and user ids to local row ids
     * and marking the row synchronized. Throws JSONException if a required field is missing.
     */
    private ContentValues prepTimesheetForUpsert(JSONObject entry) throws JSONException {

        int activeVal = 0;
        ContentValues insertValues = new ContentValues();

        insertValues.put("date", entry.getString("date"));
        insertValues.put("start", entry.getString("start"));
        insertValues.put("end", entry.getString("end"));
        insertValues.put("duration", entry.getString("duration"));

        //Lookup local jobcode ID from the jobcode record
        HashMap<String, String> localJobcodeRecord = db.getRecordByTsId("jobcodes", Integer.parseInt(entry.getString("jobcode_id")));
        // An unknown jobcode is stored as 0 rather than failing the row.
        if (localJobcodeRecord == null) {
            insertValues.put("jobcode_id", 0);
        } else {
            insertValues.put("jobcode_id", localJobcodeRecord.get("_id"));
        }

        String customfields = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(entry);
        // The stored JSON is a parsed copy, so replacing "customfields" does not change the entry
        // that later lines read from.
        JSONObject customFieldsJSONEntry = new JSONObject(entry.toString());
        customFieldsJSONEntry.put("customfields", customfields);
        String jsonObjectString = customFieldsJSONEntry.toString();

        insertValues.put("json_object", jsonObjectString);
        insertValues.put("mtime", entry.getString("last_modified"));
        insertValues.put("synchronized", "1");

        //Use on_the_clock when present, otherwise the active field
        if (entry.has("on_the_clock")) {
            // "on_the_clock" takes precedence when present: true gives active 1, false leaves it
            // 0. Only without it is the numeric "active" field used as is.
            if (entry.getBoolean("on_the_clock")) {
                activeVal = 1;
            }
        } else {
            activeVal = entry.getInt("active");
        }

        insertValues.put("active", activeVal);
        insertValues.put("type", entry.getString("type"));

        // A user id of "0" is stored unchanged; any other id is swapped for the local _id of the
        // matching users row.
        if (!entry.getString("user_id").equals("0")) {
            //Need to lookup the local user id to go with the timesheet
            insertValues.put("user_id", db.getRecordByTsId("users",Integer.parseInt(entry.getString("user_id"))).get("_id"));
        } else {
            insertValues.put("user_id", entry.getString("user_id"));
        }

        return(insertValues);
    }

    /**
     * Builds schedule calendar columns from a server entry and marks the row synchronized.
     */
    private ContentValues prepScheduleCalendarForUpsert(JSONObject entry) throws JSONException {

        ContentValues contentValues = new ContentValues();

        contentValues.put("name", entry.getString("name"));
        // Calendars keep the server JSON unchanged, with no custom field translation.
        contentValues.put("json_object", entry.toString());
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Builds schedule event columns with local ids and a JSON copy whose "customfields" holds the
     * translated value.
     */
    private ContentValues prepScheduleEventForUpsert(JSONObject entry) throws JSONException {

        // User, calendar and jobcode ids are all mapped from BrivaDor ids to local row ids before
        // storage.
        int localUserId = dataHelper.getLocalIdFromTsId("users", entry.getInt("user_id"));
        int localScheduleCalendarId = dataHelper.getLocalIdFromTsId("schedule_calendars", entry.getInt("schedule_calendar_id"));
        int localJobcodeId = dataHelper.getLocalIdFromTsId("jobcodes", entry.getInt("jobcode_id"));
        String assigned_user_ids = "";
        
        // Without "assigned_user_ids" the column gets an empty string, not null.
        if(entry.has("assigned_user_ids")) {
            assigned_user_ids = dataHelper.translateToLocalIdsFromBrivaDorIds(entry.getString("assigned_user_ids"), "users");
        }

        String customfields = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(entry);
        JSONObject customFieldsJSONEntry = new JSONObject(entry.toString());
        customFieldsJSONEntry.put("customfields", customfields);
        String jsonObjectString = customFieldsJSONEntry.toString();

        ContentValues contentValues = new ContentValues();

        contentValues.put("user_id", localUserId);
        contentValues.put("schedule_calendar_id", localScheduleCalendarId);
        contentValues.put("jobcode_id", localJobcodeId);
        contentValues.put("start", entry.getString("start"));
        contentValues.put("end", entry.getString("end"));
        contentValues.put("active", entry.getString("active"));
        contentValues.put("draft", entry.getString("draft"));
        contentValues.put("all_day", entry.getString("all_day"));
        contentValues.put("timezone", entry.getString("timezone"));
        contentValues.put("title", entry.getString("title"));
        contentValues.put("notes", entry.getString("notes"));
        contentValues.put("color", entry.getString("color"));
        contentValues.put("assigned_user_ids", assigned_user_ids);
        contentValues.put("location", entry.getString("location"));
        contentValues.put("unassigned", entry.getString("unassigned"));
        contentValues.put("json_object", jsonObjectString);
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Builds break rule columns from a server entry and marks the row synchronized.
     */
    private ContentValues prepBreakRuleForUpsert(JSONObject entry) throws JSONException {

        ContentValues contentValues = new ContentValues();
        Integer localJobcodeId = db.getLocalIdFromTsId("jobcodes", entry.getInt("jobcode_id"));
        // Break rules store the server JSON as is; only jobcode_id is mapped to a local id.
        String breakRuleObjectJSONString = entry.toString();

        contentValues.put("name", entry.getString("name"));
        contentValues.put("active", entry.getString("active"));
        contentValues.put("jobcode_id", localJobcodeId);
        contentValues.put("paid", entry.getString("paid"));
        contentValues.put("allow_manual", entry.getString("allow_manual"));
        contentValues.put("auto_apply", entry.getString("auto_apply"));
        contentValues.put("config", entry.getString("config"));
        contentValues.put("json_object", breakRuleObjectJSONString);
        contentValues.put("mtime", entry.getString("last_modified"));
        contentValues.put("synchronized", 1);

        return(contentValues);
    }

    /**
     * Applies per-timesheet results of an edit request. Each result's status code decides whether
     * the local row is updated, marked synchronized, deleted or left unchanged.
     */
    private Boolean processSyncUpTimesheetEdits(JSONObject timesheetResultData, HashMap<String, String> localTimesheetIdHashMap) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        String localId = "";
        Integer statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        // Stays true only if every entry was handled. Local write failures break out of the loop
        // and leave later entries untouched, while 417 and unknown codes only flip this flag and
        // carry on.
        Boolean timesheetUpdateResult = true;
        // Supplemental data belongs to the whole response, not to one entry, so it is processed at
        // most once per call however many entries succeed.
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";
        String timesheetDisplayDetails = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);
            // Result keys are 1-based positions in the request, while the local id map is keyed
            // from 0, so result "1" reads map entry "0". A non-numeric key or a missing map entry
            // ends in a NumberFormatException once localId is parsed below.
            localId = localTimesheetIdHashMap.get(String.valueOf(Integer.valueOf(key) - 1));

            TLog.debug(LOG_TAG,"Processing local timesheet id " + localId);
            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");

            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            timesheetDisplayDetails = "";
            if (entry.has("id")) {
                timesheetDisplayDetails = "id: " + entry.getString("id");

                // Details are only for log text; entries without "type" log the id alone.
                if (entry.has("type")) {
                    // Build up timesheet details for logging purposes
                    if (entry.getString("type").equals("regular")) {
                        timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("start") + " -- " + entry.getString("end") + " )";
                    } else {
                        timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("date") + " -- " + entry.getString("duration") + " seconds )";
                    }
                }
            }

            if (statusCode == 200) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);
                if (updated == false) {

                    // Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            }  else if (statusCode == 201) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {

                    //Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up (with supplemental data) results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully. More timesheets referenced in supplemental data.");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 202) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // 202 means accepted but not yet processed, so only the synchronized flag is set
                // and no server fields are copied in. A zero row count only skips the debug log.
                rowResult = db.update("timesheets", updateValues, "_id = ?", new String[]{localId});

                if (rowResult > 0) {
                    TLog.debug5(LOG_TAG,"Marked timesheet id: " + localId + " as synchronized");
                }

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was accepted for processing");

                //Try to get more data from supplementalData
                if (!hasProcessedSupplementalData) {
                    if (processSupplementalData(timesheetResultData)) {
                        hasProcessedSupplementalData = true;
                    } else {
                        timesheetUpdateResult = false;
                        break;
                    }
                }

            } else if (statusCode == 404) {

                //This timesheet no longer exists, remove our copy locally
                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was not accepted, it no longer exists on BrivaDor. Deleting local copy.");

                // Edits that 404 drop the local copy. The flags passed here differ from the 406
                // delete in the adds path.
                Boolean deleted = dataHelper.deleteTimesheet(Integer.valueOf(localId), null, true, true);

                if (deleted == false) {
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem deleting local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                }

            } else if (statusCode == 409) {

                // On conflict the server copy wins and overwrites the local edit.
                TLog.info(LOG_TAG, "Timesheet " + timesheetDisplayDetails + " was not accepted, conflict would result. Reverting changes");

                //Overwrite the existing local object with the server copy
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {

                    //Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 417) {
                // A 417 rejection leaves the local record unchanged and does not stop the loop or
                // set reportSyncUpFailure.
                TLog.info(LOG_TAG,"Timesheet with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                timesheetUpdateResult = false;
                createFailureSyncAnalyticsEvent("TimesheetEdits", "PUT", statusCode);
            } else {

                // An unrecognized code fails the batch but still lets the remaining entries be
                // processed.
                TLog.info(LOG_TAG,"Timesheet number " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetEdits", "PUT", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

    /**
     * Applies per-timesheet results of an add request; 406 conflicts delete the local copy instead
     * of reverting it.
     */
    private Boolean processSyncUpTimesheetAdds(JSONObject timesheetResultData, HashMap<String, String> localTimesheetIdHashMap) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        String localId = "";
        int statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        Boolean timesheetUpdateResult = true;
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";
        String timesheetDisplayDetails = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);
            // Same 1-based result key to 0-based map key shift as for edits: result "3" reads map
            // entry "2".
            localId = localTimesheetIdHashMap.get(String.valueOf(Integer.valueOf(key) - 1));

            TLog.debug(LOG_TAG,"Processing local timesheet id " + localId);

            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");

            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            timesheetDisplayDetails = "";
            if (entry.has("id")) {
                // Unlike the edits path, "type" is read without a has() check, so an entry with
                // "id" but no "type" throws JSONException and aborts the whole method.
                timesheetDisplayDetails = "id: " + entry.getString("id");

                // Build up timesheet details for logging purposes
                if (entry.getString("type").equals("regular")) {
                    timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("start") + " -- " + entry.getString("end") + " )";
                } else {
                    timesheetDisplayDetails = timesheetDisplayDetails + " (" + entry.getString("date") + " -- " + entry.getString("duration") + " seconds )";
                }
            }

            if (statusCode == 200) {

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " sync'd up successfully");

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            }  else if (statusCode == 201) {

                // Success, update the local object
                Boolean updated = updateLocalTimesheetRecord(Integer.valueOf(localId), entry);

                if (updated == false) {

                    //Something went wrong trying to update the timesheet record
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local timesheet record while processing sync up (with supplemental data) results", statusCode, entry, "up", "timesheets");
                    reportSyncUpFailure = true;
                    timesheetUpdateResult = false;
                    break;

                } else {
                    TLog.info(LOG_TAG, "Timesheet " + timesheetDisplayDetails + " sync'd up successfully. More timesheets referenced in supplemental data.");

                    // Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }

            } else if (statusCode == 202) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                rowResult = db.update("timesheets", updateValues, "_id = ?", new String[]{localId});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked timesheet id: " + localId + " as synchronized");

                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was accepted for processing");

                // Try to get more data from supplementalData
                if (!hasProcessedSupplementalData) {
                    if (processSupplementalData(timesheetResultData)) {
                        hasProcessedSupplementalData = true;
                    } else {
                        timesheetUpdateResult = false;
                        break;
                    }
                }

            } else if (statusCode == 406) {

                //Some timesheet conflict results
                TLog.info(LOG_TAG,"Timesheet " + timesheetDisplayDetails + " was not accepted, conflict would result. Deleting local copy");

                // A failed delete here is reported to analytics and fails the batch, but does not
                // break the loop or set reportSyncUpFailure.
                Boolean deleted = dataHelper.deleteTimesheet(Integer.valueOf(localId), null, true, false);

                if (deleted == false) {
                    // Report the failed local delete
                    createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
                    timesheetUpdateResult = false;
                }

            } else if (statusCode == 417) {
                TLog.info(LOG_TAG,"Timesheet with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                timesheetUpdateResult = false;
                createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
            } else {

                TLog.info(LOG_TAG,"Timesheet number " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetAdds", "POST", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

    /**
     * Applies per-timesheet results of a delete request, keyed by BrivaDor id, clearing or marking
     * rows in deleted_timesheets.
     */
    private Boolean processSyncUpTimesheetDeletes(JSONObject timesheetResultData) throws Exception {

        JSONObject timesheetResults = timesheetResultData.getJSONObject("results").getJSONObject("timesheets");

        String key = "";
        int statusCode = 0;
        String statusMessage = "";
        int rowResult = 0;
        Boolean timesheetUpdateResult = true;
        Boolean hasProcessedSupplementalData = false;
        String statusExtra = "";

        // Loop through results and update timesheet records
        for (Iterator iter = timesheetResults.keys(); iter.hasNext(); ) {

            key = (String) iter.next();
            JSONObject entry = (JSONObject) timesheetResults.get(key);

            statusCode = entry.getInt("_status_code");
            statusMessage = entry.getString("_status_message");
            statusExtra = "";
            if (entry.has("_status_extra")) statusExtra = entry.getString("_status_extra");

            if (statusCode == 200) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // For deletes the result key is the BrivaDor timesheet id itself, not a request
                // position, so it matches ts_timesheet_id directly.
                rowResult = db.update("deleted_timesheets", updateValues, "ts_timesheet_id = ?", new String[]{key});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked deleted timesheet with ts_timesheet_id: " + key + " as synchronized.");

                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " sync'd up successfully.");

            } else if (statusCode == 404) {

                //Locally mark this record as synchronized
                ContentValues updateValues = new ContentValues();
                updateValues.put("synchronized", 1);
                // A 404 on delete is treated the same as a 200: the timesheet is already gone on
                // the server.
                rowResult = db.update("deleted_timesheets", updateValues, "ts_timesheet_id = ?", new String[]{key});

                if (rowResult > 0) TLog.debug5(LOG_TAG,"Marked deleted timesheet with ts_timesheet_id: " + key + " as synchronized.");

                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " was not accepted, it no longer exists on BrivaDor. Treating as successful delete.");

            } else if (statusCode == 409) {

                // On conflict the server copy is force-upserted back into the local table; -1 from
                // upsertTimesheet means that failed.
                TLog.info(LOG_TAG,"Timesheet " + key + " was not accepted, conflict would result. Reverting changes");

                //Force overwrite the existing local object
                if (upsertTimesheet(entry, true) == -1) {
                    //Something went wrong trying to update the timesheet record
                    reportSyncUpFailure = true;
                    TLog.logSyncError(context, LOG_TAG,"Problem updating local timesheet record while processing sync up results", statusCode, entry, "up", "timesheets");
                    timesheetUpdateResult = false;
                    break;
                } else {
                    // The pending delete row is removed only after the restore succeeds, so a
                    // failed restore leaves the delete queued.
                    rowResult = db.delete("deleted_timesheets", "ts_timesheet_id = ?", new String[]{key});
                    if (rowResult > 0) TLog.info(LOG_TAG,"Removed deleted timesheet with ts_timesheet_id: " + key + ".");

                    //Try to get more data from supplementalData
                    if (!hasProcessedSupplementalData) {
                        if (processSupplementalData(timesheetResultData)) {
                            hasProcessedSupplementalData = true;
                        } else {
                            timesheetUpdateResult = false;
                            break;
                        }
                    }
                }
            } else if (statusCode == 417) {
                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);

                // Exact, case-sensitive match on the server message. A locked timesheet is
                // repaired locally and not counted as a failure; any other 417 fails the batch.
                if (statusExtra.compareTo("Delete failed, that timesheet is locked!") == 0) {
                    fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(key);
                } else {
                    timesheetUpdateResult = false;
                    createFailureSyncAnalyticsEvent("TimesheetDeletes", "DELETE", statusCode);
                }
            } else {
                TLog.info(LOG_TAG,"Timesheet deletion for id " + key + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                timesheetUpdateResult = false;
                reportSyncUpFailure = true;
                createFailureSyncAnalyticsEvent("TimesheetDeletes", "DELETE", statusCode);
            }
        }

        return timesheetUpdateResult;
    }

    /**
     * Applies the per-item results of a jobcode assignment add batch. It returns true only if
     * every item came back 200 and was stored locally.
     */
    private Boolean processSyncUpJobcodeAssignmentAdds(JSONObject jobcodeAssignmentResultData, HashMap<String, String> localJobcodeAssignmentIdHashMap) throws Exception {
        JSONObject jobcodeAssignmentResults = jobcodeAssignmentResultData.getJSONObject("results").getJSONObject("jobcode_assignments");
        String currentJobcodeAssignmentLocalId;
        JSONObject currentJobcodeAssignmentApiJSON;
        Boolean allJobcodeAssignmentsSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeAssignmentResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeAssignmentApiJSON = (JSONObject) jobcodeAssignmentResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeAssignmentLocalId = (localJobcodeAssignmentIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode assignment id " + currentJobcodeAssignmentLocalId);

            statusCode = currentJobcodeAssignmentApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeAssignmentApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeAssignmentApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeAssignmentApiJSON.getString("_status_extra");
                currentJobcodeAssignmentApiJSON.remove("_status_extra");
            }

            // The status fields are stripped so the JSON handed to the model constructor carries
            // only the record's own fields.
            currentJobcodeAssignmentApiJSON.remove("_status_code");
            currentJobcodeAssignmentApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode assignment id: " + currentJobcodeAssignmentLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + " sync'd up successfully.");

                /*
                 * sync'd up successfully, populate the ids mapping table with the newly assigned ID
                 */
                db.updateBrivadorIdInMappingTable("jobcode_assignments", currentJobcodeAssignmentApiJSON.getInt("id"), Integer.valueOf(currentJobcodeAssignmentLocalId));
                // upsert returns -1 on failure. The method returns at once and leaves any
                // remaining results unprocessed.
                if (new BrivaDorJobcodeAssignment(context, currentJobcodeAssignmentApiJSON.toString(), true).upsert() == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode assignment id: " + currentJobcodeAssignmentLocalId + " while processing sync up results", statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                createFailureSyncAnalyticsEvent("JobcodeAssignmentAdds", "POST", statusCode);
                allJobcodeAssignmentsSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode assignment id: " + currentJobcodeAssignmentLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeAssignmentResults, "up", "jobcode_assignments");
                createFailureSyncAnalyticsEvent("JobcodeAssignmentAdds", "POST", statusCode);
                allJobcodeAssignmentsSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            // Processing stops at the first item that is not accepted. Items after it in key order
            // stay unprocessed for this pass.
            if (!allJobcodeAssignmentsSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodeAssignmentsSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a jobcode edit batch. 200 merges the server copy, 403
     * reverts the local copy, and 404 is taken as a completed delete. Anything else ends the loop
     * with false.
     */
    private Boolean processSyncUpJobcodeEdits(JSONObject jobcodeResultData, HashMap<String, String> localJobcodeIdHashMap) throws Exception {
        JSONObject jobcodeResults = jobcodeResultData.getJSONObject("results").getJSONObject("jobcodes");
        String currentJobcodeLocalId;
        JSONObject currentJobcodeApiJSON;
        Boolean allJobcodesSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeApiJSON = (JSONObject) jobcodeResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeLocalId = (localJobcodeIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode id " + currentJobcodeLocalId);

            statusCode = currentJobcodeApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeApiJSON.getString("_status_extra");
                currentJobcodeApiJSON.remove("_status_extra");
            }

            currentJobcodeApiJSON.remove("_status_code");
            currentJobcodeApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode id: " + currentJobcodeLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " sync'd up successfully.");

                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(false, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 403) {
                TLog.info(LOG_TAG, "Jobcode id " + currentJobcodeLocalId + " was not accepted due to invalid permissions, reverting local copy.");
                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                // Here upsert is called with true as its first argument, where the 200 path passes
                // false. The server copy returned for the refused edit replaces the local one.
                if (brivaDorJobcode.upsert(true, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                ArrayList<BrivaDorJobcodeAssignment> jobcodeAssignments = BrivaDorJobcodeAssignment.getActiveJobcodeAssignments(brivaDorJobcode.getLocalId());
                // getActiveJobcodeAssignments may return null, which means there is nothing to
                // reconcile.
                if (jobcodeAssignments != null) {
                    for (BrivaDorJobcodeAssignment jobcodeAssignment : jobcodeAssignments) {
                        if (!jobcodeAssignment.isSynchronized()) {
                            // Unsynchronized assignments are brought back in line with the
                            // reverted jobcode. An assigned-to-all jobcode keeps its assignments
                            // at user id 0, otherwise they go to the logged-in user. Each changed
                            // row is saved as synchronized so it is not sent again.
                            if ((brivaDorJobcode.getIsAssignedToAll()) && (jobcodeAssignment.getUserId() != 0)) {
                                jobcodeAssignment.setUserId(0);
                                jobcodeAssignment.setSynchronized(true);
                                jobcodeAssignment.save();
                            } else if ((!brivaDorJobcode.getIsAssignedToAll()) && (jobcodeAssignment.getUserId() == 0)) {
                                jobcodeAssignment.setUserId(BrivaDorUser.getLoggedInUserId());
                                jobcodeAssignment.setSynchronized(true);
                                jobcodeAssignment.save();
                            }
                        }
                    }
                }
            } else if (statusCode == 404) {
                TLog.info(LOG_TAG, "Jobcode id " + currentJobcodeLocalId + " was not accepted, it no longer exists on BrivaDor. Treating as successful delete.");
                /*
                 * The record no longer exists remotely, mark the local row as synchronized.
                 */
                ContentValues updateValues = new ContentValues();
                // Only the synchronized flag changes. The local row is kept with its current data.
                updateValues.put("synchronized", 1);
                int rowsAffected = db.update("jobcodes", updateValues, "_id = ?", new String[]{currentJobcodeLocalId});

                if (rowsAffected > 0) {
                    TLog.debug5(LOG_TAG, "Marked jobocde with localId: " + currentJobcodeLocalId + " as synchronized.");
                }
            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeEdits", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeEdits", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            if (!allJobcodesSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodesSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a jobcode add batch. 200 and 202 both merge the server copy
     * and remap children. Only 200 records the new server id in the mapping table.
     */
    private Boolean processSyncUpJobcodeAdds(JSONObject jobcodeResultData, HashMap<String, String> localJobcodeIdHashMap) throws Exception {
        JSONObject jobcodeResults = jobcodeResultData.getJSONObject("results").getJSONObject("jobcodes");
        String currentJobcodeLocalId;
        JSONObject currentJobcodeApiJSON;
        Boolean hasProcessedSupplementalData = false;
        Boolean allJobcodesSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = jobcodeResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentJobcodeApiJSON = (JSONObject) jobcodeResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentJobcodeLocalId = (localJobcodeIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local jobcode id " + currentJobcodeLocalId);

            statusCode = currentJobcodeApiJSON.getInt("_status_code");
            statusMessage = currentJobcodeApiJSON.getString("_status_message");
            statusExtra = "";
            if (currentJobcodeApiJSON.has("_status_extra")) {
                statusExtra = currentJobcodeApiJSON.getString("_status_extra");
                currentJobcodeApiJSON.remove("_status_extra");
            }

            currentJobcodeApiJSON.remove("_status_code");
            currentJobcodeApiJSON.remove("_status_message");

            TLog.debug3(LOG_TAG, "Processing local jobcode id: " + currentJobcodeLocalId);
            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " sync'd up successfully.");
                /*
                 * sync'd up successfully, populate the ids mapping table with the newly assigned ID
                 */
                db.updateBrivadorIdInMappingTable("jobcodes", currentJobcodeApiJSON.getInt("id"), Integer.valueOf(currentJobcodeLocalId));

                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(false, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                // Once this jobcode has its server id, the children that point at it as parent are
                // remapped. A failure here stops the whole batch, like a failed upsert.
                if (!BrivaDorJobcode.remapParentIdOfChildrenJobcode(Integer.valueOf(currentJobcodeLocalId))) {
                    TLog.logSyncError(context, LOG_TAG, "Problem remapping parent id of children jobcode for local jobcode id: " + currentJobcodeLocalId, statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                // Supplemental data in the response is processed once per batch, on the first item
                // that returns 200. If no item returns 200 it is never processed. A failure there
                // returns false without setting reportSyncUpFailure.
                if (!hasProcessedSupplementalData) {
                    if (!processSupplementalData(jobcodeResultData)) {
                        return false;
                    }
                    hasProcessedSupplementalData = true;
                }


            } else if (statusCode == 202) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was accepted for processing. Merging with local copy");
                BrivaDorJobcode brivaDorJobcode = (new BrivaDorJobcode(context, currentJobcodeApiJSON.toString(), true));
                if (brivaDorJobcode.upsert(true, true) == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local jobcode id: " + currentJobcodeLocalId + " while processing sync up results", statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }

                if (!BrivaDorJobcode.remapParentIdOfChildrenJobcode(Integer.valueOf(currentJobcodeLocalId))) {
                    TLog.logSyncError(context, LOG_TAG, "Problem remapping parent id of children jobcode for local jobcode id: " + currentJobcodeLocalId, statusCode, jobcodeResults, "up", "jobcodes");
                    this.reportSyncUpFailure = true;
                    return false;
                }
            } else if (statusCode == 403) {
                TLog.info(LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted due to invalid permissions. Deleting local copy.");
                BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, Integer.valueOf(currentJobcodeLocalId));
                brivaDorJobcode.delete();
                cleanUnsyncronizedDeletedJobcodeRows();

            } else if (statusCode == 417) {
                /*
                 * The object was not accepted, report the reason
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeAdds", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
            } else {
                /*
                 * Unrecognized status code, report it and treat the sync up as failed
                 */
                TLog.logSyncError(context, LOG_TAG, "Jobcode id: " + currentJobcodeLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, jobcodeResults, "up", "jobcodes");
                createFailureSyncAnalyticsEvent("JobcodeAdds", "POST", statusCode);
                allJobcodesSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }
            if (!allJobcodesSyncedSuccessfully) {
                break;
            }
        }
        return allJobcodesSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a geolocation add batch. Unlike the other result handlers,
     * this loop never breaks early. Every item is processed, and any failure only makes the final
     * result false. reportSyncUpFailure is never set here.
     */
    private Boolean processSyncUpGeolocationAdds(JSONObject locationResultData, HashMap<String, String> localLocationsIdHashMap) throws Exception {
        JSONObject geolocationResults = locationResultData.getJSONObject("results").getJSONObject("geolocations");
        Boolean allItemsSyncedSuccessfully = true;

        Iterator<String> syncedItemIds = geolocationResults.keys();
        BrivaDorGeolocation geolocation;

        while (syncedItemIds.hasNext()) {
            String itemId = syncedItemIds.next();
            JSONObject entry = (JSONObject) geolocationResults.get(itemId);
            // Same 1-based to 0-based index mapping as the jobcode handlers: result "1" looks up
            // local key "0".
            String localId = (localLocationsIdHashMap.get(String.valueOf(Integer.valueOf(itemId) - 1)));
            TLog.debug(LOG_TAG, "Processing local geolocation id " + localId);

            Integer statusCode = entry.getInt("_status_code");
            String statusMessage = entry.getString("_status_message");
            String statusExtra = "";
            if (entry.has("_status_extra")) {
                statusExtra = entry.getString("_status_extra");
            }

            String itemDisplayDetails = ""; //Used to give some more context to the message being written to the log
            if (entry.has("id")) {
                itemDisplayDetails = "id: " + entry.getString("id");
            }

            if (statusCode == 200) {
                TLog.info(LOG_TAG, "Geolocation " + itemDisplayDetails + " sync'd up successfully");
                db.updateBrivadorIdInMappingTable("geolocations", entry.getInt("id"), Integer.valueOf(localId));
                geolocation = new BrivaDorGeolocation(context, entry.toString(), true);
                // The upsert result is not checked on this path, so a failed local write still
                // counts as success.
                geolocation.upsert();
            } else if (statusCode == 202) {
                TLog.info(LOG_TAG, "Geolocation " + itemDisplayDetails + " was accepted for processing");
                ContentValues updateValues = new ContentValues();

                /*
                  * The server accepted the geolocation, so mark the local row as synchronized.
                  */

                updateValues.put("synchronized", 1);

                // Only the synchronized flag is set. No server id is recorded in the mapping table
                // for a 202.
                int rowsAffected = db.update("geolocations", updateValues, "_id = ?", new String[]{localId});
                if (rowsAffected > 0) {
                    TLog.debug5(LOG_TAG, "Marked geolocation " + localId + " as synchronized");
                }
            } else if (statusCode == 406) {
                /*
                 * Invalid data, delete the local copy
                 */
                TLog.info(LOG_TAG, "Geolocation with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra + ". Deleting local copy");
                geolocation = new BrivaDorGeolocation(context, Integer.valueOf(localId));
                if (geolocation.delete() == null) {
                    //there was an error deleting the local copy of the geolocation, bomb
                    createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                    allItemsSyncedSuccessfully = false;
                }

            } else if (statusCode == 417) {
                TLog.info(LOG_TAG, "Geolocation with local id " + localId + " was not accepted. Reason: " + statusMessage + " / " + statusExtra);
                createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                allItemsSyncedSuccessfully = false;
            } else {
                TLog.info(LOG_TAG, "Geolocation number " + itemId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " ( " + statusExtra + " )");
                createFailureSyncAnalyticsEvent("GeolocationAdds", "POST", statusCode);
                allItemsSyncedSuccessfully = false;
            }
        }
        return allItemsSyncedSuccessfully;
    }

    /**
     * Applies the per-item results of a user edit batch. It returns false at the first item that
     * is not accepted or cannot be stored, and true only if every item returned 200.
     */
    private Boolean processSyncUpUserEdits(JSONObject userResultData, HashMap<String, String> localUserIdHashMap) throws Exception {
        JSONObject userResults = userResultData.getJSONObject("results").getJSONObject("users");
        String currentUserLocalId;
        JSONObject currentUserJsonObject;
        Boolean allUsersSyncedSuccessfully = true;
        int statusCode;
        String statusMessage;
        String statusExtra;

        Iterator<String> syncedItemIds = userResults.keys();
        while (syncedItemIds.hasNext()) {
            String currentItemId = syncedItemIds.next();
            currentUserJsonObject = (JSONObject) userResults.get(currentItemId);

            /*
             * The results from BrivaDor are indexed, need to figure out which record they represent
             * BrivaDor indexes based on 1, so need to move back to 0 based
             * JSONObjects return Integer for some things, so need to convert this to string to process
             */
            currentUserLocalId = (localUserIdHashMap.get(String.valueOf((Integer.valueOf(currentItemId)) - 1)));
            TLog.debug(LOG_TAG, "Processing local user id " + currentUserLocalId);

            statusCode = currentUserJsonObject.getInt("_status_code");
            statusMessage = currentUserJsonObject.getString("_status_message");
            statusExtra = "";
            if (currentUserJsonObject.has("_status_extra")) {
                statusExtra = currentUserJsonObject.getString("_status_extra");
                currentUserJsonObject.remove("_status_extra");
            }

            currentUserJsonObject.remove("_status_code");
            currentUserJsonObject.remove("_status_message");

            if (statusCode == 200) {
                // The user edit was made successfully
                TLog.info(LOG_TAG, "User id: " + currentUserLocalId + " sync'd up successfully.");

                BrivaDorUser currentUser = new BrivaDorUser(context, currentUserJsonObject.toString(), true);

                // If there was a problem updating the local user, report the error
                if (currentUser.upsert() == -1) {
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local user id: " + currentUserLocalId + " while processing sync up results", statusCode, userResults, "up", "users");
                    this.reportSyncUpFailure = true;
                    return false;
                }

            } else if (statusCode == 417) {
				/*
				 * The object was not accepted, report the reason
				 */
                TLog.logSyncError(context, LOG_TAG, "User id: " + currentUserLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, userResults, "up", "users");
                createFailureSyncAnalyticsEvent("UserEdits", "PUT", statusCode);
                allUsersSyncedSuccessfully = false;
            } else {
				/*
				 * Unrecognized status code, report it and treat the sync up as failed
				 */
                TLog.logSyncError(context, LOG_TAG, "User id: " + currentUserLocalId + "returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, userResults, "up", "users");
                createFailureSyncAnalyticsEvent("UserEdits", "PUT", statusCode);
                allUsersSyncedSuccessfully = false;
                this.reportSyncUpFailure = true;
            }

            // Returning here ends processing the same way the break does in the other handlers.
            // Remaining users in the batch are left unprocessed.
            if (!allUsersSyncedSuccessfully) {
                // We hit a problem updating users, return failed
                return false;
            }
        }
        // Updating users successful
        return true;
    }

    /**
     * Process sync up results for newly added Schedule Events
     */
    private Boolean processSyncUpScheduleEventAdds(JSONObject scheduleEventResultData, HashMap<String, String> localScheduleEventIdHashMap) throws Exception {
        // Adds keep going after a rejected record and report false only at the end, so every
        // accepted record still gets its id mapped. A failed upsert still stops the method at
        // once. A 403 deletes the local record and does not count as a failure.
        String tableName = "schedule_events";
        JSONObject scheduleEventResults = scheduleEventResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allScheduleEventSyncedSuccessfully = true;
        Boolean hasProcessedSupplementalData = false;

        // Each key is a request position. Each value is the server's copy of that record with its
        // status fields mixed in.
        for (Iterator<String> syncedItemIds = scheduleEventResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentScheduleEvent = (JSONObject)scheduleEventResults.get(currentItemId);
            // Result keys start at 1 while the local id map starts at 0, so result "1" looks up
            // map entry "0" and result "3" looks up "2". A missing entry leaves the local id null,
            // and the Integer.valueOf on it further down throws NumberFormatException. A
            // non-numeric key throws here.
            String currentScheduleEventLocalId = localScheduleEventIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            // Stays empty when the server sends no extra, so the log messages then end with a bare
            // "/".
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local schedule event id " + currentScheduleEventLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentScheduleEvent.getInt("_status_code");
            statusMessage = currentScheduleEvent.getString("_status_message");

            // Some errors provide a message extra
            if( currentScheduleEvent.has("_status_extra") ) {
                statusExtra = currentScheduleEvent.getString("_status_extra");
                currentScheduleEvent.remove("_status_extra");
            }

            // Remove response values from the objects
            currentScheduleEvent.remove("_status_code");
            // The stripped object is handed to upsert as record data, so both status keys must be
            // gone before that call.
            currentScheduleEvent.remove("_status_message");

            if (statusCode == 200) {
                // Okay
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId  + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentScheduleEvent.getInt("id"), Integer.valueOf(currentScheduleEventLocalId));

                // The server id is mapped before this upsert, so the mapping stays even if the
                // upsert fails and the method returns false.
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                    // Logs the whole results object, not just this record.
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                   return false;
                }

            }
            else if (statusCode == 201) {
                // Created with supplemental data
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " sync'd up successfully. More schedule events referenced in supplemental data.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentScheduleEvent.getInt("id"), Integer.valueOf(currentScheduleEventLocalId));

                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData) {
                	// Supplemental data sits on the whole response rather than on one record, so
                	// it is processed once however many records come back 201. If it fails, the
                	// method returns false.
                	if (processSupplementalData(scheduleEventResultData)) {
	                    hasProcessedSupplementalData = true;
	                } else {
	                    return false;
	                }
                }
             }
             else if (statusCode == 403) {
                 // Permission denied
            	 TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. We received a 403 " +
            			 			"permission denied. Deleting local copy. Full reason: " + statusMessage + "/" + statusExtra);
            	 // Remove from the local copy.
            	 dataHelper.deleteScheduleEvent(Integer.valueOf(currentScheduleEventLocalId));
             }
             else if (statusCode == 417) {
            	 // Record failed, not okay
            	 TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, scheduleEventResults, "up", tableName);
            	 createFailureSyncAnalyticsEvent("ScheduleEventAdds", "POST", statusCode);
            	 // Records the failure but lets the loop carry on to the next record.
            	 allScheduleEventSyncedSuccessfully = false;
             }
             else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, scheduleEventResults, "up", tableName);
                createFailureSyncAnalyticsEvent("ScheduleEventAdds", "POST", statusCode);
                allScheduleEventSyncedSuccessfully = false;
             }
        }

        // Return whether all added schedule event records were synced successfully
        return (!allScheduleEventSyncedSuccessfully) ? false : true;
    }

    /**
     * Process sync up results for edited Schedule Events
     */
    private Boolean processSyncUpScheduleEventEdits(JSONObject scheduleEventResultData, HashMap<String, String> localScheduleEventIdHashMap) throws Exception {
        // Unlike adds, edits stop at the first record that is not accepted, and later records in
        // the same response are left untouched. Edits never write to the id mapping table.
        String tableName = "schedule_events";
        JSONObject scheduleEventResults = scheduleEventResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allScheduleEventsSyncedSuccessfully = true;
        Boolean hasProcessedSupplementalData = false;

        for (Iterator<String> syncedItemIds = scheduleEventResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentScheduleEvent = (JSONObject)scheduleEventResults.get(currentItemId);
            // Same offset as for adds: result key "1" reads map entry "0".
            String currentScheduleEventLocalId = localScheduleEventIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local schedule event id " + currentScheduleEventLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentScheduleEvent.getInt("_status_code");
            statusMessage = currentScheduleEvent.getString("_status_message");

            // Some errors provide a message extra
            if( currentScheduleEvent.has("_status_extra") )	{
                statusExtra = currentScheduleEvent.getString("_status_extra");
                currentScheduleEvent.remove("_status_extra");
            }

            // Remove response values from the objects
            currentScheduleEvent.remove("_status_code");
            currentScheduleEvent.remove("_status_message");

            if (statusCode == 200) {
                // OK
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId  + " sync'd up successfully.");

                //update the local copy
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

            }
            else if (statusCode == 201) {
                // Created with supplemental data
                TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " sync'd up successfully. More schedule events referenced in supplemental data.");
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event id: " + currentScheduleEventLocalId + " while processing sync up results", statusCode, scheduleEventResults, "up", tableName);
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData){
                	if (processSupplementalData(scheduleEventResultData)){
	                    hasProcessedSupplementalData = true;
	                }
	                else {
	                    return false;
	                }
	            }
            }
            else if (statusCode == 403) {
                // Permission denied
            	TLog.info(LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. We received a 403 " +
            			 			"permission denied. Reverting local copy. Full reason: " + statusMessage + "/" + statusExtra);

                // Revert it from the local copy.
                if (upsertScheduleEvent(currentScheduleEvent, true) == -1) {
                    // A 403 on an edit writes the server's copy over the local record. Only this
                    // failure path sets the class-wide flag; the other upsert failures return
                    // false without it.
                    reportSyncUpFailure = true;
                    // Unlike the other branches, this logs only the current record rather than the
                    // whole results object.
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local schedule event record while processing sync up results", statusCode, currentScheduleEvent, "up", "schedule_events");
                    return false;
                }

                // Process supplemental data
                if (!hasProcessedSupplementalData){
                	// A 403 may also carry supplemental data, which is processed once per
                	// response, the same as for 201.
                	if (processSupplementalData(scheduleEventResultData)){
	                    hasProcessedSupplementalData = true;
	                }
	                else {
	                    return false;
	                }
	            }

            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, scheduleEventResults, "up", tableName);
            	createFailureSyncAnalyticsEvent("ScheduleEventEdits", "PUT", statusCode);
            	// Setting this ends the method at the check after the branches.
            	allScheduleEventsSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "ScheduleEvent id: " + currentScheduleEventLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, scheduleEventResults, "up", tableName);
                createFailureSyncAnalyticsEvent("ScheduleEventEdits", "PUT", statusCode);
                allScheduleEventsSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allScheduleEventsSyncedSuccessfully)
                return false;
        }

        // All schedule event records were successfully updated.
        return true;
    }

    /**
     * Process the results of sync up requests for newly added reminders
     */
    private Boolean processSyncUpReminderAdds(JSONObject reminderResultData, HashMap<String, String> localReminderIdHashMap) throws Exception {
        // Reminder adds stop at the first rejected record, unlike schedule event and file adds.
        // Only a 200 maps the local id to the server id.
        JSONObject reminderResults = reminderResultData.getJSONObject("results").getJSONObject("reminders");
        Boolean allRemindersSyncedSuccessfully = true;
        BrivaDorReminder reminder;

        for (Iterator<String> syncedItemIds = reminderResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentReminder = (JSONObject)reminderResults.get(currentItemId);
            // Result key "1" reads map entry "0", and a missing entry makes the later
            // Integer.valueOf throw.
            String currentReminderLocalId = localReminderIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local reminder id " + currentReminderLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentReminder.getInt("_status_code");
            statusMessage = currentReminder.getString("_status_message");

            // Some errors provide a message extra
            if( currentReminder.has("_status_extra") )	{
                statusExtra = currentReminder.getString("_status_extra");
                currentReminder.remove("_status_extra");
            }

            // Remove response values from the objects
            currentReminder.remove("_status_code");
            currentReminder.remove("_status_message");

            if (statusCode == 200) {
            	TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable("reminders", currentReminder.getInt("id"), Integer.valueOf(currentReminderLocalId));

                reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 202) {
            	// Accepted for processing (merge into local copy)
            	TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " was accepted for processing. Merging with local copy");
            	// A 202 merges the server's copy without updating the mapping table, so the local
            	// id is not linked to a server id on this path.
            	reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                	TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
            	createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
            	allRemindersSyncedSuccessfully = false;
            }
            else if (statusCode == 503) {
                // 503 - Service Unavailable
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. 503 Response detected. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
                createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
                // Treated like a 417: the failure is recorded and the method ends after this
                // record.
                allRemindersSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, reminderResults, "up", "reminders");
                createFailureSyncAnalyticsEvent("ReminderAdds", "POST", statusCode);
                allRemindersSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allRemindersSyncedSuccessfully)
                return false;
        }

        // All remind records were successfully sync'd up
        return true;
    }

    /**
     * Process the results of sync up requests for edited reminders
     */
    private Boolean processSyncUpReminderEdits(JSONObject reminderResultData, HashMap<String, String> localReminderIdHashMap) throws Exception {
        // Edits stop at the first failure. No reminder id is written to the mapping table here.
        JSONObject reminderResults = reminderResultData.getJSONObject("results").getJSONObject("reminders");
        Boolean allRemindersSyncedSuccessfully = true;

        for (Iterator<String> syncedItemIds = reminderResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentReminder = (JSONObject)reminderResults.get(currentItemId);
            // Same offset: result key "2" reads map entry "1".
            String currentReminderLocalId = localReminderIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local reminder id " + currentReminderLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentReminder.getInt("_status_code");
            statusMessage = currentReminder.getString("_status_message");

            // Some errors provide a message extra
            if( currentReminder.has("_status_extra") ) {
                statusExtra = currentReminder.getString("_status_extra");
                currentReminder.remove("_status_extra");
            }

            // Remove response values from the objects
            currentReminder.remove("_status_code");
            currentReminder.remove("_status_message");

            if (statusCode == 200) {
                // Okay
                TLog.info(LOG_TAG, "Reminder id: " + currentReminderLocalId + " sync'd up successfully.");

                // Create a BrivaDorReminder object and upsert
                BrivaDorReminder reminder = new BrivaDorReminder(context, currentReminder.toString(), true);
                if (reminder.upsert(true) == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local reminder id: " + currentReminderLocalId + " while processing sync up results", statusCode, reminderResults, "up", "reminders");
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");
            	createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
            	allRemindersSyncedSuccessfully = false;
            }
            else if (statusCode == 503) {
                // 503 - Service Unavailable
                TLog.logSyncError(context, LOG_TAG, "Reminder BrivaDor id: " + currentReminder.getInt("id") + " was not found on the server. Deleting local copy. " + statusMessage + "/" + statusExtra, statusCode, reminderResults, "up", "reminders");

                // A 503 on an edit deletes the local reminder. It counts as a failure only when
                // delete returns null, so a successful delete lets the loop continue. The log line
                // above reads the record's id with getInt, which throws if the server left it out.
                BrivaDorReminder reminder = new BrivaDorReminder(context, Integer.valueOf(currentReminderLocalId));
                if (reminder.delete() == null) {
                	createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
                	allRemindersSyncedSuccessfully = false;
                }
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "Reminder id: " + currentReminderLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, reminderResults, "up", "reminders");
                // Any status other than 200, 417 or 503 ends the method after this record.
                createFailureSyncAnalyticsEvent("ReminderEdits", "PUT", statusCode);
                allRemindersSyncedSuccessfully = false;
            }

            // Check if the sync request was successful
            if (!allRemindersSyncedSuccessfully)
                return false;
        }

        // All modified records were successfully sync'd up
        return true;
    }

    /**
     * Process sync up results for newly added files
     */
    private Boolean processSyncUpFileAdds(JSONObject fileResultData, HashMap<String, String> localFileIdHashMap) throws Exception {
        // File adds keep processing after a rejected record and return false at the end, but a
        // failed upsert stops the method at once. Files have no 201 or 403 branch, so those codes
        // fall to the unrecognized branch and count as failures.
        String tableName = "files";
        JSONObject fileResults = fileResultData.getJSONObject("results").getJSONObject(tableName);
        Boolean allFileSyncedSuccessfully = true;
        for (Iterator<String> syncedItemIds = fileResults.keys(); syncedItemIds.hasNext() ; ) {
            String currentItemId = (String)syncedItemIds.next();
            JSONObject currentFile = (JSONObject)fileResults.get(currentItemId);
            // Result key "1" reads map entry "0". A missing entry leaves the local id null, and
            // the Integer.valueOf in the mapping call throws.
            String currentFileLocalId = localFileIdHashMap.get(String.valueOf(Integer.valueOf(currentItemId) - 1) );
            int statusCode;
            String statusMessage;
            String statusExtra = "";

            TLog.debug(LOG_TAG, "Processing local file id " + currentFileLocalId);

            //evaluate the response code for each record and handle accordingly
            statusCode = currentFile.getInt("_status_code");
            statusMessage = currentFile.getString("_status_message");

            // Some errors provide a message extra
            if( currentFile.has("_status_extra") ) {
                statusExtra = currentFile.getString("_status_extra");
                currentFile.remove("_status_extra");
            }

            // Remove response values from the objects
            currentFile.remove("_status_code");
            currentFile.remove("_status_message");

            if (statusCode == 200) {
                // OK
                TLog.info(LOG_TAG, "File id: " + currentFileLocalId + " sync'd up successfully.");

                // Map the local id to the real id
                db.updateBrivadorIdInMappingTable(tableName, currentFile.getInt("id"), Integer.valueOf(currentFileLocalId));

                BrivaDorFile file = new BrivaDorFile(context, currentFile.toString(), true);
                // Runs after the id mapping, so the mapping stays even if this upsert fails.
                if (file.upsert() == -1){
                    TLog.logSyncError(context, LOG_TAG, "Problem updating local file id: " + currentFileLocalId + " while processing sync up results", statusCode, fileResults, "up", tableName);
                    return false;
                }
            }
            else if (statusCode == 417) {
                // Record failed, not okay
            	TLog.logSyncError(context, LOG_TAG, "File id: " + currentFileLocalId + " was not accepted. Reason: " + statusMessage + "/" + statusExtra, statusCode, fileResults, "up", tableName);
            	createFailureSyncAnalyticsEvent("FileAdd", "POST", statusCode);
            	allFileSyncedSuccessfully = false;
            }
            else { // Need to handle other response codes
                TLog.logSyncError(context, LOG_TAG, "File id: " + currentFileLocalId + " returned an unrecognized status code: " + statusCode + " -- " + statusMessage + " (" + statusExtra + ")", statusCode, fileResults, "up", tableName);
                createFailureSyncAnalyticsEvent("FileAdd", "POST", statusCode);
                // Records the failure but keeps processing later records.
                allFileSyncedSuccessfully = false;
            }
        }

        // Return whether all added file records were synced successfully
        return (!allFileSyncedSuccessfully) ? false : true;
    }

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
