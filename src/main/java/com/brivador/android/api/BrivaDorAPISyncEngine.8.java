package com.brivador.android.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.data.JobcodeHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.utils.DateTimeHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies server timesheets to the local database and gathers unsynchronized local rows to send
 * up. Conflicts are settled by comparing modification times, and negative return codes tell
 * callers why a row was not written.
 */
public class BrivaDorAPISyncEngine {

    private Context context;

    /** Class's LOG_TAG for log messages */
    public final String LOG_TAG = this.getClass().getName();

    /** Helper instance for interacting with database */
    private BrivaDorDbHandler db = null;

    /** Helper instance to provide some standardized methods */
    private BrivaDorDataHelper dataHelper = null;

    /** Helper instance to provide some standardized date/time methods */
    private DateTimeHelper dateTimeHelper = null;

    // Private
    // Util functions

    /**
     * Get all unsynchronized rows for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedScheduleEventRows() {
        ArrayList<String> reminders = new ArrayList<>();
        String tableName = "schedule_events";

        String whereClause = "synchronized = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "0";
        String orderBy = null;

        Cursor dbCursor = null;
        try {
            dbCursor = db.query(tableName, null, whereClause, whereArgs, orderBy);
            // No unsynchronized rows gives an empty list. If the query fails part way, the rows
            // collected so far are still returned.
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    // Build a JSON object and add it to our list of reminders
                    JSONObject reminderJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        // Add the KVP to our return JSON object
                        try {
                            // Every column value is stored as a string. A column that cannot be
                            // added is logged and left out, but the row is still added.
                            reminderJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(
                                    context,
                                    LOG_TAG,
                                    "BrivaDorAPISyncEngine - " +
                                            "getAllUnsynchronizedScheduleEventRows" +
                                            " - stackTrace: \n" + Log.getStackTraceString(e),
                                    null,
                                    reminderJSONObject,
                                    null,
                                    tableName
                            );
                        }
                    }
                    reminders.add(reminderJSONObject.toString());
                }
            }
        } catch (Exception e) {
            // The exception message is parsed as JSON when possible; otherwise this is null and
            // the log entry carries no JSON.
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Exception occurred attempting to query" +
                    " the database!",
                    null,
                    exceptionJSON,
                    null,
                    tableName
            );
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - getAllUnsynchronizedScheduleEventRows" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    tableName
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return reminders;
    }

    /**
     * Returns only the rows that have never been synced for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedNewScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents = getAllUnsynchronizedScheduleEventRows();
        // Passing false keeps only rows that have never been synced.
        return dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                false,
                "schedule_events"
        );
    }

    /**
     * Returns only the rows that the user entered and then deleted on the device and have not yet
     * synced with the server for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedDeletedScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents =
                getAllUnsynchronizedScheduleEventRows();

        // We need to filter out any new schedule events since any that are both In deleted state
        // and new will not have synced
        allUnsynchronizedScheduleEvents =
                dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                true,
                "schedule_events"
        );

        // Filter by deleted
        ArrayList<String> correctedScheduleEvents = new ArrayList<>();
        for (String scheduleEvent : allUnsynchronizedScheduleEvents) {
            try {
                JSONObject scheduleEventObject = new JSONObject(scheduleEvent);
                // Rows whose active value cannot be read as a boolean are logged and dropped from
                // the result.
                if (!scheduleEventObject.getBoolean("active")) {
                    correctedScheduleEvents.add(scheduleEvent);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG,
                        "BrivaDorAPISyncEngine - " +
                                "getAllUnsynchronizedDeletedScheduleEventRows" +
                                " - stacktrace: \n" +
                                Log.getStackTraceString(e));
            }
        }

        return correctedScheduleEvents;
    }

    /**
     * Returns only the rows that have been edited on the device for the schedule_events table.
     *
     * @return ArrayList of schedule event entries
     */
    private ArrayList<String> getAllUnsynchronizedEditedScheduleEventRows() {
        ArrayList<String> allUnsynchronizedScheduleEvents =
                getAllUnsynchronizedScheduleEventRows();
        // Unlike the deleted list, this one does not filter on active, so inactive previously
        // synced rows are included too.
        return dataHelper.getFilteredListForTableRows(
                allUnsynchronizedScheduleEvents,
                true,
                "schedule_events"
        );
    }

    /**
     * Returns only the rows that have never been synced for the reminders table.
     *
     * @return ArrayList of reminder entries
     */
    private ArrayList<String> getAllUnsynchronizedNewReminderRows() {
        ArrayList<String> allUnsynchronizedReminders = getAllUnsynchronizedReminderRows();
        return dataHelper.getFilteredListForTableRows(allUnsynchronizedReminders, false, "reminders");
    }

    /**
     * Returns only the rows that have been edited on the device for the reminders table.
     *
     * @return ArrayList of reminder entries
     */
    private ArrayList<String> getAllUnsynchronizedEditedReminderRows() {
        ArrayList<String> allUnsynchronizedReminders = getAllUnsynchronizedReminderRows();
        return dataHelper.getFilteredListForTableRows(allUnsynchronizedReminders, true, "reminders");
    }

    /**
     * Return the local record if it was modified on the device more recently than the incoming
     * values. If the local record doesn't exist, its mapping is deleted and an exception is thrown.
     *
     * @param tableName   The table where the record is located
     * @param localId     The local id of the record
     * @param updateQuery The values that we would like to use to update the table
     * @return HashMap of the local record if it is more recent, otherwise null
     */
    private HashMap<String, String> getMoreRecentModifiedRecordOnDevice(
            String tableName,
            Integer localId,
            ContentValues updateQuery
    ) throws Exception {
        HashMap<String, String> existingRecord = db.getRecordByLocalId(tableName, localId);
        if (existingRecord != null) {
            // Compare the local mtime with the incoming mtime
            if (existingRecord.containsKey("mtime") && updateQuery.containsKey("mtime")) {
                Date localMtime = dateTimeHelper.dateObjectFromISO8601(existingRecord.get("mtime"));
                Date remoteMtime =
                        dateTimeHelper.dateObjectFromISO8601(updateQuery.getAsString("mtime"));

                // Only a strictly older remote mtime keeps the local record. With equal mtimes the
                // remote values are applied.
                if (remoteMtime.before(localMtime)) {
                    return existingRecord;
                } else {
                    return null;
                }
            } else {
                // If either side has no mtime the local record is not protected, and the caller
                // applies the remote values.
                return null;
            }
        } else {
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Oops! Couldn't find local record id " +
                            localId +
                            " (" + tableName + "), this shouldn't happen!",
                    null,
                    null,
                    null,
                    tableName
            );

            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "Deleting mapping for local record id: " + localId + " and table: " +
                            tableName,
                    null,
                    null,
                    null,
                    tableName
            );
            // Delete the mapping that refers to a non existent record
            String mappingWhereClause = "local_tablename = ? AND local_id = ?";
            String[] mappingDeleteArgs = new String[2];
            mappingDeleteArgs[0] = tableName;
            mappingDeleteArgs[1] = String.valueOf(localId);
            // The mapping is removed before throwing, so it no longer points at the missing row.
            // Callers catch the exception and log it.
            db.delete("mapping", mappingWhereClause, mappingDeleteArgs);

            throw new Exception("Unable to find local record id " +
                    localId +
                    " (" + tableName + "), this shouldn't happen!");
        }
    }

    /**
     * Looks for an unsynchronized deleted timesheet with the given BrivaDor id whose mtime is more
     * recent than the incoming one.
     *
     * @param timesheetTsId  BrivaDor id of the incoming timesheet
     * @param timesheetMtime mtime of the incoming timesheet
     * @return mtime of the more recent deleted timesheet, or null if there is none
     */
    private Date getMoreRecentModifiedDeletedTimesheetOnDevice(String timesheetTsId,
                                                       String timesheetMtime) {

        Cursor dbCursor = null;
        try {

            String whereClause =  "ts_timesheet_id = ? AND synchronized = 0";
            String[] whereArgs = new String[1];
            whereArgs[0] =  timesheetTsId;

            String orderBy = null;
            dbCursor = db.query(
                    "deleted_timesheets",
                    null,
                    whereClause,
                    whereArgs,
                    orderBy
            );
            // An empty result or a null cursor returns null.
            if (dbCursor != null && dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    Date deletedTSMtime = dateTimeHelper.dateObjectFromISO8601(
                            dbCursor.getString(dbCursor.getColumnIndex("mtime"))
                    );
                    Date incomingTSMtime =
                            dateTimeHelper.dateObjectFromISO8601(timesheetMtime);

                    // Only a deletion strictly newer than the incoming mtime blocks the insert,
                    // and the first such row found is returned. Equal mtimes let the server
                    // timesheet through.
                    if (incomingTSMtime.before(deletedTSMtime)) {
                        return deletedTSMtime;
                    }
                }
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorDbHandler - " +
                            "fixDeletedTimesheetTableForLockedBrivaDorTimesheetId" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "deleted_timesheets"
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        // Also reached after an exception, so a failed lookup never blocks an insert.
        return null;
    }

    /**
     * Determines if the timesheet is for an auto ending break.
     *
     * @param timesheet JSON representation of incoming timesheet
     * @return true if is an auto break
     */
    private boolean isTimesheetAnAutoEndingBreak(JSONObject timesheet) {
        boolean autoBreak;
        try {
            int jobcodeTSId = timesheet.getInt("jobcode_id");
            // Any failure, such as a missing jobcode_id or mapping, is treated as not an auto
            // break.
            int jobcodeLocalId = dataHelper.getLocalIdFromTsId("jobcodes", jobcodeTSId);
            autoBreak = JobcodeHelper.getInstance(context).isAutoBreak(jobcodeLocalId);
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            autoBreak = false;
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - isTimesheetAnAutoEndingBreak - stackTrace: \n" +
                            Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        }
        return autoBreak;
    }

    /**
     * Checks whether the timesheet is an auto ending break that lasted its full break duration,
     * has a local mapping, and has the same id as the second to last timesheet left in the list.
     *
     * @param currentTimesheet    The currentTimesheet that we are looking at
     * @param remainingTimesheets Iterator over the ids of the remaining timesheets
     * @param timesheets          All timesheets, keyed by id
     * @return true if the current timesheet is a break that automatically ended
     */
    private boolean isTimesheetAnAutoEndingBreakThatAutomaticallyEnded(
            JSONObject currentTimesheet,
            Iterator remainingTimesheets,
            JSONObject timesheets
    ) {
        try {
            // Get the current timesheet jobcode
            int jobcodeTSId = currentTimesheet.getInt("jobcode_id");
            int jobcodeLocalId = dataHelper.getLocalIdFromTsId("jobcodes", jobcodeTSId);
            JobcodeHelper jobcodeHelper = JobcodeHelper.getInstance(context);
            // The duration must be present; a missing value throws, and the method then returns
            // false.
            int timesheetDuration = currentTimesheet.getInt("duration");

            // A null here means the server timesheet has no local mapping.
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", currentTimesheet.getInt("id"));

            // Current timesheet is an auto ending break with its full duration and has a local match
            if (jobcodeHelper.isAutoBreak(jobcodeLocalId) &&
                    timesheetDuration == jobcodeHelper.getBreakDurationTimeSeconds(jobcodeLocalId) &&
                    localTimesheetId != null
                    ) {
                boolean lastEl = false;
                // This loop advances the caller's iterator to its end, so the caller cannot keep
                // iterating it afterwards. The last id is read but never compared, so the result
                // reflects only the second-to-last remaining id. With ids [7, 9, 12] and a current
                // id of 9 it returns true; with [9] alone it returns false.
                while (remainingTimesheets.hasNext()) {
                    String itemId = (String) remainingTimesheets.next();
                    // A missing id makes get throw JSONException, which the catch below logs
                    // before the method returns false.
                    JSONObject timesheet = (JSONObject) timesheets.get(itemId);

                    if (!remainingTimesheets.hasNext()) {
                        break;
                    }

                    lastEl = currentTimesheet.getInt("id") == timesheet.getInt("id");
                }

                return lastEl;
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "isTimesheetAnAutoEndingBreakThatAutomaticallyEnded" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        }

        // Returns false for a non auto break, a duration mismatch, a timesheet with no local
        // mapping, or any exception.
        return false;
    }

    /**
     * @param timesheet         The timesheet that we want to compare local timesheets to
     * @param bufferTimeSeconds buffer subtracted as seconds before and added as minutes after the
     *                          timesheet start time
     * @return local id of the earliest local timesheet starting within the buffer, or 0 if none
     */
    private int getTimesheetMatchLocalTimesheetStartTime(JSONObject timesheet, int bufferTimeSeconds) {
        Cursor dbCursor = null;
        try {
            // The buffer is applied around the server start time, and both bounds are formatted
            // with the pattern used for the query.
            Date startTime = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("start"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);

            // Build the buffered date objects
            startTime = calendar.getTime();
            calendar.add(Calendar.SECOND, -bufferTimeSeconds);
            Date minStartTime = calendar.getTime();
            calendar.setTime(startTime);
            calendar.add(Calendar.MINUTE, bufferTimeSeconds);
            Date maxStartTime = calendar.getTime();

            String minStartTimeString = dateTimeHelper.stringFromDate(
                    minStartTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ"
            );
            String maxStartTimeString = dateTimeHelper.stringFromDate(
                    maxStartTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ"
            );

            // Find the earliest local timesheet that starts within the buffer
            String tableName = "timesheets";
            String[] columns = null;
            // BETWEEN on text compares strings, so these bounds only bracket correctly when stored
            // start values use the same format and offset as the bounds built above.
            String whereClause = "start BETWEEN ? AND ?";
            String[] whereArgs = new String[2];
            whereArgs[0] = minStartTimeString;
            whereArgs[1] = maxStartTimeString;
            // Ascending order by start puts the earliest match first, and LIMIT 1 keeps only that
            // row.
            String orderBy = "start LIMIT 1";
            dbCursor = db.query(tableName, columns, whereClause, whereArgs, orderBy);
            if (dbCursor != null && dbCursor.getCount() > 0) {
                dbCursor.moveToNext();
                // 0 is the "no match" value returned to the caller, which tests for it before
                // using the id.
                return dbCursor.getInt(dbCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                    "getTimesheetMatchLocalTimesheet" +
                    " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    exceptionJSON,
                    null,
                    "timesheets"
            );
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return 0;
    }

    /**
     * Insert or update the timesheet that is coming from the server, taking locally ended auto
     * ending breaks into account.
     *
     * @param timesheet                      The timesheet that comes from the server
     * @param localAutoEndingBreakEndedEarly Determined earlier to whether or not a local break for
     *                                       an auto ending break was ended early
     * @return local row id of the upserted timesheet; -3 if the server timesheet was mapped to an
     * existing local timesheet, -2 if a local break ended early and the server timesheet is ignored,
     * -1 on failure
     */
    private long upsertTimesheetAfterAutoEndingBreak(JSONObject timesheet,
                                                     boolean localAutoEndingBreakEndedEarly) {
        // -1 is the failure result returned when no branch sets a row id.
        long upsertRowId = -1;
        Cursor dbCursor = null;

        // When the flag is set, the first unsynchronized local timesheet whose jobcode is not an
        // auto break is mapped to the server id, and -3 is returned. If none is found or the query
        // fails, the method falls through to the normal upsert below.
        if (localAutoEndingBreakEndedEarly) {
            // Check if a local auto ending break ended early
            try {
                dbCursor = db.query(
                        "timesheets",
                        new String[]{"_id", "jobcode_id"},
                        "synchronized = 0",
                        null,
                        null
                );

                if (dbCursor != null && dbCursor.getCount() > 0) {
                    // Loop through the rows and look for the first jobcode that is not an auto break
                    while (dbCursor.moveToNext()) {
                        int jobcodeId = dbCursor.getInt(dbCursor.getColumnIndex("jobcode_id"));
                        // jobcode_id here is read straight from the local row, unlike the server
                        // timesheet checks, which convert a BrivaDor id to a local id first.
                        boolean autoBreak = JobcodeHelper.getInstance(context).isAutoBreak(jobcodeId);
                        if (autoBreak) {
                            continue;
                        }
                        // Map this local timesheet to the server timesheet, keeping the local data
                        TLog.debug(
                                LOG_TAG,
                                "The break was ended early locally, map the current " +
                                        "local timesheet to the server timesheet (keep local and" +
                                        " delete server"
                        );
                        int localTimesheetId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                        // The local data is kept; the server timesheet is only mapped to it, not
                        // written.
                        db.createMapping("timesheets", timesheet.getInt("id"), localTimesheetId);
                        return -3;
                    }
                }
            } catch (Exception e) {
                JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                TLog.logSyncError(
                        context,
                        LOG_TAG,
                        "BrivaDorAPISyncEngine - " +
                                "upsertTimesheetAfterAutoEndingBreak" +
                                " - stackTrace: \n" + Log.getStackTraceString(e),
                        null,
                        exceptionJSON,
                        null,
                        "timesheets"
                );
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        // Prep a timesheet for insert/update
        try {
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", timesheet.getInt("id"));


            if (localTimesheetId == null) {
                // A 15 is passed as the buffer when looking for a local timesheet that already
                // covers this server start time.
                int matchedLocalTimesheetId =
                        getTimesheetMatchLocalTimesheetStartTime(timesheet, 15);

                // If we find a match, compare last modified times
                if (matchedLocalTimesheetId != 0) {
                    // The matched local row is compared on its mtime against the server's
                    // last_modified value.
                    JSONObject matchedLocalTimesheet =
                            new JSONObject(dataHelper.getTimesheet(matchedLocalTimesheetId));
                    Date timesheetMTime =
                            dateTimeHelper.dateObjectFromISO8601(timesheet.getString("last_modified"));

                    Date matchedLocalTimesheetMTime = dateTimeHelper.dateObjectFromISO8601(
                            matchedLocalTimesheet.getString("mtime")
                    );

                    if (DateTimeHelper.isBeforeDate(matchedLocalTimesheetMTime, timesheetMTime)) {
                        TLog.debug(
                                LOG_TAG,
                                "Sync - local timesheet had more recent m time. Updated " +
                                        "local timesheet " + matchedLocalTimesheetId + " with TS " +
                                        "id " + timesheet.getInt("id")
                        );
                    }

                    // If the local timesheet is more recent, store a mapping to it
                    if (timesheetMTime.before(matchedLocalTimesheetMTime)) {
                        db.createMapping(
                                "timesheets",
                                timesheet.getInt("id"),
                                matchedLocalTimesheetId
                        );

                        TLog.debug(
                                LOG_TAG,
                                "Sync - local timesheet had more recent m time. Updated" +
                                    " local timesheet " + matchedLocalTimesheetId +
                                    " with TS id " + timesheet.getInt("id")
                        );
                        // -3 tells the caller the server id now maps to an existing local
                        // timesheet that was left unchanged.
                        upsertRowId = -3;
                        return upsertRowId;
                    } else {
                        // The server timesheet is at least as recent; delete the local match so
                        // the server timesheet is inserted below
                        dataHelper.deleteTimesheet(
                                matchedLocalTimesheetId,
                                null,
                                false,
                                false
                        );
                    }
                } else {
                    TLog.debug(
                            LOG_TAG,
                            "Cannot find a matching local timesheet, we'll have to upsert the " +
                            "server data."
                    );
                }

                // Insert as new since it does not exist
                ContentValues insertQuery = prepTimesheetForUpsert(timesheet);
                // The insert runs both when nothing matched and when the matched local timesheet
                // was just deleted for being older.
                upsertRowId = db.insert("timesheets", insertQuery);

                db.createMapping(
                        "timesheets",
                        timesheet.getInt("id"),
                        (int) upsertRowId
                );

                TLog.debug(
                        LOG_TAG,
                        "Sync - server timesheet had more recent m time. Created" +
                            " new entry in table (timesheets) with id " + upsertRowId +
                            " and mapped it to BrivaDor id " + timesheet.getInt("id")
                );
            } else {

                // If the local break was completed with a shorter duration than the server
                // break, it was ended early locally
                if (isTimesheetAnAutoEndingBreak(timesheet)) {
                    int timesheetDuration = timesheet.getInt("duration");
                    try {
                        dbCursor = db.query(
                                "timesheets",
                                new String[]{"duration", "active"},
                                "_id = ?",
                                new String[]{String.valueOf(localTimesheetId)},
                                null
                        );
                        // The check runs only when exactly one row matches the local id; a count
                        // of zero skips it.
                        if (dbCursor != null && dbCursor.getCount() == 1) {
                            while (dbCursor.moveToNext()) {
                                int localTimesheetDuration =
                                        dbCursor.getInt(dbCursor.getColumnIndex("duration"));
                                boolean completed =
                                        dbCursor.getInt(dbCursor.getColumnIndex("active")) == 0;
                                // The server break is ignored only when the local break has
                                // finished and is shorter. For example, a local 600 seconds
                                // against a server 900 seconds returns -2. A still-active local
                                // break, or one that is not shorter, falls through to the mtime
                                // comparison.
                                if (completed && localTimesheetDuration < timesheetDuration) {
                                    TLog.debug(
                                            LOG_TAG,
                                            "The break was ended early locally, don't do " +
                                                    "anything with the server break timesheet and " +
                                                    "return -2. Note: if both the server and " +
                                                    "local break end within the same minute, the " +
                                                    "server may overwrite the local data with a " +
                                                    "timesheet conflict."
                                    );
                                    // -2 indicates that no mapping should be made for the timesheet
                                    return -2;
                                }
                            }
                        }
                    } catch (Exception e) {
                        JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
                        TLog.logSyncError(
                                context,
                                LOG_TAG,
                                "BrivaDorAPISyncEngine - " +
                                "upsertTimesheetAfterAutoEndingBreak" +
                                " - stackTrace: \n" + Log.getStackTraceString(e),
                                null,
                                exceptionJSON,
                                null,
                                "timesheets"
                        );
                    } finally {
                        if (dbCursor != null) {
                            dbCursor.close();
                        }
                    }
                }

                // Update unless the local record was modified more recently
                ContentValues updateQuery = prepTimesheetForUpsert(timesheet);
                // This call throws when the mapped local row no longer exists, after deleting that
                // mapping. The outer catch then logs the error and returns -1.
                HashMap<String, String> existingRecord = getMoreRecentModifiedRecordOnDevice(
                        "timesheets",
                        localTimesheetId,
                        updateQuery
                );

                if (existingRecord == null) {
                    // The record from the remote is more recent than the local record, edit
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(localTimesheetId);

                    int retVal = db.update("timesheets", updateQuery, whereClause, whereArgs);
                    // When no row is updated, upsertRowId stays -1.
                    if (retVal > 0) {
                        upsertRowId = localTimesheetId;
                        TLog.debug(
                                LOG_TAG,
                                "Sync - edited entry in table (timesheets) with local id " +
                                        upsertRowId + " and BrivaDor id of " +
                                        timesheet.getInt("id")
                        );
                    }
                } else {
                    // The record on the client is more recent than the remote record, skip
                    upsertRowId = localTimesheetId;
                    TLog.debug(
                            LOG_TAG,
                            "Skipping update of local record id " +
                                    localTimesheetId + "(timesheets), it's been modified " +
                                    "more recently on the device. local mtime: " +
                                    existingRecord.get("mtime") + ", remote mtime: " +
                                    updateQuery.getAsString("mtime")
                    );
                }
            }
        } catch (Exception e) {

            // The current upsertRowId is returned, so a failure after a successful insert, such as
            // in createMapping, still returns the new row id.
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "upsertTimesheetAfterAutoEndingBreak" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    timesheet,
                    "down",
                    "timesheets"
            );
        }

        return upsertRowId;
    }

    /**
     * Insert or update the timesheet that is coming from the server, unless the device holds a
     * more recently modified version of it.
     *
     * @param timesheet                The timesheet that comes from the server
     * @param shouldOverrideMtimeCheck Insert even if a more recent deleted timesheet exists locally
     * @return local row id of the upserted timesheet; -3 if a more recently deleted local timesheet
     * exists, -1 on failure
     */
    private long upsertTimesheet(JSONObject timesheet, Boolean shouldOverrideMtimeCheck) {
        // -1 is the failure result returned when no branch sets a row id.
        long upsertRowId = -1;

        // Check to see if we have an existing mapping
        try {
            // Get the local id from the BrivaDor id for the timesheet
            Integer localTimesheetId =
                    db.getLocalIdFromTsId("timesheets", timesheet.getInt("id"));

            // No local record, so we insert
            if (localTimesheetId == null) {
                // Before we insert a timesheet, check the deleted timesheets table for a more
                // recent unsynchronized deletion of the same BrivaDor id
                Date localMtime = getMoreRecentModifiedDeletedTimesheetOnDevice(
                    timesheet.getString("id"),
                    timesheet.getString("last_modified")
                );
                    // The flag is unboxed only when a newer deletion exists. A null flag then
                    // throws, and the catch below turns that into -1.
                    if (localMtime != null && !shouldOverrideMtimeCheck) {
                        TLog.debug(
                                LOG_TAG,
                                "Skipping update of ts record id " +
                                        timesheet.getString("id") + "(timesheets), it's been modified " +
                                        "more recently on the device. local mtime: " +
                                        localMtime + ", remote mtime: " +
                                        timesheet.getString("last_modified")
                        );
                        // -3 tells the caller a newer local deletion exists, so nothing is
                        // inserted or mapped.
                        return -3;
                    } else {
                    // Otherwise, insert as new since it does not exist
                    ContentValues insertQuery = prepTimesheetForUpsert(timesheet);
                    upsertRowId = db.insert("timesheets", insertQuery);

                    // Note the upsert row id may be a negative value if we run into an error.

                    db.createMapping("timesheets",
                            timesheet.getInt("id"),
                            (int) upsertRowId);
                    TLog.debug(LOG_TAG, "Sync - created new entry in table (timesheets) with id " + upsertRowId +
                            " and mapped it to BrivaDor id " + timesheet.getInt("id"));

                    // Insert attached files if current timesheet has any attachments
                    if (timesheet.has("attached_files")) {
                        JSONArray attachedFiles = timesheet.getJSONArray("attached_files");
                        if (attachedFiles != null) {
                            BrivaDorFile.upsertFileMappings(context, attachedFiles, (int) upsertRowId, "timesheets");
                        }
                    }
                }
            } else {
                // Check mtimes to see which one is more recent
                ContentValues updateQuery = prepTimesheetForUpsert(timesheet);
                // Returns null when the server copy is at least as recent, or when either mtime is
                // missing.
                HashMap<String, String> existingRecord = getMoreRecentModifiedRecordOnDevice(
                        "timesheets",
                    localTimesheetId,
                    updateQuery
                );

                if (existingRecord == null) {
                    // The record from the remote is more recent than the local record, edit
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(localTimesheetId);

                    int retVal = db.update("timesheets", updateQuery, whereClause, whereArgs);
                    if (retVal > 0) {
                        upsertRowId = localTimesheetId;
                        TLog.debug(
                                LOG_TAG,
                                "Sync - edited entry in table (timesheets) with local id " +
                                        upsertRowId + " and BrivaDor id of " +
                                        timesheet.getInt("id")
                        );
                    }

                    // Insert attached files if current timesheet has any attachments
                    if (timesheet.has("attached_files")) {
                        JSONArray attachedFiles = timesheet.getJSONArray("attached_files");
                        if (attachedFiles != null) {
                            BrivaDorFile.upsertFileMappings(context, attachedFiles, localTimesheetId, "timesheets");
                        }
                    }
                } else {

                    // The record on the client is more recent than the remote record, skip
                    upsertRowId = localTimesheetId;
                    TLog.debug(
                            LOG_TAG,
                            "Skipping update of local record id " +
                                     localTimesheetId + "(timesheets), it's been modified " +
                                    "more recently on the device. local mtime: " +
                                    existingRecord.get("mtime") + ", remote mtime: " +
                                    updateQuery.getAsString("mtime")
                    );
                }
            }
        } catch (Exception e) {
            // Log sync error and continue
            TLog.logSyncError(
                    context,
                    LOG_TAG,
                    "BrivaDorAPISyncEngine - " +
                            "upsertTimesheet" +
                            " - stackTrace: \n" + Log.getStackTraceString(e),
                    null,
                    timesheet,
                    "down",
                    "timesheets"
            );
        }

        return upsertRowId;
    }
}
