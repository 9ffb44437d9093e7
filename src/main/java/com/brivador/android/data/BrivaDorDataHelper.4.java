package com.brivador.android.data;

import android.content.ContentValues;
import android.util.Log;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.utils.TimesheetValidator;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorDataHelper extends BaseObjectHelper {
    public final String LOG_TAG = getClass().getName();
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    /**
     * Check the Crew App timesheet information
     *
     * @param timesheetId       Timesheet localId
     * @param userId            User localId
     * @param jobcodeId         Jobcode localId
     * @param type              Timesheet type (regular or manual)
     * @param start             Timesheet start date/time
     * @param end               Timesheet end date/time
     * @param date              Timesheet date
     * @param customFields      Hash of timesheet custom fields
     * @param timesheetNotes    Timesheet notes
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public boolean checkCrewInformation(Integer timesheetId, Integer userId, Integer jobcodeId,
                                        String type, String start, String end, String date,
                                        HashMap<Integer, String> customFields, String timesheetNotes, String currentTimesheetJSONObjectString) throws TimesheetInvalidException {
        // These values are only used to assemble the JSON object for validation; nothing is
        // written to the database here.
        ContentValues timesheetContentValues = new ContentValues();
        timesheetContentValues.put("type", type);
        timesheetContentValues.put("user_id", userId);
        timesheetContentValues.put("jobcode_id", jobcodeId);
        timesheetContentValues.put("date", date);

        // Duration is computed before the type branch, so manual timesheets also get it from start
        // and end.
        Integer duration = getRegularTimesheetSeconds(start, end);
        timesheetContentValues.put("duration", duration);

        // type must be non-null. Types other than regular or manual leave start, end and active
        // unset, so the gets below return null for them.
        if (type.equals("regular")) {
            // For regular timesheets the date argument is ignored and replaced by the day part of
            // start. So start must match yyyy-MM-dd'T'HH:mm:ssZ, and only the yyyy-MM-dd part is
            // kept.
            date = dateTimeHelper.stringFromDateString(start, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);
            timesheetContentValues.put("end", end);
            // A null or empty end means the user is still on the clock, so the timesheet is stored
            // as active (1); any end value closes it (0).
            if (end != null && end.length() != 0)
                timesheetContentValues.put("active", 0);
            else
                timesheetContentValues.put("active", 1);
        } else if (type.equals("manual")) {
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");
            timesheetContentValues.put("active", 0);
        }

        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "CHECKING CREW TIMESHEET INFORMATION WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + timesheetId);
        TLog.debug(LOG_TAG, "userId: " + userId);
        TLog.debug(LOG_TAG, "jobcodeId: " + jobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        TLog.debug(LOG_TAG, "start: " + start);
        TLog.debug(LOG_TAG, "end: " + end);
        // customFields must be non-null, or this log line throws before any checks run.
        TLog.debug(LOG_TAG, "customFields: " + customFields.toString());
        TLog.debug(LOG_TAG, "timesheetNotes: " + timesheetNotes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + currentTimesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");

        try {
            // currentTimesheetJSONObjectString must be valid JSON. If it is empty or malformed,
            // the JSONException is logged below, validation never runs, and the method still
            // returns true.
            JSONObject timesheetJSONObject = new JSONObject(currentTimesheetJSONObjectString);
            Integer ts_id = brivaDorDbHandler.getTsIdFromLocalId("timesheets", timesheetId);
            // A timesheet not yet synced has no ts id, so 0 is sent as its id.
            if (ts_id == null)
                ts_id = 0;

            timesheetJSONObject.put("id", ts_id);
            // If a user or jobcode has no ts id, put with a null value removes the key instead of
            // storing null.
            timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", userId));
            timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", jobcodeId));
            timesheetJSONObject.put("active", timesheetContentValues.get("active"));
            timesheetJSONObject.put("type", timesheetContentValues.get("type"));
            timesheetJSONObject.put("customfields", customFieldsJSONObject);
            timesheetJSONObject.put("date", date);
            // start is copied from the argument even for manual timesheets, while end comes from
            // the content values. So a manual entry carries its given start and an empty end.
            timesheetJSONObject.put("start", start);
            timesheetJSONObject.put("end", timesheetContentValues.get("end"));
            timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
            timesheetJSONObject.put("notes", timesheetNotes);

            timesheetContentValues.put("json_object", timesheetJSONObject.toString());

            TimesheetValidator validator = new TimesheetValidator(context);
            validator.validateInitialCrewInformation(timesheetJSONObject.toString(), timesheetId, jobcodeId, 200);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - checkRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // True only means no TimesheetInvalidException was thrown. It is also returned after a
        // JSON failure that skipped validation.
        return true;
    }

    /**
     * Add schedule event to the timesheets table
     *
     * @param localScheduleEventId Schedule event localId
     * @param endStartTime         End time of last event (before this one)
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public int clockIntoScheduleEvent(Integer localScheduleEventId, String endStartTime) throws TimesheetInvalidException {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        // Check the application location permissions
        if (alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            // alerts user on permission if hasn't been asked before
            if (BrivaDorMobile.getActivity() != null) {
                TLog.info(LOG_TAG, "Requesting location permission");
                alertDialogHelper.askForPermission(BrivaDorMobile.getActivity(), "android.permission.ACCESS_FINE_LOCATION", 601);
            } else {
                TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
            }
            // Clock-in stops here even when no activity was available to show the permission
            // request.
            return -1;
        } else if (BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())
                && !BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {
            if (BrivaDorMobile.getActivity() != null) {
                TLog.info(LOG_TAG, "Global location permission disabled, showing alert to user and blocking clock in");
                // alerts user to enable location services in menu settings
                alertDialogHelper.showPermissionRequestDialog(BrivaDorMobile.getActivity(), "android.permission.ACCESS_FINE_LOCATION", 602);
                return -1;
            } else {
                TLog.info(LOG_TAG, "Was going to request location permission but current activity is null, ignoring.");
            }
        }
        // Get the schedule event
        String scheduleEventString = getScheduleEvent(localScheduleEventId);
        if (scheduleEventString != null) {
            try {
                // Default to the current date/time
                if (endStartTime == null)
                    endStartTime = dateTimeHelper.dateToISO8601String(null);

                JSONObject scheduleEvent = new JSONObject(scheduleEventString);

                // Get custom fields
                HashMap<Integer, String> localCustomFieldValues = getLocalCustomFieldsFromSchedulingEvent(scheduleEvent);
                if (localCustomFieldValues == null)
                    localCustomFieldValues = new HashMap<>();

                // If there isn't an active timesheet
                if (!isUserOnTheClock(scheduleEvent.getInt("user_id"))) {
                    // Save the new timesheet
                    return saveRegularTimesheet(0, scheduleEvent.getInt("user_id"),
                            scheduleEvent.getInt("jobcode_id"), endStartTime, null,
                            localCustomFieldValues, "", "", 200) ? 1 : 0;
                } else {
                    // Get active timesheet information and save. Then add new timesheet
                    if (clockOutUser(scheduleEvent.getInt("user_id"), endStartTime, false)) {
                        return saveRegularTimesheet(0, scheduleEvent.getInt("user_id"),
                                scheduleEvent.getInt("jobcode_id"), endStartTime, null,
                                localCustomFieldValues, "", "", 200) ? 1 : 0;
                    }

                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - clockIntoScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return -1;
    }

    /**
     * Can clock out user - validate timesheet
     *
     * @return True if valid, false if not
     */
    public Boolean canClockOutUser(Integer localUserId) {
        // With no active timesheet there is nothing to validate, so clock-out is allowed.
        String activeTimesheetString = getActiveTimesheet(localUserId);
        if (activeTimesheetString != null) {
            try {
                JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                JSONObject timesheetJSONObject = new JSONObject(activeTimesheet.getString("json_object"));
                HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));
                JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFields);

                // Get the current date/time
                String endDate = dateTimeHelper.dateToISO8601String(null);

                Integer duration = getRegularTimesheetSeconds(activeTimesheet.getString("start"), endDate);
                timesheetJSONObject.put("duration", duration);
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", activeTimesheet.getInt("jobcode_id")));
                timesheetJSONObject.put("active", 0);
                timesheetJSONObject.put("date", activeTimesheet.get("date"));
                timesheetJSONObject.put("start", activeTimesheet.get("start"));
                timesheetJSONObject.put("end", endDate);
                timesheetJSONObject.put("type", activeTimesheet.get("type"));
                timesheetJSONObject.put("customfields", customFieldsJSONObject);

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);
                // This validates the active timesheet as if it ended now, using the same action
                // code that clockOutUser passes. Only an invalid result returns false; JSON errors
                // are logged and fall through to true.
                timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), activeTimesheet.getInt("_id"), activeTimesheet.getInt("jobcode_id"), 201, false);

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - canClockOutUser - stackTrace: \n" + Log.getStackTraceString(e));
            } catch (TimesheetInvalidException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * User clock out
     *
     * @param userId       User localId
     * @param endClockTime End clock time
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public Boolean clockOutUser(Integer userId, String endClockTime, Boolean shouldNotifyIfForceClockOutResultOrFailed) throws TimesheetInvalidException {
        boolean timesheetSaved = false;
        // If the user is not on the clock, this returns false and posts no notification.
        if (isUserOnTheClock(userId.intValue())) {
            try {
                String activeTimesheetString = getActiveTimesheet(userId);
                JSONObject timesheetItem = new JSONObject(activeTimesheetString);
                JSONObject timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));
                Integer timesheetId = timesheetItem.getInt("_id");
                Integer jobcodeId = timesheetItem.getInt("jobcode_id");

                String startDate = timesheetItem.getString("start");
                HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));
                // A stored JSON object without notes throws here. The method then returns false
                // without posting the failure notification.
                String notes = timesheetJSONObject.getString("notes");

                // Reusing the active row's id and its original start closes that timesheet instead
                // of creating a new one. Passing its stored JSON keeps fields not set here.
                timesheetSaved = saveRegularTimesheet(timesheetId, userId, jobcodeId, startDate, endClockTime, customFields, notes, timesheetJSONObject.toString(), 201);
                // shouldNotifyIfForceClockOutResultOrFailed must be non-null, because it is
                // unboxed here.
                if (shouldNotifyIfForceClockOutResultOrFailed) {
                    if (timesheetSaved) {
                        TLog.info(LOG_TAG, "Successfully force clocked out user. Displaying success notification");
                        NotificationHelper.postNotificationForForceClockOutSuccess(context);
                    } else {
                        TLog.error(LOG_TAG, "Failed to force clock out user. Displaying failure notification");
                        NotificationHelper.postNotificationForForceClockOutFailure(context);
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "clockOutUser - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return timesheetSaved;
    }


    /**
     * Whether saving with the given action should trigger a sync.
     */
    public boolean shouldSyncWithSaveAction(int saveTimesheetAction) {
        // Only these action codes trigger a sync; a save with any other code is stored without
        // syncing.
        return saveTimesheetAction == 200
                || saveTimesheetAction == 201
                || saveTimesheetAction == 202
                || saveTimesheetAction == 203
                || saveTimesheetAction == 210
                || saveTimesheetAction == 211;
    }

    /**
     * Save regular & schedule timesheets
     *
     * @param timesheetId               Timesheet local id
     * @param userId                    User local id
     * @param jobcodeId                 Jobcode local id
     * @param start                     Timesheet start date/time
     * @param end                       Timesheet end date/time
     * @param customFields              Hash of timesheet custom fields
     * @param timesheetNotes            Timesheet notes
     * @param currentTimesheetJSONObjectString            JSON object (if editing an existing timesheet)
     * @param saveTimesheetAction       Save timesheet action
     * @return Boolean True is successfully saved
     * @throws TimesheetInvalidException If timesheet information is invalid
     */
    public boolean saveRegularTimesheet(Integer timesheetId, Integer userId, Integer jobcodeId,
                                        String start, String end, HashMap<Integer, String> customFields,
                                        String timesheetNotes, String currentTimesheetJSONObjectString, int saveTimesheetAction) throws TimesheetInvalidException {
        boolean shouldSync = shouldSyncWithSaveAction(saveTimesheetAction);
        long timesheetResult = saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end,
                customFields, timesheetNotes,
                currentTimesheetJSONObjectString, saveTimesheetAction,
                null, Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(shouldSync));
        // The overload returns -1 on failure, so any other value counts as saved.
        return timesheetResult != -1;
    }

}
