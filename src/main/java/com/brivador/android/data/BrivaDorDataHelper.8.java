package com.brivador.android.data;
import android.database.Cursor;
import android.util.Log;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorDataHelper extends BaseObjectHelper {
    public final String LOG_TAG = getClass().getName();

    private DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
    private JobcodeHelper jobcodeHelper = JobcodeHelper.getInstance(this.context);

    // Returns -1 on failure, 0 when no neighbouring timesheet was changed, 1 otherwise.
    public int removeBreakFromShift(JSONObject break_timesheet){
        boolean success = true;
        boolean shift_timesheet_deleted = false;
        boolean shift_timesheet_saved = false;

        try {
            // The break row is deleted before anything else. If that fails, nothing is touched and
            // -1 is returned. If a later step fails, the break stays deleted and the method still
            // returns -1.
            if(!deleteTimesheet(Integer.valueOf(break_timesheet.getString("_id")), null, false, false))  // break timesheet is deleted
                return -1;

            // One buffer is used for both neighbour lookups. It bounds how far a timesheet may sit
            // from the break edge and still count as the same shift.
            int max_shift_duration_buffer_still_considered_shift = getMaxShiftDurationBetweenBreakAndTimesheet();

            try {
                Date prev_timesheet_end_time = dateTimeHelper.dateObjectFromISO8601(break_timesheet.getString("start"));
                Date post_timesheet_start_time = dateTimeHelper.dateObjectFromISO8601(break_timesheet.getString("end"));

                int current_user_id = BrivaDorUser.getLoggedInUserId();
                // The earlier neighbour is searched from the break's start and the later neighbour
                // from the break's end, so each lookup anchors on the edge it would touch.
                JSONObject prev_timesheet_JSON = getFirstMatchingTimesheetInShiftWithEndTimeAfter(prev_timesheet_end_time,max_shift_duration_buffer_still_considered_shift,current_user_id);
                JSONObject post_timesheet_JSON = getFirstMatchingTimesheetInShiftWithStartTimeBefore(post_timesheet_start_time,max_shift_duration_buffer_still_considered_shift,current_user_id);

                if (prev_timesheet_JSON == null && post_timesheet_JSON != null) {
                    // post shift timesheet is saved with new start time
                    try {
                        JSONObject post_timesheet_JSONObject = new JSONObject(post_timesheet_JSON.getString("json_object"));
                        HashMap<Integer,String> custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(post_timesheet_JSONObject.getString("customfields"));
                        // Only a later timesheet exists, so its start moves back to the break's
                        // start to cover the gap the break leaves.
                        shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(post_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                post_timesheet_JSON.getInt("jobcode_id"),
                                break_timesheet.getString("start"),
                                post_timesheet_JSON.getString("end"),
                                custom_fields, post_timesheet_JSONObject.getString("notes"), post_timesheet_JSONObject.toString(), 207
                        );
                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge post timesheet after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged post timesheet after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving post timesheet: " + e.getMessage());
                        success = false;
                    }
                } else if (prev_timesheet_JSON != null && post_timesheet_JSON != null) {
                    // merging prev and post timesheet
                    JSONObject prev_timesheet_JSONObject = new JSONObject(prev_timesheet_JSON.getString("json_object"));
                    JSONObject post_timesheet_JSONObject = new JSONObject(post_timesheet_JSON.getString("json_object"));
                    HashMap<Integer,String> prev_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(prev_timesheet_JSONObject.getString("customfields"));
                    HashMap<Integer,String> post_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(post_timesheet_JSONObject.getString("customfields"));

                    // Jobcode ID must match, and custom fields must match
                    boolean timesheets_match;
                    // Both timesheets are merged into one only when the jobcode and every custom
                    // field are equal. Otherwise the later timesheet alone absorbs the break gap.
                    if(prev_timesheet_JSON.getInt("jobcode_id") != post_timesheet_JSON.getInt("jobcode_id"))  // does jobcode stay same
                        timesheets_match = false;
                    else
                        timesheets_match = matchCustomFields(prev_timesheet_custom_fields,post_timesheet_custom_fields);  // do all custom fields stay the same

                    try {
                        if (timesheets_match){  // merged shift timesheet
                            // The later timesheet is deleted before the earlier one is extended.
                            // If the delete fails, success is set false but the earlier timesheet
                            // is still extended.
                            shift_timesheet_deleted = deleteTimesheet(Integer.valueOf(post_timesheet_JSON.getString("_id")), null, false, false);  // post timesheet is deleted
                            if(!shift_timesheet_deleted) {
                                TLog.error(LOG_TAG, "Merging shift - Error attempting to delete post timesheet after deleting break!");
                                success = false;
                            }

                            // Identical notes are kept once. Different notes are joined, e.g. "A"
                            // and "B" become "A [MERGE] B".
                            String merge_shift_notes = prev_timesheet_JSONObject.getString("notes").equals(post_timesheet_JSONObject.getString("notes")) ? prev_timesheet_JSONObject.getString("notes") : prev_timesheet_JSONObject.getString("notes") + " [MERGE] " + post_timesheet_JSONObject.getString("notes");

                            // The merged row keeps the earlier timesheet's id, start, custom
                            // fields and stored JSON, and takes only its end from the later
                            // timesheet.
                            shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(prev_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                prev_timesheet_JSON.getInt("jobcode_id"),
                                prev_timesheet_JSON.getString("start"),
                                post_timesheet_JSON.getString("end"),   // ends at end time of post timesheet job
                                prev_timesheet_custom_fields, merge_shift_notes, prev_timesheet_JSONObject.toString(), 207
                            );
                        } else {    // prev and post timesheets don't match, have different jobcode or custom fields
                            // post shift timesheet is saved with new start time
                            shift_timesheet_saved = saveRegularTimesheet(
                                Integer.valueOf(post_timesheet_JSON.getInt("_id")),
                                current_user_id,
                                post_timesheet_JSON.getInt("jobcode_id"),
                                break_timesheet.getString("start"),
                                post_timesheet_JSON.getString("end"),
                                post_timesheet_custom_fields, post_timesheet_JSONObject.getString("notes"), post_timesheet_JSONObject.toString(), 207
                            );
                        }

                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge pre and post timesheets after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged pre and post timesheets after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving pre and post timesheets: " + e.getMessage());
                        success = false;
                    }
                } else if (prev_timesheet_JSON != null && post_timesheet_JSON == null) {
                    // pre shift timesheet is saved with new end time
                    try {
                        JSONObject prev_timesheet_JSONObject = new JSONObject(prev_timesheet_JSON.getString("json_object"));
                        HashMap<Integer,String> prev_timesheet_custom_fields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(prev_timesheet_JSONObject.getString("customfields"));
                        // Only an earlier timesheet exists, so its end moves forward to the
                        // break's end. When neither neighbour is found, no branch runs and the
                        // result is 0.
                        shift_timesheet_saved = saveRegularTimesheet(
                            Integer.valueOf(prev_timesheet_JSON.getInt("_id")),
                            current_user_id,
                            prev_timesheet_JSON.getInt("jobcode_id"),
                            prev_timesheet_JSON.getString("start"),
                            break_timesheet.getString("end"),
                            prev_timesheet_custom_fields, prev_timesheet_JSONObject.getString("notes"), prev_timesheet_JSONObject.toString(), 207
                        );
                        if (!shift_timesheet_saved) {
                            TLog.error(LOG_TAG, "Merging shift - Error attempting to merge pre timesheet after deleting break!");
                            success = false;
                        } else
                            TLog.info(LOG_TAG, "Merging shift - Successfully merged pre timesheet after deleting break.");
                    } catch (TimesheetInvalidException e) {
                        TLog.error(LOG_TAG, "Exception - break merge problem saving pre timesheet: " + e.getMessage());
                        success = false;
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - removeBreakFromShiftForIndexPath - stackTrace: \n" + Log.getStackTraceString(e));
                success = false;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - removeBreakFromShiftForIndexPath - stackTrace: \n" + Log.getStackTraceString(e));
            success = false;
        }

        // -1 wins whenever any step failed, even if a neighbour was saved; 0 means the break was
        // deleted but no neighbouring timesheet was found or changed.
        return !success ? -1 : !shift_timesheet_deleted && !shift_timesheet_saved ? 0 : 1;
    }

    public boolean isAutoBreak(int breakJobcodeId) {
        return jobcodeHelper.isAutoBreak(breakJobcodeId);
    }

    public boolean isFullBreakRequired(int breakJobcodeId) {
        return jobcodeHelper.isFullBreakRequired(breakJobcodeId);
    }

    public int getBreakDurationTimeSeconds(int breakJobcodeId) {
        return jobcodeHelper.getBreakDurationTimeSeconds(breakJobcodeId);
    }

    /**
     * Each part returns whatever it had summed when a query error occurred, so a failure yields a
     * partial total rather than an exception.
     */
    public Integer calculateDurationForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        int manualTimeWorked = calculateManualTimeForPeriod(userId, startDate, endDate, excludedTimesheetIds, includeUnpaidJobCodes);
        int regularTimeWorked = calculateRegularTimeForPeriod(userId, startDate, endDate, excludedTimesheetIds, includeUnpaidJobCodes);

        return (manualTimeWorked+regularTimeWorked);
    }

    private Integer calculateRegularTimeForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        String table = "timesheets";
        String[] columns = {"duration", "start", "end"};
        // The date range is inclusive on both ends and compares only the date part. adjustedWhere
        // is appended verbatim, so it must carry its own leading connector.
        String conditionalWhere = "user_id = ? AND DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 0 AND type = 'regular'";
        String[] conditionalWhereArgs = {String.valueOf(userId), startDate, endDate};
        String adjustedWhere = adjustedWhereClauseQuery(excludedTimesheetIds, includeUnpaidJobCodes);
        if(!adjustedWhere.isEmpty()) {
            conditionalWhere += adjustedWhere;
        }

        Cursor dbCursor = null;
        int timeWorked = 0;
        try {
            // finished regular timesheets
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            // For finished timesheets, seconds are recomputed from start and end; the stored
            // duration column is not used.
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    String startTime = dbCursor.getString(dbCursor.getColumnIndex("start"));
                    String endTime = dbCursor.getString(dbCursor.getColumnIndex("end"));
                    Date startTimeDate = dateTimeHelper.dateObjectFromISO8601(startTime);
                    Date endTimeDate = dateTimeHelper.dateObjectFromISO8601(endTime);
                    HashMap<String, Integer> timeWorkedInformation = HelperLibrary.calculateTimeWorked(startTimeDate, endTimeDate);
                    timeWorked += timeWorkedInformation.get("seconds");
                }
            }
            // This first cursor is closed here because the variable is reassigned below, and
            // finally only sees the last cursor.
            dbCursor.close();

            // active regular timesheets are counted up to now
            columns[0] = "(strftime('%s', 'now') - strftime('%s', start)) AS duration";
            // The clause is rebuilt with active = 1. The same argument array still fits because
            // the placeholder order is unchanged.
            conditionalWhere = "user_id = ? AND DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 1 AND type = 'regular'";
            if(!adjustedWhere.isEmpty()) {
                conditionalWhere += adjustedWhere;
            }

            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    timeWorked += dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - calculateRegularTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeWorked;
    }

    public Integer calculateManualTimeForPeriod(Integer userId, String startDate, String endDate, ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        String table = "timesheets";
        String[] columns = {"duration"};
        String conditionalWhere = "DATE(date) BETWEEN DATE(?) AND DATE(?) AND active = 0 AND type = 'manual' AND user_id = ?";
        // The argument order differs from the regular query because the placeholders appear in a
        // different order here.
        String[] conditionalWhereArgs = {startDate, endDate, String.valueOf(userId)};
        String adjustedWhere = adjustedWhereClauseQuery(excludedTimesheetIds, includeUnpaidJobCodes);
        if(!adjustedWhere.isEmpty()) {
            conditionalWhere += adjustedWhere;
        }

        Cursor dbCursor = null;
        int timeWorked = 0;
        try {
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    timeWorked += dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - calculateManualTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return timeWorked;
    }

    public Integer getManualTimesheetSeconds(Integer hrs, Integer min) {
        // Example: 1 h 30 min gives 5400. A null hrs or min throws NullPointerException on
        // unboxing.
        return (int) ((hrs * 3600) + (min * 60));
    }

    private Integer getRegularTimesheetSeconds(String startString, String endString) {
        Date startTime = dateTimeHelper.dateObjectFromISO8601(startString);
        Date endTime = dateTimeHelper.dateObjectFromISO8601(endString);
        long difference = endTime.getTime() - startTime.getTime();
        // The cast applies before the division. Milliseconds become whole seconds truncated toward
        // zero, e.g. 90 500 ms gives 90.
        return (int) difference/1000;
    }

    public Integer getNumberOfTimesheetsCreated() {
        // Defaults to "0" when the preference is absent. A non-numeric stored value throws
        // NumberFormatException.
        return Integer.valueOf(BrivaDorPreference.getPreference("timesheet_creation_count", "0").getValue());
    }

    /**
     * Each active timesheet appends its own "Xh MMm" segment with no separator. With no active
     * timesheet, the result is an empty string.
     */
    public String getTaskTotalActionBarString(Integer userId) {
        String table = "timesheets";
        String[] columns = {"start"};
        String conditionalWhere = "active = 1 AND user_id = ?";
        String[] conditionalWhereArgs = {String.valueOf(userId)};
        String task_total = "";

        Cursor dbCursor = null;
        try {
            dbCursor = brivaDorDbHandler.query(table, columns, conditionalWhere, conditionalWhereArgs, null);
            if(dbCursor.getCount() > 0) {
                while(dbCursor.moveToNext()) {
                    String startTime = dbCursor.getString(dbCursor.getColumnIndex("start"));
                    Date startTimeDate = dateTimeHelper.dateObjectFromISO8601(startTime);
                    Date todaysDate = dateTimeHelper.dateObjectFromISO8601(null);
                    HashMap<String, Integer> timeWorkedInformation = HelperLibrary.calculateTimeWorked(startTimeDate, todaysDate);
                    int hrs = timeWorkedInformation.get("hrs");
                    int mins = timeWorkedInformation.get("mins");
                    // A start later than now gives negative parts. The sign is printed once and
                    // absolute values follow, e.g. "-1h 05m".
                    if(hrs < 0 || mins < 0) {
                        hrs = Math.abs(hrs);
                        mins = Math.abs(mins);
                        task_total = task_total+'-';
                    }

                    task_total = task_total+hrs+"h ";
                    if(mins < 10) {
                        task_total = task_total+'0';
                    }
                    task_total = task_total+mins+"m";
                }
            }

            if(dbCursor != null)
                dbCursor.close();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTaskTotalActionBarString - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return task_total;
    }

    /**
     * Seconds are dropped, e.g. 5430 gives "1:30". Negative input keeps the sign: -5430 gives
     * "-1:30", and -1800 gives "-0:30" because hrs truncates to 0.
     */
    public String getFormattedTimeWorkedString(int timeWorkedSeconds) {
        String formattedTimeWorked = "";

        int hrs = timeWorkedSeconds / 3600;
        int mins = (int) ((timeWorkedSeconds - (hrs * 3600)) / 60.00);
        if(hrs < 0 || mins < 0) {
            hrs = Math.abs(hrs);
            mins = Math.abs(mins);
            formattedTimeWorked = formattedTimeWorked+"-";
        }

        formattedTimeWorked = formattedTimeWorked+hrs+":";
        if(mins < 10) {
            formattedTimeWorked = formattedTimeWorked+"0";
        }
        formattedTimeWorked = formattedTimeWorked+mins;

        return formattedTimeWorked;
    }

    /**
     * Returns the hours, minutes and formatted time string of an ISO 8601 time,
     * and whether or not it is am or pm.
     */
    public HashMap<String, Object> getFormattedTimeHelper(String formatted) {
        // A setting of 12 selects the 12-hour clock. Any other value gives a 24-hour clock with a
        // zero-padded hour.
        Integer timeFormatSetting = BrivaDorSetting.getTimeFormat();

        String formattedTime = "";
        HashMap<String, Object> formattedTimeHelperReturn = new HashMap<>();
        // These defaults are returned unchanged on the "--:--" path: hours 0, minutes 0 and "am".
        formattedTimeHelperReturn.put("formattedHours", 0);
        formattedTimeHelperReturn.put("formattedMins", 0);
        formattedTimeHelperReturn.put("formattedTimeString", "");
        formattedTimeHelperReturn.put("amPmHourClock", "am");

        Pattern pattern = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})");
        Matcher matcher = pattern.matcher(formatted);
        // Only the first date-shaped substring is checked. When it equals this literal, the time
        // is shown as "--:--" and the string is never parsed.
        if (matcher.find() && matcher.group(1).equalsIgnoreCase("1969-12-31")){
            formattedTime = "--:--";
            formattedTimeHelperReturn.put("formattedTimeString", formattedTime);
        } else {
            Date formattedDate = dateTimeHelper.dateObjectFromISO8601(formatted);
            int hour = Integer.valueOf(dateTimeHelper.stringFromDate(formattedDate, "HH"));
            int min = Integer.valueOf(dateTimeHelper.stringFromDate(formattedDate, "mm"));
            // formattedHours keeps the 24-hour value because it is stored before the 12-hour
            // conversion below.
            formattedTimeHelperReturn.put("formattedHours", hour);
            formattedTimeHelperReturn.put("formattedMins", min);

            if(timeFormatSetting == 12) {
                if (hour >= 12) {
                    formattedTimeHelperReturn.put("amPmHourClock", "pm");
                    // 12-hour mapping: 0 becomes 12 am, 12 stays 12 pm, and 13 becomes 1 pm. The
                    // hour is not zero-padded in this mode.
                    hour = hour > 12 ? hour - 12 : hour;
                } else {
                    hour = hour == 0 ? hour + 12 : hour;
                }
                formattedTime += String.valueOf(hour) + ":";
                // A char plus a String concatenates, so minute 5 becomes "05".
                formattedTime += min < 10 ? '0' + String.valueOf(min) : String.valueOf(min);
            } else {
                formattedTimeHelperReturn.put("amPmHourClock", "");
                formattedTime += hour < 10 ? '0' + String.valueOf(hour) + ":" : String.valueOf(hour) + ":";
                formattedTime += min < 10 ? '0' + String.valueOf(min) : String.valueOf(min);
            }
            formattedTimeHelperReturn.put("formattedTimeString", formattedTime);
        }

        return formattedTimeHelperReturn;
    }
}
