package com.brivador.android.api;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.NotificationHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Downloads server data into the local database, one endpoint at a time. Ids read through
 * getLoggedInUserId are local ids, while currentBrivaDorUserId and the ids sent as request
 * parameters are server-side ids.
 */
public class BrivaDorAPISyncEngine {
    public final String LOG_TAG = getClass().getName();
    private Context context;
    private Date startOfSyncTime = null;
    private Date currentSyncDown = null;
    private BrivaDorDbHandler db = null;
    private BrivaDorDataHelper dataHelper = null;
    private DateTimeHelper dateTimeHelper = null;
    private HashMap<String, String> params;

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
            if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0").getValue().equals("1")) {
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

                    if (!dataHelper.isFirstSync() && BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0").getValue().equals("1")) {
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
                                BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseResyncTimesheetFiles", "0");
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

                    // The resync flag is checked again at this point, after the jobcodes branch
                    // may already have changed it.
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
                            NotificationHelper.cancelNotification(405);

                            // This starts location gathering because a clock-in arrived through
                            // sync.
                            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventCrewClockIn);
                        } else {
                            TLog.debug(LOG_TAG, "Through a sync operation, we've become 'off-the-clock', so stopping location gathering alarm");

                            //##### cancel the notification, and stop the location gathering alarm
                            NotificationHelper.cancelNotification(406);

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
                            ArrayList<Integer> userIds = new ArrayList<Integer>(brivadorUserIds.subList(j, ((brivadorUserIds.size() - j) < 500 ? brivadorUserIds.size() - j : 500) + j));

                            // The ids are sent in batches of at most 500. For example, 1,234 ids
                            // give requests of 500, 500 and 234, with j going 0, 500, 1000 and
                            // stopping at 1234. The subList end above is j plus the same
                            // min(remaining, 500).
                            int userIdsRemaining = brivadorUserIds.size() - j;
                            int numberIdsToAdd = userIdsRemaining < 500 ? userIdsRemaining : 500;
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
                            ArrayList<Integer> userIds = new ArrayList<Integer>(brivadorUserIds.subList(j, (brivadorUserIds.size() - j < 500 ? brivadorUserIds.size() - j : 500) + j));

                            // The batching is the same as for group timesheets, at most 500 ids
                            // per request.
                            int userIdsRemaining = brivadorUserIds.size() - j;
                            int numberIdsToAdd = userIdsRemaining < 500 ? userIdsRemaining : 500;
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

}
