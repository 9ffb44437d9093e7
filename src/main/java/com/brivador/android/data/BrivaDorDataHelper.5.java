package com.brivador.android.data;

import android.content.ContentValues;
import android.util.Log;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.TimesheetValidator;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves timesheets to the local "timesheets" table. Each row holds plain columns and a
 * "json_object" copy built from the same values, so the two are kept in step by every save path.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    /**
     * This method will save a regular timesheet, that is, a timesheet that has a date, a start time, and
     * an end time, instead of a date and a duration.
     *
     * @param id This is the local record id of the timesheet we are editing.  Use 0 if creating a new timesheet.
     * @param localUserId The local record id of the user this timesheet is assigned to.
     * @param localJobcodeId The local record id of the jobcode this timesheet is assigned to.
     * @param start The start time of the timesheet as an iso8601 format string.
     * @param end The end time of the timesheet as an iso8601 format string.
     * @param customFieldsHashMap A hash map of custom field values belonging to this timesheet.  Example:
     *                            Integer key = 2 (this is the id of the custom field object).
     *                            String value = "Green" (this is the value the user entered).
     * @param notes The notes for this timesheet in the form of a string.
     * @param currentTimesheetJSONObjectString Use this to pass this method any already existing properties the timesheet object has
     *                                   that might have been inadvertently deleted during the editing process (like the "locked"
     *                                   property, for example).  If creating a new timesheet pass in null.
     * @param saveTimesheetAction Specify on what scenario this method is running for, so that we know how
     *                         to treat the save.
     * @param mtime The mtime of the timesheet, when this timesheet last changed.  Pass in null to automatically
     *           use the current date.
     * @param skipValidationChecks Whether or not to skip the validation checks when saving this timesheet, TRUE for yes, FALSE
     *                             for no.
     * @param isAlreadySynchronized If we are saving this timesheet and we know that it has already been synchronized, specify that here.
     *                              This will prevent it from being synched again.
     * @param shouldSyncAfter Should trigger a sync after saving this timesheet
     *
     * @return (int) The local record id of the saved timesheet, or -1 if an error occurred.
     */
    public int saveRegularTimesheet(Integer id,
                                    Integer localUserId,
                                    Integer localJobcodeId,
                                    String start,
                                    String end,
                                    HashMap<Integer, String> customFieldsHashMap,
                                    String notes,
                                    String currentTimesheetJSONObjectString,
                                    int saveTimesheetAction,
                                    Date mtime,
                                    Boolean skipValidationChecks,
                                    Boolean isAlreadySynchronized,
                                    Boolean shouldSyncAfter)
            throws TimesheetInvalidException {
        int localTimesheetIdSaved = -1;
        ContentValues timesheetContentValues = new ContentValues();
        String timesheetSaveMethod;
        // Keeps only the calendar day of start, in yyyy-MM-dd form. It is used both for the "date"
        // column and for the JSON copy.
        String date = dateTimeHelper.stringFromDateString(start, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "SAVING REGULAR TIMESHEET WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + id);
        TLog.debug(LOG_TAG, "userId: " + localUserId);
        TLog.debug(LOG_TAG, "jobcodeId: " + localJobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        TLog.debug(LOG_TAG, "start: " + start);
        TLog.debug(LOG_TAG, "end: " + end);
        // customFieldsHashMap must not be null, since toString is called on it here; an empty map
        // is fine.
        TLog.debug(LOG_TAG, "customFields: " + customFieldsHashMap.toString());
        TLog.debug(LOG_TAG, "timesheetNotes: " + notes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + currentTimesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");

        // An id of 0 selects a create. Any other id is treated as the local _id of an existing
        // row, and a null id throws on unboxing.
        if (id == 0) {
            timesheetSaveMethod = "CREATE";
        } else {
            timesheetSaveMethod = "EDIT";
        }

        JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

        Integer alreadySynchronized = 0;
        // A null Boolean throws here on unboxing. The flag is stored as 1 or 0 in the
        // "synchronized" column.
        if (isAlreadySynchronized) {
            alreadySynchronized = 1;
        }

        if (timesheetSaveMethod.equals("CREATE")) {
            TLog.debug2(LOG_TAG, "We are creating a new timesheet");

            // dateToISO8601String is called with null by default and replaced by the caller's
            // mtime when one is given. The same value becomes both "created" and "last_modified".
            String createdTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                createdTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "regular");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);
            // A null or empty end means the clock is still running: the row is stored as active
            // with "" as its end.
            if (end == null || end.equals("")) {
                timesheetContentValues.put("active", 1);
                timesheetContentValues.put("end", "");
            } else {
                timesheetContentValues.put("active", 0);
                timesheetContentValues.put("end", end);
            }
            timesheetContentValues.put("mtime", createdTime);
            timesheetContentValues.put("synchronized", alreadySynchronized);

            try {
                // The start time is moved to the user's schedule and then rounded for this user
                // and save action before the duration is computed. The stored start and duration
                // both reflect the adjusted value, not the caller's.
                String timesheetStartTime = timesheetRounding(getScheduleStartTime(start, localUserId),
                        timesheetContentValues.getAsInteger("user_id"),
                        saveTimesheetAction);

                timesheetContentValues.put("start", timesheetStartTime);

                Integer duration = getRegularTimesheetSeconds(timesheetStartTime, end);
                timesheetContentValues.put("duration", duration);

                JSONObject timesheetJSONObject = new JSONObject();
                // An id of 0 in the JSON marks a record the server has not assigned an id to yet.
                timesheetJSONObject.put("id", 0);
                // The JSON copy carries server ids looked up from the local ids, while the table
                // columns keep the local ids.
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("locked", 0); //All new timesheets start off unlocked.
                timesheetJSONObject.put("created", createdTime);
                timesheetJSONObject.put("last_modified", createdTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", timesheetStartTime);
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                // json_object is stored before validation so that a save with validation skipped
                // still has it.
                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                // Validation may throw TimesheetInvalidException, which leaves this method before
                // any insert. It also returns a possibly changed object, so start, duration and
                // json_object are refreshed from the validated copy.
                if (!skipValidationChecks) {
                    // The final validator flag is false when saving for the logged-in user and
                    // true for anyone else.
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                    } else {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                    }

                    // The creation counter is kept as a string preference and starts from 0 when
                    // absent. It is bumped only on creates that ran validation.
                    int timesheetCreationCount = 0;
                    String timesheetCreationCountString = getPreference("timesheet_creation_count");

                    if (timesheetCreationCountString != null) {
                        timesheetCreationCount = Integer.valueOf(timesheetCreationCountString);
                    }

                    savePreference("timesheet_creation_count", String.valueOf(timesheetCreationCount + 1));
                    timesheetContentValues.put("start", timesheetJSONObject.getString("start"));

                    duration = getRegularTimesheetSeconds(timesheetJSONObject.getString("start"), end);
                    timesheetContentValues.put("duration", duration);
                    timesheetContentValues.put("json_object", timesheetJSONObject.toString());
                }

                TLog.debug(LOG_TAG, ("Timesheet content values: " + timesheetContentValues.toString()));
                // The value returned by insert becomes the result as is, so a failed insert comes
                // back as -1.
                localTimesheetIdSaved = brivaDorDbHandler.insert("timesheets", timesheetContentValues).intValue();
                TLog.info(LOG_TAG, "Successfully created timesheet and saved to local record id: " + localTimesheetIdSaved);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
            }

        } else if (timesheetSaveMethod.equals("EDIT")) {
            TLog.debug2(LOG_TAG, "We are editing an existing timesheet");

            String updatedTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                updatedTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "regular");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("start", start);

            // An empty end is normalised to "" so the duration call below never receives null on
            // an edit.
            if (end == null || end.equals("")) {
                timesheetContentValues.put("active", 1);
                timesheetContentValues.put("end", "");
                end = "";
            } else {
                timesheetContentValues.put("active", 0);
                timesheetContentValues.put("end", end);

                // Scenarios in which the end time gets the schedule and rounding rules applied.
                if (saveTimesheetAction == 201 ||
                        saveTimesheetAction == 203 ||
                        saveTimesheetAction == 211) {

                    // The end time is moved to the schedule and then rounded only for actions 201,
                    // 203 and 211, and only when an end is given. In the edit path the start is
                    // never adjusted here.
                    end = getScheduleEndTime(start, end, localUserId);
                    end = timesheetRounding(end, timesheetContentValues.getAsInteger("user_id"), saveTimesheetAction);
                }
            }
            timesheetContentValues.put("mtime", updatedTime);
            timesheetContentValues.put("synchronized", alreadySynchronized);

            try {
                // The end is written again because the schedule and rounding step above may have
                // changed it.
                timesheetContentValues.put("end", end);

                Integer duration = getRegularTimesheetSeconds(start, end);
                timesheetContentValues.put("duration", duration);

                // The edit starts from the caller's existing JSON so keys not overwritten below,
                // such as "locked", survive. This string must therefore parse as a JSON object.
                JSONObject timesheetJSONObject = new JSONObject(currentTimesheetJSONObjectString);
                Integer tsId = brivaDorDbHandler.getTsIdFromLocalId("timesheets", id);

                // A timesheet that has never reached the server has no server id, so it is sent
                // with 0, the same as a new one.
                if(tsId == null) { tsId = 0; }

                timesheetJSONObject.put("id", tsId);
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("last_modified", updatedTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", start);
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                    } else {
                        timesheetJSONObject = timesheetValidator.validateRegularTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                    }
                    timesheetContentValues.put("start", timesheetJSONObject.getString("start"));

                    duration = getRegularTimesheetSeconds(timesheetJSONObject.getString("start"), end);
                    timesheetContentValues.put("duration", duration);
                    timesheetContentValues.put("json_object", timesheetJSONObject.toString());
                }


                String timesheetItemSelectionCriteria = "_id = ?";
                String[] timesheetItemSelectionArgs = {String.valueOf(id)};
                // The row is matched by its local _id. When no row matches, -1 is returned before
                // the sync and notification steps.
                long rowsEffected = brivaDorDbHandler.update("timesheets", timesheetContentValues, timesheetItemSelectionCriteria, timesheetItemSelectionArgs);

                if (rowsEffected == 0) {
                    TLog.error(LOG_TAG, "No rows were affected when attempting to update timesheet record: " + id);
                    return -1;
                } else {
                    localTimesheetIdSaved = id;
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                // Unlike the create path, a JSON failure while editing returns -1 at once and
                // skips the sync.
                return -1;
            }
        }

        // This runs whenever requested, whatever the save result.
        if (shouldSyncAfter) {
            BrivaDorSyncJob downSyncService = new BrivaDorSyncJob(context);
            downSyncService.forceSync(false);
        }


        // Reminder notifications are marked read only after a successful save for actions 200 or
        // 201.
        if (localTimesheetIdSaved != -1 && (saveTimesheetAction == 200 || saveTimesheetAction == 201)) {
            BrivaDorNotification.setNotificationsRead("TSMNotificationReminderCategory");
        }

        return localTimesheetIdSaved;
    }


    /**
     * Saves a manual timesheet with validation checks enabled and without marking it as already synchronized.
     */
    public boolean saveManualTimesheet(Integer id,
                                        Integer localUserId,
                                        Integer localJobcodeId,
                                        String date,
                                        HashMap<Integer, String> customFieldsHashMap,
                                        Integer duration,
                                        String notes,
                                        String timesheetJSONObjectString,
                                        int saveTimesheetAction) throws TimesheetInvalidException {
        // This overload saves with no explicit mtime, with validation run, and without marking the
        // timesheet as already synchronized.
        return saveManualTimesheet(id, localUserId, localJobcodeId, date, customFieldsHashMap, duration, notes,
                timesheetJSONObjectString, saveTimesheetAction, null, false, false);
    }


    /**
     * This method will save a manual timesheet, that is, a timesheet that has a date and a duration, instead
     * of a start time and end time.
     *
     * @param id The local record id of the timesheet we are editing.  Use 0 if creating a new timesheet.
     * @param localUserId The local record id of the user this timesheet is assigned to.
     * @param localJobcodeId The local record id of the jobcode this timesheet is assigned to.
     * @param date The date of this timesheet.
     * @param customFieldsHashMap A hash map of custom field values belonging to this timesheet.  Example:
     *                            Integer key = 2 (this is the id of the custom field object).
     *                            String value = "Green" (this is the value the user entered).
     * @param duration The duration of this timesheet in seconds.
     * @param notes The notes for this timesheet in the form of a string.
     * @param timesheetJSONObjectString Use this to pass this method any already existing properties the timesheet object has
     *                                  that might have been inadvertently deleted during the editing process (like the "locked"
     *                                  property, for example).
     * @param saveTimesheetAction Specify on what scenario this method is running for, so that we know how
     *                            to treat the save.
     * @param mtime The mtime of the timesheet, when this timesheet last changed.  Pass in null to automatically
     *              use the current date.
     * @param skipValidationChecksParam Whether or not to skip the validation checks when saving this timesheet.
     * @param skipSyncParam Whether this timesheet is saved as already synchronized.
     *
     * @return true if the timesheet was saved, false otherwise.
     */
    public boolean saveManualTimesheet(Integer id,
                                        Integer localUserId,
                                        Integer localJobcodeId,
                                        String date,
                                        HashMap<Integer, String> customFieldsHashMap,
                                        Integer duration,
                                        String notes,
                                        String timesheetJSONObjectString,
                                        int saveTimesheetAction,
                                        Date mtime,
                                        Boolean skipValidationChecksParam,
                                        Boolean skipSyncParam) throws TimesheetInvalidException {


        ContentValues timesheetContentValues = new ContentValues();
        // skipValidationChecks and skipSync are unboxed below, so neither may be null.
        Boolean skipValidationChecks = skipValidationChecksParam;
        Boolean skipSync = skipSyncParam;
        String timesheetSaveMethod;

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "SAVING MANUAL TIMESHEET WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + id);
        TLog.debug(LOG_TAG, "localUserId: " + localUserId);
        TLog.debug(LOG_TAG, "localJobcodeId: " + localJobcodeId);
        TLog.debug(LOG_TAG, "date: " + date);
        // customFieldsHashMap must not be null here either, since toString is called on it.
        TLog.debug(LOG_TAG, "customFields: " + customFieldsHashMap.toString());
        TLog.debug(LOG_TAG, "duration: " + duration);
        TLog.debug(LOG_TAG, "timesheetNotes: " + notes);
        TLog.debug(LOG_TAG, "currentTimesheetJSONObject: " + timesheetJSONObjectString);
        TLog.debug(LOG_TAG, "##############################################");


        if (id == 0) {
            timesheetSaveMethod = "CREATE";
        } else {
            timesheetSaveMethod = "EDIT";
        }

        Integer alreadySynchronized = 0;
        if (skipSync) {
            alreadySynchronized = 1;
        }

        if (timesheetSaveMethod.equals("CREATE")) {
            TLog.debug2(LOG_TAG, "We are creating a new timesheet");

            String createdTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                createdTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "manual");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("duration", duration);
            timesheetContentValues.put("active", 0);
            timesheetContentValues.put("synchronized", alreadySynchronized);
            timesheetContentValues.put("mtime", createdTime);
            // Manual timesheets have no clock times: start and end are stored empty and the row is
            // never active.
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");

            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

            try {
                // Unlike the regular create path, a manual create builds on the caller's JSON
                // string, so that string must parse. A parse failure returns false.
                JSONObject timesheetJSONObject = new JSONObject(timesheetJSONObjectString);
                timesheetJSONObject.put("id", 0);
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("locked", 0); //All new timesheets start off unlocked.
                timesheetJSONObject.put("last_modified", createdTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("start", timesheetContentValues.get("start"));
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        // Validation picks the PTO validator by jobcode type. The PTO validator
                        // takes no save action.
                        if (BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, false);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                        }
                    } else {
                        if (BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, true);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                        }
                    }

                    int timesheetCreationCount = 0;
                    String timesheetCreationCountString = getPreference("timesheet_creation_count");

                    if (timesheetCreationCountString != null) {
                        timesheetCreationCount = Integer.valueOf(timesheetCreationCountString);
                    }

                    savePreference("timesheet_creation_count", String.valueOf(timesheetCreationCount + 1));
                }

                // A -1 from insert returns false before any PTO change or sync.
                Long valueReturned = brivaDorDbHandler.insert("timesheets", timesheetContentValues);

                if (valueReturned == -1) {
                    return false;
                }

                //If we are doing a PTO timesheet, then have our User subtract from available PTO hours.
                if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                    // PTO is subtracted only after the insert succeeds. If the subtraction throws
                    // BrivaDorUserException, the method returns false even though the row is
                    // already inserted.
                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                    brivaDorUser.subtractPtoFromUserPto(localJobcodeId, duration);
                }

                TLog.info(LOG_TAG, "Successfully created timesheet and saved to local record id: " + valueReturned);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }

        } else {
            TLog.debug2(LOG_TAG, "We are editing an existing timesheet");

            // The stored JSON is read before the update so the PTO adjustment below can compare
            // against the duration from before the edit.
            String oldTimesheetJSONObjectString = getTimesheet(id);

            String updatedTime = dateTimeHelper.dateToISO8601String(null);

            if (mtime != null) {
                updatedTime = dateTimeHelper.dateToISO8601String(mtime);
            }

            timesheetContentValues.put("type", "manual");
            timesheetContentValues.put("user_id", localUserId);
            timesheetContentValues.put("jobcode_id", localJobcodeId);
            timesheetContentValues.put("date", date);
            timesheetContentValues.put("duration", duration);
            timesheetContentValues.put("active", 0);
            timesheetContentValues.put("synchronized", alreadySynchronized);
            timesheetContentValues.put("start", "");
            timesheetContentValues.put("end", "");
            timesheetContentValues.put("mtime", updatedTime);

            JSONObject customFieldsJSONObject = BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(customFieldsHashMap);

            try {
                JSONObject timesheetJSONObject = new JSONObject(timesheetJSONObjectString);
                timesheetJSONObject.put("id", brivaDorDbHandler.getTsIdFromLocalId("timesheets", id));
                timesheetJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                timesheetJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                timesheetJSONObject.put("active", timesheetContentValues.get("active"));
                // Editing always writes "locked" as 0, overriding any value in the caller's JSON.
                timesheetJSONObject.put("locked", 0);
                timesheetJSONObject.put("type", timesheetContentValues.get("type"));
                timesheetJSONObject.put("last_modified", updatedTime);
                timesheetJSONObject.put("customfields", customFieldsJSONObject);
                timesheetJSONObject.put("date", date);
                timesheetJSONObject.put("duration", timesheetContentValues.get("duration"));
                timesheetJSONObject.put("start", timesheetContentValues.get("start"));
                timesheetJSONObject.put("end", timesheetContentValues.get("end"));
                timesheetJSONObject.put("notes", notes);

                timesheetContentValues.put("json_object", timesheetJSONObject.toString());

                TimesheetValidator timesheetValidator = new TimesheetValidator(context);

                // Edits run validation but never bump the creation counter.
                if (!skipValidationChecks) {
                    if (localUserId == BrivaDorUser.getLoggedInUserId()) {
                        if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, false);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, false);
                        }
                    } else {
                        if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                            timesheetValidator.validatePTOTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, true);
                        } else {
                            timesheetValidator.validateManualTimesheet(timesheetJSONObject.toString(), id, localJobcodeId, saveTimesheetAction, true);
                        }
                    }
                }


                String timesheetItemSelectionCriteria = "_id = ?";
                String[] timesheetItemSelectionArgs = {String.valueOf(id)};
                long rowsEffected = brivaDorDbHandler.update("timesheets", timesheetContentValues, timesheetItemSelectionCriteria, timesheetItemSelectionArgs);

                if (rowsEffected == 0) {
                    return false;
                }

                //If we are doing a PTO timesheet, then have our User subtract the change from available PTO hours.
                if (BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                    // Worked example for the edit case: an old duration of 3600 and a new one of
                    // 5400 subtract 1800 from the PTO balance; shortening to 1800 subtracts -1800,
                    // which gives 1800 back. The old JSON must hold an integer "duration", or
                    // getInt throws and the method returns false after the row is already updated.
                    JSONObject oldTimesheetJSONObject = new JSONObject(oldTimesheetJSONObjectString);
                    int oldDuration = oldTimesheetJSONObject.getInt("duration");
                    int timeDifference = duration - oldDuration;

                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, localUserId);
                    brivaDorUser.subtractPtoFromUserPto(localJobcodeId, timeDifference);
                }

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - saveManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }


        //Don't trigger a sync when the timesheet's mtime falls before the last sync up.
        String lastSyncUpTime = getPreference("last_sync_up");

        // A sync is skipped only when skipSync is false, last_sync_up is stored, mtime is given,
        // and mtime is strictly before last_sync_up. An mtime equal to last_sync_up still syncs,
        // because before() is strict. A true skipSync always syncs.
        if (skipSync || lastSyncUpTime == null ||
                mtime == null || (!mtime.before(dateTimeHelper.dateObjectFromISO8601(lastSyncUpTime)))) {
            BrivaDorSyncJob jobService = new BrivaDorSyncJob(context);
            jobService.forceSync(false);
        } else {
            TLog.debug(LOG_TAG, "Not triggering a sync, mtime of timesheet we just modified falls before last_sync_up");
        }

        // Every path that reaches this point has saved the row.
        return true;
    }

}
