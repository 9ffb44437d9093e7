package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorAPISyncEngine {
	/**
	 * Every name here is both requested from last_modified_timestamps and counted against its
	 * results, so adding an endpoint changes the request and the expected count together.
	 */
	public static final List<String> supportedSyncDownEndpoints = Arrays.asList(
            "effective_settings",
			"users", "jobcode_assignments", "customfields",
            "customfielditems", "timesheets", "timesheets_deleted",
			"schedule_calendars", "schedule_events", "break_rules", "reminders", "geolocations"
    );

    // Stores the current sync down timestamp from the server
    private Date currentSyncDown = null;
    /**
     * Set to true by processSupplementalData whenever any supplemental entry fails.
     */
    private Boolean reportSyncUpFailure           = false;

	private HashMap<String,String> params = null;

	private Context            context    = null;
	private BrivaDorDbHandler db = null;
	private BrivaDorDataHelper dataHelper = null;
	private DateTimeHelper dateTimeHelper = null;

	/**
	 * getClass().getName() gives the fully qualified name, e.g.
	 * "com.brivador.android.api.BrivaDorAPISyncEngine". A subclass would log under its own name.
	 */
	public final String LOG_TAG = this.getClass().getName();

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

}
