package com.brivador.android.data;

import android.content.ContentValues;
import android.util.Log;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for timesheet edits: changing the jobcode, fitting punch times to schedule and rounding
 * settings, and checking and performing deletes.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {
    public final String LOG_TAG = this.getClass().getName();
    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

    /**
     * Updates the system timesheet table with the specified
     * jobcodeId to set in the timesheet identified by
     * timesheetId.  Updates both the jobcode_id field of the
     * timesheets table and the jobcode_id field in the
     * json_object property of the record.
     *
     * @param   localJobcodeId  the local id of the jobcode to set to in the identified timesheet
     * @param   localTimesheetId    the local id of the timesheet we are editing
     * @return  returns true if the timesheet was successfully updated; false otherwise
     */
    public boolean updateTimesheetJobcodeId(Integer localJobcodeId, Integer localTimesheetId) {
        boolean updateResult = false;
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(localTimesheetId)};

        ContentValues timesheetContentValues = new ContentValues();

        try {
            // build up the content values for updating the jobcode_id column
            timesheetContentValues.put("jobcode_id", localJobcodeId);

            // get the existing timesheet object from the database
            JSONObject timesheetJSONObject = new JSONObject(getTimesheet(localTimesheetId));

            // convert the json_object value to a JSONObject
            JSONObject timesheetJSONObjectJSONObject = new JSONObject(timesheetJSONObject.getString("json_object"));

            // check to see if we are asking to update the timesheet to any jobcode for the user
            // if so, set jobcode id to 0 in json_object
            if (localJobcodeId != 0) {
                // The jobcode_id column keeps the local id, but json_object carries the server id
                // taken from the mapping, so the two fields use different id spaces.
                timesheetJSONObjectJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
            } else {
                timesheetJSONObjectJSONObject.put("jobcode_id", 0);
            }

            // add the JSONObject to the content values
            timesheetContentValues.put("json_object", timesheetJSONObjectJSONObject.toString());

            // set synchronized to 0
            timesheetContentValues.put("synchronized", 0);
        } catch (JSONException e) {
            // Parse failures return false before any database write.
            TLog.error(LOG_TAG, "BrivaDorDataHelper - updateTimesheetJobcodeId - stackTrace: \n" + Log.getStackTraceString(e));
            return updateResult;
        }

        // update the timesheets table with the specified jobcode id
        long updateTimesheetResults = brivaDorDbHandler.update("timesheets", timesheetContentValues, whereClause, whereArgs);
        // Success means exactly one row changed. An unknown timesheet id updates 0 rows and gives
        // false.
        if (updateTimesheetResults == 1L) {
            updateResult = true;
        }

        return updateResult;
    }

    /**
     * Determine if the scheduling module is installed and the
     * early check-in policy is to adjust to the schedule.  If the
     * user clocks in while on shift, the start time is kept; if he
     * clocks in up to 3 hours before a scheduled shift, the start
     * time is adjusted to the scheduled start time; otherwise the
     * clock in is rejected.
     *
     * @param start the initial start time we are considering
     * @param currentUserLocalId the id of the current user
     * @return  the newly calculated start time based on schedules/policies
     * @throws TimesheetInvalidException if the user is not scheduled to be on the clock
     */
    public String getScheduleStartTime(String start, Integer currentUserLocalId) throws TimesheetInvalidException {
        String schedulingInstalled = BrivaDorSetting.getSetting("schedule", "installed", "0");
        String schedulingCheckInEarly = BrivaDorSetting.getSetting("schedule", "policy_ci_early", "");

        // Only installed = "1" together with the exact policy text enables this. Otherwise start
        // comes back unchanged and nothing is thrown.
        if (schedulingInstalled.equals("1") && schedulingCheckInEarly.equals("adjust to schedule")) {
            Boolean userIsOnShift = false;
            ArrayList<Integer> currentUserLocalIdArray = new ArrayList<Integer>();
            currentUserLocalIdArray.add(currentUserLocalId);

            ArrayList<String> scheduleEvents = getActiveNextScheduleEvents(currentUserLocalIdArray, start);
            java.util.Date startDate = dateTimeHelper.dateObjectFromISO8601(start);


            // Events are checked in list order and the first match wins. An event that fails to
            // parse is logged and skipped.
            for (String event : scheduleEvents) {
                try {
                    JSONObject eventJSONObject = new JSONObject(event);
                    java.util.Date scheduledStartDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("start"));
                    java.util.Date scheduledEndDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("end"));

                    // determine if user is clocking in while on shift
                    // if so, don't adjust scheduled start time
                    if ((startDate.after(scheduledStartDate) && startDate.before(scheduledEndDate)) || startDate.equals(scheduledStartDate)) {
                        userIsOnShift = true;
                        TLog.debug(LOG_TAG, "User is suppose to be on shift right now. NOT adjusting time to schedule start time of: " + eventJSONObject.getString("start"));
                        break;
                    }

                     // add 3 hours onto the current start time and if the shift starts within that window, resave start
                    java.util.Date currentStartDatePlus3Hours = dateTimeHelper.addHoursToDate(startDate, 3);
                    // The start must be strictly before the shift start, and the shift start may
                    // be up to and including start plus 3 hours. Example: a start of 06:00 with a
                    // shift at 09:00 is moved to 09:00. A shift at 09:01 does not match.
                    if ((startDate.before(scheduledStartDate) && (currentStartDatePlus3Hours.after(scheduledStartDate) || currentStartDatePlus3Hours.equals(scheduledStartDate)))) {
                        userIsOnShift = true;

                        // adjust the user's clock in time to his scheduled time
                        start = dateTimeHelper.dateToISO8601String(scheduledStartDate);
                        TLog.debug(LOG_TAG, "Adjusted clock in time to scheduled start time of: " + start);
                        break;
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivadorDataHelper - getScheduleStartTime - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // Reached when there are no events or none matched. With the policy on, an empty
            // schedule blocks the clock-in.
            if (!userIsOnShift) {
                // the user is neither on shift nor within 3 hours before a shift
                String error;

                if (BrivaDorUser.getLoggedInUserId() == currentUserLocalId.intValue()) {
                    error = "Oops! You are not scheduled to be on the clock.";
                } else {
                    String currentUserName = "";

                    // If the user lookup fails, the message is built with an empty name.
                    try {
                        BrivaDorUser user = new BrivaDorUser(context, currentUserLocalId.intValue());
                        currentUserName = user.getUsername();
                    } catch (BrivaDorUserException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id ("+currentUserLocalId+") - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                    error = "Oops! "+currentUserName+" isn't scheduled to be on the clock.";
                }

                TLog.error(LOG_TAG, error);
                throw new TimesheetInvalidException(error);
            }
        }

        return start;
    }

    /**
     * Determine if the scheduling module is installed and the
     * late check-out policy is to adjust to the schedule.  If the
     * user clocks out while on shift, the end time is kept; if he
     * clocks out up to 3 hours after his scheduled end time, the
     * end time is adjusted to the scheduled end time; if he is more
     * than 3 hours late, however, we don't adjust the end time at all.
     *
     * @param start the start time of the timesheet for which we are doing the check
     * @param end   the initial end time we are considering
     * @param currentUserLocalId the id of the current user
     * @return  the newly calculated end time based on schedules/policies
     */
    public String getScheduleEndTime(String start, String end, Integer currentUserLocalId) throws TimesheetInvalidException {
        String schedulingInstalled = BrivaDorSetting.getSetting("schedule", "installed", "0");
        String schedulingCheckOutLate = BrivaDorSetting.getSetting("schedule", "policy_co_late", "");

        // Unlike the start check, this method never rejects. With no matching event the end is
        // returned unchanged.
        if (schedulingInstalled.equals("1") && schedulingCheckOutLate.equals("adjust to schedule")) {
            ArrayList<Integer> currentUserLocalIdArray = new ArrayList<Integer>();
            currentUserLocalIdArray.add(currentUserLocalId);
            // Events are looked up relative to the end time, while start only limits which shifts
            // qualify.
            ArrayList<String> scheduleEvents = getActiveNextScheduleEvents(currentUserLocalIdArray, end);

            java.util.Date startDate = dateTimeHelper.dateObjectFromISO8601(start);
            java.util.Date endDate = dateTimeHelper.dateObjectFromISO8601(end);

            for (String event : scheduleEvents) {
                try {
                    JSONObject eventJSONObject = new JSONObject(event);
                    java.util.Date scheduledStartDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("start"));
                    java.util.Date scheduledEndDate = dateTimeHelper.dateObjectFromISO8601(eventJSONObject.getString("end"));

                    // determine if user is clocking out early or while on shift
                    // if so, don't adjust scheduled end time
                    if ((endDate.after(scheduledStartDate) && (endDate.before(scheduledEndDate) || endDate.equals(scheduledEndDate)))) {
                        TLog.debug(LOG_TAG, "User is suppose to be on shift right now. NOT adjusting time to schedule end time of: " + eventJSONObject.getString("end"));
                        break;
                    }

                    // Despite its name, this is the scheduled end plus 3 hours, the latest
                    // clock-out that is pulled back to the schedule.
                    java.util.Date currentEndDateMinus3Hours = dateTimeHelper.addHoursToDate(scheduledEndDate, 3);
                    // The end is adjusted only when the timesheet began before the shift ended and
                    // the clock-out falls after the shift end. Example: for a shift ending 17:00,
                    // a clock-out at 19:30 becomes 17:00, while 20:30 is kept.
                    if (startDate.before(scheduledEndDate) && (endDate.after(scheduledStartDate) && endDate.after(scheduledEndDate))) {
                        if ((endDate.before(currentEndDateMinus3Hours) || endDate.equals(currentEndDateMinus3Hours))) {
                            // adjust the user's clock out time to his scheduled time
                            end = dateTimeHelper.dateToISO8601String(scheduledEndDate);
                            TLog.debug(LOG_TAG, "Adjusted clock out time to scheduled end time of: " + end);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivadorDataHelper - getScheduleEndTime - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        return end;
    }

    /**
     * Determine if the rounding module is installed and
     * how we should be handling rounding of the timesheet
     * in question for the given punch action.  Check timesheets
     * for overlap prior to returning a rounded time.
     *
     * @param   timeStamp   the time in ISO 8601 to round
     * @param   currentUserId   the local id of the user
     * @param   saveTimesheetAction the punch action being saved
     * @return  the timeStamp to return the time in ISO 8601; values adjusted for rounding if appropriate
     */
    private String timesheetRounding(String timeStamp, Integer currentUserId, int saveTimesheetAction) throws TimesheetInvalidException {
        Calendar cal = Calendar.getInstance();
        String timestampFormat;
        Integer timeFormat = BrivaDorSetting.getTimeFormat();

        // The time format only affects how times appear in the error messages.
        if (timeFormat == 12) {
            timestampFormat = "MMM d, h:mm a";
        } else {
            timestampFormat = "MMM d, HH:mm";
        }

        if (BrivaDorSetting.isRoundingInstalled()) {
            String roundIn = BrivaDorSetting.getSetting("rounding", "round_in").getValue();
            String roundInDir = BrivaDorSetting.getSetting("rounding", "round_in_direction").getValue();
            // A rounding minutes value that is not numeric makes Double.valueOf throw
            // NumberFormatException.
            double roundInMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_in_min").getValue());
            String roundOut = BrivaDorSetting.getSetting("rounding", "round_out").getValue();
            String roundOutDir = BrivaDorSetting.getSetting("rounding", "round_out_direction").getValue();
            double roundOutMin = Double.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue());

            /*
                Validate check in rounding by:
                    -- adjusting the check-in time by the check in rounding rule, then
                    -- comparing the adjusted check-in date/time to the end of the most recent timesheet for the same user
                    -- if the adjusted check-in would overlap that timesheet and the original check-in is less than
                       the larger rounding interval before its end, the check-in is set to that end time;
                       otherwise the check-in fails
            */
            // validate the check in time
            if (saveTimesheetAction == 200 || saveTimesheetAction == 202 || saveTimesheetAction == 210) {
                java.util.Date timeStampDateTime = dateTimeHelper.dateObjectFromISO8601(timeStamp);
                cal.setTime(timeStampDateTime);

                // rounding in is enabled
                if (roundIn.equals("1")) {
                    // rounding in direction
                    double seconds = roundInMin * 60;
                    double currentTime = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

                    // The hour is kept and minutes and seconds are cleared before the rounded
                    // offset is added back. An offset of 3600 therefore carries into the next hour
                    // through the Calendar, so 10:50 rounded up by 60 minutes becomes 11:00.
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    // Rounding works on the offset into the current hour, so steps are anchored at
                    // the top of the hour. Example with 15 minutes: seconds = 900, and 10:07:30
                    // gives currentTime = 450, up = 900, down = 0. Under "nearest", 450 is not
                    // less than 450, so a tie goes down and the result is 10:00:00.
                    double roundUpTime = seconds * Math.ceil(currentTime / seconds);
                    double roundDownTime = seconds * Math.floor(currentTime / seconds);

                    if (roundInDir.equalsIgnoreCase("nearest")) {
                        if (roundUpTime - currentTime < currentTime - roundDownTime) {
                            cal.add(Calendar.SECOND, (int)roundUpTime);
                        } else {
                            cal.add(Calendar.SECOND, (int)roundDownTime);
                        }
                    } else if (roundInDir.equalsIgnoreCase("up")) {
                        cal.add(Calendar.SECOND, (int)roundUpTime);
                    } else if (roundInDir.equalsIgnoreCase("down")) {
                        cal.add(Calendar.SECOND, (int)roundDownTime);
                    }
                }

                // get start date/time
                java.util.Date roundedStartDateTime = cal.getTime();

                // check new start time against the latest timesheet
                // and if the rounded time is prior to its end, don't allow
                String previousTimesheet = getLatestTimesheet(currentUserId);
                // With no latest timesheet, the rounded time is used without an overlap check.
                if (previousTimesheet != null) {
                    try {
                        JSONObject previousTimesheetJSONObject = new JSONObject(previousTimesheet);
                        String currentTSEnd = previousTimesheetJSONObject.getString("end");

                        java.util.Date currentStartDate = dateTimeHelper.dateObjectFromISO8601(currentTSEnd);
                        double timeToCheck = 0.0;

                        // use the larger of the check in and check out rounding minutes, in seconds
                        if (roundInMin > roundOutMin) {
                            timeToCheck = roundInMin * 60;
                        } else {
                            timeToCheck = roundOutMin * 60;
                        }

                        // check new start datetime against the latest timesheet's end datetime
                        if (currentStartDate.getTime() > roundedStartDateTime.getTime()) { // rounded start date overlaps the latest timesheet
                            // get the difference between the latest timesheet's end and the requested start date/time
                            double diffInSeconds = ((currentStartDate.getTime()-timeStampDateTime.getTime()) / 1000);

                            if (diffInSeconds < timeToCheck) {
                                // set the date time to the latest timesheet's end
                                timeStampDateTime = currentStartDate;

                                TLog.debug(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - Rounding would have caused a timesheet overlap with a previous entry, adjusting clock-in time to equal the previous entry's clock out time");
                            } else {
                                String tsToOverlapEndDateDisplay = dateTimeHelper.stringFromDateString(previousTimesheetJSONObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String curTSEndDateDisplay = dateTimeHelper.stringFromDateString(previousTimesheetJSONObject.getString("end"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String msgLine1 = "Oops, clock in failed! You have an existing timsheet that starts at " + tsToOverlapEndDateDisplay;
                                msgLine1 = msgLine1 + " and ends at " + curTSEndDateDisplay + ". The clock-in time requested is at " + timeStampDateTime.toString();

                                throw new TimesheetInvalidException(msgLine1);
                            }
                        } else {
                            timeStampDateTime = roundedStartDateTime;
                        }
                    } catch (JSONException e) {
                        // log message
                        TLog.error(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                } else {
                    // use the rounded start date time object
                    timeStampDateTime = roundedStartDateTime;
                }

                // set date time as ISO8601 string
                timeStamp = dateTimeHelper.dateToISO8601String(timeStampDateTime);

                TLog.debug(LOG_TAG, "Returned timestamp from rounding CLOCK IN time: " + timeStamp);
            } else if (saveTimesheetAction == 201 || saveTimesheetAction == 203 || saveTimesheetAction == 211) {
                java.util.Date timeStampDateTime = dateTimeHelper.dateObjectFromISO8601(timeStamp);
                cal.setTime(timeStampDateTime);

                // rounding out is enabled
                if (roundOut.equals("1")) {
                    // rounding out direction
                    double seconds = roundOutMin * 60;
                    double currentTime = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    double roundUpTime = seconds * Math.ceil(currentTime / seconds);
                    double roundDownTime = seconds * Math.floor(currentTime / seconds);

                    if (roundOutDir.equalsIgnoreCase("nearest")) {
                        if (roundUpTime - currentTime < currentTime - roundDownTime) {
                            cal.add(Calendar.SECOND, (int)roundUpTime);
                        } else {
                            cal.add(Calendar.SECOND, (int)roundDownTime);
                        }
                    } else if (roundOutDir.equalsIgnoreCase("up")) {
                        cal.add(Calendar.SECOND, (int)roundUpTime);
                    } else if (roundOutDir.equalsIgnoreCase("down")) {
                        cal.add(Calendar.SECOND, (int)roundDownTime);
                    }
                }

                timeStampDateTime = cal.getTime();

                // check rounded end time against the current timesheet
                // and if the rounded time is prior to its start, adjust time
                String currentTimesheet = getActiveTimesheet(currentUserId);
                if (currentTimesheet != null) {
                    try {
                        JSONObject currentTimesheetJSONObject = new JSONObject(currentTimesheet);
                        String currentTSStart = currentTimesheetJSONObject.getString("start");

                        // Despite its name, this holds the active timesheet's start, which is the
                        // earliest allowed clock-out.
                        java.util.Date currentEndDate = dateTimeHelper.dateObjectFromISO8601(currentTSStart);
                        double timeToCheck = 0.0;

                        // use the larger of the check in and check out rounding minutes, in seconds
                        if (roundInMin > roundOutMin) {
                            timeToCheck = roundInMin * 60;
                        } else {
                            timeToCheck = roundOutMin * 60;
                        }

                        // check new end datetime against current start datetime
                        if (currentEndDate.getTime() > timeStampDateTime.getTime()) { //rounded end date is before the current timesheet's start date
                            // get the difference between the current start date/time and the rounded end date/time
                            double diffInSeconds = ((currentEndDate.getTime()-timeStampDateTime.getTime()) / 1000);

                            // Example: the active timesheet started 10:05 and the clock-out 10:07
                            // rounds down to 10:00. The gap is 300 s, under 900, so the clock-out
                            // is set to 10:05 and the timesheet has zero length. A gap of 900 s or
                            // more throws instead.
                            if (diffInSeconds < timeToCheck) {
                                // use the current timesheet's start
                                timeStampDateTime = currentEndDate;

                                TLog.debug(LOG_TAG, "timesheetRounding - Rounding would have caused a clock-out prior to the clock-in for the current timesheet, adjusting clock-out time to equal the clock-in time");
                            } else {
                                String currTSStartDisplayStr = dateTimeHelper.stringFromDateString(currentTimesheetJSONObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String newDateTimeObjectDisplayDateTime = dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(timeStampDateTime), "yyyy-MM-dd'T'HH:mm:ssZ", timestampFormat);
                                String msgLine1 = "Oops, Clock-out date/time must be AFTER the clock-in date/time! ";
                                msgLine1 = msgLine1 + "You have an existing timesheet that starts at " + currTSStartDisplayStr;
                                msgLine1 = msgLine1 + " and the clock-out time requested is at " + newDateTimeObjectDisplayDateTime;

                                throw new TimesheetInvalidException(msgLine1);
                            }
                        }

                        // set date time as ISO8601 string
                        timeStamp = dateTimeHelper.dateToISO8601String(timeStampDateTime);
                        TLog.debug(LOG_TAG, "Returned timestamp from rounding CLOCK OUT time: " + timeStamp);
                    } catch (JSONException e) {
                        // log message
                        TLog.error(LOG_TAG, "BrivaDorDataHelper - timesheetRounding - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        }

        return timeStamp;
    }

    /**
     * Determine if the specified timesheet can be deleted.  Timesheets cannot
     * be deleted if they have been approved, submitted or locked.
     *
     * @param   timesheetId Id to check if we can delete.
     * @return  boolean value indicating if the timesheet can be deleted
     * @throws TimesheetInvalidException if the timesheet may not be deleted
     */
    public boolean canDeleteTimesheet(int timesheetId) throws TimesheetInvalidException {
        try {
            // create timesheet JSONObject from this timesheet string
            String timesheetString = getTimesheet(timesheetId);
            JSONObject timesheet = new JSONObject(timesheetString);

            // get a date object from the timesheet date
            String date = timesheet.getString("date");
            java.util.Date timesheetDate = dateTimeHelper.dateFromString(date,"yyyy-MM-dd");

            // check json_object string for the locked property
            String timesheetInnerJSONObjectString = timesheet.getString("json_object");
            JSONObject timesheetInnerJSONObject = new JSONObject(timesheetInnerJSONObjectString);
            int locked = timesheetInnerJSONObject.getInt("locked");

            // get local user id from this timesheet object
            int localUserId = timesheet.getInt("user_id");

            // get the user attached to this timesheet
            BrivaDorUser user = new BrivaDorUser(this.context, localUserId);
            if (user != null) {
                java.util.Date approvedToDate = user.getApprovedTo();
                java.util.Date submittedToDate = user.getSubmittedTo();

                // after is strict, so a timesheet dated exactly on the approved-to or submitted-to
                // date passes that check. Approval is tested first, then submission, then the
                // lock, and only the first reason found is reported.
                if (approvedToDate.after(timesheetDate)) {
                    String approvedToDateString = dateTimeHelper.stringFromDate(approvedToDate, "MMM d, yyyy");
                    String logMessage = "Can't edit timesheet. Timesheets have been approved up to " + approvedToDateString + ".";
                    String errorMessage = "This timesheet has been approved and cannot be deleted.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                } else if (submittedToDate.after(timesheetDate)) {
                    String submittedToDateString = dateTimeHelper.stringFromDate(submittedToDate, "MMM d, yyyy");
                    String logMessage = "Can't edit timesheet. Timesheets have been submitted up to " + submittedToDateString + ".";
                    String errorMessage = "This timesheet has been submitted and cannot be deleted.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                } else if (locked == 1) {
                    String logMessage = "Can't edit timesheet. This timesheet is locked.";
                    String errorMessage = "Oops! This timesheet has been locked. You may not delete this timesheet.";

                    throw new TimesheetInvalidException(errorMessage, logMessage);
                }
            } else {
                String errorMessage = "Oops! There is an error in your database. Please contact support for help.";

                throw new TimesheetInvalidException(errorMessage, "");
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - canDeleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - canDeleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // This method returns true or throws; it never returns false.
        return true;
    }

    /**
     * Deletes a timesheet entry from the local timesheets table and,
     * for timesheets known to the server or when skipSync is set,
     * adds an entry to the deleted_timesheets table with
     * synchronized set to 0 (1 when skipSync is set) so the sync engine
     * will recognize that we need to push a delete to the server.
     *
     * Unless skipSync is set, a sync is forced after the delete.
     *
     * @param localTimesheetId  id of the timesheet to delete
     * @param mtime             modification time to set in the deleted_timesheets table
     * @param skipSync            flag indicating that the sync engine should NOT be notified that we made this delete
     * @param skipPtoBalanceUpdate  flag indicating that we shouldn't update the PTO balance for the current user; useful when deleting in bulk
     *
     * @return  success indicator
     */
    public boolean deleteTimesheet(int localTimesheetId, String mtime, boolean skipSync, Boolean skipPtoBalanceUpdate) {
        // set table name and criteria
        String tableName = "timesheets";
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(localTimesheetId)};

        // set mtime if it isn't set
        // use current date/time in this case
        if (mtime == null) {
            mtime = dateTimeHelper.dateToISO8601String(null);
        }

        // fetch the timesheet object
        String timesheetString = getTimesheet(localTimesheetId);
        // These defaults apply if parsing fails. A ts id of 0 means no server copy, and a jobcode
        // of -1 matches no PTO jobcode.
        Integer brivadorTimesheetId = 0;
        Integer localJobcodeId = -1;
        Integer localUserId = 0;
        Integer duration = 0;
        String jsonObject = "";

        try {
            // create timesheet JSONObject from this timesheet string
            JSONObject timesheet = new JSONObject(timesheetString);

            // get the local jobcode id for this timesheet
            localJobcodeId = timesheet.getInt("jobcode_id");

            // get the user id for this timesheet
            localUserId = timesheet.getInt("user_id");

            // get the duration for this timesheet
            duration = timesheet.getInt("duration");

            // get the json_object value
            // used this to populate the deleted_timesheets table
            jsonObject = timesheet.getString("json_object");

            // get the BrivaDor timesheet id for this timesheet
            brivadorTimesheetId = brivaDorDbHandler.getTsIdFromLocalId("timesheets", localTimesheetId);
            // A missing mapping means the server never received this timesheet.
            if (brivadorTimesheetId == null) {
                brivadorTimesheetId = 0;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - deleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // check skipSync to determine sync status of the record
        // value is 0 (sync needs to be sent to the server) if skipSync isn't true
        Integer alreadySynchronized = 0;
        if (skipSync) {
            alreadySynchronized = 1;
        }

        // create a new timesheet entry in the deleted_timesheets table if appropriate
        if (brivadorTimesheetId.intValue() == 0 && skipSync) {
            // this record was never synced to BrivaDor; it is archived only
            // -1 represents that the server doesn't know anything about this record
            brivadorTimesheetId = -1;

            TLog.info(LOG_TAG, "Adding new record (local id " + localTimesheetId + ", brivador id " + brivadorTimesheetId + ") to deleted_timesheets table for archival purposes.");
        } else if (brivadorTimesheetId.intValue() != 0) {
            // this record is synced with the server and is queued
            // in the deleted_timesheets table for the sync engine
            TLog.info(LOG_TAG, "Adding new record (local id " + localTimesheetId + ", brivador id " + brivadorTimesheetId + ") to deleted_timesheets table to queue for sync engine deletion.");
        }

        if (brivadorTimesheetId.intValue() != 0) {
            // build up new deleted_timesheets record
            ContentValues values = new ContentValues();
            values.put("local_timesheet_id", localTimesheetId);
            values.put("ts_timesheet_id", brivadorTimesheetId);
            values.put("mtime", mtime);
            values.put("synchronized", alreadySynchronized);
            values.put("json_object", jsonObject);

            // save new deleted_timesheets record to the table
            brivaDorDbHandler.insert("deleted_timesheets", values);

            if(brivadorTimesheetId > 0) {
                // drop the mapping entry for this timesheet
                String mappingWhere = "local_id = ? AND local_tablename = 'timesheets'";
                String[] mappingArgs = {String.valueOf(localTimesheetId)};
                // This runs after the deleted_timesheets insert, and a return of false here leaves
                // the timesheets row undeleted while that inserted row stays.
                int mappingTimesheetDeletedRows = brivaDorDbHandler.delete("mapping", mappingWhere, mappingArgs);

                if (mappingTimesheetDeletedRows == 0){
                    TLog.info(LOG_TAG, "No mapping entry for local timesheet id " + localTimesheetId);
                    return false;
                }
            }
        }

        // delete the timesheet row
        int timesheetDeletedRows = brivaDorDbHandler.delete(tableName, whereClause, whereArgs);

        // Sync, PTO refund and attachment cleanup run only after the row was actually deleted.
        if (timesheetDeletedRows > 0) {
            TLog.info(LOG_TAG, "Deleted local timesheet id " + localTimesheetId);

            // force a sync
            if (skipSync) {
                TLog.debug(LOG_TAG, "Not triggering a sync, skipSync is true");
            } else {
                BrivaDorSyncJob syncJob = new BrivaDorSyncJob(this.context);
                syncJob.forceSync(false);
            }

            // if this is a pto entry, give the duration back to the user's pto balance
            if (!skipPtoBalanceUpdate && BrivaDorJobcode.getAllJobcodeIdsWithType("pto").contains(localJobcodeId)) {
                try {
                    BrivaDorUser user = new BrivaDorUser(this.context, localUserId.intValue());
                    // The duration is negated so that subtracting it gives the time back. For
                    // example, a duration of 28800 is passed as -28800.
                    user.subtractPtoFromUserPto(localJobcodeId, -duration.intValue());
                } catch (BrivaDorUserException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - deleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                    // At this point the row is already deleted and any sync already requested, so
                    // false reports only the PTO step.
                    return false;
                }
            }

            // delete any file attachments that exists for this timesheet object
            BrivaDorFile.deleteFileAttachmentsForObject(context, localTimesheetId, tableName);
        } else {
            TLog.error(LOG_TAG, "Problem deleting timesheets row for local timesheet id " + localTimesheetId);

            return false;
        }

        return true;
    }

}
