package com.brivador.android.data;

import android.database.Cursor;
import android.util.Log;

import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permission checks, timesheet lookups returned as JSON strings, and the team schedule event
 * cleanup for the signed-in account.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    public final String LOG_TAG = getClass().getName();

    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    // used to interact with the scheduling data
    private ScheduleHelper scheduleHelper;

    public void cleanUpGhostScheduleEvents() {

        // The cleanup only runs while this preference is "1". It is reset to "0" only after every
        // batch has been checked, so a network failure or a caught exception leaves it at "1" and
        // the whole check runs again on the next call.
        String autoGhostingRequired = BrivaDorPreference.getPreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "0").getValue();

        if (autoGhostingRequired.equals("1")) {

            TLog.info(LOG_TAG, "Cleaning up team schedule events to make sure they are not ghosted!");
            Cursor dbCursor = null;

            try {

                String tableName = "schedule_events";
                String[] columns = new String[]{};
                // LIKE '%,%' matches only events whose assigned_user_ids contains a comma, meaning
                // more than one assigned user id. Only rows with synchronized = 1 and active =
                // 'true' are checked.
                String whereClause = "assigned_user_ids LIKE '%,%' AND synchronized = 1 AND active = 'true'";
                String[] whereArgs = new String[]{};

                dbCursor = brivaDorDbHandler.query(tableName, columns, whereClause, whereArgs, null);

                // holds all the ids to check
                ArrayList<Integer> scheduleEventLocalIds = new ArrayList<>();

                // if the query returned at least 1 result...
                if (dbCursor.getCount() > 0) {

                    // loop through the data set
                    while (dbCursor.moveToNext()) {

                        Integer localId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                        // add the value to the list
                        scheduleEventLocalIds.add(localId);

                    }
                } // for each result

                // get the list of schedule calendar ids associated with this
                // account so we can use that to filter the schedule events we
                // get back from the api.
                ArrayList<Integer> scheduleCalendarBrivaDorIds = getAllScheduleCalendarBrivaDorIds();
                // With no calendar ids, no event is checked or deleted, yet the preference is
                // still reset to "0" below.
                if (scheduleCalendarBrivaDorIds.size() > 0) {

                    TLog.info(LOG_TAG, "Checking " + scheduleEventLocalIds.size() + " team schedule events for event ghosting.");

                    // the number of schedule items to check against the api
                    // at a time.
                    int numberOfScheduleSlots = 100;
                    // This is the batch size per API call. It must stay equal to the count removed
                    // from the queue at the end of each pass.
                    int numberOfSlots = numberOfScheduleSlots;
                    int checkedCount = 0;

                    while (scheduleEventLocalIds.size() > 0) {
                        // build a list of the api ids of the schedule
                        // events that we're going to check
                        ArrayList<Integer> scheduleEventTsIds = new ArrayList<>();

                        // loop, and build up a list of ids, until we've
                        // reached the number of slots we're allowed to
                        // check, or there's not anymore events to check.
                        for (int i = 0; i < scheduleEventLocalIds.size() && i < numberOfSlots; i++) {

                            int scheduleEventLocalId = scheduleEventLocalIds.get(i);
                            // The API is queried by server id, so each local id is mapped before
                            // joining them into the comma-separated "ids" parameter.
                            scheduleEventTsIds.add(getTsIdFromLocalId("schedule_events", scheduleEventLocalId));
                        }

                        BrivaDorAPI apiObject = new BrivaDorAPI(context);

                        // query parameters for the request
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ids", StringUtils.join(scheduleEventTsIds, ","));
                        params.put("team_events", "base");
                        params.put("supplemental_data", "no");
                        params.put("active", "yes");
                        // Results are limited to this account's calendars. Any requested id the
                        // API leaves out for any reason, including this filter, is treated as gone
                        // and deleted below.
                        params.put("schedule_calendar_ids", StringUtils.join(scheduleCalendarBrivaDorIds, ","));
                        params.put("draft", "both");

                        // results should return the element and the id
                        JSONObject object = null;
                        try {
                            // make the GET call
                            object = apiObject.apiGet("schedule_events", params);
                        } catch (IOException e) {
                            TLog.logSyncError(context, LOG_TAG, "Problem when calling api, possibly a network timeout or something, quitting this sync attempt => " + e.getMessage(), null, object, "down", "schedule_events");
                            // Returning here skips the preference reset, so the next call rechecks
                            // every event. Deletions from earlier batches in this run are kept.
                            // The finally block still closes the cursor.
                            return;
                        }

                        // grab the results block of the response
                        JSONObject resultsObject = object.getJSONObject("results");

                        // check to see if we have any schedule items returned
                        if (resultsObject.has("schedule_events")) {

                            // create a list of all the schedule event ids that
                            // are still valid on the backend.
                            ArrayList<Integer> returnedScheduleEventIds = new ArrayList<>();
                            // Only an object keyed by event id is read. Any other shape for
                            // schedule_events leaves the returned list empty, so every id in this
                            // batch counts as missing and is deleted.
                            if (resultsObject.get("schedule_events") instanceof JSONObject) {

                                JSONObject entries = (JSONObject)resultsObject.get("schedule_events");

                                Iterator<String> itemIds = entries.keys();
                                while (itemIds.hasNext()) {
                                    // Keys come back as strings. A key that is not numeric throws
                                    // NumberFormatException, which the outer catch logs, ending
                                    // the run with the preference still "1".
                                    returnedScheduleEventIds.add(Integer.valueOf(itemIds.next()));
                                }
                            }

                            // check to see if the returned schedule event ids
                            // contain the ones we tried checking
                            for (int currentScheduleEventTsId : scheduleEventTsIds) {

                                // if the id isn't returned then we need to
                                // clean that schedule event up.
                                if (!returnedScheduleEventIds.contains(currentScheduleEventTsId)) {

                                    // get our local connection to the schedule id
                                    // and delete it.
                                    int currenScheduleEventLocalId = getLocalIdFromTsId("schedule_events", currentScheduleEventTsId);

                                    // delete the scheduling event
                                    if (deleteScheduleEvent(currenScheduleEventLocalId)) {
                                        TLog.info(LOG_TAG, "Cleaned up ghost local schedule event id: " + currenScheduleEventLocalId);
                                    }
                                }

                                // increment how many schedule events we've
                                // checked.
                                checkedCount++;
                            }

                        } // if there's a return block of schedule events

                        // just so we know how far along we were
                        TLog.info(LOG_TAG, "Checked " + checkedCount + " schedule events");

                        // finally remove the number of slots we were allowed
                        // to take from the queue
                        int numToRemove = Math.min(numberOfScheduleSlots, scheduleEventLocalIds.size());
                        // This removes as many ids as the loop above took from the front of the
                        // queue (numberOfSlots equals numberOfScheduleSlots). If the two limits
                        // ever differ, ids get skipped or checked twice. For example, 250 ids are
                        // checked in batches of 100, 100 and 50, which means three API calls.
                        for (int i = 0; i < numToRemove; i++) {
                            scheduleEventLocalIds.remove(0);
                        }
                    }

                }

                // success now set the pref to 0 so we don't do this again
                BrivaDorPreference.savePreference("TSMDBPrefKeyDatabaseScheduleTeamEventRefresh", "0");

                TLog.info(LOG_TAG, "Done cleaning up team schedule events!");

            } catch (Exception e) {
                TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
                TLog.error(LOG_TAG, "BrivaDorDataHelper - cleanUpGhostScheduleEvents - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            } finally {
                // Also runs on the early return after an API failure.
                if (dbCursor != null)
                    dbCursor.close();
            }
        }
    }

    /********************************************//**
     * @return true if the currently signed-in user is on the clock, false otherwise
     ***********************************************/
    public boolean isUserOnTheClock() {
        return isUserOnTheClock(BrivaDorUser.getLoggedInUserId());
    }
    /********************************************//**
     * @param user_id local user ID to check
     * @return true if the user with the supplied local user ID is on the clock, false otherwise
     ***********************************************/
    public boolean isUserOnTheClock(int user_id) {
        Cursor activeTimesheetCursor = null;
        try {
            String query = "active = ? AND user_id = ?";
            String[] args = {"1", String.valueOf(user_id)};
            activeTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, null);

            // Reports a null cursor as not on the clock.
            if (activeTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getActiveTimesheet] Database cursor is null!");
                return false;
            }

            // Any row with active = 1 for the user counts. Query errors also yield false.
            if (activeTimesheetCursor.getCount() > 0)
                return true; // there is currently an active timesheet for the specified user
            else
                return false;
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            return false;
        } finally {
            if (activeTimesheetCursor != null)
                activeTimesheetCursor.close();
        }
    }

    /********************************************//**
     * @param user_id list of local user IDs to check
     * @return true if any of the users with the supplied local user ID are on the clock, false otherwise
     ***********************************************/
    public boolean isAnyUserOnTheClock(Integer[] user_id) {
        boolean userContains = false;
        // Stops at the first user on the clock. An empty array yields false. A null element throws
        // when unboxed for isUserOnTheClock(int).
        for (Integer id : user_id) {
            if (isUserOnTheClock(id)) {
                userContains = true;
                break;
            }
        }
        return userContains;
    }

    /********************************************//**
     * @return true if the app has an access token, false otherwise
     ***********************************************/
    public boolean isUserSignedIn() {
        return (getAccessToken() != null);
    }

    public String incompatibleSettings() {
        String toastMessage = "";

        // if your company is registered for DCAA compliance, view only
        BrivaDorSetting dcaaProduct = BrivaDorSetting.getSetting("dcaa", "installed");
        // DCAA takes precedence over the permission check. A non-numeric setting value throws
        // NumberFormatException, which is not caught here.
        if (dcaaProduct != null && Integer.valueOf(dcaaProduct.getValue()) == 1) {
            toastMessage = "Because your company is configured for DCAA compliance, you can view your account on this mobile device, but you must enter hours worked via computer using BrivaDor Manual Time Card.";
        } else {
            // Only NullPointerException is caught. That case is reported as lacking the mobile
            // permission.
            try {

                // does the current-logged in user have the mobile permission or the ability to edit their own timesheets?
                if (!BrivaDorUser.checkUserPermission(BrivaDorUser.getLoggedInUserId(), "mobile") && !canEditTimesheets()) {
                    toastMessage = "You currently do not have the Mobile Time Entry permission. You will only be able to view your data.";
                }
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Caught a null value when trying to check the mobile permission. Most likely this is because our DB layer suddenly went away due to a signout. We'll treat this as an invalid permission and return a message to that effect. " + android.util.Log.getStackTraceString(e));
                toastMessage = "You do not have the Mobile Time Entry permission. You may only view your data.";
            }
        }

        // An empty string means no restriction applies.
        return toastMessage;
    }

    public Boolean canEditSchedulingEvents(Integer localUserId) {
        return scheduleHelper.canEditSchedulingEvents(localUserId);
    }

    /********************************************//**
     * @return TRUE if logged-in user can edit timesheets, false otherwise
     ***********************************************/
    public Boolean canEditTimesheets() {

        //** check the manage my timesheets setting
        boolean userHasManageMyTimesheetsPermission = false;
        // The company-wide setting alone grants edit rights when its value parses to 1.
        BrivaDorSetting managesomeone = BrivaDorSetting.getSetting("general", "auth_manage_my_timesheets");
        if (managesomeone != null) {
            Integer v = Integer.valueOf(managesomeone.getValue());
            if (v == 1) {
                userHasManageMyTimesheetsPermission = true;
            }
        } // end manage my timesheets checking

        int current_local_user_id = BrivaDorUser.getLoggedInUserId();

        // A user can edit if they have either the manage my timesheets or manage timesheets permission
        if (userHasManageMyTimesheetsPermission
                || BrivaDorUser.checkUserPermission(current_local_user_id, "manage_my_timesheets")
                || BrivaDorUser.checkUserPermission(current_local_user_id, "manage_timesheets")
                // or if the user is a member of a group the user manages
                || BrivaDorUser.isMemberOfGroupUserManages(current_local_user_id)) {
            return true;
        } else {
            return false;
        }
    } // end canEditTimesheets()


    /********************************************//**
     * Can the logged in user approve timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveTimesheets() {
        return canApproveTimesheets(BrivaDorUser.getLoggedInUserId());
    }
    /********************************************//**
     * Can logged in user Approve All Timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveAllTimesheets() {
        return canApproveAllTimesheets(BrivaDorUser.getLoggedInUserId());
    }

    /********************************************//**
     * Can the specified user approve timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveTimesheets(Integer local_user_id) {

        // Admins never qualify through the approve_timesheets permission. They can only qualify
        // through the manager branch or through the approve-all check.
        Boolean approvalPermission =

                // managers must manage a group with at least one user
                (BrivaDorUser.isManager(local_user_id) && BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(local_user_id, true).size() > 0)

                        // or non-admins with the approve_timesheets permission
                        || (!BrivaDorUser.isAdmin(local_user_id) && BrivaDorUser.checkUserPermission(local_user_id, "approve_timesheets"))

                        // or super users
                        || canApproveAllTimesheets();

        return approvalPermission;
    }
    /********************************************//**
     * Can the specified user Approve All Timesheets?
     * @return True if approved, false if not
     ***********************************************/
    public Boolean canApproveAllTimesheets(Integer local_user_id) {
        // All three must hold. The admin-crew preference is read for the logged-in user, not for
        // local_user_id.
        return
                // must have timesheet approvals installed flag set to true
                BrivaDorSetting.getSetting("approvals", "installed", "0").equals("1")

                        // and must be an admin
                        && BrivaDorUser.isAdmin(local_user_id)

                        // and the logged-in user must be showing the admin crew
                        && BrivaDorPreference.isShowingAdminCrew(BrivaDorUser.getLoggedInUserId());
    }

    /********************************************//**
     * Can the logged-in user enter PTO
     * @return True if the user can enter PTO, false otherwise
     ***********************************************/
    public Boolean canEnterPTO() {
        // Evaluates as PTO enabled AND (admin OR employee_pto_entry == 1) AND at least one
        // assigned PTO jobcode. The employee_pto_entry setting is only read for non-admins.
        return BrivaDorSetting.isPTOEnabled() &&
                (BrivaDorUser.isAdmin(BrivaDorUser.getLoggedInUserId())
                        || Integer.valueOf(BrivaDorSetting.getSetting("general", "employee_pto_entry").getValue()) == 1)

                // and there must be at least one assigned PTO jobcode
                && BrivaDorJobcode.getAssignedJobcodesByType("pto", true).size() > 0
                ;
    } // end canEnterPTO


    /********************************************//**
     * @param local_jobcode_id local jobcode ID to check
     * @return true if notes required, false otherwise
     ***********************************************/
    public Boolean areNotesRequired(Integer local_jobcode_id) {
        // Break and PTO jobcodes never require notes. Every other jobcode follows
        // timesheet_notes_required, which defaults to "0".
        return !BrivaDorJobcode.isManualBreakJobcode(local_jobcode_id)
                && !isAutoBreak(local_jobcode_id)
                && !BrivaDorJobcode.isJobcodeTypeOf("pto", local_jobcode_id)
                ? Boolean.valueOf(BrivaDorSetting.getSetting("general", "timesheet_notes_required", "0").equals("1"))
                : Boolean.valueOf(false);
    }

    /********************************************//**
     * Can the specified user view the Whos working report. Uses permission status_box
     * @return True if authorized to view, false if not
     ***********************************************/
    public Boolean canViewWhosWorking(Integer local_user_id) {
        return BrivaDorUser.checkUserPermission(local_user_id, "status_box")
                || BrivaDorUser.isManager(local_user_id)
                ;
    }

    /**
     * Retrieves the custom fields stored in a schedule item's json object,
     * keyed by local custom field id.
     *
     * @return the custom field values, or null if there are none
     */
    public HashMap<Integer, String> getLocalCustomFieldsFromSchedulingEvent(JSONObject schedule_item) {
        // Stays null when there is no customfields key or when parsing fails.
        HashMap<Integer, String> scheduleEventCustomFieldValues = null;

        try {
            // now make a json object from the json string stored in the
            // json_object column
            JSONObject scheduleItemJSONObject = new JSONObject(schedule_item.getString("json_object"));

            String brivadorCustomFieldName = "customfields";
            if (!scheduleItemJSONObject.has(brivadorCustomFieldName)) {

                // we don't have any custom field info, return null.
                return null;

            }

            // now get the json object that stores the associated custom field
            // data
            String scheduleItemCustomFieldsString = scheduleItemJSONObject.getString(brivadorCustomFieldName);
            scheduleEventCustomFieldValues = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(scheduleItemCustomFieldsString);

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLocalCustomFieldsFromSchedulingEvent - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return scheduleEventCustomFieldValues;
    }

    /**
     * This takes a schedule event jsonobject from a table. It sets the custom
     * field data for that value. CustomFields is a hash map with the local
     * custom field id and the value.
     */
    public void setLocalCustomFieldsForSchedulingEvent(JSONObject schedule_item, HashMap<Integer, String> localCustomFields) {

        // now make a json object from the json string stored in the
        // json_object column
        try {
            String scheduleItemJSONString = schedule_item.getString("json_object");

            JSONObject schedulingItemJSONObject = new JSONObject(scheduleItemJSONString);

            // Converts local custom field ids to server ids before storing.
            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(localCustomFields);

            // Replaces the whole customfields block rather than merging it.
            schedulingItemJSONObject.put("customfields", customFieldsJSONObject);

            // Written back as text so json_object keeps the same string form it was read from. A
            // failure before this line leaves schedule_item unchanged.
            schedule_item.put("json_object", schedulingItemJSONObject.toString());

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - setLocalCustomFieldsForSchedulingEvent - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
    }


    /**
     * Returns whether or not the schedule can be viewed by the provided local
     * user id
     */
    public Boolean canViewFullSchedule(Integer local_user_id) {
        return scheduleHelper.canViewFullSchedule(local_user_id);

    }

    /**
     * Check to see if the local user id of the user viewing can see the
     * schedule item assigned to that user.
     *
     * @param local_user_id_viewing    Local user id doing the viewing
     * @param assigned_local_user_id   Local user id of the user assigned to event
     */
    public boolean canViewScheduleEvent(int local_user_id_viewing, int assigned_local_user_id) {
        return scheduleHelper.canViewScheduleEvent(local_user_id_viewing, assigned_local_user_id);
    }


    public Integer getScheduleViewPreference(Integer local_user_id) {
        return ScheduleHelper.getScheduleViewPreference(local_user_id);
    }


    public Integer getScheduleManagePreference(Integer local_user_id) {
        return ScheduleHelper.getScheduleManagePreference(local_user_id);
    }

    /**
     * The currently logged-in can manage Jobcodes
     */
    public Boolean canManageJobcodes() {
        return BrivaDorUser.checkUserPermission(BrivaDorUser.getLoggedInUserId(), "manage_jobcodes");
    }

    public Boolean isSupportUser() {
        String support = BrivaDorPreference.getPreference("support_logon", "false").getValue();
        // True only for "true", ignoring case. Any other value, including the "false" default,
        // gives false.
        return Boolean.valueOf(support);
    }

    /**
     * check if the currently logged in user can manage all timesheets or not
     */
    public boolean canManageAllTimesheets() {
        return canManageAllTimesheets(BrivaDorUser.getLoggedInUserId());
    }

    /**
     * check if a specific local_user_id can manage all timesheets or not
     *
     * @param local_user_id the local id of the user to check
     */
    public boolean canManageAllTimesheets(int local_user_id) {

        // For admins, the preference decides and the manage_timesheets permission is not
        // consulted.
        if (BrivaDorUser.isAdmin(local_user_id)) {
            return Boolean.valueOf(getPreference("treat_admin_as_manager", "false"));
        } else {
            return BrivaDorUser.checkUserPermission(local_user_id, "manage_timesheets");
        }
    }

    /**
     * check whether or not the current user can view the crew view or not.
     */
    public Boolean isShowingCrew() {

        // if a person is a manager they can view the crew view, if not then it
        // depends on whether they can manage all timesheets.
        if (BrivaDorUser.isManager(BrivaDorUser.getLoggedInUserId())) {

            // Managers always see the crew view, whatever their timesheet permissions.
            return true;
        } else {
            return canManageAllTimesheets();
        }
    }

    /********************************************//**
     * returns the timesheet associated with the supplied timesheet id, JSON-encoded
     * @param id local timesheet ID to return
     * @return The timesheet associated with the supplied timesheet id, JSON-encoded
     ***********************************************/
    public String getTimesheet(Integer id) {
        String timesheet = "";
        JSONObject timesheetJSONObject = new JSONObject();
        HashMap<String, String> result = brivaDorDbHandler.getRecordByLocalId("timesheets", id);

        if (result != null) {
            Iterator<Map.Entry<String, String>> resultIterator = result.entrySet().iterator();

            while (resultIterator.hasNext()) {
                Map.Entry keyValuePair = resultIterator.next();

                try {
                    timesheetJSONObject.put((String) keyValuePair.getKey(), keyValuePair.getValue().toString());
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }

                // This empties the map returned by getRecordByLocalId as it is read.
                resultIterator.remove();
            }

            timesheet = timesheetJSONObject.toString();
        }

        // Only a null record leaves this empty. A record with no columns still yields "{}".
        if (timesheet.isEmpty()) {
            TLog.info(LOG_TAG, "[getTimesheet] Query returned no results.");
        } else
            TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);

        return timesheet;
    }

    /********************************************//**
     * @return the currently active timesheet as a JSON-encoded string
     ***********************************************/
    public String getActiveTimesheet(Integer user_id) {
        // Returns null when there is no active timesheet, when the cursor is null, or on error. If
        // several rows are active, the last one read wins.
        String timesheet = null;
        Cursor activeTimesheetCursor = null;
        try {
            String query = "active = ? AND user_id = ?";
            String[] args = {"1", String.valueOf(user_id)};
            activeTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, null);

            if (activeTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getActiveTimesheet] Database cursor is null!");
                return timesheet;
            }

            if (activeTimesheetCursor.getCount() < 1)
                TLog.debug5(LOG_TAG, "[getActiveTimesheet] Query returned no results.");
            else {
                // iterate through each row
                while (activeTimesheetCursor.moveToNext()) {
                    JSONObject timesheetJSONObject = new JSONObject();

                    // loop through all the columns in the row
                    for (int i = 0; i < activeTimesheetCursor.getColumnCount(); i++) {
                        // add key-value pair to JSONObject
                        try {
                            // Every column is stored as its string form, so numeric columns come
                            // back as JSON strings.
                            timesheetJSONObject.put(activeTimesheetCursor.getColumnName(i), activeTimesheetCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                        }
                    }

                    timesheet = timesheetJSONObject.toString();

                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getActiveTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (activeTimesheetCursor != null)
                activeTimesheetCursor.close();
        }

        return timesheet;
    }

    /********************************************//**
     * @return the most recent timesheet as a JSON-encoded string
     ***********************************************/
    private String getLatestTimesheet(Integer user_id) {
        Cursor latestTimesheetCursor = null;

        // This is the default upper bound on a timesheet's end time. Rounding below can only move
        // it later.
        String endTimeStampBound = dateTimeHelper.dateToISO8601String(null);
        // determine if and how the round off is needed
        if (BrivaDorSetting.isRoundingInstalled()) {
            String roundOff = BrivaDorSetting.getSetting("rounding", "round_out").getValue();
            String roundDirection = BrivaDorSetting.getSetting("rounding", "round_out_direction").getValue();
            double roundOutMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue());
            // the current time
            Date currentTime = dateTimeHelper.dateObjectFromISO8601(null);
            if (roundOff.equals("1")) {
                Calendar calculatedEndTime = Calendar.getInstance();
                // rounding interval in seconds
                double roundOutSec = roundOutMin * 60d;
                // Seconds past the hour. For example, with round_out_min 15 at 10:37:20: secsPast
                // 2240 and interval 900 give up 2700 (10:45:00) and down 1800 (10:30:00). For
                // "nearest", 2700 − 2240 = 460 is not less than 2240 − 1800 = 440, so it rounds
                // down. Ties also round down.
                double currentSecsPast = (double)(calculatedEndTime.get(Calendar.MINUTE) * 60 + calculatedEndTime.get(Calendar.SECOND)); // seconds past the hour
                calculatedEndTime.set(Calendar.MINUTE, 0); // resets minutes
                calculatedEndTime.set(Calendar.SECOND, 0); // resets seconds
                double roundedUp = roundOutSec * Math.ceil(currentSecsPast / roundOutSec);
                double roundedDown = roundOutSec * Math.floor(currentSecsPast / roundOutSec);

                // An unrecognised direction adds nothing, leaving the time at the top of the hour.
                // That is not after the current time, so the bound stays unchanged. A
                // round_out_min of 0 gives NaN, which casts to 0 seconds, with the same result.
                if (roundDirection.equalsIgnoreCase("nearest")) {
                    if (roundedUp - currentSecsPast < currentSecsPast - roundedDown)
                        calculatedEndTime.add(Calendar.SECOND, (int) roundedUp);
                    else
                        calculatedEndTime.add(Calendar.SECOND, (int) roundedDown);
                } else if (roundDirection.equalsIgnoreCase("up")) {
                    // round up
                    calculatedEndTime.add(Calendar.SECOND, (int) roundedUp);
                } else if (roundDirection.equalsIgnoreCase("down")) {
                    // round down
                    calculatedEndTime.add(Calendar.SECOND, (int) roundedDown);
                }
                // Only a rounded time later than now replaces the bound. Rounding down never
                // narrows the search.
                if (calculatedEndTime.getTime().after(currentTime)) {
                    endTimeStampBound = dateTimeHelper.dateToISO8601String(calculatedEndTime.getTime());
                }
            }
        }
        String timesheet = null;
        // Manual entries are excluded. Times are compared through SQLite DATETIME() rather than as
        // raw strings.
        String query = "DATETIME(end) <= DATETIME(?) AND type != 'manual' AND user_id = ?";
        String[] args = {endTimeStampBound, String.valueOf(user_id)};
        // Latest start wins, and end breaks ties. With limit 1, at most one row is converted.
        String sort = "DATETIME(start) DESC, DATETIME(end) DESC";
        String limit = "1";
        try {
            latestTimesheetCursor = brivaDorDbHandler.query("timesheets", null, query, args, sort, limit);

            if (latestTimesheetCursor == null) {
                TLog.error(LOG_TAG, "[getLatestTimesheet] Database cursor is null!");
                return timesheet;
            }

            if (latestTimesheetCursor.getCount() < 1)
                TLog.debug5(LOG_TAG, "[getLatestTimesheet] Query returned no results.");
            else {
                // iterate through each row to create JSON
                while (latestTimesheetCursor.moveToNext()) {
                    JSONObject timesheetJSONObject = new JSONObject();

                    // loop through all the columns in the row
                    for (int i = 0; i < latestTimesheetCursor.getColumnCount(); i++) {
                        // add key-value pair to JSONObject
                        try {
                            timesheetJSONObject.put(latestTimesheetCursor.getColumnName(i),
                                    latestTimesheetCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLatestTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                        }
                    }

                    timesheet = timesheetJSONObject.toString();

                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheet);
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getLatestTimesheet - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } finally {
            if (latestTimesheetCursor != null)
                latestTimesheetCursor.close();
        }

        return timesheet;
    }
}
