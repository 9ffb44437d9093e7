/*
 * Decides which users may view and edit schedule events, reads and writes the schedule_events and
 * schedule_calendars tables, and supplies display helpers such as duration labels and a color
 * palette. Row-reading methods turn each cursor row into a JSONObject keyed by column name, with
 * every value read as text, and return JSON strings that callers such as archiveSchedulingEvent
 * parse again. Permission checks combine admin status, the view and manage schedule settings, and
 * group membership. saveSchedulingEvent writes plain columns plus a json_object copy with ids
 * mapped through the db handler. archiveSchedulingEvent reuses it to soft-delete, while
 * cleanUpScheduleEvents pages through active events and deletes, via canViewScheduleEvent and
 * deleteScheduleEvent, those a user may no longer view.
 */
package com.brivador.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, brivaDorDbHandler, getTsIdFromLocalId and translateToBrivaDorIdsFromLocalIds are not
 * declared in this class; they are inherited from BaseObjectHelper and shared by the methods
 * below.
 */
public class ScheduleHelper extends BaseObjectHelper {
    /**
     * Holds the single instance handed out by getInstance; it stays null until the first call.
     */
    private static ScheduleHelper scheduleHelper = null;

    /**
     * Built from getClass(), so the tag is the runtime class name, and every log line of this
     * helper uses it.
     */
    public final String LOG_TAG = this.getClass().getName();

    // Schedule View Preferences
    public static final int SCHEDULE_VIEW_PREFERENCE_SELF = 0;
    public static final int SCHEDULE_VIEW_PREFERENCE_GROUP = 1;
    public static final int SCHEDULE_VIEW_PREFERENCE_COMPANY = 2;

    // Schedule Manage Preferences
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_NONE = 0;
    /**
     * The manage levels are ordered NONE (0) < SELF (1) < GROUP (2) < COMPANY (3).
     * canEditSchedulingEvents depends on that order because it tests "at least SELF" with >=, so a
     * new level must keep the numbering in step with its reach. They are Integer objects, and the
     * comparisons unbox them.
     */
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_SELF = 1;
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_GROUP = 2;
    public static final Integer SCHEDULE_MANAGE_PREFERENCE_COMPANY = 3;

    // Constants
    private final String ColorCodeGrey = "#888888";
    /**
     * Each code is used twice, as an entry in getScheduleEventColorArray and as a case label in
     * getScheduleEventColorName, so a color added here needs both places. Being final Strings with
     * literal initializers makes them constant variables, which is what lets the switch use them
     * as case labels. Matching is by exact text, so a lowercase spelling of one of these codes
     * matches none of them.
     */
    private final String ColorCodeRed = "#F44336";
    private final String ColorCodeOrange = "#EF6C00";
    private final String ColorCodeGreen = "#43A047";
    private final String ColorCodeTeal = "#009688";
    private final String ColorCodeBlue = "#2196F3";
    private final String ColorCodeIndigo = "#3F51B5";
    private final String ColorCodeDeepPurple = "#673AB7";
    private final String ColorCodeBrown = "#785548";
    private final String ColorCodePink = "#E91E63";
    private final String ColorCodeOlive = "#827717";
    private final String ColorCodeBlueGrey = "#78909C";
    private final String ColorCodeCrimson = "#8A2731";
    private final String ColorCodePurple = "#9C27B0";
    private final String ColorCodeBloomyPlum = "#6A5E72";
    private final String ColorCodeBeet = "#BF1959";
    private final String ColorCodeBlack = "#010101";
    private final String ColorCodeLightRed = "#FAB3AE";
    private final String ColorCodeLightOrange = "#F8C499";
    private final String ColorCodeLightOlive = "#CDC8A2";
    private final String ColorCodeLightGreen = "#B3D9B5";
    private final String ColorCodeLightBlue = "#A6D5FA";
    private final String ColorCodeLightPurple = "#D7A8DF";
    private final String ColorCodeSlate = "#486B7A";

    /**
     * Fetched once in the constructor and used by every date calculation here: durations,
     * time-window checks, query bounds and default times.
     */
    private DateTimeHelper dateTimeHelper;

    /**
     * Lazily creates the shared instance on the first call. Later calls return that same instance
     * and ignore the context they pass, so the first caller's context is the one the helper keeps.
     */
    public static ScheduleHelper getInstance(Context context) {
        if (scheduleHelper == null) {
            scheduleHelper = new ScheduleHelper(context);
        }

        return scheduleHelper;
    }

    /**
     * The constructor is public, so code that calls it directly gets a separate instance alongside
     * the one held by getInstance.
     */
    public ScheduleHelper(Context context) {
        super(context);
        dateTimeHelper = DateTimeHelper.getInstance();
    }

    // Does not account for the "manage permission" setting
    public Boolean canViewFullSchedule(Integer localUserId) {
        // With scheduling disabled in the settings, the answer is false for everyone, admins
        // included, before any per-user check; otherwise the result is exactly what
        // BrivaDorUser.canViewAllScheduleEvents returns for the given user.
        if (!BrivaDorSetting.isScheduleEnabled()) {
            return false;
        }

        return BrivaDorUser.canViewAllScheduleEvents(localUserId);
    }

    /**
     * Answers whether localUserIdViewingEvent may see the events of localUserIdToCheck. The target
     * must load and be active, even for an admin viewer, because that check runs first. An admin
     * viewer may then see everything; anyone else is judged by the view preference. Example with
     * preference GROUP: a non-manager viewer in group 5 may see an active target in group 5 but
     * not one in group 6, and a viewer with group 0 may see only their own events.
     */
    public boolean canViewScheduleEvent(int localUserIdViewingEvent, int localUserIdToCheck) {
        boolean canView = false;

        // Make sure user to check is active
        try {
            // If the target user cannot be loaded, BrivaDorUserException is caught and logged, and
            // the answer is false.
            BrivaDorUser user = new BrivaDorUser(context, localUserIdToCheck);

            if (!user.getActive()) {
                return false;
            }
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "Unable to find user: \n" + Log.getStackTraceString(e));
            return false;
        }

        // Admins should be able to view all schedule events
        if (BrivaDorUser.isAdmin(localUserIdViewingEvent)) {
            canView = true;
        } else {
            // The preference is looked up for the logged-in user, not for localUserIdViewingEvent;
            // the viewer id is used for the admin and manager tests and the group lookups. Since
            // getScheduleViewPreference returns only 0, 1 or 2, one of the three cases below
            // always matches.
            int scheduleViewPreference = getScheduleViewPreference(BrivaDorUser.getLoggedInUserId());

            switch (scheduleViewPreference) {
                case SCHEDULE_VIEW_PREFERENCE_SELF:
                    // If the user to view = user to check include, otherwise exclude
                    if (localUserIdViewingEvent == localUserIdToCheck) {
                        canView = true;
                    }
                    break;
                case SCHEDULE_VIEW_PREFERENCE_GROUP:
                    // If the user is a manager then include all managed groups, otherwise include teammates with same group id
                    if (BrivaDorUser.isManager(localUserIdViewingEvent)) {
                        // For a manager, the answer is just whether the target id is in the list
                        // returned for the viewer.
                        ArrayList<Integer> localUserIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(localUserIdViewingEvent, true);
                        canView = localUserIds.contains(localUserIdToCheck);
                    } else {
                        try {
                            // If the viewer cannot be loaded, the error is logged and canView
                            // stays false.
                            BrivaDorUser user = new BrivaDorUser(context, localUserIdViewingEvent);

                            if (user.getGroupId() == 0) { // In case the user has groupId == 0 (basically don't belong to a group), then only include the viewing user
                                if (localUserIdViewingEvent == localUserIdToCheck) {
                                    canView = true;
                                }
                            } else {
                                // Membership in the list of users sharing the viewer's group id
                                // decides the answer.
                                ArrayList<Integer> localUserIds = BrivaDorUser.getAllLocalUserIdsWithLocalGroupId(user.getGroupId(), true);
                                canView = localUserIds.contains(localUserIdToCheck);
                            }
                        } catch (BrivaDorUserException e) {
                            TLog.error(LOG_TAG, "Unable to find user: \n" + Log.getStackTraceString(e));
                        }
                    }
                    break;
                case SCHEDULE_VIEW_PREFERENCE_COMPANY:
                    // Company scope shows every target that got past the active check above.
                    canView = true;
                    break;
            }
        }

        return canView;
    }

    /**
     * Gives a general yes or no for editing rather than a verdict on one event. The manage
     * preference comes from the logged-in user, while the admin test uses localUserId. Example for
     * a non-admin logged-in user: setting "none" with a non-admin localUserId gives 0 >= 1, false,
     * so false; setting "self" gives 1 >= 1, true, for any localUserId.
     */
    public Boolean canEditSchedulingEvents(Integer localUserId) {
        //  If you are an admin, then you can edit any scheduling events. If you are not an admin, then check if the "Manage schedule permission" is set to "none"
        Integer managePermission = getScheduleManagePreference(BrivaDorUser.getLoggedInUserId());

        return managePermission >= ScheduleHelper.SCHEDULE_MANAGE_PREFERENCE_SELF || BrivaDorUser.isAdmin(localUserId);
    }

    /**
     * Decides for one event from the raw manage setting string. The result depends only on that
     * setting, the user's groups and the event's assignees; no admin test is made here. A setting
     * value that matches no case ends at the final return false. Assignees come from the event's
     * assigned_user_ids through getScheduleEventUserIds.
     */
    public Boolean canEditScheduleEvent(Integer localScheduleEventId, Integer localUserId) {
        String managePermission = BrivaDorSetting.getSetting("schedule", "manage_schedule_permission", "none");

        switch (managePermission) {
            case "none":
                return false;
            case "self": {
                // Self scope needs the user to be the one and only assignee. Example: assignees
                // "7" with user 7 give true; "7,9" gives false even though 7 is assigned; an
                // unassigned event, with an empty list, gives false.
                List<Integer> scheduleEventUsers = getScheduleEventUserIds(localScheduleEventId);

                // The Integer values are compared with equals because == on two Integer objects
                // compares references, which can differ for the same number outside the small
                // cached range.
                if (scheduleEventUsers.size() == 1 && scheduleEventUsers.get(0).equals(localUserId)) {
                    return true;
                }

                return false;
            }
            case "group":
                try {
                    List<Integer> scheduleEventUsers = getScheduleEventUserIds(localScheduleEventId);
                    // A manager may edit when any assignee is in the managed-user list or is the
                    // logged-in user, who is added to that list just below.
                    if (BrivaDorUser.isManager(localUserId)) {
                        List<Integer> managedUsers = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(localUserId, false);

                        //  Add the current user if not already in the list
                        if (!managedUsers.contains(BrivaDorUser.getLoggedInUserId())) {
                            managedUsers.add(BrivaDorUser.getLoggedInUserId());
                        }

                        // disjoint returns false when the lists share at least one id. Example:
                        // managed [3, 4] plus logged-in 2, against assignees [4, 8], share 4, so
                        // editing is allowed; against [8] nothing is shared, and the switch falls
                        // through to the final false.
                        if (!Collections.disjoint(managedUsers, scheduleEventUsers)) {
                            return true;
                        }
                    } else {
                        // A non-manager may edit when any assignee shares their group id; group 0
                        // is looked up here like any other group id.
                        BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
                        List<Integer> groupUsers = BrivaDorUser.getAllLocalUserIdsWithLocalGroupId(user.getGroupId(), true);

                        if (!Collections.disjoint(groupUsers, scheduleEventUsers)) {
                            return true;
                        }
                    }
                } catch (BrivaDorUserException e) {
                    // A user that cannot be loaded is logged, and the method returns false through
                    // the break.
                    TLog.error(LOG_TAG, "Error creating user object.");
                }
                break;
            case "company":
                // Company scope allows editing any event, assigned or not.
                return true;
        }
        return false;
    }

    /**
     * Reads the event through getScheduleEvent, parses the JSON string back and splits
     * assigned_user_ids on commas into Integers. Example: "4,12" gives [4, 12], and an empty
     * string gives an empty list because TextUtils.split returns an empty array for empty input. A
     * missing key or bad JSON is logged and also yields an empty list, which canEditScheduleEvent
     * then handles as an event with no assignees.
     */
    private List<Integer> getScheduleEventUserIds(Integer localScheduleEventId) {
        List<Integer> scheduleEventUsers = new ArrayList<>();
        String scheduleEventString;
        try {
            scheduleEventString = getScheduleEvent(localScheduleEventId);
            JSONObject scheduleEvent = new JSONObject(scheduleEventString);
            String[] assignedUserStringArray = TextUtils.split(scheduleEvent.getString("assigned_user_ids"), ",");

            for (String anAssignedUserStringArray : assignedUserStringArray) {
                scheduleEventUsers.add(Integer.valueOf(anAssignedUserStringArray));
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "Error creating schedule event object.");
        }

        return scheduleEventUsers;
    }

    /**
     * The default calendar is the first _id in the order the unfiltered query returned its rows.
     * With no calendar stored, an error is logged and 0 is returned, so 0 stands for no calendar.
     */
    public int getDefaultScheduleCalendarLocalId() {
        ArrayList<Integer> scheduleCalendarLocalIds = getAllScheduleCalendarLocalIds();

        // getAllScheduleCalendarLocalIds returns an empty list rather than null, both for an empty
        // table and for a failed query, so the size test is the one that fires.
        if (scheduleCalendarLocalIds == null || scheduleCalendarLocalIds.size() == 0) {
            TLog.error(LOG_TAG, "Error getting default scheduling calendar!");
            return 0;
        }

        return scheduleCalendarLocalIds.get(0);
    }

    /**
     * Returns every calendar row as a JSON string with all columns read as text. A failure partway
     * through is logged, and the rows gathered so far are returned; the cursor is closed in
     * finally on every path.
     */
    public ArrayList<String> getAllScheduleCalendars() {
        //  Query the schedule_calendars table for all records
        ArrayList<String> scheduleCalendars = new ArrayList<>();
        Cursor dbCursor = null;

        try {
            String tableName = "schedule_calendars";
            dbCursor = brivaDorDbHandler.query(tableName, null, null, null, null);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleCalendarJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        // A failed put loses only that column; the rest of the row is still added.
                        scheduleCalendarJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllScheduleCalendars - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                String scheduleCalendarJSONObjectString = scheduleCalendarJSONObject.toString();
                TLog.debug5(LOG_TAG, "Schedule Calendar: " + scheduleCalendarJSONObjectString);

                scheduleCalendars.add(scheduleCalendarJSONObjectString);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllScheduleCalendars - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleCalendars;
    }

    /**
     * Formats the gap between two ISO 8601 times as hours and zero-padded minutes, dropping
     * leftover seconds. Example: 09:00 to 17:30 is 30600 s, which is 8 h and 30 min, giving "(8h
     * 30m)"; 09:00 to 17:05 gives "(8h 05m)"; exactly eight hours gives "(8h)"; 90 seconds gives
     * "(0h 01m)".
     */
    public String getScheduleDurationValue(String scheduleStartTime, String scheduleEndTime) {
        Date scheduleStart = dateTimeHelper.dateObjectFromISO8601(scheduleStartTime);
        Date scheduleEnd = dateTimeHelper.dateObjectFromISO8601(scheduleEndTime);

        // Milliseconds become whole seconds. Integer division truncates, so partial seconds, and
        // then partial minutes, are dropped rather than rounded.
        int durationSeconds = (int) ((scheduleEnd.getTime() - scheduleStart.getTime()) / 1000);
        int hrs = durationSeconds / 3600;
        int mins = (int) (durationSeconds - (hrs * 3600)) / 60;

        String durationString = "(" + String.valueOf(hrs) + "h";

        // A zero minute part is left out entirely, and one-digit minutes get a leading zero so the
        // minute part always shows two digits.
        if (mins == 0) {
            durationString += ")";
        } else if (mins < 10 && mins >= 0) {
            durationString += " 0" + String.valueOf(mins) + "m)";
        } else {
            durationString += " " + String.valueOf(mins) + "m)";
        }

        return durationString;
    }

    /**
     * True when the moment is less than 15 minutes before start, exactly at start, or strictly
     * between start and end; the end instant itself returns false. Example with start 09:00 and
     * end 17:00: 08:50 plus 15 is 09:05, after start, so true; 08:45 plus 15 is exactly 09:00, not
     * after start, so false; 12:00 gives true; 17:00 gives false.
     */
    public boolean doesScheduleEventFallWithinDateTimeRange(Date dateTimeToCompare, String scheduleStartTime, String scheduleEndTime) {
        // The shifted copy is used only for the early-window test; dateTimeToCompare itself is
        // used unchanged in the later tests.
        Date dateTimePlus15 = dateTimeHelper.addMinutesToDate(dateTimeToCompare, 15);
        Date scheduleStart = dateTimeHelper.dateObjectFromISO8601(scheduleStartTime);
        Date scheduleEnd = dateTimeHelper.dateObjectFromISO8601(scheduleEndTime);

        // dateTimeToCompare is less than 15 minutes before start
        if (dateTimeToCompare.before(scheduleStart) && dateTimePlus15.after(scheduleStart)) {
            return true;
        }

        // dateTimeToCompare equals start
        if (dateTimeToCompare.equals(scheduleStart)) {
            return true;
        }

        // dateTimeToCompare falls between start and end
        if (dateTimeToCompare.after(scheduleStart) && dateTimeToCompare.before(scheduleEnd)) {
            return true;
        }

        return false;
    }

    /**
     * Hides the clock-in button when the user has jobcodes but the event's jobcode id is 0. With
     * checkTime false, the answer is true whenever that jobcode rule passes; with checkTime true,
     * doesScheduleEventFallWithinDateTimeRange must also hold.
     */
    public boolean shouldShowClockInButton(boolean userHasJobcodesAssigned, String scheduleStartTime, String scheduleEndTime, int localJobcodeId, boolean checkTime) {
        // Hide the button if the user has jobcodes assigned but the scheduled event has no jobcode
        if (localJobcodeId == 0 && userHasJobcodesAssigned) {
            return false;
        }

        if (checkTime) {
            // Check if the current date time falls within the schedule event time window, or is up to 15 minutes before its start.
            Date now = dateTimeHelper.dateObjectFromISO8601(null);

            return doesScheduleEventFallWithinDateTimeRange(now, scheduleStartTime, scheduleEndTime);
        }

        return true;
    }

    /**
     * Collects the _id of every row in schedule_calendars, in query order. On failure, the ids
     * read so far are returned; the list is never null.
     */
    public ArrayList<Integer> getAllScheduleCalendarLocalIds() {
        //  Query the schedule_calendars table for all records
        ArrayList<Integer> scheduleCalendarLocalIds = new ArrayList<>();
        Cursor dbCursor = null;

        try {
            String tableName = "schedule_calendars";
            dbCursor = brivaDorDbHandler.query(tableName, null, null, null, null);

            while (dbCursor.moveToNext()) {
                // The column index is looked up again for each row, and the value is read as an
                // int.
                int scheduleCalendarLocalId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                scheduleCalendarLocalIds.add(scheduleCalendarLocalId);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllScheduleCalendarLocalIds - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleCalendarLocalIds;
    }

    /**
     * The output lines up with getAllScheduleCalendarLocalIds: index i of both lists names the
     * same calendar, and each mapped id comes from getTsIdFromLocalId on the "schedule_calendars"
     * table.
     */
    public ArrayList<Integer> getAllScheduleCalendarBrivaDorIds() {
        //  Map each local schedule calendar id to its BrivaDor id
        ArrayList<Integer> scheduleCalendarBrivaDorIds = new ArrayList<>();
        ArrayList<Integer> scheduleCalendarLocalIds = getAllScheduleCalendarLocalIds();

        for (int i = 0; i < scheduleCalendarLocalIds.size(); i++) {
            Integer scLocalId = scheduleCalendarLocalIds.get(i);
            Integer scBrivaDorId = getTsIdFromLocalId("schedule_calendars", scLocalId);

            scheduleCalendarBrivaDorIds.add(scBrivaDorId);
        }

        return scheduleCalendarBrivaDorIds;
    }

    /**
     * Returns the row with the given _id as a JSON string, or null when no row matches or the
     * query fails; archiveSchedulingEvent checks for that null before parsing.
     */
    public String getScheduleEvent(int localScheduleEventId) {
        //  Query the schedule_events table
        String tableName = "schedule_events";
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(localScheduleEventId)};
        String scheduleEventString = null;
        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.query(tableName, null, whereClause, whereArgs, null);

            // Each matching row overwrites scheduleEventString, so if more than one row matched,
            // the last one would be returned.
            while (dbCursor.moveToNext()) {
                JSONObject scheduleEvent = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEvent.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEventString = scheduleEvent.toString();
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getScheduleEvent - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEventString;
    }

    /**
     * Returns active events whose calendar is one of the local calendars, as JSON strings. Events
     * pointing at a calendar id absent from schedule_calendars are left out.
     */
    public ArrayList<String> getAllActiveScheduleEvents() {
        //  Query the schedule_events table for all active records in the local schedule calendars
        ArrayList<String> scheduleEvents = new ArrayList<>();
        Cursor dbCursor = null;

        try {
            // active is stored as the text 'true', not as a number. The local calendar ids are
            // joined into the SQL text; for example, ids [1, 3] give "IN (1,3)".
            String rawQueryString = "SELECT * FROM schedule_events WHERE active = 'true' AND schedule_calendar_id IN (" + TextUtils.join(",", getAllScheduleCalendarLocalIds()) + ")";
            dbCursor = brivaDorDbHandler.rawQuery(rawQueryString, null);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                String scheduleEventJSONObjectString = scheduleEventJSONObject.toString();
                TLog.debug5(LOG_TAG, "Schedule Event: " + scheduleEventJSONObjectString);

                scheduleEvents.add(scheduleEventJSONObjectString);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Same shape as the overload above, but for one calendar id passed as a bound argument, and
     * without the per-row debug log.
     */
    public ArrayList<String> getAllActiveScheduleEvents(Integer localScheduleCalendarId) {
        //  Query the schedule_events table for all records of the provided schedule calendar id
        ArrayList<String> scheduleEvents = new ArrayList<>();
        String tableName = "schedule_events";
        String whereClause = "active = 'true' AND schedule_calendar_id = ?";
        String[] whereArgs = {String.valueOf(localScheduleCalendarId)};
        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.query(tableName, null, whereClause, whereArgs, null);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEvents - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Returns active events of the given users, ordered by start, whose start lies between two
     * bounds. The lower bound is the start date passed through setDateToMidnight. The upper bound
     * is start plus four hours, passed through setDateToTime with 23, 59, 59, 59. Adding the hours
     * first means a late start moves the upper bound onto the next day: 21:30 plus four hours is
     * 01:30 on the following day, so that day's events are included as well.
     */
    public ArrayList<String> getActiveNextScheduleEvents(ArrayList<Integer> userIds, String start) {
        ArrayList<String> scheduleEvents = new ArrayList<>();
        Date startDate = dateTimeHelper.dateObjectFromISO8601(start);

        String startQuery = dateTimeHelper.dateToISO8601String(dateTimeHelper.setDateToMidnight(startDate));

        Date maxStartDate = dateTimeHelper.setDateToTime(dateTimeHelper.addHoursToDate(startDate, 4), 23, 59, 59, 59);
        String maxStartDateQuery = dateTimeHelper.dateToISO8601String(maxStartDate);

        // The user ids are joined into the SQL text, while the two bounds are bound arguments.
        // Wrapping both sides in DATETIME() makes SQLite compare normalized time values rather
        // than raw strings.
        String query = "SELECT * FROM schedule_events WHERE user_id IN (" + TextUtils.join(",", userIds) + ") AND active = 'true' AND DATETIME(start) >= DATETIME(?) AND DATETIME(start) <= DATETIME(?) ORDER BY DATETIME(start) ASC";
        String[] selectionArgs = {startQuery, maxStartDateQuery};

        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgs);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getActiveNextScheduleEvents- stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getActiveNextScheduleEvents- stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Returns active events of all users that are still running at date (start at or before it,
     * end at or after it) or that start at or after it. Example with date 12:00: an event from
     * 08:00 to 13:00 is included, one from 08:00 to 11:00 is not, and one from 14:00 to 15:00 is.
     * Rows are ordered by start, then end, then title, and the pages fetched with offset and limit
     * walk the list in that order.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDate(String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        ArrayList<String> scheduleEvents = new ArrayList<>();

        String query = "SELECT * FROM schedule_events WHERE";
        query += " active = 'true'";
        // The first group catches events already under way at date, and the second catches later
        // ones. An event ending exactly at date still counts as under way, because both bounds are
        // inclusive.
        query += " AND ((DATETIME(start) <= DATETIME(?) AND DATETIME(end) >= DATETIME(?)) OR (DATETIME(start) >= DATETIME(?)))";
        query += " ORDER BY DATETIME(start) ASC, DATETIME(end) ASC, title ASC";

        String[] selectionArgs = {date, date, date};

        if (shouldUsePagination) {
            // SQLite reads "LIMIT ?, ?" as offset first, then count. The argument array is rebuilt
            // so the values line up with the placeholders in order. Example: offset 40 and limit
            // 20 return the 41st to 60th matching rows.
            query += " LIMIT ?, ?";

            selectionArgs = new String[]{date, date, date, String.valueOf(offset), String.valueOf(limit)};
        }

        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgs);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDate - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Same window and order as getAllActiveScheduleEventsOnAndAfterDate, narrowed to one user's
     * events whose unassigned column is 'false'. The user id is the first bound argument, ahead of
     * the three dates.
     */
    public ArrayList<String> getAllActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit) {
        ArrayList<String> scheduleEvents = new ArrayList<>();

        String query = "SELECT * FROM schedule_events WHERE user_id = ? AND unassigned = 'false' AND active = 'true'";
        query += " AND ((DATETIME(start) <= DATETIME(?) AND DATETIME(end) >= DATETIME(?)) OR (DATETIME(start) >= DATETIME(?)))";
        query += " ORDER BY DATETIME(start) ASC, DATETIME(end) ASC, title ASC";

        String[] selectionArgs = {String.valueOf(localUserId), date, date, date};

        if (shouldUsePagination) {
            query += " LIMIT ?, ?";

            selectionArgs = new String[]{String.valueOf(localUserId), date, date, date, String.valueOf(offset), String.valueOf(limit)};
        }

        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgs);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Like the per-user date query, with an added substring filter over title, notes, jobcode name
     * and location. A localUserId above 0 limits rows to that user's assigned events; 0 or less
     * keeps every user's events, unassigned ones included. The LEFT JOIN keeps events without a
     * matching jobcode; for those, LOWER(j.name) is NULL, so only the other three fields can
     * match.
     */
    public ArrayList<String> getAllFilteredActiveScheduleEventsOnAndAfterDateForUser(Integer localUserId, String date, Boolean shouldUsePagination, Integer offset, Integer limit, String filter) {
        ArrayList<String> scheduleEvents = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();

        String query = "SELECT se.* FROM schedule_events se LEFT JOIN jobcodes j ON se.jobcode_id = j._id";

        query += " WHERE se.active = 'true'";

        if (localUserId > 0) {
            query += " AND se.user_id = ? AND se.unassigned = 'false'";
            selectionArgs.add(String.valueOf(localUserId));
        }

        // Arguments are appended in placeholder order: the optional user id, the three dates, the
        // four filter patterns, then offset and limit. A new condition must add its argument at
        // the matching position.
        query += " AND ((DATETIME(se.start) <= DATETIME(?) AND DATETIME(se.end) >= DATETIME(?)) OR (DATETIME(se.start) >= DATETIME(?)))";
        query += " AND (LOWER(se.title) LIKE ? OR LOWER(se.notes) LIKE ? OR LOWER(j.name) LIKE ? OR LOWER(se.location) LIKE ?)";
        query += " ORDER BY DATETIME(se.start) ASC, DATETIME(se.end) ASC, se.title ASC";

        // The filter is wrapped in % wildcards so it matches anywhere; for example, "desk" becomes
        // "%desk%". A % or _ inside the filter also acts as a wildcard.
        String filteredStr = "%" + filter + "%";

        selectionArgs.add(date);
        selectionArgs.add(date);
        selectionArgs.add(date);
        selectionArgs.add(filteredStr);
        selectionArgs.add(filteredStr);
        selectionArgs.add(filteredStr);
        selectionArgs.add(filteredStr);

        if (shouldUsePagination) {
            query += " LIMIT ?, ?";
            selectionArgs.add(String.valueOf(offset));
            selectionArgs.add(String.valueOf(limit));
        }

        Cursor dbCursor = null;

        try {
            // rawQuery takes an array, so the list is copied into a String[] of the same size.
            String[] selectionArgsPrimitive = new String[selectionArgs.size()];
            selectionArgsPrimitive = selectionArgs.toArray(selectionArgsPrimitive);

            dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgsPrimitive);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllActiveScheduleEventsOnAndAfterDateForUser - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Returns one user's assigned events that overlap date: those running at date, or starting
     * from date up to, but not including, the bound computed by addDaysToDate(date, 1, true). With
     * activeOnly false, archived rows (active = 'false') are returned too.
     */
    public ArrayList<String> getAllScheduleEventsOnDate(Integer localUserId, String date, Boolean activeOnly) {
        //  Query the schedule_events table for all records of the provided user and date
        ArrayList<String> scheduleEvents = new ArrayList<>();
        Cursor dbCursor = null;

        String tomorrowAtMidnight = dateTimeHelper.dateToISO8601String(dateTimeHelper.addDaysToDate(dateTimeHelper.dateObjectFromISO8601(date), 1, true));

        String query = "SELECT * FROM schedule_events WHERE user_id = ? AND unassigned = 'false'";
        query += " AND ((DATETIME(start) <= DATETIME(?) AND DATETIME(end) >= DATETIME(?)) OR (DATETIME(start) >= DATETIME(?) AND DATETIME(start) < DATETIME(?)))";

        // The active filter is appended after the date condition; because every condition is
        // ANDed, its position does not change the result.
        if (activeOnly) {
            query += " AND active = 'true'";
        }

        query += " ORDER BY DATETIME(start) ASC";

        String[] selectionArgs = {String.valueOf(localUserId), date, date, date, tomorrowAtMidnight};

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgs);

            while (dbCursor.moveToNext()) {
                JSONObject scheduleEventJSONObject = new JSONObject();
                for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                    try {
                        scheduleEventJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ScheduleHelper - getAllScheduleEventsOnDate - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

                scheduleEvents.add(scheduleEventJSONObject.toString());
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getAllScheduleEventsOnDate - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return scheduleEvents;
    }

    /**
     * Counts active events whose local start date is on or after eventDate and before today, then
     * adds one. The result is the 1-based row where today's events begin in a list that starts at
     * eventDate. Example: three such events give 4. A localUserId above 0 limits the count to that
     * user. The result is 0 only when the query fails.
     */
    public int getTodaysRowNumber(String eventDate, Integer localUserId) {
        int rowNumber = 0;

        String query = "SELECT count(*)+1 'rowOffset' FROM schedule_events b WHERE ";

        if (localUserId > 0) {
            query += "user_id = " + localUserId + " AND ";
        }

        // 'localtime' converts the stored times to the device's local date before the day
        // comparison.
        query += "date(start, 'localtime') < date('now', 'localtime') AND date(start, 'localtime') >= date (?) AND active = 'true' ORDER BY DATETIME(start) ASC, DATETIME(end) ASC, title ASC";

        Cursor dbCursor = null;

        try {
            dbCursor = brivaDorDbHandler.rawQuery(query, new String[]{String.valueOf(eventDate)});

            // The aggregate yields a single row, whose only column, count(*)+1, is read as an int.
            if (dbCursor.moveToNext()) {
                rowNumber = dbCursor.getInt(0);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "ScheduleHelper - getTodaysRowNumber - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return rowNumber;
    }

    /**
     * Soft-deletes an event: loads the row, sets active to false, and writes it back through
     * saveSchedulingEvent's edit path, keeping every other column and the stored json_object.
     * Returns localId on success, and -1 when the id is not above 0, the row is missing, a value
     * cannot be read, or the update changes nothing.
     */
    public int archiveSchedulingEvent(Integer localId) {
        int result = -1;

        // Requiring an id above 0 also keeps saveSchedulingEvent off its create path, which an id
        // of 0 would select.
        if (localId > 0) {
            String scheduleEventString = getScheduleEvent(localId);

            if (scheduleEventString != null) {
                try {
                    // Row values were read as text, so the getInt and getBoolean calls below rely
                    // on org.json coercing strings such as "12" and "true". A column holding text
                    // that cannot be coerced throws JSONException, and nothing is saved.
                    JSONObject scheduleEvent = new JSONObject(scheduleEventString);
                    JSONObject scheduleEventJSONObject = new JSONObject(scheduleEvent.getString("json_object"));
                    // Setting active here, before the argument list is evaluated, is what makes
                    // getBoolean("active") below read false.
                    scheduleEvent.put("active", false);

                    // localId is non-zero, so this is an edit, and the stored json_object is
                    // passed as the base that saveSchedulingEvent updates.
                    result = saveSchedulingEvent(
                            localId,
                            scheduleEvent.getInt("user_id"),
                            scheduleEvent.getInt("schedule_calendar_id"),
                            scheduleEvent.getInt("jobcode_id"),
                            scheduleEvent.getString("start"),
                            scheduleEvent.getString("end"),
                            scheduleEvent.getBoolean("active"),
                            scheduleEvent.getBoolean("draft"),
                            scheduleEvent.getString("timezone"),
                            scheduleEvent.getString("title"),
                            scheduleEvent.getString("notes"),
                            scheduleEvent.getString("color"),
                            scheduleEvent.getBoolean("all_day"),
                            scheduleEvent.getString("assigned_user_ids"),
                            scheduleEvent.getString("location"),
                            // Fall back to an empty object when the stored custom fields are missing or empty
                            (scheduleEventJSONObject.has("customfields") && !scheduleEventJSONObject.getString("customfields").isEmpty()) ? new JSONObject(scheduleEventJSONObject.getString("customfields")) : new JSONObject(),
                            scheduleEvent.getString("json_object")
                    );
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ScheduleHelper - archiveSchedulingEvent - stackTrace: \n" + Log.getStackTraceString(e));
                }
            } else {
                TLog.error(LOG_TAG, "Error archiving scheduling event. Could not find event with local id = %d");
            }
        } else {
            TLog.error(LOG_TAG, "Error archiving scheduling event. The schedule event local id must be greater than 0.");
        }

        return result;
    }

    /**
     * Creates a row when localId is 0 and updates row localId otherwise; any other value, negative
     * ones included, takes the edit path. Both paths write the plain columns and build json_object
     * with user, calendar, jobcode and assignee ids mapped through the db handler. Returns the new
     * row id on create, localId when the update touches a row, and -1 when it touches none.
     */
    public int saveSchedulingEvent(Integer localId, Integer localUserId, Integer localCalendarId, Integer localJobcodeId, String startDate, String endDate, Boolean active, Boolean draft, String timeZone, String title, String notes, String color, Boolean allDay, String assignedLocalUserIds, String location, JSONObject customFieldsJSONObject, String currentScheduleEventJSONObject) {
        int result = -1;
        ContentValues schedulingEventContentValues = new ContentValues();
        // An empty assignee string marks the event as unassigned, and the per-user queries then
        // skip it because they require unassigned = 'false'.
        boolean unassigned = assignedLocalUserIds.isEmpty();

        TLog.debug(LOG_TAG, "##############################################");
        TLog.debug(LOG_TAG, "SAVING SCHEDULING EVENT WITH VALUES BELOW:");
        TLog.debug(LOG_TAG, "id: " + localId);
        TLog.debug(LOG_TAG, "userId: " + localUserId);
        TLog.debug(LOG_TAG, "calendarId: " + localCalendarId);
        TLog.debug(LOG_TAG, "jobcodeId: " + localJobcodeId);
        TLog.debug(LOG_TAG, "active: " + active);
        TLog.debug(LOG_TAG, "start-date: " + startDate);
        TLog.debug(LOG_TAG, "end-date: " + endDate);
        TLog.debug(LOG_TAG, "draft: " + draft);
        TLog.debug(LOG_TAG, "timezone: " + timeZone);
        TLog.debug(LOG_TAG, "title: " + title);
        TLog.debug(LOG_TAG, "notes: " + notes);
        TLog.debug(LOG_TAG, "color: " + color);
        TLog.debug(LOG_TAG, "allDay: " + allDay);
        TLog.debug(LOG_TAG, "assigned local userids: " + assignedLocalUserIds);
        TLog.debug(LOG_TAG, "location: " + location);
        TLog.debug(LOG_TAG, "unassigned: " + unassigned);
        TLog.debug(LOG_TAG, "customFields: " + customFieldsJSONObject);
        TLog.debug(LOG_TAG, "currentScheduleEventJSONObject: " + currentScheduleEventJSONObject);
        TLog.debug(LOG_TAG, "##############################################");

        String saveMethod = "";

        // localId is an Integer compared with an int literal, so it is unboxed and compared by
        // value.
        if (localId == 0) {
            saveMethod = "CREATE";
        } else {
            saveMethod = "EDIT";
        }

        if (saveMethod.equals("CREATE")) {
            TLog.debug2(LOG_TAG, "We are creating a new scheduling-event");

            schedulingEventContentValues.put("user_id", localUserId);
            schedulingEventContentValues.put("schedule_calendar_id", String.valueOf(localCalendarId));
            schedulingEventContentValues.put("jobcode_id", String.valueOf(localJobcodeId));
            schedulingEventContentValues.put("start", startDate);
            schedulingEventContentValues.put("end", endDate);
            // Booleans are stored as the strings "true" and "false", which is the form the
            // queries' active = 'true' and unassigned = 'false' tests match.
            schedulingEventContentValues.put("active", String.valueOf(active));
            schedulingEventContentValues.put("draft", String.valueOf(draft));
            schedulingEventContentValues.put("timezone", timeZone);
            schedulingEventContentValues.put("title", title);
            schedulingEventContentValues.put("notes", notes);
            schedulingEventContentValues.put("color", color);
            schedulingEventContentValues.put("all_day", String.valueOf(allDay));
            schedulingEventContentValues.put("assigned_user_ids", assignedLocalUserIds);
            schedulingEventContentValues.put("location", location);
            schedulingEventContentValues.put("unassigned", String.valueOf(unassigned));
            schedulingEventContentValues.put("mtime", dateTimeHelper.dateToISO8601String(null));

            // Mark the event as not yet synchronized
            schedulingEventContentValues.put("synchronized", 0);

            // json_object holds BrivaDor ids translated from the local ids in the columns. Its id
            // is 0 because the event has no BrivaDor id yet.
            JSONObject schedulingEventJSONObject = new JSONObject();

            try {
                schedulingEventJSONObject.put("id", 0);
                schedulingEventJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                schedulingEventJSONObject.put("schedule_calendar_id", brivaDorDbHandler.getTsIdFromLocalId("schedule_calendars", localCalendarId));
                schedulingEventJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                schedulingEventJSONObject.put("start", schedulingEventContentValues.get("start"));
                schedulingEventJSONObject.put("end", schedulingEventContentValues.get("end"));
                schedulingEventJSONObject.put("active", schedulingEventContentValues.get("active"));
                schedulingEventJSONObject.put("draft", schedulingEventContentValues.get("draft"));
                schedulingEventJSONObject.put("timezone", schedulingEventContentValues.get("timezone"));
                schedulingEventJSONObject.put("title", schedulingEventContentValues.get("title"));
                schedulingEventJSONObject.put("notes", schedulingEventContentValues.get("notes"));
                schedulingEventJSONObject.put("color", schedulingEventContentValues.get("color"));
                schedulingEventJSONObject.put("all_day", schedulingEventContentValues.get("all_day"));
                // Assignees are translated from the whole string of local user ids against the
                // "users" table, not copied from the assigned_user_ids column value.
                schedulingEventJSONObject.put("assigned_user_ids", translateToBrivaDorIdsFromLocalIds(assignedLocalUserIds, "users"));
                schedulingEventJSONObject.put("location", schedulingEventContentValues.get("location"));
                schedulingEventJSONObject.put("unassigned", schedulingEventContentValues.get("unassigned"));
                schedulingEventJSONObject.put("last_modified", dateTimeHelper.dateToISO8601String(null));
                schedulingEventJSONObject.put("customfields", customFieldsJSONObject);

                // If any put above throws, this line is skipped and the row is inserted without
                // json_object.
                schedulingEventContentValues.put("json_object", schedulingEventJSONObject.toString());
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "SchedulingHelper - saveSchedulingEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }

            long localSchedulingEventId = brivaDorDbHandler.insert("schedule_events", schedulingEventContentValues);
            // Records a mapping with BrivaDor id 0 for the new local row. deleteScheduleEvent
            // treats 0 as having no mapping to clear.
            brivaDorDbHandler.createMapping("schedule_events", 0, (int) localSchedulingEventId);

            // The insert's long row id is narrowed to int for the return value.
            result = (int) localSchedulingEventId;
        } else if (saveMethod.equals("EDIT")) {
            TLog.debug2(LOG_TAG, "We are editing an existing scheduling-event");

            schedulingEventContentValues.put("user_id", localUserId);
            schedulingEventContentValues.put("schedule_calendar_id", String.valueOf(localCalendarId));
            schedulingEventContentValues.put("jobcode_id", String.valueOf(localJobcodeId));
            schedulingEventContentValues.put("start", startDate);
            schedulingEventContentValues.put("end", endDate);
            schedulingEventContentValues.put("active", String.valueOf(active));
            schedulingEventContentValues.put("draft", String.valueOf(draft));
            schedulingEventContentValues.put("timezone", timeZone);
            schedulingEventContentValues.put("title", title);
            schedulingEventContentValues.put("notes", notes);
            schedulingEventContentValues.put("color", color);
            schedulingEventContentValues.put("all_day", String.valueOf(allDay));
            schedulingEventContentValues.put("assigned_user_ids", assignedLocalUserIds);
            schedulingEventContentValues.put("location", location);
            schedulingEventContentValues.put("unassigned", String.valueOf(unassigned));
            schedulingEventContentValues.put("mtime", dateTimeHelper.dateToISO8601String(null));

            // Mark the event as not yet synchronized
            schedulingEventContentValues.put("synchronized", 0);

            Integer brivadorSchedulingEventId = brivaDorDbHandler.getTsIdFromLocalId("schedule_events", localId);
            // An event with no BrivaDor id yet is written with id 0.
            if (brivadorSchedulingEventId == null) {
                brivadorSchedulingEventId = 0;
            }

            JSONObject schedulingEventJSONObject;

            try {
                // The edit starts from the caller's current json_object, so keys not set below
                // keep their old values. If that string is not valid JSON, the exception is logged
                // and json_object is not put into the update values.
                schedulingEventJSONObject = new JSONObject(currentScheduleEventJSONObject);
                // The id is this event's mapped id, or 0 when it has none.
                schedulingEventJSONObject.put("id", brivadorSchedulingEventId);
                schedulingEventJSONObject.put("user_id", brivaDorDbHandler.getTsIdFromLocalId("users", localUserId));
                schedulingEventJSONObject.put("schedule_calendar_id", brivaDorDbHandler.getTsIdFromLocalId("schedule_calendars", localCalendarId));
                schedulingEventJSONObject.put("jobcode_id", brivaDorDbHandler.getTsIdFromLocalId("jobcodes", localJobcodeId));
                schedulingEventJSONObject.put("start", schedulingEventContentValues.get("start"));
                schedulingEventJSONObject.put("end", schedulingEventContentValues.get("end"));
                schedulingEventJSONObject.put("active", schedulingEventContentValues.get("active"));
                schedulingEventJSONObject.put("draft", schedulingEventContentValues.get("draft"));
                schedulingEventJSONObject.put("timezone", schedulingEventContentValues.get("timezone"));
                schedulingEventJSONObject.put("title", schedulingEventContentValues.get("title"));
                schedulingEventJSONObject.put("notes", schedulingEventContentValues.get("notes"));
                schedulingEventJSONObject.put("color", schedulingEventContentValues.get("color"));
                schedulingEventJSONObject.put("all_day", schedulingEventContentValues.get("all_day"));
                schedulingEventJSONObject.put("assigned_user_ids", translateToBrivaDorIdsFromLocalIds(assignedLocalUserIds, "users"));
                schedulingEventJSONObject.put("location", schedulingEventContentValues.get("location"));
                schedulingEventJSONObject.put("unassigned", schedulingEventContentValues.get("unassigned"));
                schedulingEventJSONObject.put("last_modified", dateTimeHelper.dateToISO8601String(null));
                schedulingEventJSONObject.put("customfields", customFieldsJSONObject);

                schedulingEventContentValues.put("json_object", schedulingEventJSONObject.toString());
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "SchedulingHelper - saveSchedulingEvent - stackTrace: \n" + Log.getStackTraceString(e));
            }

            String whereClause = "_id = ?";
            String[] whereArgs = {String.valueOf(localId)};

            // update returns the number of changed rows; zero means no row had this _id, and that
            // is reported as -1.
            result = (brivaDorDbHandler.update("schedule_events", schedulingEventContentValues, whereClause, whereArgs) == 0) ? -1 : localId;
        }

        return result;
    }

    /**
     * Builds the palette shown to the user: one map per color in a fixed order, each with
     * "colorCode", "colorName" from getScheduleEventColorName, and "selected" as "true" or
     * "false". Matching is exact and case-sensitive, so an unknown code leaves every entry
     * "false". currentlySelectedColorCode must not be null, because equals is called on it.
     */
    public ArrayList getScheduleEventColorArray(final String currentlySelectedColorCode) {
        ArrayList colorMapArray = new ArrayList();

        // Hard-coded color code array
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeGrey);
            put("colorName", getScheduleEventColorName(ColorCodeGrey));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeGrey)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeRed);
            put("colorName", getScheduleEventColorName(ColorCodeRed));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeRed)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeOrange);
            put("colorName", getScheduleEventColorName(ColorCodeOrange));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeOrange)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeGreen);
            put("colorName", getScheduleEventColorName(ColorCodeGreen));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeGreen)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeTeal);
            put("colorName", getScheduleEventColorName(ColorCodeTeal));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeTeal)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBlue);
            put("colorName", getScheduleEventColorName(ColorCodeBlue));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBlue)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeIndigo);
            put("colorName", getScheduleEventColorName(ColorCodeIndigo));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeIndigo)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeDeepPurple);
            put("colorName", getScheduleEventColorName(ColorCodeDeepPurple));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeDeepPurple)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBrown);
            put("colorName", getScheduleEventColorName(ColorCodeBrown));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBrown)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodePink);
            put("colorName", getScheduleEventColorName(ColorCodePink));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodePink)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeOlive);
            put("colorName", getScheduleEventColorName(ColorCodeOlive));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeOlive)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBlueGrey);
            put("colorName", getScheduleEventColorName(ColorCodeBlueGrey));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBlueGrey)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeCrimson);
            put("colorName", getScheduleEventColorName(ColorCodeCrimson));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeCrimson)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodePurple);
            put("colorName", getScheduleEventColorName(ColorCodePurple));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodePurple)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBloomyPlum);
            put("colorName", getScheduleEventColorName(ColorCodeBloomyPlum));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBloomyPlum)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBeet);
            put("colorName", getScheduleEventColorName(ColorCodeBeet));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBeet)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeBlack);
            put("colorName", getScheduleEventColorName(ColorCodeBlack));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeBlack)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightRed);
            put("colorName", getScheduleEventColorName(ColorCodeLightRed));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightRed)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightOrange);
            put("colorName", getScheduleEventColorName(ColorCodeLightOrange));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightOrange)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightOlive);
            put("colorName", getScheduleEventColorName(ColorCodeLightOlive));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightOlive)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightGreen);
            put("colorName", getScheduleEventColorName(ColorCodeLightGreen));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightGreen)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightBlue);
            put("colorName", getScheduleEventColorName(ColorCodeLightBlue));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightBlue)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeLightPurple);
            put("colorName", getScheduleEventColorName(ColorCodeLightPurple));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeLightPurple)));
        }});
        colorMapArray.add(new HashMap<String, String>() {{
            put("colorCode", ColorCodeSlate);
            put("colorName", getScheduleEventColorName(ColorCodeSlate));
            put("selected", String.valueOf(currentlySelectedColorCode.equals(ColorCodeSlate)));
        }});

        return colorMapArray;
    }

    /**
     * Returns true only when the event row itself was removed. An event with a mapped id must also
     * have a mapping row, which is removed first.
     */
    public Boolean deleteScheduleEvent(Integer localScheduleEventId) {
        Boolean deleted;
        String tableName = "schedule_events";
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(localScheduleEventId)};

        Integer brivadorScheduleEventId = brivaDorDbHandler.getTsIdFromLocalId(tableName, localScheduleEventId);
        // A null result from getTsIdFromLocalId is folded into 0, so both cases take the same path
        // below.
        if (brivadorScheduleEventId == null) {
            brivadorScheduleEventId = 0;
        }

        // A BrivaDor id of 0, as recorded by createMapping when an event is created, means no
        // mapping cleanup is attempted.
        if (brivadorScheduleEventId != 0) {
            // When the event has a BrivaDor id, its mapping row is removed first. If no mapping row
            // is found, the method returns false before touching the event row, so the event
            // survives.
            int mappingRowsAffected = brivaDorDbHandler.delete("mapping", "local_id = ? AND local_tablename = '" + tableName + "'", new String[]{String.valueOf(localScheduleEventId)});

            if (mappingRowsAffected == 0) {
                TLog.info(LOG_TAG, "No mapping entry for local schedule event id " + localScheduleEventId);
                return false;
            }
        }

        // Reached only when no mapping was needed or the mapping row was removed.
        int rowsAffected = brivaDorDbHandler.delete(tableName, whereClause, whereArgs);

        if (rowsAffected > 0) {
            TLog.info(LOG_TAG, "Deleted local schedule event id " + localScheduleEventId);
            deleted = true;
        } else {
            TLog.error(LOG_TAG, "Problem deleting row for local schedule event id " + localScheduleEventId);
            deleted = false;
        }

        return deleted;
    }

    /**
     * Maps a palette code to its display name by exact, case-sensitive match; any other code gives
     * an empty string. A null colorCode throws NullPointerException, as any switch on a null
     * String does.
     */
    public String getScheduleEventColorName(String colorCode) {
        String colorName;

        switch (colorCode) {
            case ColorCodeGrey:
                colorName = "Grey";
                break;
            case ColorCodeRed:
                colorName = "Red";
                break;
            case ColorCodeOrange:
                colorName = "Orange";
                break;
            case ColorCodeGreen:
                colorName = "Green";
                break;
            case ColorCodeTeal:
                colorName = "Teal";
                break;
            case ColorCodeBlue:
                colorName = "Blue";
                break;
            case ColorCodeIndigo:
                colorName = "Indigo";
                break;
            case ColorCodeDeepPurple:
                colorName = "Deep Purple";
                break;
            case ColorCodeBrown:
                colorName = "Brown";
                break;
            case ColorCodePink:
                colorName = "Pink";
                break;
            case ColorCodeOlive:
                colorName = "Olive";
                break;
            case ColorCodeBlueGrey:
                colorName = "Blue Grey";
                break;
            case ColorCodeCrimson:
                colorName = "Crimson";
                break;
            case ColorCodePurple:
                colorName = "Purple";
                break;
            case ColorCodeBloomyPlum:
                colorName = "Bloomy Plum";
                break;
            case ColorCodeBeet:
                colorName = "Beet";
                break;
            case ColorCodeBlack:
                colorName = "Black";
                break;
            case ColorCodeLightRed:
                colorName = "Light Red";
                break;
            case ColorCodeLightOrange:
                colorName = "Light Orange";
                break;
            case ColorCodeLightOlive:
                colorName = "Light Olive";
                break;
            case ColorCodeLightGreen:
                colorName = "Light Green";
                break;
            case ColorCodeLightBlue:
                colorName = "Light Blue";
                break;
            case ColorCodeLightPurple:
                colorName = "Light Purple";
                break;
            case ColorCodeSlate:
                colorName = "Slate";
                break;
            default:
                colorName = "";
        }

        return colorName;
    }

    public Date getScheduleEventDefaultStartTime() {
        // Starts from dateObjectFromISO8601(null), passed through addDaysToDate with zero days and
        // then through setDateToTime with 8, 0, 0, 0; getScheduleEventDefaultEndTime builds on
        // this result.
        Date defaultStartTime = dateTimeHelper.addDaysToDate(dateTimeHelper.dateObjectFromISO8601(null), 0, true);
        defaultStartTime = dateTimeHelper.setDateToTime(defaultStartTime, 8, 0, 0, 0);

        return defaultStartTime;
    }

    /**
     * The end is computed as four hours after getScheduleEventDefaultStartTime, so with a start of
     * 08:00 the end is 12:00.
     */
    public Date getScheduleEventDefaultEndTime() {
        Date defaultStartTime = getScheduleEventDefaultStartTime();
        Date defaultEndTime = dateTimeHelper.addHoursToDate(defaultStartTime, 4);

        return defaultEndTime;
    }

    /**
     * Grey is also the first entry of the palette from getScheduleEventColorArray.
     */
    public String getScheduleEventDefaultColorCode() {
        return ColorCodeGrey;
    }

    /**
     * Admins always get company scope, whatever the setting. Others follow
     * "view_schedule_permission", which defaults to "self" when unset; an unrecognized value also
     * gives SELF.
     */
    public static Integer getScheduleViewPreference(Integer localUserId) {
        if (BrivaDorUser.isAdmin(localUserId)) {
            return SCHEDULE_VIEW_PREFERENCE_COMPANY;
        }

        switch (BrivaDorSetting.getSetting("schedule", "view_schedule_permission", "self")) {
            case "self":
                return SCHEDULE_VIEW_PREFERENCE_SELF;
            case "group":
                return SCHEDULE_VIEW_PREFERENCE_GROUP;
            case "company":
                return SCHEDULE_VIEW_PREFERENCE_COMPANY;
            default:
                return SCHEDULE_VIEW_PREFERENCE_SELF;
        }
    }

    /**
     * Admins always get COMPANY. Others follow "manage_schedule_permission", which defaults to
     * "none"; an unrecognized value also gives NONE, so editing stays off.
     */
    public static Integer getScheduleManagePreference(Integer localUserId) {
        if (BrivaDorUser.isAdmin(localUserId)) {
            return SCHEDULE_MANAGE_PREFERENCE_COMPANY;
        }

        switch (BrivaDorSetting.getSetting("schedule", "manage_schedule_permission", "none")) {
            case "none":
                return SCHEDULE_MANAGE_PREFERENCE_NONE;
            case "self":
                return SCHEDULE_MANAGE_PREFERENCE_SELF;
            case "group":
                return SCHEDULE_MANAGE_PREFERENCE_GROUP;
            case "company":
                return SCHEDULE_MANAGE_PREFERENCE_COMPANY;
            default:
                return SCHEDULE_MANAGE_PREFERENCE_NONE;
        }
    }

    /**
     * Walks active events in pages and deletes each one the given user may no longer view. An
     * assigned event survives if canViewScheduleEvent allows at least one assignee. An unassigned
     * event survives only when the user's view preference is COMPANY. An assigned event with an
     * empty assignee list is deleted. The number of deletions is logged at the end.
     */
    public void cleanUpScheduleEvents(int localUserIdToCheck) {
        int scheduleEventsDeletedCount = 0;
        // limit is both the page size and the test for whether another page exists.
        int limit = 200;
        int offset = 0;
        boolean moreScheduleEvents = true;

        // Process active schedule events in batches
        do {
            // Counts this batch's deletions so the next offset can step back by that many. With
            // 200 rows read and 30 deleted, the next offset is 0 + 200 - 30 = 170, because the
            // deleted rows no longer hold positions and the old 201st row is now the 171st.
            int eventsDeletedForCalculatingOffset = 0;
            String query = "SELECT _id, unassigned, assigned_user_ids FROM schedule_events WHERE active = 'true' LIMIT ?, ?";
            String[] selectionArgs = {String.valueOf(offset), String.valueOf(limit)};
            Cursor dbCursor = null;

            try {
                dbCursor = brivaDorDbHandler.rawQuery(query, selectionArgs);

                while (dbCursor.moveToNext()) {
                    boolean deletedScheduleEvent = true;

                    // unassigned is stored as text, and Boolean.valueOf gives true only for "true"
                    // in any letter case, so any other text, or null, is treated as assigned.
                    if (!Boolean.valueOf(dbCursor.getString(dbCursor.getColumnIndex("unassigned")))) {
                        String assignedUserIds = dbCursor.getString(dbCursor.getColumnIndex("assigned_user_ids"));
                        String[] assignedUserArray;

                        if (assignedUserIds.length() > 0) {
                            assignedUserArray = TextUtils.split(dbCursor.getString(dbCursor.getColumnIndex("assigned_user_ids")), ",");
                        } else {
                            // An empty list makes the loop below run zero times, which leaves the
                            // event marked for deletion.
                            assignedUserArray = new String[0];
                        }

                        for (String assignedUserId : assignedUserArray) {
                            // The user being cleaned up is the viewer and each assignee is the
                            // target, so the first visible assignee is enough to keep the event.
                            if (canViewScheduleEvent(localUserIdToCheck, Integer.valueOf(assignedUserId))) {
                                deletedScheduleEvent = false;
                                break;
                            }
                        }
                    } else if (getScheduleViewPreference(localUserIdToCheck) == ScheduleHelper.SCHEDULE_VIEW_PREFERENCE_COMPANY) {
                        deletedScheduleEvent = false;
                    }

                    // Because of &&, deleteScheduleEvent runs only for events marked for deletion,
                    // and the counters rise only when it reports success. A row whose delete fails
                    // still occupies its position, so the offset below stays correct.
                    if (deletedScheduleEvent && deleteScheduleEvent(dbCursor.getInt(dbCursor.getColumnIndex("_id")))) {
                        eventsDeletedForCalculatingOffset++;
                        scheduleEventsDeletedCount++;
                   }
                }

                // A full page means more rows may follow; a shorter page ends the loop.
                if (dbCursor.getCount() == limit) {
                    // Have another batch to process. Moving the offset will prevent skipping over a result.
                    offset = offset + limit - eventsDeletedForCalculatingOffset;
                } else {
                    moreScheduleEvents = false;
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "Unable to clean up schedule events: \n" + Log.getStackTraceString(e));
                // A failure ends the cleanup at once. The cursor is still closed by finally, but
                // the summary count is not logged.
                return;
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        } while(moreScheduleEvents);

        TLog.info(LOG_TAG, "Cleaned up " + scheduleEventsDeletedCount + " schedule events");
    }
}
