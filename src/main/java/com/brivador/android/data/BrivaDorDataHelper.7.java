package com.brivador.android.data;
import android.database.Cursor;
import android.util.Log;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline data implementation class that builds on the BaseObjectHelper base class
 * to provide entry points that increase the usability of the class in the
 * context of BrivaDor Mobile data.
 *
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * The shared DateTimeHelper instance is used for all date parsing and formatting here.
     */
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    // Wrapped associated object helper classes
    private ScheduleHelper scheduleHelper;

    /**
     * This method is used to retrieve any given endpoint's sync status
     *
     * @param endpoint - the endpoint to get sync status for.
     * @param direction - get sync statuses for the given direction
     *
     * @return String - a JSON representation of the most recently retrieved sync status for the given endpoint + direction. 
     */
    public String getSyncStatus(String endpoint, String direction) {
        // Every column is read as a string, so numeric columns appear as strings in the returned
        // JSON.
        String tableName = "sync_status";
        String[] columns = null;
        String selection = "endpoint = ? AND direction = ?";
        String[] selectionArgs = new String[]{endpoint, direction};
        String groupBy = null;
        Cursor dbCursor = null;
        String syncStatus = null;

        try {
            dbCursor = brivaDorDbHandler.query(tableName, columns, selection, selectionArgs, groupBy);
            // With no matching rows the loop never runs and null is returned.
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject syncStatusRecord = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            // A column that fails to go into the JSON is logged and skipped. The
                            // rest of the row is still kept.
                            syncStatusRecord.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                    // If several rows match, each overwrites the previous one, so the last row
                    // read is returned.
                    syncStatus = syncStatusRecord.toString();
                }
            }
        } catch (Exception e) {
            // Any failure is logged rather than thrown. The caller gets null, or the last row
            // built before the failure.
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getSyncStatus - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            // The null check covers a query that throws before the cursor is assigned.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return syncStatus;
    }

    /**
     * This method is used to delete rows from the sync_status table by endpoint
     *
     * @param endpoint - the BrivaDor API endpoint to delete a sync status row for
     * @return Boolean - whether or not the operation was successful.
     */
    private Boolean deleteFromSyncStatus(String endpoint, String direction) {
        String tableName = "sync_status";
        // direction must not be null. It is upper-cased for the log line before the delete runs.
        TLog.debug(LOG_TAG, "Resetting sync status of endpoint: " + endpoint + " [" + direction.toUpperCase() + "]");
        // NOTE: Watch for SQL injection attacks
        String whereClause = "endpoint = ? AND direction = ?";
        // Bound arguments keep endpoint and direction out of the SQL text.
        String[] whereArgs = new String[]{endpoint, direction};
        int numRowsDeleted = brivaDorDbHandler.delete(tableName, whereClause, whereArgs);
        // False means no row matched, which does not by itself indicate an error.
        return numRowsDeleted > 0;
    }

    /**
     * This method is used to retrieve the calendar local ID of the default schedule calendar
     *
     * @return - the local id of the default calendar
     */
    public int getDefaultScheduleCalendarLocalId() {
        return scheduleHelper.getDefaultScheduleCalendarLocalId();
    }

    /**
     * This method is used to retrieve all schedule calendars names from local
     * data
     *
     * @return an ArrayList of String objects containing names of the
     * Schedule calendars in the local database
     */
    public ArrayList<String> getAllScheduleCalendars() {
        return scheduleHelper.getAllScheduleCalendars();
    }

    /**
     * This method is used to retrieve all schedule calendar local identifiers
     *
     * @return an ArrayList of Integer objects containing local IDs of the
     * Schedule calendars in the local database
     */
    public ArrayList<Integer> getAllScheduleCalendarLocalIds() {
        return scheduleHelper.getAllScheduleCalendarLocalIds();
    }

    /**
     * This method is used to retrieve all schedule calendar BrivaDor identifiers
     *
     * @return an ArrayList of Integer objects containing BrivaDor IDs of the
     * Schedule calendars in the local database
     */
    public ArrayList<Integer> getAllScheduleCalendarBrivaDorIds() {
        return scheduleHelper.getAllScheduleCalendarBrivaDorIds();
    }

    /**
     * This method is used to delete the scheduling event with the given local ID.
     *
     * @param localScheduleEventId integer local id for the schedule item to delete
     * @return true if successful, false if something went wrong
     */
    public Boolean deleteScheduleEvent(Integer localScheduleEventId) {
        return scheduleHelper.deleteScheduleEvent(localScheduleEventId);
    }

    public Date getScheduleEventDefaultStartTime() {
        return scheduleHelper.getScheduleEventDefaultStartTime();
    }

    public Date getScheduleEventDefaultEndTime() {
        return scheduleHelper.getScheduleEventDefaultEndTime();
    }

    public String getScheduleEventDefaultColorCode() {
        return scheduleHelper.getScheduleEventDefaultColorCode();
    }

    public ArrayList getScheduleEventColorArray(String currentlySelectedColorCode) {
        return scheduleHelper.getScheduleEventColorArray(currentlySelectedColorCode);
    }

    public String getScheduleEventColorName(String colorCode) {
        return scheduleHelper.getScheduleEventColorName(colorCode);
    }

    /**
     * This method is used to archive the given scheduling event.
     *
     * @param localId Integer id of the row to modify
     * @return the Integer id of the row that was changed
     */
    public int archiveSchedulingEvent(Integer localId) {
        return scheduleHelper.archiveSchedulingEvent(localId);
    }

    /**
     * This method is used to insert scheduling event records into the local data
     * model.
     *
     * @param localId
     * @param localUserId
     * @param localCalendarId
     * @param localJobcodeId
     * @param startDate
     * @param endDate
     * @param active
     * @param draft
     * @param timeZone
     * @param title
     * @param notes
     * @param color
     * @param allDay
     * @param assignedLocalUserIds
     * @param location
     * @param customFields
     * @param currentScheduleEventJSONObject
     * @return the local ID of the scheduling_event affected
     */
    public int saveSchedulingEvent(Integer localId, Integer localUserId, Integer localCalendarId, Integer localJobcodeId, String startDate, String endDate, Boolean active, Boolean draft, String timeZone, String title, String notes, String color, Boolean allDay, String assignedLocalUserIds, String location, HashMap<Integer, String> customFields, String currentScheduleEventJSONObject) {
        // Custom fields arrive keyed by local id and are handed on keyed by BrivaDor id.
        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);
        return scheduleHelper.saveSchedulingEvent(localId, localUserId, localCalendarId, localJobcodeId, startDate, endDate, active, draft, timeZone, title, notes, color, allDay, assignedLocalUserIds, location, customFieldsJSONObject, currentScheduleEventJSONObject);
    }

    /**
     * This method returns the difference between the from date and until date
     * supplied as arguments.
     *
     * @param scheduleStartTime the starting date and time of the date range
     * @param scheduleEndTime the ending date and time of the date range
     *
     * @return difference between the two dates as a formatted string.
     */
    public String getScheduleDurationValue(String scheduleStartTime, String scheduleEndTime) {
        return scheduleHelper.getScheduleDurationValue(scheduleStartTime, scheduleEndTime);
    }

    /**
     * This method is used to determine if the User is clocked into the given
     * Scheduled Event.
     *
     * @param localScheduleEventId
     * @return true/false
     */
    public boolean isUserClockedIntoScheduleEvent(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime) {

        /* Get user's active timesheet. */
        String activeTimesheetString = getActiveTimesheet(localUserId);
        // A null string means the user has no active timesheet, so they cannot be clocked into the
        // event.
        if (activeTimesheetString != null) {
            try {
                /* Parse JSON from string. */
                JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                // Jobcode is checked first, so a mismatch returns before any date parsing or
                // schedule event lookup.
                if (activeTimesheet.getInt("jobcode_id") != localJobcodeId) {
                    /* Jobcode does not match given schedule item. */
                    return false;
                }

                /* Is schedule item's date / time in range of the active timesheet start time? */
                Date activeTimesheetStart = dateTimeHelper.dateObjectFromISO8601(activeTimesheet.getString("start"));
                // Only the active timesheet's start time is tested against the event's range. Its
                // end is not consulted.
                Boolean isScheduleEventDateTimeInRangeOfActiveTimesheet = scheduleHelper.doesScheduleEventFallWithinDateTimeRange(activeTimesheetStart, scheduleStartTime, scheduleEndTime);

                if (!isScheduleEventDateTimeInRangeOfActiveTimesheet) {
                    return false;
                }

                /* Do custom fields match? */
                JSONObject timesheetJSON = new JSONObject(activeTimesheet.getString("json_object"));
                HashMap<Integer, String> timesheetCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSON.getString("customfields"));
                String scheduleEventJSONString = getScheduleEvent(localScheduleEventId);
                JSONObject scheduleEvent = new JSONObject(scheduleEventJSONString);
                HashMap<Integer, String> scheduleEventCustomFields = getLocalCustomFieldsFromSchedulingEvent(scheduleEvent);
                // Only an exact custom field match counts as clocked in. Any other outcome falls
                // through to false.
                if (matchCustomFields(timesheetCustomFields, scheduleEventCustomFields)) {
                    return true;
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - isUserClockedIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return false;
    }

    /**
     * The indicator is visible exactly when the user is clocked into this event.
     */
    public boolean isScheduleClockInIndicatorVisible(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime) {
        return isUserClockedIntoScheduleEvent(localScheduleEventId, localUserId, localJobcodeId, scheduleStartTime, scheduleEndTime);
    }

    public boolean isScheduleClockInButtonVisible(int localScheduleEventId, int localUserId, int localJobcodeId, String scheduleStartTime, String scheduleEndTime, boolean checkTime) {
        // The button is only ever shown on the logged-in user's own schedule events.
        if (localUserId != BrivaDorUser.getLoggedInUserId())
            return false;
        /* is the user currently clocked into this shift? */
        if (isUserClockedIntoScheduleEvent(localScheduleEventId, localUserId, localJobcodeId, scheduleStartTime, scheduleEndTime))
            return false;
        // Whether the user has jobcode assignments is passed on as the restriction flag for the
        // time and jobcode checks.
        boolean userHasRestrictedJobcodes = BrivaDorJobcodeAssignment.hasJobcodesAssigned(localUserId);
        if (scheduleHelper.shouldShowClockInButton(userHasRestrictedJobcodes, scheduleStartTime, scheduleEndTime, localJobcodeId, checkTime)) {
            // determine if the user is on the clock, if so can they clock out
            if (!isUserOnTheClock(localUserId)) {
                // user is not on the clock
                return true;
            } else {
                // user is on the clock, are they allowed to clock out
                return canClockOutUser(localUserId);
            }
        } else {
            // Schedule clock in button should not show based on time and jobcode restrictions
            return false;
        }
    }

    /**
     * This method is used to retrieve a single scheduling event by the given
     * local id.
     *
     * @param localScheduleEventId the local ID of the scheduling_event to retrieve from
     * the local data.
     * @return A JSON representation of the scheduling_event will be returned as
     * a String
     */
    public String getScheduleEvent(int localScheduleEventId) {
        return scheduleHelper.getScheduleEvent(localScheduleEventId);
    }

    /**
     * This method is used to retrieve all active scheduling events from
     * the data model.
     *
     * @return ArrayList of strings containing JSON representations of scheduling events.
     */
    public ArrayList<String> getAllActiveScheduleEvents() {
        return scheduleHelper.getAllActiveScheduleEvents();
    }

    /**
     * This method is used to retrieve all active scheduling events from
     * the data model.
     *
     * @param localScheduleCalendarId
     * @return ArrayList of strings containing JSON representations of scheduling events.
     */
    public ArrayList<String> getAllActiveScheduleEvents(Integer localScheduleCalendarId) {
        return scheduleHelper.getAllActiveScheduleEvents(localScheduleCalendarId);
    }

    /**
     * This method is used to retrieve all schedule event records for all the
     * local users ids supplied as arguments.
     *
     * @param userIds an ArrayList containing local user ids.
     * @param start the date that scheduling events are expected to be after when
     * retrieved in order to be included in the results.
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getActiveNextScheduleEvents(ArrayList<Integer> userIds, String start) {
        return scheduleHelper.getActiveNextScheduleEvents(userIds, start);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date.
     *
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDate(String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        return scheduleHelper.getAllActiveScheduleEventsOnAndAfterDate(date, shouldUsePagination, offset, limit);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date.
     *
     * @param localUserId           the local id of the user who's schedule events we are trying to retrieve
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        return scheduleHelper.getAllActiveScheduleEventsOnAndAfterDateForUser(localUserId, date, shouldUsePagination, offset, limit);
    }

    /**
     * This method is used to retrieve all active scheduling events that come after the provided date and match the provided filter.
     *
     * @param localUserId           the local id of the user who's schedule events we are trying to retrieve
     * @param date                  the minimum date that should be used to filter the scheduling events
     * @param shouldUsePagination   a boolean flag indicating whether or not the query should be paginated by limit and offset
     * @param offset                a number indicating the number of rows to offset
     * @param limit                 the max number of rows to retrieve when using pagination
     * @param filter                the filter the scheduling events should match
     *
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit, String filter) {
        return scheduleHelper.getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(localUserId, date, shouldUsePagination, offset, limit, filter);
    }

    /**
     * This method is used to retrieve the schedule event records of the given
     * local user on the given date.
     *
     * @param localUserId the local user id to retrieve schedule items for
     * @param date
     * @param activeOnly
     * @return an ArrayList containing scheduling_event strings in JSON format.
     */
    public ArrayList<String> getAllScheduleEventsOnDate(Integer localUserId, String date, Boolean activeOnly) {
        return scheduleHelper.getAllScheduleEventsOnDate(localUserId, date, activeOnly);
    }

    /**
     * This method is used to determine the offset of today's schedule within the list of schedule items
     *
     * @param eventDate - the date of the current row's schedule item ( used for offset calculation )
     * @param localUserId - the local user id used to find / exclude schedule item from calculation
     * @return - integer value of the today's row in schedule list
     */
    public int getTodaysScheduleRowNumber(String eventDate, Integer localUserId) {

        return scheduleHelper.getTodaysRowNumber(eventDate, localUserId);

    }

    /**
     * This method is used to determine the offset of today's timesheet within the list of timesheets
     *
     * @param localUserId - the local user id used to find timesheets for the current user
     * @return - integer value of the today's row in timesheet list
     */
    public int getTodaysTimesheetRowNumber(Integer localUserId) {
        return getTimesheetOffsetForToday(localUserId);
    }

    public Boolean hasDisplayableScheduleEvents() {

        // Today's midnight is the lower bound, so any event later today or on a future date
        // counts.
        String today = this.dateTimeHelper.dateToISO8601String(this.dateTimeHelper.setDateToMidnight(new Date()));

        // Only existence matters, so a single row at offset 0 is requested.
        ArrayList<String> schedulingEvents = getAllActiveScheduleEventsOnAndAfterDate(today, true, 0, 1);

        return schedulingEvents.size() > 0;

    }

    public void cleanUpScheduleEvents(int localUserIdToCheck) {
        scheduleHelper.cleanUpScheduleEvents(localUserIdToCheck);
    }

    // region Break Helper Methods

    /**
     * This method is used to create a timesheet for the break jobcode given the break jobcode
     * ID and the user ID
     *
     * @param breakJobcodeId The Break Jobcode ID
     * @param localUserId The Local User ID
     * @return true if the timesheet has been created without error
     */
    public boolean createBreakTimesheetForBreakJobcode(int breakJobcodeId, int localUserId) throws TimesheetInvalidException {

        // Only manual break jobcodes may be used. Anything else is logged and returns false
        // without saving.
        if (!BrivaDorJobcode.isManualBreakJobcode(breakJobcodeId)) {
            TLog.error(LOG_TAG, "The user is attempting to create a break timesheet with a job code <" + breakJobcodeId + "> that is not a manual break!");
            return false;
        }

        // Create a minimal timesheet JSON object
        JSONObject currentTimesheetJSONObject = new JSONObject();
        // Any TimesheetInvalidException from saving is passed on to the caller, not caught here.
        return saveRegularTimesheet(0, localUserId, breakJobcodeId, this.dateTimeHelper.dateToISO8601String(null),
                null, new HashMap<Integer, String>(), "", currentTimesheetJSONObject.toString(), 200);

    }

    /**
     * This method is used to get the maximum time between the end of the break event and
     * the start of the timesheet
     *
     * @return An integer with the value of the number of seconds between the end of the
     * break event and the start of the timesheet
     */
    public int getMaxDurationBetweenBreakAndPreviousPreBreakTimesheet() {

        // if rounding overlap is set then we return that offset plus 1 second
        if (BrivaDorSetting.isRoundingInstalled() && (BrivaDorSetting.getSetting("rounding", "round_out", "0").equals("1") || BrivaDorSetting.getSetting("rounding", "round_out", "0").equals("1"))) {

            String roundInDirection = BrivaDorSetting.getSetting("rounding", "round_in_direction", "");
            String roundOutDirection = BrivaDorSetting.getSetting("rounding", "round_out_direction", "");
            // A rounding window applies only when a direction is "nearest" or the in and out
            // directions differ. Matching one-sided directions fall through to the one-second
            // default below.
            if (roundInDirection.equals("nearest") || roundOutDirection.equals("nearest") || !roundInDirection.equals(roundOutDirection)) {
                // The rounding minutes settings are stored as strings, parsed as doubles,
                // converted to seconds and truncated to int. For example, with round_out_min "5"
                // and round_in_min "7.5" the result is max(300, 450) = 450, and the method returns
                // 451.
                int maxRoundingOffsetSeconds = (int)Math.max(Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue()) * 60.0, Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_in_min").getValue()) * 60.0);
                return maxRoundingOffsetSeconds + 1;
            }

        }

        // When no rounding applies, the allowed gap between the break end and the timesheet start
        // is one second.
        return 1;

    }

    /**
     * This method is used to get the maximum time between the end of a prebreak shift and
     * the start of a post break shift
     *
     * @return An integer with the value of the maximum time between the end of a
     * prebreak shift and the start of a post break shift
     */
    public int getMaxShiftDurationBetweenBreakAndTimesheet() {

        // 3 minute default
        return 180;

    }

    /**
     * Determines whether the given user is currently clocked into a manual break jobcode
     *
     * @return true if the user is on break or false if they are not
     */
    public boolean isUserOnBreak(int loggedInUserId) {

        try {
            // Only a user on the clock can be on break. A malformed active timesheet is logged and
            // treated as not on break.
            if (isUserOnTheClock(loggedInUserId)) {
                String currentTimesheetString = getActiveTimesheet(loggedInUserId);
                if (currentTimesheetString != null) {
                    int jobcodeId = new JSONObject(currentTimesheetString).getInt("jobcode_id");
                    return BrivaDorJobcode.isManualBreakJobcode(jobcodeId);
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isUserOnBreak - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return false;

    }

    /**
     * Gets the break name for the active timesheet
     */
    public String getBreakNameForActiveTimesheet(int loggedInUserId) {

        // An empty string is returned when the user is off the clock or not on a break, when the
        // active timesheet cannot be parsed, or when the jobcode cannot be loaded.
        try {
            if (isUserOnTheClock(loggedInUserId)) {
                String currentTimesheetJSONString = getActiveTimesheet(loggedInUserId);
                if (currentTimesheetJSONString != null) {
                    int localJobcodeId = new JSONObject(currentTimesheetJSONString).getInt("jobcode_id");
                    if (BrivaDorJobcode.isManualBreakJobcode(localJobcodeId)) {
                        try {
                            BrivaDorJobcode brivaDorJobcode = new BrivaDorJobcode(context, localJobcodeId);
                            return brivaDorJobcode.getName();
                        } catch (BrivaDorJobcodeException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getBreakNameForActiveTimesheet - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getBreakNameForActiveTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return "";

    }

    public boolean canEnterManualBreaks() {
        // Manual breaks are allowed whenever getManualBreakJobcodes(true) returns at least one
        // jobcode.
        return BrivaDorJobcode.getManualBreakJobcodes(true).size() > 0;
    }

    /**
     * This util method is used to compare the custom fields in two HashMaps with
     * Integer keys that represent custom field local ids mapped to custom field values
     * values in the HashMap.
     *
     * @param customFields1 the first of two HashMaps to be compared
     * @param customFields2 the second of two HashMaps to be compared.
     * @return true if all key-value mappings contained in customFields1 exist in customFields2
     * and all key-value mappings contained in customFields2 exist in customFields1, false in any
     * other case.
     */
    public boolean matchCustomFields(HashMap<Integer, String> customFields1, HashMap<Integer, String> customFields2) {

        // loop through the set of key-value mappings in custom field mapping 1 and perform the following checks:
        for (Map.Entry<Integer, String> cf1Entry : customFields1.entrySet()) {
            // customFields1 is iterated directly, so it must not be null. customFields2 may be
            // null, and every field in customFields1 is then compared against null.
            Integer customField1Id = cf1Entry.getKey();
            String customField1Value = cf1Entry.getValue();
            // An id absent from customFields2 is compared as null. compareCustomFieldValues
            // therefore decides whether a missing field counts as equal to a present one.
            String customField2Value = null;
            if (customFields2 != null) {
                customField2Value = customFields2.get(customField1Id);
            }

            // if compare values returns false this is a custom field mismatch
            if (!compareCustomFieldValues(customField1Value, customField2Value)) {
                return false;
            }
        }

        // loop through the set of key-value mappings in custom field mapping 2 and perform the following checks for any
        // local custom field ids that were not included in the previous loop:
        if (customFields2 != null) {
            for (Map.Entry<Integer, String> cf2Entry : customFields2.entrySet()) {
                Integer customField2Id = cf2Entry.getKey();

                // Only ids missing from customFields1 are checked here, because shared ids were
                // already compared in the first loop. Their values are compared against null.
                if (!customFields1.containsKey(customField2Id)) {
                    if (!compareCustomFieldValues(customFields2.get(customField2Id), null)) {
                        return false;
                    }
                }
            }
        }

        // if we made it up to here then all mappings from customFields1 were found in customFields2 and all mappings
        // from customFields2 were found in customFields1, we can send off the good report that the custom fields match
        return true;
    }

    /**
     * This util method is used to determine if the timesheet item represents a break
     * that is part of a larger shift
     *
     * @param timesheetItem An instance of JSONObject representing a timesheet item.
     * @return A boolean value indicating whether or not the timesheet item was part
     * of a larger shift
     */
    public boolean isTimesheetBreakPartOfShift(JSONObject timesheetItem) {

        try {

            int jobcodeId = timesheetItem.getInt("jobcode_id");

            // Non-break timesheets are never part of a shift break, so no neighbour lookup is
            // done.
            if (!BrivaDorJobcode.isManualBreakJobcode(jobcodeId))
                return false;

            // The window is the fixed 180 seconds, regardless of rounding settings.
            int maxShiftDurationSeconds = getMaxShiftDurationBetweenBreakAndTimesheet();
            // Neighbouring timesheets are looked up for the logged-in user, not for a user id read
            // from timesheetItem.
            int currentUserId = BrivaDorUser.getLoggedInUserId();
            // The break's own start and end bound the neighbour search. A work timesheet ending
            // within the window before the break start, or starting within it after the break end,
            // ties the break to a shift.
            Date prevTimesheetEndTime = dateTimeHelper.dateObjectFromISO8601(timesheetItem.getString("start"));
            Date postTimesheetStartTime = dateTimeHelper.dateObjectFromISO8601(timesheetItem.getString("end"));

            // get the timesheet associated with this break and custom field matches
            JSONObject preTimesheetJSON = getFirstMatchingTimesheetInShiftWithEndTimeAfter(prevTimesheetEndTime, maxShiftDurationSeconds, currentUserId);

            // get the timesheet associated with this break and custom field matches
            JSONObject postTimesheetJSON = getFirstMatchingTimesheetInShiftWithStartTimeBefore(postTimesheetStartTime, maxShiftDurationSeconds, currentUserId);

            // One neighbour on either side is enough to count the break as part of a shift.
            return !((preTimesheetJSON == null) && (postTimesheetJSON == null));

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - isTimesheetBreakPartOfShift - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return false;

    }



    //endregion

}
