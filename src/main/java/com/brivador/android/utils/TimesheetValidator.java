/*
 * Checks a timesheet, given as a JSON string, before it is saved. It throws a
 * TimesheetInvalidException (or a subclass) carrying a localized message and a
 * TimesheetInvalidReason for the first rule the timesheet breaks. Four public entry points
 * (regular, manual, PTO and initial crew) each parse the JSON into the shared timesheet field and
 * then run a fixed sequence of checks against the local database, the settings, and the
 * permission, rounding and schedule services. Some checks correct the parsed timesheet instead of
 * rejecting it: they snap start or end seconds next to a neighbouring timesheet and blank inactive
 * managed-list items, and validateRegularTimesheetWithJobcodeCheck returns that corrected JSON. A
 * notes-only edit takes its own path, which only confirms that the other fields still match the
 * stored record.
 */
package com.brivador.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.breaks.BreakRuleService;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldException;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.rounding.RoundingDirection;
import com.brivador.android.rtb.modules.rounding.RoundingService;
import com.brivador.android.rtb.modules.schedule.ScheduleService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.settings.payroll.PayrollService;
import com.brivador.android.rtb.modules.timesheet.MultipleActiveTimesheetException;
import com.brivador.android.rtb.modules.timesheet.RequiredFieldTimesheetInvalidException;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidReason;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state per instance, so one instance validates one timesheet at a time: every entry point
 * overwrites timesheet, and later checks read from it and write into it.
 */
public class TimesheetValidator {

    /**
     * Database handler singleton, used for the raw queries on the timesheets table and for record
     * lookups by local id.
     */
    private BrivaDorDbHandler db;
    /**
     * Built from the constructor's context. It supplies the edit permission, the mapping from ids
     * carried in the JSON to local ids, and the timecard field lists.
     */
    private BrivaDorDataHelper dataHelper;
    /**
     * The timesheet under validation, replaced by each entry point. checkOverlappingTimesheets,
     * checkForMinimumRequiredLengthBreakAfterStartTimeAdjustment and checkCustomFieldItemsActive
     * write corrected start, end and customfields values back into it.
     */
    private JSONObject timesheet;
    private DateTimeHelper dateTimeHelper;

    /**
     * Only the data helper needs the context; the database handler and the date helper are shared
     * singletons.
     */
    public TimesheetValidator(Context context) {
        db = BrivaDorDbHandler.getInstance();
        dataHelper = new BrivaDorDataHelper(context);
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    /**
     * Same as validateRegularTimesheetWithJobcodeCheck with useJobcodeRequireException false, so a
     * missing jobcode surfaces as a plain TimesheetInvalidException rather than a required-field
     * one.
     */
    public JSONObject validateRegularTimesheet(String regularTimesheetJSONString,
                                 int localDatabaseTimesheetId,
                                 int localJobcodeId,
                                 int saveTimesheetAction,
                                 boolean crewValidationMode) throws TimesheetInvalidException {
        return validateRegularTimesheetWithJobcodeCheck(regularTimesheetJSONString, localDatabaseTimesheetId, localJobcodeId, saveTimesheetAction, crewValidationMode, false);
    }

    /**
     * Checks a clock-based timesheet whose start and end are ISO 8601 strings and returns the
     * parsed JSON, possibly with start, end or customfields corrected; callers should save the
     * returned object rather than their input. When useJobcodeRequireException is true, a missing
     * jobcode is rethrown as RequiredFieldTimesheetInvalidException. crewValidationMode changes
     * the message wording, skips the edit-permission and jobcode-assignment checks, and applies
     * the submission check only when employee approval is required.
     */
    public JSONObject validateRegularTimesheetWithJobcodeCheck(String regularTimesheetJSONString,
                                                               int localDatabaseTimesheetId,
                                                               int localJobcodeId,
                                                               int saveTimesheetAction,
                                                               boolean crewValidationMode,
                                                               boolean useJobcodeRequireException)
                                                                            throws TimesheetInvalidException {
        try {
            // Replaces the shared timesheet, so any corrections left over from an earlier call on
            // this instance are discarded.
            timesheet = new JSONObject(regularTimesheetJSONString);
            int state;

            // active is an int flag; when it is absent, the boolean on_the_clock supplies the same
            // 1 or 0.
            if(timesheet.has("active")) {
                state = timesheet.getInt("active");
            } else {
                state = timesheet.getBoolean("on_the_clock")?1:0;
            }

            // user_id in the JSON is the API id. It is mapped to the local user id, and an unknown
            // user becomes 0 so that the worker check below rejects it.
            Integer userId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timesheet.getInt("user_id"));
            if(userId == null) userId = 0;
            final String date = timesheet.getString("date");
            final String start = timesheet.getString("start");
            // Not final because the break-length recheck below may move the end seconds, after
            // which end is reread.
            String end = timesheet.getString("end");
            final String customFieldsString = timesheet.getString("customfields");
            final String notesString = timesheet.getString("notes");

            // duration is in seconds and on this path feeds only the break-length check.
            final Integer duration = timesheet.getInt("duration");

            // These two checks run before any timesheet rule. A user without mobile entry
            // permission, or an account with the dcaa setting installed, is rejected even when the
            // timesheet itself is valid.
            checkMobilePermission();
            checkIfDCAAComplianceInstalled();

            if(userId < 1) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_select_employee);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.MISSING_WORKER, message);
            }

            // A notes-only edit may change just the notes: user, jobcode, custom field items and
            // both timestamps must equal the stored record, and none of the time or overlap rules
            // run.
            if(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED) {
                checkUsersAreSame(userId, localDatabaseTimesheetId);
                checkJobcodesAreSame(localJobcodeId, localDatabaseTimesheetId);
                checkCustomFieldItemsAreSame(customFieldsString, localDatabaseTimesheetId);
                checkTimestampsAreSame(start, end, localDatabaseTimesheetId);
            } else{
                // A clock in has no end yet, so its duration cannot meet a minimum break length;
                // the break-length check waits for later saves such as the clock out.
                if (!(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN)) {
                    checkForMinimumRequiredLengthBreak(localJobcodeId, duration);
                }
                // May move the start seconds in this.timesheet so that the timesheet abuts a
                // neighbouring one, while the local start keeps the value the caller passed.
                // analytic is always true on this path.
                checkOverlappingTimesheets(localDatabaseTimesheetId, userId, start, end, crewValidationMode, true);
                // The two starts differ only when the overlap check snapped the start. A required
                // break may then be a few seconds short, so its length is rechecked with the
                // adjusted start. Clock-in actions, including switch clock in, are excluded
                // because they have no end yet.
                if(!start.equals(this.timesheet.getString("start")) && !(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN)) {
                    checkForMinimumRequiredLengthBreakAfterStartTimeAdjustment(localJobcodeId, this.timesheet.getString("start"), end);
                    // The end time may have been adjusted by checkForMinimumRequiredLengthBreakAfterStartTimeAdjustment().
                    end = this.timesheet.getString("end");
                }
                // From here on, the corrected start is used for the ordering and future-time
                // checks.
                String adjustedStart = this.timesheet.getString("start");
                checkIfEndBeforeStart(adjustedStart, end, crewValidationMode);
                // saveTimesheetAction decides whether schedule or rounding settings relax the
                // future-time rule.
                checkIfFutureTime(adjustedStart, end, saveTimesheetAction);
                checkIfDateMoreThan1YearAgo(date);
                // When the caller asked for it, a missing-jobcode failure is rewrapped as a
                // required-field exception, with the label fetched with true. Otherwise the
                // original exception propagates unchanged.
                try {
                    checkIfHasJobcodesAssigned(localJobcodeId);
                }catch (TimesheetInvalidException e){
                    if(useJobcodeRequireException) {
                        String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_you_have_to_select_jobcode);
                        throw new RequiredFieldTimesheetInvalidException(String.format(message, JobcodeService.INSTANCE.getJobcodeLabel( true)), TimesheetInvalidReason.MISSING_JOBCODE);
                    } else
                        throw e;
                }
                // checkTimesheetEditPermissions compares the new active state with the stored one,
                // and checkIsJobcodeAssigned lets a timesheet stored as active keep its jobcode.
                // Crew mode skips both.
                if(!crewValidationMode) {
                    checkTimesheetEditPermissions(state, localDatabaseTimesheetId);
                    checkIsJobcodeAssigned(localJobcodeId, localDatabaseTimesheetId);
                }
                // The requirement and item-limit checks read the raw customfields string. Only the
                // active-item check afterwards rewrites customfields in this.timesheet, and its
                // return value is not needed because it writes there itself.
                checkCustomFieldRequirements(localJobcodeId, customFieldsString, state, crewValidationMode);
                checkCustomFieldItemLimitations(customFieldsString);
                checkCustomFieldItemsActive(customFieldsString, saveTimesheetAction, false);
            }
            // These run for notes-only edits as well. Notes are required only when the timesheet
            // is not active, and the lock, approval, submission and book-close rules always apply.
            checkNotesFieldRequired(notesString, localJobcodeId, (state == 1));
            checkIfLocked(localDatabaseTimesheetId);
            checkIfApproved(date, userId, crewValidationMode);
            checkIfSubmitted(date, userId, crewValidationMode);
            checkIfTimesheetPastQBBookCloseDate(date);
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - validateRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return timesheet;
    }

    /**
     * Checks a manual timesheet, which has a date and a duration in seconds instead of start and
     * end. The overlap, ordering and future-time checks are therefore replaced by a 24-hour limit
     * per day and per entry. Unlike the regular path, the lock, approval, submission and
     * book-close checks run here only when the save is not a notes-only edit. Nothing is returned,
     * because no check on this path corrects the timesheet.
     */
    public void validateManualTimesheet(String manualTimesheetJSONString,
                                        int localDatabaseTimesheetId,
                                        int localJobcodeId,
                                        int saveTimesheetAction,
                                        boolean crewValidationMode) throws TimesheetInvalidException {
        try {
            timesheet = new JSONObject(manualTimesheetJSONString);
            final Integer duration = timesheet.getInt("duration");
            Integer userId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timesheet.getInt("user_id"));
            // on_the_clock is read here as a string and compared with "true", unlike the boolean
            // read on the regular path. A missing key throws JSONException and ends validation.
            final int state = (timesheet.has("active")) ? timesheet.getInt("active") : timesheet.getString("on_the_clock").equals("true") ? 1 : 0;
            final String date = timesheet.getString("date");
            final String customFieldsString = timesheet.getString("customfields");
            final String notesString = timesheet.getString("notes");


            checkMobilePermission();
            checkIfDCAAComplianceInstalled();

            // A null local id (an API user with no local record) and 0 are both rejected.
            if(userId == null || userId < 1) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_select_employee);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.MISSING_WORKER, message);
            }

            // On a notes-only edit, date and duration are compared in place of the start and end
            // timestamps.
            if(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED) {
                checkUsersAreSame(userId, localDatabaseTimesheetId);
                checkJobcodesAreSame(localJobcodeId, localDatabaseTimesheetId);
                checkCustomFieldItemsAreSame(customFieldsString, localDatabaseTimesheetId);
                checkDatesAreSame(date, localDatabaseTimesheetId);
                checkDurationsAreSame(duration, localDatabaseTimesheetId);
            } else {
                if(!(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN)) {
                    checkForMinimumRequiredLengthBreak(localJobcodeId, duration);
                }
                // The order decides which message the user sees first. The per-day total is tested
                // before the per-entry cap, so a 25 hour entry on an otherwise empty day reports
                // the daily limit.
                checkIfMoreThan24HoursInDay(localDatabaseTimesheetId, userId, date, duration);
                checkIfLongerThan24Hours(duration);
                checkIfDateMoreThan1YearAgo(date);
                // Tested after the 24-hour limits, so a zero-second entry is rejected only once
                // the totals are acceptable.
                checkIfEqualToZero(duration);
                checkIfLocked(localDatabaseTimesheetId);
                checkIfApproved(date, userId, crewValidationMode);
                checkIfSubmitted(date, userId, crewValidationMode);
                checkIfTimesheetPastQBBookCloseDate(date);
                checkIfHasJobcodesAssigned(localJobcodeId);
                // As on the regular path, crew mode skips the edit-permission and
                // jobcode-assignment checks.
                if(!crewValidationMode) {
                    checkTimesheetEditPermissions(state, localDatabaseTimesheetId);
                    checkIsJobcodeAssigned(localJobcodeId, localDatabaseTimesheetId);
                }
                // Unlike the regular path, inactive managed-list items are not cleared here.
                checkCustomFieldRequirements(localJobcodeId, customFieldsString, state, crewValidationMode);
                checkCustomFieldItemLimitations(customFieldsString);
            }
            checkNotesFieldRequired(notesString, localJobcodeId, (state == 1));
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - validateManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Checks a PTO entry. It is duration based like a manual timesheet, but gets no worker, notes
     * or custom field checks and has no notes-only path, so the date, duration, lock, approval and
     * submission rules always run.
     */
    public void validatePTOTimesheet(String manualTimesheet, int localDatabaseTimesheetId, int localJobcodeId, boolean crewValidationMode) throws TimesheetInvalidException {
        try {
            timesheet = new JSONObject(manualTimesheet);
            final Integer duration = timesheet.getInt("duration");
            Integer userId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timesheet.getInt("user_id"));
            final String date = timesheet.getString("date");
            checkMobilePermission();
            checkIfDCAAComplianceInstalled();
            // The local user id is used directly; this path does not test it against 1 as the
            // other entry points do.
            checkIfMoreThan24HoursInDay(localDatabaseTimesheetId, userId, date, duration);
            checkIfLongerThan24Hours(duration);
            checkIfDateMoreThan1YearAgo(date);
            checkIfEqualToZero(duration);
            checkIfLocked(localDatabaseTimesheetId);
            checkIfApproved(date, userId, crewValidationMode);
            checkIfSubmitted(date, userId, crewValidationMode);
            checkIfTimesheetPastQBBookCloseDate(date);
            checkIfHasJobcodesAssigned(localJobcodeId);
            // Only the assignment check depends on crew mode; whether the logged-in user has
            // jobcodes assigned at all is always checked.
            if(!crewValidationMode) checkIsJobcodeAssigned(localJobcodeId, localDatabaseTimesheetId);
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - validateManualTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Checks a crew timesheet without a particular worker. It runs no worker, overlap, lock,
     * approval or submission checks; it covers permissions, break length, time, age, jobcode,
     * custom field and notes rules.
     */
    public void validateInitialCrewInformation(String crewTimesheetJSONString,
                                 int localDatabaseTimesheetId,
                                 int localJobcodeId,
                                 int saveTimesheetAction) throws TimesheetInvalidException {
        try {
            timesheet = new JSONObject(crewTimesheetJSONString);
            final int state = (timesheet.has("active")) ? timesheet.getInt("active") : timesheet.getString("on_the_clock").equals("true") ? 1 : 0;
            final String date = timesheet.getString("date");
            final String startDateTime = timesheet.getString("start");
            final String endDateTime = timesheet.getString("end");
            final String customFieldsString = timesheet.getString("customfields");
            final String notesString = timesheet.getString("notes");
            // type selects the time rule below: "regular" gets the future-time check and "manual"
            // gets the 24-hour cap, while any other type gets neither.
            final String type = timesheet.getString("type");

            final Integer duration = timesheet.getInt("duration");

            checkMobilePermission();
            checkIfDCAAComplianceInstalled();

            // A crew clock in, like a single clock in, skips the break-length check because no end
            // exists yet.
            if(!(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN)) {
                checkForMinimumRequiredLengthBreak(localJobcodeId, duration);
            }
            if(type.equals("regular")) {
                checkIfFutureTime(startDateTime, endDateTime, saveTimesheetAction);
            } else if(type.equals("manual")) {
                checkIfLongerThan24Hours(duration);
            }

            checkIfDateMoreThan1YearAgo(date);
            checkIfHasJobcodesAssigned(localJobcodeId);
            // Jobcode assignment is checked here whatever the mode, and custom field requirements
            // use the individual wording because false is passed.
            checkIsJobcodeAssigned(localJobcodeId, localDatabaseTimesheetId);
            checkCustomFieldRequirements(localJobcodeId, customFieldsString, state, false);
            checkNotesFieldRequired(notesString, localJobcodeId, (state == 1));
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - validateRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Rejects a timesheet for userId that collides with another non-manual timesheet of that user
     * in the local timesheets table, leaving out the record being edited when
     * localDatabaseTimesheetId is not 0. A completed timesheet (non-empty end) runs four interval
     * queries. An open one (empty end) runs check 99 plus a test for a second active timesheet.
     * Edges that touch within the same minute are tolerated by snapping the start seconds in
     * this.timesheet to the neighbour's end. analytic is passed through to every exception.
     */
    private void checkOverlappingTimesheets(Integer localDatabaseTimesheetId, Integer userId, String start, String end, boolean crewValidationMode, boolean analytic) throws TimesheetInvalidException {
        // The time format only shapes the conflict message and follows the 12 or 24 hour setting.
        String timeFormat = (SettingService.INSTANCE.getTimeFormat() == 12) ? "MMM d, h:mm a" : "MMM d, HH:mm";
        String remote_start = start;
        String remote_end = end;
        Date newStartDate = dateTimeHelper.dateObjectFromISO8601(remote_start);
        Date newEndDate = dateTimeHelper.dateObjectFromISO8601(remote_end);
        Cursor conflictingValuesCursor = null;
        try {
            // An empty end marks an open (clocked-in) timesheet, which is handled by check 99 in
            // the else branch.
            if(!remote_end.equals("")) {
                //1: new timesheet end falls within an existing completed timesheet
                String[] selectionArgs1 = new String[]{String.valueOf(userId), remote_end, remote_end};
                // Check 1 compares the existing start strictly and the existing end inclusively. A
                // new end exactly at an existing start passes, while a new end equal to an
                // existing end conflicts.
                String selection1 = "user_id = ? AND active = 0 AND type != 'manual' AND datetime(start) < datetime(?) AND datetime(end) >= datetime(?)";
                // The edited record's own id is appended as an integer literal so it never
                // conflicts with itself; the selection arguments carry the user id and the times.
                if(localDatabaseTimesheetId != 0) {
                    selection1 += " AND _id != " + localDatabaseTimesheetId;
                }
                conflictingValuesCursor = db.query("timesheets", null, selection1, selectionArgs1, null);
                if (conflictingValuesCursor.getCount() > 0) {
                    while (conflictingValuesCursor.moveToNext()) {
                        String existingRemoteEndDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end"));
                        Date existingEndDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteEndDate);
                        // Exception for zero-second timesheets: a new entry whose start equals its
                        // end and sits exactly on the existing end is allowed. For example, a new
                        // 10:00:00–10:00:00 entry against an existing 09:00–10:00:00 is skipped,
                        // but a new 09:30–10:00 entry is rejected.
                        if(!(newStartDate.equals(newEndDate) && newStartDate.equals(existingEndDate))) {
                            String logMessage = "Timesheet overlap found. Check #1. Offending timesheet: " + conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("json_object"));
                            WLog.INSTANCE.debug(logMessage);
                            String message = UIHelper.getStandardConflictErrorMessage("timesheet", conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start")), conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end")), timeFormat);
                            String title = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_conflict_found);
                            // The first conflicting row ends the check; the message shows that
                            // row's start and end in the chosen time format.
                            throw new TimesheetInvalidException(message, "", title, TimesheetInvalidReason.TIMESHEET_OVERLAP, logMessage, analytic);
                        } else {
                            WLog.INSTANCE.debug("Timesheet conflict #1 skipped. This is a zero second timesheet and that's alright! :D");
                        }
                    }
                }
                // Each cursor is closed before the variable is reused for the next query; the
                // finally block only closes the last one.
                if(!conflictingValuesCursor.isClosed()) {
                    conflictingValuesCursor.close();
                }

                //2: new timesheet start falls within an existing completed timesheet
                String selection2 = "user_id = ? AND active = 0 AND type != 'manual' AND datetime(start) <= datetime(?) AND datetime(end) > datetime(?)";
                // Check 2: the new start falls in [existing start, existing end). Starting exactly
                // when another timesheet ends passes, and starting exactly when another one starts
                // conflicts.
                String[] selectionArgs2 = new String[]{String.valueOf(userId), remote_start, remote_start};
                if (localDatabaseTimesheetId != 0) {
                    selection2 += " AND _id != " + localDatabaseTimesheetId;
                }
                conflictingValuesCursor = db.query("timesheets", null, selection2, selectionArgs2, null);
                int conflictingValuesCount = conflictingValuesCursor.getCount();
                if(conflictingValuesCount > 0) {
                    while(conflictingValuesCursor.moveToNext()) {

                        String existingRemoteStartDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start"));
                        Date existingStartDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteStartDate);

                        // Same zero-second exception as check 1, but matched against the existing
                        // start.
                        if(!(newStartDate.equals(newEndDate) && newStartDate.equals(existingStartDate))) {
                            Calendar newStartTimestamp = Calendar.getInstance();
                            Calendar oldEndTimestamp = Calendar.getInstance();
                            String existingRemoteEndDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end"));
                            Date existingEndDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteEndDate);
                            newStartTimestamp.setTime(newStartDate);
                            oldEndTimestamp.setTime(existingEndDate);
                            // Same-minute tolerance: if the new start is under 60 s from the
                            // existing end and in the same clock minute, its seconds are replaced
                            // with the end's seconds instead of rejecting it. For example, an
                            // existing end of 09:00:40 and a new start of 09:00:10 are 30 s apart
                            // in minute 00, so the start becomes 09:00:40. An existing end of
                            // 09:01:05 and a new start of 09:00:58 are only 7 s apart, but the
                            // minutes differ, so the conflict stands.
                            if (Math.abs(newStartTimestamp.getTimeInMillis() - oldEndTimestamp.getTimeInMillis()) < 60*1000 && newStartTimestamp.get(Calendar.MINUTE) == oldEndTimestamp.get(Calendar.MINUTE)) {
                                newStartTimestamp.set(Calendar.SECOND, oldEndTimestamp.get(Calendar.SECOND));
                                String startDateISO = dateTimeHelper.dateToISO8601String(newStartTimestamp.getTime());
                                WLog.INSTANCE.debug("Timesheet conflict #2 skipped. We adjusted the timesheets seconds to bump-up against previous timesheet with new start time of: " + startDateISO);
                                try {
                                    // Only this.timesheet changes. remote_start keeps the caller's
                                    // value, so checks 3 and 4 still use the unsnapped start, and
                                    // validateRegularTimesheetWithJobcodeCheck reads the new value
                                    // back from this.timesheet.
                                    this.timesheet.put("start", startDateISO);
                                } catch (JSONException e) {
                                    WLog.INSTANCE.error("TimesheetValidator - checkOverlappingTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                                }
                            } else {
                                String logMessage = "Timesheet overlap found. Check #2. Offending timesheet: " + conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("json_object"));
                                WLog.INSTANCE.debug(logMessage);
                                String message = UIHelper.getStandardConflictErrorMessage("timesheet", conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start")), conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end")), timeFormat);
                                String title = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_conflict_found);
                                // A start inside another timesheet is reported as
                                // START_TIME_INVALID rather than as a general overlap.
                                throw new TimesheetInvalidException(message, "", title, TimesheetInvalidReason.START_TIME_INVALID, logMessage, analytic);
                            }
                        } else {
                            WLog.INSTANCE.debug("Timesheet conflict #2 skipped. This is a zero second timesheet and that's alright! :D");
                        }
                    }
                }

                if(!conflictingValuesCursor.isClosed()) {
                    conflictingValuesCursor.close();
                }

                //3: an active timesheet started before the new timesheet ends
                String selection3 = "user_id = ? AND active = 1 AND type != 'manual' AND datetime(start) < datetime(?)";
                // Check 3: any active timesheet of this user that started before the new end
                // conflicts, whatever the new start is. There is no zero-second or same-minute
                // exception here.
                String[] selectionArgs3 = new String[]{String.valueOf(userId), remote_end};
                if (localDatabaseTimesheetId != 0) {
                    selection3 += " AND _id != " + localDatabaseTimesheetId;
                }
                conflictingValuesCursor = db.query("timesheets", null, selection3, selectionArgs3, null);
                if(conflictingValuesCursor.getCount() > 0) {
                    while (conflictingValuesCursor.moveToNext()) {
                        String logMessage = "Timesheet overlap found. Check #3. Offending timesheet: " + conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("json_object"));
                        WLog.INSTANCE.debug(logMessage);
                        String message = UIHelper.getStandardConflictErrorMessage("timesheet", conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start")), conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end")), timeFormat);
                        String title = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_conflict_found);
                        // Reported as END_TIME_INVALID, since the new end lies after the start of
                        // a timesheet that is still running.
                        throw new TimesheetInvalidException(message, "", title, TimesheetInvalidReason.END_TIME_INVALID, logMessage, analytic);
                    }
                }
                if(!conflictingValuesCursor.isClosed()) {
                    conflictingValuesCursor.close();
                }

                //4: new timesheets start and end times surround an existing timesheet
                String selection4 = "user_id = ? AND active = 0 AND type != 'manual' AND datetime(start) >= datetime(?) AND datetime(end) <= datetime(?)";
                // Check 4: an existing completed timesheet lying entirely inside [new start, new
                // end], boundaries included, conflicts.
                String[] selectionArgs4 = new String[]{String.valueOf(userId), remote_start, remote_end};
                if (localDatabaseTimesheetId != 0) {
                    selection4 += " AND _id != " + localDatabaseTimesheetId;
                }
                conflictingValuesCursor = db.query("timesheets", null, selection4, selectionArgs4, null);
                if(conflictingValuesCursor.getCount() > 0) {
                    while (conflictingValuesCursor.moveToNext()) {
                        String existingRemoteStartDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start"));
                        String existingRemoteEndDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end"));
                        Date existingStartDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteStartDate);
                        Date existingEndDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteEndDate);
                        // Skipped only when at least one side is zero length and the two share a
                        // start or an end. For example, a new 09:00–10:00 entry against an
                        // existing 10:00:00–10:00:00 shares the end and passes, while an existing
                        // 09:15–09:45 conflicts.
                        if((!newStartDate.equals(newEndDate) && !existingStartDate.equals(existingEndDate)) || (!newStartDate.equals(existingStartDate) && !newEndDate.equals(existingEndDate))) {
                            String logMessage = "Timesheet overlap found. Check #4. Offending timesheet: " + conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("json_object"));
                            WLog.INSTANCE.debug(logMessage);
                            String message = UIHelper.getStandardConflictErrorMessage("timesheet", conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start")), conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end")), timeFormat);
                            String title = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_conflict_found);
                            throw new TimesheetInvalidException(message, "", title, TimesheetInvalidReason.TIMESHEET_OVERLAP, logMessage, analytic);
                        } else {
                            WLog.INSTANCE.debug("Timesheet conflict #4 skipped. This is a zero second timesheet and that's alright! :D");
                        }
                    }
                }
            } else {
                //99: existing timesheet ends after the start time of the new timesheet
                String existingTimesheetsQuery = "user_id = ? AND type != 'manual' AND datetime(end) > datetime(?)";
                // Check 99, for an open timesheet: any non-manual timesheet, active or not, whose
                // end is after the new start conflicts unless the same-minute tolerance applies.
                if(localDatabaseTimesheetId != 0){
                    existingTimesheetsQuery += " AND _id != " + localDatabaseTimesheetId;
                }
                String[] timesheetSelectionArgs = new String[]{String.valueOf(userId), remote_start};
                conflictingValuesCursor = db.query("timesheets", null, existingTimesheetsQuery, timesheetSelectionArgs, null);
                if (conflictingValuesCursor.getCount() > 0) {
                    while (conflictingValuesCursor.moveToNext()) {
                        Calendar newStartTimestamp = Calendar.getInstance();
                        Calendar oldEndTimestamp = Calendar.getInstance();
                        String existingRemoteEndDate = conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end"));
                        Date existingEndDate = dateTimeHelper.dateObjectFromISO8601(existingRemoteEndDate);
                        newStartTimestamp.setTime(newStartDate);
                        oldEndTimestamp.setTime(existingEndDate);
                        // Logs the signed gap in milliseconds; a negative value means the new
                        // start is before the existing end.
                        WLog.INSTANCE.debug("time difference: " + (newStartTimestamp.getTimeInMillis() - oldEndTimestamp.getTimeInMillis()));
                        // Same tolerance and start snapping as in check 2, using the unsnapped
                        // start for every row.
                        if (Math.abs(newStartTimestamp.getTimeInMillis() - oldEndTimestamp.getTimeInMillis()) < 60*1000 && newStartTimestamp.get(Calendar.MINUTE) == oldEndTimestamp.get(Calendar.MINUTE)) {
                            newStartTimestamp.set(Calendar.SECOND, oldEndTimestamp.get(Calendar.SECOND));
                            String startDateISO = dateTimeHelper.dateToISO8601String(newStartTimestamp.getTime());
                            WLog.INSTANCE.debug("Timesheet conflict #99 skipped. We adjusted the timesheets seconds to bump-up against previous timesheet with new start time of: " + startDateISO);
                            try {
                                this.timesheet.put("start", startDateISO);
                            } catch (JSONException e) {
                                WLog.INSTANCE.error("TimesheetValidator - checkOverlappingTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                            }
                        } else {
                            String logMessage = "Timesheet overlap found. Check #99. Offending timesheet: " + conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("json_object"));
                            WLog.INSTANCE.debug(logMessage);
                            String message = UIHelper.getStandardConflictErrorMessage("timesheet", conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("start")), conflictingValuesCursor.getString(conflictingValuesCursor.getColumnIndex("end")), timeFormat);
                            String title = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_conflict_found);
                            throw new TimesheetInvalidException(message, "", title, TimesheetInvalidReason.TIMESHEET_OVERLAP, logMessage, analytic);
                        }
                    }
                }
                if(!conflictingValuesCursor.isClosed()) {
                    conflictingValuesCursor.close();
                }

                //also check if they're trying to add multiple active timesheets
                Map other = TimesheetService.getActiveLocalIdsExcludingLocalId(userId, localDatabaseTimesheetId);
                // An open timesheet may not coexist with any other active timesheet of the user.
                // getActiveLocalIdsExcludingLocalId leaves out the record being edited, and its
                // map is included in the log message.
                if(other.size() > 0) {
                    WLog.INSTANCE.error("Timesheet conflict found. Trying to create multiple active timesheets. Current count of active timesheets is: " + other.size());
                    String message = crewValidationMode ?
                            BrivaDorMobile.getContext().getString(R.string.timesheet_validation_crew_already_on_clock) :
                            BrivaDorMobile.getContext().getString(R.string.timesheet_validation_youre_already_on_clock);
                    String logMessage = "Other active localId to apiId: " + other;
                    // Thrown as MultipleActiveTimesheetException, a type distinct from the overlap
                    // failures above, with crew or individual wording.
                    throw new MultipleActiveTimesheetException(message, logMessage, "Too Many Active Timesheets", analytic);
                }
            }

        } catch (TimesheetInvalidException tie) {
            throw tie;
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("TimesheetValidator - checkOverlappingTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(conflictingValuesCursor != null && !conflictingValuesCursor.isClosed()) {
                conflictingValuesCursor.close();
            }
        }
    }

    /**
     * Boolean form of checkOverlappingTimesheets: true when any overlap rule or the
     * multiple-active rule throws. It can still snap the start seconds in this.timesheet as a side
     * effect.
     */
    public boolean areTimesheetsOverlapping(Integer localDatabaseTimesheetId, Integer userId, String start, String end, boolean crewValidationMode, boolean analytic) {
        try {
            checkOverlappingTimesheets(localDatabaseTimesheetId, userId, start, end, crewValidationMode, analytic);
        } catch (TimesheetInvalidException e) {
            return true;
        }
        return false;
    }

    /**
     * Boolean form of checkIfEndBeforeStart; an empty end gives false.
     */
    public boolean isEndBeforeStart(String start, String end, boolean crewValidationMode) {
        try {
            checkIfEndBeforeStart(start, end, crewValidationMode);
        } catch (TimesheetInvalidException ex) {
            return true;
        }
        return false;
    }

    /**
     * Open timesheets (empty end) pass. Equal start and end also pass, since only a strictly
     * earlier end is rejected.
     */
    public void checkIfEndBeforeStart(String start, String end, boolean crewValidationMode) throws TimesheetInvalidException {
        if(end.equals("")) return;
        Date startDate = dateTimeHelper.dateObjectFromISO8601(start);
        Date endDate = dateTimeHelper.dateObjectFromISO8601(end);
        if(endDate.before(startDate)) {
            String message = crewValidationMode ?
                    BrivaDorMobile.getContext().getString(R.string.timesheet_validation_the_start_time_is_after_end_time) :
                    BrivaDorMobile.getContext().getString(R.string.timesheet_validation_your_start_time_is_after_end_time);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.START_TIME_INVALID, message);
        }
    }

    /**
     * Returns true if the given date is no more than 35 minutes after now,
     * the furthest a rounded clock in/out time may lie in the future.
     *
     * @param date The date to check against.
     * @return True if the given date is within that threshold, false otherwise.
     */
    public static boolean timeIsPossibleGivenRounding(Date date) {
        Date now = new Date();
        // The bound is inclusive: with now at 10:00:00, a time of 10:35:00 is allowed and 10:35:01
        // is not.
        Date latestAllowed = DateExtenstionsKt.addMinutes(now, 35);

        boolean allowed = date.getTime() <= latestAllowed.getTime();
        WLog.INSTANCE.debug("Found proposed clock in/out time to be within the threshold? " + allowed);
        return allowed;
    }

    /**
     * Rejects start or end times later than now, to the second, unless a schedule or rounding
     * setting relaxes the rule. An empty end stands for now, so an open timesheet is judged by its
     * start alone. With rounding on, a clock in or out may lie up to 35 minutes ahead, and the
     * exact comparison with now is kept only for the time-edit, switch time-edit and create
     * actions.
     */
    public void checkIfFutureTime(String startDateTime, String endDateTime, int saveTimesheetAction) throws TimesheetInvalidException {
        Date startDate = dateTimeHelper.dateObjectFromISO8601(startDateTime);
        Date endDate;
        if(!endDateTime.isEmpty()){
            endDate = dateTimeHelper.dateObjectFromISO8601(endDateTime);
        } else {
            endDate = new Date();
            // Milliseconds are dropped on both sides, so a time within the current second is not
            // counted as future.
            endDate = DateExtenstionsKt.removeMilliseconds(endDate);
        }
        Date now = new Date();
        now = DateExtenstionsKt.removeMilliseconds(now);

        // If early clock-ins are adjusted to the schedule, skip the future time check
        // unless the action is one of the listed ones.
        if(ScheduleService.INSTANCE.isScheduleEnabled())
        {
            // Reads policy_ci_early from the schedule settings. The skip applies to every action
            // except clock out, time edit and create, which keep the future-time check.
            String policy = SettingService.INSTANCE.get("schedule", "policy_ci_early", "");
            if (policy.equals("adjust to schedule") && !(new HashSet<>(Arrays.asList(Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE))).contains(saveTimesheetAction))
            {
                return;
            }
        }

        // Rounding can move a clock time forward, so this block applies the 35 minute bound for
        // round in and for round out, each only when enabled.
        if (RoundingService.INSTANCE.isRoundingTimesheets())
        {

            // If we're allowed to round in, make sure this date is at least within reason.
            if (RoundingService.getShouldRoundIn(false))
            {
                RoundingDirection roundInDirection = RoundingService.getRoundInDirection();
                Double roundInDuration = RoundingService.getRoundInDuration();

                // Direction and duration are only checked for presence; their values do not enter
                // the bound, which comes from timeIsPossibleGivenRounding.
                if (roundInDirection == null)
                {
                    throw new TimesheetInvalidException("Asked to round in with no direction set.");
                }
                if (roundInDuration == null)
                {
                    throw new TimesheetInvalidException("Asked to round in with no duration set.");
                }

                // Is this proposed clock in time possible, given the rules of rounding in?
                if (!timeIsPossibleGivenRounding(startDate))
                {
                    String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_timesheet_in_future);
                    throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.FUTURE_TIME_NOT_ALLOWED, message);
                }
            }

            // If we're allowed to round out, make sure this date is at least within reason.
            if (RoundingService.getShouldRoundOut(false))
            {
                RoundingDirection roundOutDirection = RoundingService.getRoundOutDirection();
                Double roundOutDuration = RoundingService.getRoundOutDuration();

                if (roundOutDirection == null)
                {
                    throw new TimesheetInvalidException("Asked to round out with no direction set.");
                }
                if (roundOutDuration == null)
                {
                    throw new TimesheetInvalidException("Asked to round out with no duration set.");
                }

                // Is this proposed clock out time possible, given the rules of rounding out?
                if (!timeIsPossibleGivenRounding(endDate))
                {
                    String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_timesheet_in_future);
                    throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.FUTURE_TIME_NOT_ALLOWED, message);
                }
            }

            // For every other action the rounding bounds are the whole check. With rounding on, a
            // clock in five minutes ahead passes, while a time edit with the same time still
            // reaches the exact comparison below.
            if (!(new HashSet<>(Arrays.asList(Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED, Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE))).contains(saveTimesheetAction))
            {
                return;
            }
        }

        // Both times are compared with the truncated now; with an empty end, endDate equals now
        // and never triggers.
        if(now.before(startDate) || now.before(endDate)) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_timesheet_in_future);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.FUTURE_TIME_NOT_ALLOWED, message);
        }
    }

    /**
     * Adds this entry's duration to the manual time already recorded for the user on that date,
     * leaving out the record being edited when it has an id, and rejects totals over 86400
     * seconds. For example, a 30000 s entry on a day already holding 60000 s totals 90000 s, which
     * is reported as 25.0 hours.
     */
    private void checkIfMoreThan24HoursInDay(Integer localDatabaseTimesheetId, Integer userId, String date, Integer duration) throws TimesheetInvalidException {
        ArrayList<Integer> excludingArray = new ArrayList<>();
        if(localDatabaseTimesheetId != 0) {
            excludingArray.add(localDatabaseTimesheetId);
        }
        Integer manualTimeSeconds = BrivaDorTimesheet.calculateManualTimeForPeriod(String.valueOf(userId), date, date, excludingArray, true);
        Integer totalDuration = duration + manualTimeSeconds;
        if(totalDuration > 86400) {
            double totalHours = totalDuration/3600.0;
            // Rounds hours to at most two decimals; Locale.ROOT keeps the decimal separator a '.',
            // which Double.valueOf needs. For example, 90061 s is 25.0169 h and is shown as 25.02.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            double hours = Double.valueOf(df.format(totalHours));
            // The date is reformatted only for the message.
            date = dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd", "MMM d, yyyy");
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_save_more_than_24hours_per_day);
            message = String.format(message, hours, date);
            TimesheetInvalidReason reason = TimesheetInvalidReason.MORE_THAN_24_HOURS_WORKED;
            throw new TimesheetInvalidException(message, null, null, reason);
        }
    }

    /**
     * Exactly 86400 seconds (24 h) is allowed; one second more is rejected.
     */
    public void checkIfLongerThan24Hours(Integer duration) throws TimesheetInvalidException {
        if(duration > 86400) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_save_timesheet_longer_than_24hours);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.TIMESHEET_GREATER_THAN_24_HOURS, message);
        }
    }

    /**
     * Only a duration of exactly zero is rejected here.
     */
    public void checkIfEqualToZero(Integer duration) throws TimesheetInvalidException {
        if(duration == 0) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_create_timesheet_no_duration);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.TIMESHEET_NO_DURATION, message);
        }
    }

    /**
     * The cut-off is the current moment minus one calendar year, time of day included, and only
     * dates strictly before it are rejected.
     */
    public void checkIfDateMoreThan1YearAgo(String date) throws TimesheetInvalidException {
        Date dateObject = dateTimeHelper.dateFromString(date, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        if(dateObject.before(calendar.getTime())) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_create_timesheet_more_than_1year_ago);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.TIMESHEET_OLDER_THAN_ONE_YEAR, message);
        }
    }

    /**
     * A new timesheet (id 0), or one with no stored record, is never locked. A stored record
     * without an int locked value is logged and passes.
     */
    private void checkIfLocked(Integer localTimesheetId) throws TimesheetInvalidException {
        if(localTimesheetId != 0) {
            JSONObject recordJSONObject = db.getRecordJSONObjectByLocalId("timesheets", localTimesheetId);
            if(recordJSONObject != null) {
                try {
                    if (recordJSONObject.getInt("locked") == 1) {
                        String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_timesheet_locked);
                        throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.TIMESHEET_LOCKED, message);
                    }
                } catch (JSONException e) {
                    WLog.INSTANCE.error("TimesheetValidator - checkIfLocked - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Rejects dates strictly before the user's approved-to date: with approval up to day 10, a day
     * 9 timesheet fails and a day 10 one passes. A missing user or an unset approved-to date skips
     * the check, and crew mode only changes the wording.
     */
    private void checkIfApproved(String date, Integer userId, boolean crewValidationMode) throws TimesheetInvalidException {
        DbUser user = TimeDatabase.Companion.getUserDao().findById(userId);
        if(user == null || user.getApprovedTo() == null) return;
        Date dateObject = dateTimeHelper.dateFromString(date, "yyyy-MM-dd");
        Date approvedDateObject = DateExtenstionsKt.toLegacyDate(user.getApprovedTo());
        if(approvedDateObject != null && approvedDateObject.after(dateObject)) {
            String approvedDate = dateTimeHelper.stringFromDate(approvedDateObject, "MMM d, yyyy");
            String message;
            if(crewValidationMode){
                message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_users_timesheets_approved_up_to_date);
                message = String.format(message, approvedDate);
            } else {
                message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_your_timesheets_approved_up_to_date);
                message = String.format(message, approvedDate);
            }

            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.APPROVE_TIME_CONFLICT, message);
        }
    }

    /**
     * Applies the same comparison to the submitted-to date. In crew mode it runs only when the
     * approvals setting employee_approval_required is on; for the user's own timesheets it always
     * runs.
     */
    private void checkIfSubmitted(String date, Integer userId, boolean crewValidationMode) throws TimesheetInvalidException {
        if(crewValidationMode && !SettingService.INSTANCE.getBoolean("approvals", "employee_approval_required", false)) return;
        DbUser user = TimeDatabase.Companion.getUserDao().findById(userId);
        if(user == null || user.getSubmittedTo() == null) {
            return;
        }
        Date dateObject = dateTimeHelper.dateFromString(date, "yyyy-MM-dd");
        Date submittedDateObject = DateExtenstionsKt.toLegacyDate(user.getSubmittedTo());
        if(submittedDateObject != null && submittedDateObject.after(dateObject)) {
            String submittedDate = dateTimeHelper.stringFromDate(submittedDateObject, "MMM d, yyyy");
            String message;
            if(crewValidationMode){
                message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_users_timesheets_submitted_up_to_date);
                message = String.format(message, submittedDate);
            } else {
                message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_your_timesheets_submitted_up_to_date);
                message = String.format(message, submittedDate);
            }

            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.SUBMIT_TIME_CONFLICT, message);
        }
    }

    /**
     * Static and independent of instance state. An empty book close date disables the check; dates
     * strictly before it are rejected, and the close date itself is allowed.
     */
    public static void checkIfTimesheetPastQBBookCloseDate(String startDate) throws TimesheetInvalidException {
        String qboDate = PayrollService.INSTANCE.getQBBookCloseDate();
        if(qboDate.equals("")) return;
        if(DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd").before(DateTimeHelper.getInstance().dateFromString(qboDate, "yyyy-MM-dd"))) {
            String message = BrivaDorMobile.getContext().getString(R.string.alert_qbo_closed_book_unable_to_save_timesheet);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.QBO_CLOSED_CONFLICT, message);
        }
    }

    /**
     * Allows the save when the user can edit timesheets, or when the change is a plain clock
     * action: staying clocked in, clocking out a stored active timesheet, or starting a new active
     * one. For example, a user without edit permission who changes a stored completed timesheet
     * (stored active 0) is rejected whatever the new state.
     */
    private void checkTimesheetEditPermissions(int active, int localDatabaseTimesheetId) throws TimesheetInvalidException {
        HashMap<String, String> originalTimesheetDetails = db.getRecordByLocalId("timesheets", localDatabaseTimesheetId);
        int originallyActive = 0;
        // The stored active column is a string. When the record lookup returns null,
        // originallyActive stays 0 and the timesheet counts as new.
        if(originalTimesheetDetails != null) originallyActive = Integer.valueOf(originalTimesheetDetails.get("active"));

        Boolean clockedInClockInUser = (active == 1 && originallyActive == 1);
        Boolean clockedOutClockOutUser = (active == 0 && originallyActive == 1);
        Boolean clockedOutNewTimesheet = (active == 1 && originalTimesheetDetails == null);

        if(!(dataHelper.canEditTimesheets() || clockedInClockInUser || clockedOutClockOutUser || clockedOutNewTimesheet)) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_dont_have_edit_timesheet_permission);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.INSUFFICIENT_USER_PERMISSION, message);
        }
    }

    /**
     * Rechecks the break length after the start seconds were snapped. If the break is now short,
     * the end seconds are set to the start's seconds and the length is checked again, and only
     * when that passes is the new end stored in this.timesheet. For example, a start snapped to
     * 12:00:40 with an end of 12:30:10 gives 1770 s against an 1800 s break; the end becomes
     * 12:30:40, giving 1800 s, which passes.
     */
    private void checkForMinimumRequiredLengthBreakAfterStartTimeAdjustment(int localJobcodeId, String start, String end) throws TimesheetInvalidException {
        Integer duration = BrivaDorTimesheet.getRegularTimesheetSeconds(start, end);
        try {
            checkForMinimumRequiredLengthBreak(localJobcodeId, duration);
        } catch (TimesheetInvalidException tie) {
            Calendar newStartTimestamp = Calendar.getInstance();
            Calendar oldEndTimestamp = Calendar.getInstance();
            Date startDate = dateTimeHelper.dateObjectFromISO8601(start);
            Date endDate = dateTimeHelper.dateObjectFromISO8601(end);
            newStartTimestamp.setTime(startDate);
            oldEndTimestamp.setTime(endDate);
            oldEndTimestamp.set(Calendar.SECOND, newStartTimestamp.get(Calendar.SECOND));
            String endDateISO = dateTimeHelper.dateToISO8601String(oldEndTimestamp.getTime());
            duration = BrivaDorTimesheet.getRegularTimesheetSeconds(start, endDateISO);
            // A second failure propagates to the caller and leaves this.timesheet unchanged.
            checkForMinimumRequiredLengthBreak(localJobcodeId, duration);
            try {
                this.timesheet.put("end", endDateISO);
            } catch (JSONException e) {
                WLog.INSTANCE.error("TimesheetValidator - checkForMinimumRequiredLengthBreakAfterStartTimeAdjustment - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Applies only to break jobcodes whose rule requires the full break; the duration in seconds
     * must reach the rule's length. If the jobcode cannot be loaded to build the message, the
     * failure is logged and the short break is accepted.
     */
    private void checkForMinimumRequiredLengthBreak(int localJobcodeId, int duration) throws TimesheetInvalidException {
        if (JobcodeService.INSTANCE.isBreakJobcode(localJobcodeId)) {
            if (BreakRuleService.isFullBreakRequired(localJobcodeId)) {
                if (duration < BreakRuleService.getBreakDurationTimeSeconds(localJobcodeId)) {
                    try {
                        String jcName = new BrivaDorJobcode(BrivaDorMobile.getContext(), localJobcodeId).getName();
                        String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_break_with_required_length);
                        message = String.format(message, jcName);
                        throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.REQUIRED_BREAK_LENGTH_NOT_MET, message);
                    } catch (BrivaDorJobcodeException e) {
                        WLog.INSTANCE.error("TimesheetValidator - checkForMinimumRequiredLengthBreak - JobcodeId: " + localJobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    /**
     * Rejects a missing jobcode (id 0) only when the logged-in user has jobcodes assigned; a user
     * with no assignments may save without one. The assignment lookup uses the logged-in user, not
     * the timesheet's worker.
     */
    private void checkIfHasJobcodesAssigned(int localDatabaseJobcodeId) throws TimesheetInvalidException {
        boolean assignedJobcodes = BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId());
        if (!(localDatabaseJobcodeId != 0 || !assignedJobcodes)) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_you_have_to_select_jobcode);
            message = String.format(message, JobcodeService.INSTANCE.getJobcodeLabel( false));
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.MISSING_JOBCODE, message);
        }
    }

    /**
     * Passes when no jobcode is chosen, when the jobcode is assigned, or when the stored record
     * was active. A timesheet stored as active therefore keeps passing even if its jobcode is not
     * assigned.
     */
    private void checkIsJobcodeAssigned(Integer localDatabaseJobcodeId, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        boolean isJobcodeAssigned = BrivaDorJobcodeAssignment.isJobcodeAssigned(localDatabaseJobcodeId);
        HashMap<String, String> originalTimesheetDetails = db.getRecordByLocalId("timesheets", localDatabaseTimesheetId);
        boolean originallyActive = (originalTimesheetDetails != null && Integer.valueOf(originalTimesheetDetails.get("active")) != 0);
        if(!(originallyActive || isJobcodeAssigned || localDatabaseJobcodeId == 0)) {
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_this_jobcode_isnt_assigned_to_you);
            message = String.format(message, JobcodeService.INSTANCE.getJobcodeLabel( true));
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.JOBCODE_NOT_ASSIGNED, message);
        }
    }

    /**
     * Builds a map from local custom field id to entered value, skipping empty values, and asks
     * dataHelper for the timecard fields of this jobcode given that map. Each returned custom
     * field is then checked against its required flag and its regex filter using the field's
     * previousValue. A field that fails to load is logged and skipped, and a JSON error stops the
     * check without rejecting.
     */
    private void checkCustomFieldRequirements(Integer localDatabaseJobcodeId, String inputtedCustomFieldsString, Integer active, boolean crewValidationMode) throws TimesheetInvalidException {
        try {
            HashMap<Integer, String> inputtedCustomFieldsArray = new HashMap<>();
            JSONObject customFieldsJSONObject = new JSONObject(inputtedCustomFieldsString);
            Iterator<String> customFieldIdKeys = customFieldsJSONObject.keys();
            while(customFieldIdKeys.hasNext()) {
                String customFieldLocalId = customFieldIdKeys.next();
                String customFieldValue = customFieldsJSONObject.getString(customFieldLocalId);
                if(!customFieldValue.isEmpty()) {
                    int localCFId = dataHelper.getLocalIdFromTsId("customfields", Integer.valueOf(customFieldLocalId));
                    try {
                        BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCFId);
                        // Managed-list values hold an item id from the JSON and are mapped to the
                        // local item id, just as the keys are mapped to local field ids.
                        if(customField.getType().equals("managed-list")){
                            customFieldValue = String.valueOf(dataHelper.getLocalIdFromTsId("customfielditems", Integer.valueOf(customFieldValue)));
                        }
                    } catch (BrivaDorCustomFieldException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localCFId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                    inputtedCustomFieldsArray.put(localCFId, customFieldValue);
                }
            }
            java.util.List<JSONObject> requiredFields = dataHelper.getTimecardFields(localDatabaseJobcodeId, inputtedCustomFieldsArray);
            for(JSONObject field : requiredFields) {
                if(field.getString("type").equals("customfield")) {
                    String customFieldLocalId = field.getString("id");
                    // previousValue, as returned by getTimecardFields, is trimmed so that
                    // whitespace-only input counts as empty.
                    String value = field.getString("previousValue");
                    value = value.trim();
                    try {
                        BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), Integer.parseInt(customFieldLocalId));
                        boolean required = customField.getRequired();
                        String regEx = customField.getRegexFilter();
                        if(required && value.isEmpty()) {
                            // An empty required field is allowed while the timesheet is active
                            // (state 1) and rejected once it is not.
                            if (!(active == 1)) {
                                String message;
                                if (crewValidationMode) {
                                    message = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_field_hasnt_been_filled_out), customField.getName());
                                } else {
                                    message = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_you_forgot_to_fill_out_field), customField.getName());
                                }
                                throw new RequiredFieldTimesheetInvalidException(message, TimesheetInvalidReason.MISSING_REQUIRED_CUSTOM_FIELD);
                            }
                        }
                        if(!regEx.isEmpty()) {
                            String regexMsg;
                            // Three known filter strings get specific messages; any other filter
                            // gets the generic invalid-information message.
                            if(regEx.equals("/^[a-zA-Z]+$/")){
                                regexMsg = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_custom_field_error_enter_only_letters), customField.getName());
                            } else if(regEx.equals("/^\\d+$/")){
                                regexMsg = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_custom_field_error_enter_only_whole_numbers), customField.getName());
                            } else if(regEx.equals("/^\\d+\\.?\\d*$/")){
                                regexMsg = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_custom_field_error_enter_only_numbers), customField.getName());
                            } else{
                                regexMsg = String.format(BrivaDorMobile.getContext().getString(R.string.timesheet_validation_custom_field_error_invalid_information), customField.getName());
                            }


                            // Filters are stored as slash-delimited patterns. The first two
                            // characters (the slash and the ^ in the known filters) and the
                            // closing slash are cut off. For example, /^\d+$/ becomes \d+$, and
                            // the trailing $ is then removed, leaving \d+.
                            String regExSubstring = regEx.substring(2, regEx.length()-1);
                            Pattern pattern;
                            Matcher matcher;
                            // With an end anchor the whole value must match: \d+ accepts 42 and
                            // rejects 4a. An empty value is not rejected here, so emptiness is
                            // left to the required check.
                            if(regExSubstring.endsWith("$")) {
                                regExSubstring = regExSubstring.substring(0, regExSubstring.length() - 1);
                                pattern = Pattern.compile(regExSubstring);
                                matcher = pattern.matcher(value);
                                if (!(matcher.matches()) && !value.isEmpty()) {
                                    throw new TimesheetInvalidException(regexMsg, "", BrivaDorMobile.getContext().getString(R.string.timesheet_validation_invalid_field), TimesheetInvalidReason.INVALID_CUSTOM_FIELD, regexMsg);
                                }
                            } else {
                                // Without an end anchor, only a match at the start is needed: the
                                // first match found must also be a prefix of the value. For
                                // example, [a-z]+ accepts abc1 but rejects 1abc, whose first match
                                // abc is not at the start.
                                pattern = Pattern.compile(regExSubstring);
                                matcher = pattern.matcher(value);
                                if(matcher.find()) {
                                    if (!value.startsWith(matcher.group()))
                                        throw new TimesheetInvalidException(regexMsg, "", BrivaDorMobile.getContext().getString(R.string.timesheet_validation_invalid_field), TimesheetInvalidReason.INVALID_CUSTOM_FIELD, regexMsg);
                                } else if(!matcher.find() && !value.isEmpty()) {
                                    throw new TimesheetInvalidException(regexMsg, "", BrivaDorMobile.getContext().getString(R.string.timesheet_validation_invalid_field), TimesheetInvalidReason.INVALID_CUSTOM_FIELD, regexMsg);
                                }
                            }

                        }
                    } catch (BrivaDorCustomFieldException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkCustomFieldRequirements - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Applies only when the max_customfielditems setting is not -1. For each non-empty entry it
     * asks whether the item identified by the entered value can still be created under that
     * maximum, and if not it rejects with the limit and the field name. The name gains an s when
     * the limit is above 1, so a limit of 3 on a field named Color reads 3 and Colors.
     */
    private void checkCustomFieldItemLimitations(String customFieldsString) throws TimesheetInvalidException {
        if(doesCustomFieldItemLimitingApply()) {
            try {
                JSONObject customFieldsJSONObject = new JSONObject(customFieldsString);
                Iterator<String> customFieldIdKeys = customFieldsJSONObject.keys();
                while (customFieldIdKeys.hasNext()) {
                    String customFieldLocalId = customFieldIdKeys.next();
                    String customFieldValue = customFieldsJSONObject.getString(customFieldLocalId);
                    if(!customFieldValue.equals("")) {
                        int localCFId = dataHelper.getLocalIdFromTsId("customfields", Integer.valueOf(customFieldLocalId));
                        int maxCustomFieldItemsAllowed = SettingService.INSTANCE.getInt("general", "max_customfielditems", -1);
                        if(!BrivaDorCustomFieldItem.canStillCreateCustomFieldItems(localCFId, Integer.valueOf(customFieldValue), maxCustomFieldItemsAllowed)) {
                            try {
                                BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCFId);
                                String customFieldName = customField.getName();
                                if (maxCustomFieldItemsAllowed > 1) customFieldName = customFieldName + "s";
                                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_max_number_custom_fields);
                                String formattedMessage = String.format(message, maxCustomFieldItemsAllowed, customFieldName);
                                throw new TimesheetInvalidException(formattedMessage, null, null, TimesheetInvalidReason.CUSTOM_FIELD_LIMIT_MET, message);
                            } catch (BrivaDorCustomFieldException e) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localCFId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                WLog.INSTANCE.error("TimesheetValidator - checkCustomFieldItemLimitations - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * -1 is both the default and the value that means no limit.
     */
    private static boolean doesCustomFieldItemLimitingApply() {
        int maxCustomFieldItemsAllowed = SettingService.INSTANCE.getInt("general", "max_customfielditems", -1);
        return maxCustomFieldItemsAllowed != -1;
    }

    /**
     * Blanks managed-list items that are no longer active instead of rejecting the timesheet, and
     * returns the updated customfields object. Clock outs are skipped and return null, as does any
     * exception. With testing true the result is only returned; otherwise it also replaces
     * customfields in this.timesheet, which must already hold a parsed timesheet.
     */
    public JSONObject checkCustomFieldItemsActive(String customFieldsString, Integer saveTimesheetAction, Boolean testing) {
        if(saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT) return null;
        try {
            JSONObject customFieldsJSONObject = new JSONObject(customFieldsString);
            Iterator<String> customFieldIdKeys = customFieldsJSONObject.keys();
            while (customFieldIdKeys.hasNext()) {
                Integer customFieldId = Integer.valueOf(customFieldIdKeys.next());
                Integer cfBrivadorId = customFieldId;
                Integer localCFId = dataHelper.getLocalIdFromTsId("customfields", cfBrivadorId);
                try {
                    BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCFId);
                    if (customField.getType().equals("managed-list")) {
                        // A value that cannot be read as an int, such as one already blank, gives
                        // -1 and is left alone.
                        int localTimesheetObjectCFItemId = customFieldsJSONObject.optInt(customFieldId.toString(), -1);
                        if (localTimesheetObjectCFItemId != -1) {
                            // The item id from the JSON is mapped to a local id before the item is
                            // loaded.
                            int localCFItemId = db.getLocalIdFromTsId("customfielditems", localTimesheetObjectCFItemId);
                            BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), localCFItemId);
                            boolean active = customFieldItem.getActive();
                            // An inactive item is cleared rather than rejected, so the save goes
                            // on with that field empty.
                            if (!active) {
                                // clear the inactive item and log it, but don't block saving
                                WLog.INSTANCE.info("Removing custom field item (" + localTimesheetObjectCFItemId + ") from timesheet. It is no longer active");
                                customFieldsJSONObject.put(customFieldId.toString(), "");
                            }
                        }
                    }
                } catch (BrivaDorCustomFieldException e) {
                    WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localCFId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            if(!testing) this.timesheet.put("customfields", customFieldsJSONObject);
            return customFieldsJSONObject;
        } catch(Exception e){
            WLog.INSTANCE.error("TimesheetValidator - checkCustomFieldItemLimitations - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Static. Notes are required only once the timesheet is not active, only when the notes text
     * is blank (empty or whitespace), and only when the jobcode's setting demands notes.
     */
    public static void checkNotesFieldRequired(String notesString, Integer localDatabaseJobcodeId, boolean active) throws TimesheetInvalidException {
        if(!(active) && StringUtils.isBlank(notesString)) {
            if(BrivaDorDataHelper.areNotesRequired(localDatabaseJobcodeId)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_forgot_to_fill_out_notes);
                throw new RequiredFieldTimesheetInvalidException(message, TimesheetInvalidReason.MISSING_REQUIRED_NOTES);
            }
        }
    }

    /**
     * When the dcaa installed setting is 1, every entry point fails here with a view-only title,
     * right after the mobile permission check and before any timesheet rule.
     */
    private void checkIfDCAAComplianceInstalled() throws TimesheetInvalidException {
        if(SettingService.INSTANCE.getInt("dcaa", "installed", 0) == 1) {
            String message = BrivaDorMobile.getContext().getString(R.string.error_dcca_error_message);
            throw new TimesheetInvalidException(message, "", BrivaDorMobile.getContext().getString(R.string.view_only), TimesheetInvalidReason.INSUFFICIENT_USER_PERMISSION, message);
        }
    }

    /**
     * Every entry point runs this check first; it depends only on PermissionService, not on the
     * timesheet.
     */
    private void checkMobilePermission() throws TimesheetInvalidException {
        if(!PermissionService.INSTANCE.hasMobileTimeEntryPermission()){
            String message = BrivaDorMobile.getContext().getString(R.string.error_no_mobile_time_entry_permission_error_message);
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.INSUFFICIENT_USER_PERMISSION, message);
        }
    }

    /**
     * Notes-only guard: the stored record's user id must equal the new local user id. If the
     * stored timesheet cannot be loaded, the error is logged and the check passes; the sibling
     * checks below follow the same pattern.
     */
    public void checkUsersAreSame(Integer user_id, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            if (!dbTimesheet.getUserId().equals(user_id)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_user_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkUsersAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Both ids are local jobcode ids, so 0 on one side and a real jobcode on the other counts as a
     * change.
     */
    public void checkJobcodesAreSame(int localJobcodeId, int localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            if (dbTimesheet.getJobcodeId() != localJobcodeId) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_jobcode_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkJobcodesAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Compares the custom field items with the stored ones, treating an empty string as no fields.
     * When both sides exist, two empty maps pass and otherwise matchCustomFields decides. The
     * change is then rejected if only one side is missing, unless the missing side is the stored
     * one and the new map is empty. For example, stored items with an empty new string are
     * rejected.
     */
    public void checkCustomFieldItemsAreSame(String customFields, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            HashMap<Integer, String> newCustomFields = null;
            if(!customFields.isEmpty()){
                newCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(customFields);
            }
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            HashMap<Integer, String> cachedCustomFieldItems = dbTimesheet.getLocalCustomFieldsFromBrivaDorIds();
            String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_custom_fields_for_timesheet);
            if(cachedCustomFieldItems != null && newCustomFields != null) {
                if(cachedCustomFieldItems.size() == 0 && newCustomFields.size() == 0) return;
                if(!(dataHelper.matchCustomFields(newCustomFields, cachedCustomFieldItems))) {
                    throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION);
                }
            }

            if(!((cachedCustomFieldItems == null && newCustomFields != null && newCustomFields.size() > 0) || (cachedCustomFieldItems != null && newCustomFields == null))) return;
            throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION);

        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkTimestampsAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (JSONException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkTimestampsAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Start and end are compared as raw strings with the stored ones, so the same instant written
     * in a different ISO format counts as a change.
     */
    public void checkTimestampsAreSame(String start, String end, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            String existingTimesheetStartTime = dbTimesheet.getStartString();
            if (!existingTimesheetStartTime.equals(start)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_start_time_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
            String existingTimesheetEndTime = dbTimesheet.getEndString();
            if (!existingTimesheetEndTime.equals(end)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_end_time_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkTimestampsAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The date strings must match exactly.
     */
    public void checkDatesAreSame(String date, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            String existingTimesheetDate = dbTimesheet.getDateString();
            if (!existingTimesheetDate.equals(date)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_date_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkDatesAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The duration in seconds must equal the stored value; Integer.equals compares values, not
     * references.
     */
    public void checkDurationsAreSame(Integer duration, Integer localDatabaseTimesheetId) throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet dbTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localDatabaseTimesheetId);
            Integer existingTimesheetDuration = dbTimesheet.getDuration();
            if (!existingTimesheetDuration.equals(duration)) {
                String message = BrivaDorMobile.getContext().getString(R.string.timesheet_validation_cant_change_duration_for_timesheet);
                throw new TimesheetInvalidException(message, null, null, TimesheetInvalidReason.ONLY_EDIT_NOTES_PERMISSION, message);
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("TimesheetValidator - checkDurationsAreSame - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }
}
