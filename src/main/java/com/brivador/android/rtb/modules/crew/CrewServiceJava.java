/*
 * Builds display-ready crew member details as JSON strings for the crew screens.
 * getUserDetailsForCrewList runs one raw SQL query over users, groups, timesheets and jobcodes for
 * a list of local user IDs. It combines each user's running task time with today's finished time
 * and adds the full name from the user DAO. getCrewMembersUserDetailsForDisplay reads one crew's
 * user IDs from crew_members and derives a "From ... at ..." label from the crew's timestamp. It
 * then calls getUserDetailsForCrewList and overwrites each row's group fields with that label and
 * timestamp. Both methods log any exception and return the rows built before it.
 */
package com.brivador.android.rtb.modules.crew;

import android.database.Cursor;
import android.util.Log;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CrewServiceJava {

    /**
     * Returns one JSON string per user, with every selected column as text plus group_display_name
     * and full_name. daytotal is replaced by today's finished seconds plus the seconds of the
     * running task.
     */
    public static List<String> getUserDetailsForCrewList(List<Integer> localUserIds) {
        List<String> crewMemberDetails = new ArrayList<>();
        String localUserIdsForQuery = "";
        if (localUserIds.size() > 0) {
            // Joins the IDs with commas, so [3, 7, 12] becomes "3,7,12". An empty list leaves
            // every IN list in the query empty.
            for (int i = 0; i < localUserIds.size(); i++) {
                localUserIdsForQuery += localUserIds.get(i);

                // Unless we're at the end, add a comma as well
                if (i < localUserIds.size() - 1) {
                    localUserIdsForQuery += ",";
                }
            }
        }

        // The first UNION branch gives the seconds since the start of an active timesheet as
        // tasktotal. The second sums the durations of finished timesheets dated today as daytotal,
        // and the outer query groups both rows per user. A missing group becomes 'zzzzzz' so that
        // ungrouped users sort after named groups. The job name falls back to 'Shift Total' unless
        // the user has an active timesheet.
        String query = "SELECT _id, first_name, last_name, group_id, " +
                "CASE WHEN group_name IS '' THEN 'zzzzzz' WHEN group_name IS NULL THEN 'zzzzzz' ELSE group_name END AS group_name, " +
                "CASE WHEN active IS NULL THEN 0 ELSE MAX(active) END AS active, " +
                "CASE WHEN name IS NULL OR MAX(active) IS NOT 1 THEN 'Shift Total' ELSE name END AS jobcode_name, " +
                "CASE WHEN SUM(tasktotal) IS NULL THEN 0 ELSE SUM(tasktotal) END AS tasktotal, " +
                "CASE WHEN SUM(daytotal) IS NULL THEN 0 ELSE SUM(daytotal) END AS daytotal " +
                "FROM " +
                "( " +
                "SELECT " +
                "(strftime('%s', 'now') - strftime('%s', start)) AS tasktotal, " +
                "0 AS daytotal, u.first_name, u.last_name, u._id, u.group_id, " +
                "CASE WHEN u.group_id > 0 THEN g.group_name ELSE 'zzzzzz' END AS group_name, " +
                "t.active, j.name " +
                "FROM users u " +
                "LEFT JOIN groups g ON (u.group_id = g._id) " +
                "LEFT JOIN timesheets t ON (u._id = t.user_id AND t.active = 1) " +
                "LEFT JOIN jobcodes j ON (t.jobcode_id = j._id) " +
                "WHERE u._id IN (" + localUserIdsForQuery + ") " +
                "UNION " +
                "SELECT 0 AS tasktotal, SUM(t.duration) AS daytotal, u.first_name, u.last_name, u._id, u.group_id, " +
                "CASE WHEN u.group_id > 0 THEN g.group_name ELSE 'zzzzzz' END AS group_name, " +
                "t.active, j.name " +
                "FROM users u " +
                "LEFT JOIN groups g ON (u.group_id = g._id) " +
                "LEFT JOIN timesheets t ON (u._id = t.user_id AND t.active = 0) " +
                "LEFT JOIN jobcodes j ON (t.jobcode_id = j._id) " +
                "WHERE u._id IN (" + localUserIdsForQuery + ") " +
                "AND t.date = DATE('now', 'localtime') " +
                "GROUP BY t.user_id, t.date " +
                ") " +
                "WHERE _id IN (" + localUserIdsForQuery + ") " +
                "GROUP BY _id " +
                "ORDER BY group_name COLLATE NOCASE, active DESC, last_name, first_name;";

        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, null);
            while (cursor.moveToNext()) {
                JSONObject userDetails = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read with getString, so numbers land in the JSON as strings,
                    // and getInt below converts them back.
                    userDetails.put(cursor.getColumnName(i), cursor.getString(i));
                }

                // The sort placeholder is swapped for a readable label only after the query has
                // already ordered the rows by it.
                if (userDetails.getString("group_name").equalsIgnoreCase("zzzzzz")) {
                    userDetails.put("group_name", "No Group / Other");
                }

                userDetails.put("group_display_name", userDetails.getString("group_name"));
                int daytotal = userDetails.getInt("daytotal");
                int tasktotal = userDetails.getInt("tasktotal");
                // For example, 3600 seconds finished today plus a task running for 900 seconds
                // gives a daytotal of 4500.
                userDetails.put("daytotal", daytotal + tasktotal);

                // Load the user's full name
                DbUser userById = (DbUser) TimeDatabase.Companion.getUserDao().findById(userDetails.getInt("_id"));
                if (userById != null) {
                    userDetails.put("full_name", userById.getFullName());
                }

                crewMemberDetails.add(userDetails.toString());
            }
        } catch (Exception e) {
            TLog.error("getUserDetailsForCrewList - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }

        return crewMemberDetails;
    }

    /**
     * Gets the latest information for the crew members of a specific crew and returns information ready for display
     *
     * @param crewLocalId The local ID of the crew to query
     *
     * @return An ArrayList of crew info (returned as a JSON String), with all data being ready for display
     */
    public static ArrayList<String> getCrewMembersUserDetailsForDisplay(int crewLocalId) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        String selection = "crew_id = ?";
        String[] selectionArgs = {String.valueOf(crewLocalId)};

        ArrayList<String> usersInCrew = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Get all crew members for this crew
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(
                    "crew_members",
                    null,
                    selection,
                    selectionArgs,
                    null
            );

            // Read the user IDs for each crew member
            ArrayList<Integer> userIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Collects member IDs in cursor order. A crew with no members yields an empty
                // list, so no user rows come back.
                userIds.add(cursor.getInt(cursor.getColumnIndex("user_id")));
            }

            /*
             * UI display group name logic to determine how to display the crew in the UI.
             * If that crew is from a past day not this week, then "From (date) at (time)"
             * If that crew is from within this week, then "From (day) at (time)"
             * If crew is from yesterday, then "From Yesterday at (time)"
             * If crew is from today, then "From Today at (time)"
             * 12-hour time is "h:mma", 24-hour time is "HH:mm"
             */
            DbCrew crew = TimeDatabase.Companion.getCrewDao().findById(crewLocalId);
            // Throwing here lands in the catch below, so an unknown crew ID gives an empty list
            // after logging.
            if (crew == null)
                throw new NullPointerException("Could not find a crew with local ID " + crewLocalId);

            // Create a Java Date from this crew's name
            String date = dateTimeHelper.stringFromDate(new Date(crew.getCrewName().toEpochMilliseconds()), "yyyy-MM-dd'T'HH:mm:ssZ");
            Date crewDate = new Date(crew.getCrewName().toEpochMilliseconds());

            String timeFormat = "HH:mm";
            // A time format setting of 12 selects 12-hour time such as "3:05PM", and any other
            // value keeps 24-hour "15:05".
            if (SettingService.INSTANCE.getTimeFormat() == 12) {
                timeFormat = "h:mma";
            }

            String dayOfWeek = DateTimeHelper.getInstance().stringFromDateString(date, "yyyy-MM-dd'T'HH:mm:ssZ", "EEE");
            String dateString = DateTimeHelper.getInstance().stringFromDateString(date, "yyyy-MM-dd'T'HH:mm:ssZ", "MM-dd-yyyy");
            String timeString = DateTimeHelper.getInstance().stringFromDateString(date, "yyyy-MM-dd'T'HH:mm:ssZ", timeFormat);
            String displayDate;
            // The checks run from narrowest to widest, because today, and sometimes yesterday,
            // also fall in the current week. A crew from this week shows the weekday abbreviation,
            // while an older one shows the MM-dd-yyyy date.
            if (DateTimeHelper.isDateToday(crewDate)) {
                displayDate = BrivaDorMobile.getContext().getString(R.string.crew_from_today_at);
                displayDate = String.format(displayDate, timeString);
            } else if (DateTimeHelper.isDateYesterday(crewDate)) {
                displayDate = BrivaDorMobile.getContext().getString(R.string.crew_from_yesterday_at);
                displayDate = String.format(displayDate, timeString);
            } else if (DateTimeHelper.isDateInCurrentWeek(crewDate)) {
                displayDate = BrivaDorMobile.getContext().getString(R.string.crew_from_at);
                displayDate = String.format(displayDate, dayOfWeek, timeString);
            } else {
                displayDate = BrivaDorMobile.getContext().getString(R.string.crew_from_at);
                displayDate = String.format(displayDate, dateString, timeString);
            }

            // Get information for each user in this crew
            List<String> userDetails = CrewServiceJava.getUserDetailsForCrewList(userIds);
            for (String userDetail : userDetails) {
                JSONObject userDetailsJsonObject = new JSONObject(userDetail);
                userDetailsJsonObject.put("group_display_name", displayDate);
                userDetailsJsonObject.put("group_name", date);
                usersInCrew.add(userDetailsJsonObject.toString());
            }

        } catch (Exception e) {
            TLog.error("Exception occurred attempting to query the database!");
            TLog.error("getLastUsedCrews - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }

        return usersInCrew;
    }
}
